/*
 * Runs a Snake game on a TextureView. When the surface appears, a RenderThread repeatedly locks
 * the canvas and calls drawFrame. drawFrame starts a GameLoadTask when needed, lays out the board
 * once the surface is ready, advances play through updateGame, then paints the background, grid,
 * snake, food, scores and the four arrow buttons. Touches on the arrow rectangles append
 * directions to the snake's directionQueue, and updateGame takes one of them per move tick.
 * gameState goes from STATE_START to STATE_PLAY on a tap, to STATE_PLAY_DEAD on a crash, and after
 * a blink phase to STATE_PLAY_DEAD_READY, when a GameOverUiTask is posted to the activity's UI
 * thread.
 */
package com.tornemex.snakeonscreen.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;

import com.tornemex.snakeonscreen.MainActivity;
import com.tornemex.snakeonscreen.R;

import ads.core.AdsPrefs;

import lib.snake.core.game.Cell;
import lib.snake.core.game.DigitRenderer;
import lib.snake.core.game.GameLoadTask;
import lib.snake.core.game.GameOverUiTask;
import lib.snake.core.game.Snake;
import lib.snake.core.game.SnakeGooglePlayActionsListener;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Draw Snake game inside a TextureView.
 */

public class SnakeGame extends TextureView
        implements TextureView.SurfaceTextureListener {

    // context
    public Context context;

    // for all game bitmaps
    public Resources resources;

    // background color
    public int backgroundColor;

    // motion control
    public boolean[] directionPressed = new boolean[4]; // is play button pressed? 0 - left, 1 - right, 2 - up, 3 - down
    /**
     * Values for gameState. setState changes the play/pause icon only for STATE_PLAY and
     * STATE_PAUSE. updateGame acts only in STATE_PLAY and STATE_PLAY_DEAD, so the other states
     * freeze the board.
     */
    public final static int STATE_START = 0;
    public final static int STATE_PLAY = 1;
    public final static int STATE_PLAY_DEAD = 2;
    public final static int STATE_PLAY_DEAD_READY = 3;
    public final static int STATE_PAUSE = 4;
    public int gameState = STATE_START;
    /**
     * A move happens once more than this many milliseconds have passed since lastMoveTime. Each
     * food eaten adds speedIncrement, and resetGame sets it back to 160.
     */
    public float moveDelay = 160; // ms between moves at the start of the game
    /**
     * Long.MIN_VALUE marks that no move has happened yet. updateGame checks for it before
     * subtracting, because currentTime minus Long.MIN_VALUE would overflow.
     */
    public long lastMoveTime = Long.MIN_VALUE;

    // the game
    public Cell[][] grid = new Cell[22][18];
    public Snake snake;
    public Bitmap backgroundBitmap;
    public Bitmap bodyBitmap;
    public Bitmap headBitmap;
    public Rect backgroundSrcRect; // background bitmap src rectangle
    public Rect boardRect;
    public Rect foodSrcRect; // food bitmap src rectangle
    public Rect foodDstRect; // food destination rectangle, reusable object
    public Rect buttonSrcRect; // up, down, left, right buttons bitmap src rectangle
    public Bitmap foodBitmap; // food bitmap
    public Bitmap leftButtonBitmap, rightButtonBitmap, upButtonBitmap, downButtonBitmap; // buttons bitmaps
    public Bitmap leftButtonPressedBitmap, rightButtonPressedBitmap, upButtonPressedBitmap, downButtonPressedBitmap; // buttons pressed bitmaps
    public Bitmap digitsBitmap; // bitmap given to the score renderer
    public Rect leftButtonRect, rightButtonRect, upButtonRect, downButtonRect; // play buttons rectangles
    final static float BUTTON_AREA_RATIO = 0.05f; // margin around the buttons relative to the height below the board
    public boolean surfaceReady = false;
    public boolean boardReady = false; // whether the board has layed out
    /**
     * Integer.MIN_VALUE means no surface size is known yet. layoutBoard returns without work until
     * the surface callbacks store a real size.
     */
    public int surfaceWidth = Integer.MIN_VALUE;
    public int surfaceHeight = Integer.MIN_VALUE;

    public RenderThread renderThread; // thread that draws game frames
    public long stateStartTime; // time the snake died, used to time blinks
    public boolean blinkOn = true; // whether the snake is shown while blinking
    /**
     * Column and row of the food. spawnFood hands this same array to snake.food, so later spawns
     * update the snake's view of the food without another assignment.
     */
    public int[] foodCell = new int[2]; // cell [i, j] with snake food
    public Random random; // to generate food at random grid locations
    public int score = 0;
    public String scoreText = "0"; // string containing the score
    public String bestScoreText = "0"; // string containing the best score
    public float speedIncrement; // added to the move delay each time food is eaten
    public int bestScoreX, scoreX;
    public int[] soundIds; // sound ids: 0 - eats, 1 - crash, 2 - new best score
    public SoundPool soundPool = null;

    // scores (top and current score)
    public final static int[] digitWidths = {19, 39, 38, 41, 38, 43, 41, 41, 42, 42};
    public MainActivity activity;
    public DigitRenderer scoreRenderer;
    public int textSize;
    public ImageView playPauseIcon;
    public SnakeGooglePlayActionsListener actionsListener;
    public boolean newBestScore; // whether a new top score has been achieved
    /**
     * Used by layoutBoard as fractions of the board: [0] and [1] give the x and y offset of the
     * grid area, and [2] and [3] give its width and height.
     */
    public final static float[] layoutRatios = {0.07242694f, 0.15034483f, 0.85387546f, 0.75724137f};
    public AdsPrefs appState;
    public Thread gameThread = null;

    /**
     * The AdsPrefs singleton is created here on first use and shared through AdsPrefs.instance.
     * The best score is read from its preferences, so the stored value shows before any game ends.
     */
    public SnakeGame(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // App state
        if (AdsPrefs.instance == null)
            AdsPrefs.instance = new AdsPrefs(context);
        appState = AdsPrefs.instance;

        // SurfaceTexture listener
        setSurfaceTextureListener(this);

        // To load all game bitmaps
        resources = this.context.getResources();

        // Background color
        backgroundColor = resources.getColor(R.color.mainmenu_back);

        // For placing food
        random = new Random();

        // For example, after ten foods the delay is 160 + 10 × 0.30690536 ≈ 163.07 ms.
        speedIncrement = 0.30690536f;

        // Top scores
        bestScoreText = "" + appState.preferences.getInt("snakeapp.gameTS", 0);
    }

    // draw one game frame
    public static void drawFrame(SnakeGame game, Canvas canvas) {
        // One timestamp per frame, so the update and the blink timing in this frame both use the
        // same time.
        long currentTime = System.currentTimeMillis();

        // gameThread stays non-null while a GameLoadTask exists, so the loader starts only once
        // rather than every frame while surfaceReady is false. RenderThread clears gameThread when
        // it exits, which lets the next render session load again.
        if (!game.surfaceReady && game.gameThread == null) {
            game.gameThread = new Thread(new GameLoadTask(game));
            game.gameThread.start();
        }
        // The layout runs lazily on the render thread once loading has marked the surface ready.
        // This covers the case where layoutBoard returned early from a surface callback because
        // loading had not finished.
        if (game.surfaceReady && !game.boardReady) game.layoutBoard();
        if (game.boardReady) game.updateGame(currentTime);

        // default background
        canvas.drawColor(game.backgroundColor);

        // draw game only if game is initialized
        if (game.surfaceReady && game.boardReady) {

            // draw entire background
            canvas.drawBitmap(game.backgroundBitmap, game.backgroundSrcRect, game.boardRect, null);

            // move to snake board top left
            canvas.translate(game.boardRect.left, game.boardRect.top);

            // draw board cells
            Cell cell;
            int left, top;
            // i runs over the 22 columns and j over the 18 rows. Each cell is inset by 1 px at
            // top-left and 2 px at bottom-right, which leaves visible gaps between cells in the
            // cell's paint.
            for (int i = 0; i < 22; i++)
                for (int j = 0; j < 18; j++) {
                    cell = game.grid[i][j];
                    left = cell.x;
                    top = cell.y;
                    canvas.drawRect(left + 1, top + 1, left + Cell.size - 2, top + Cell.size - 2, cell.paint);
                }

            // draw snake if in the blink on phase
            Snake snake = game.snake;
            // blinkOn is false for alternate 150 ms slices after a crash, so skipping the snake
            // here makes it flash. bodyLock is held for the whole loop because resetGame replaces
            // snake.body from another call path.
            if (game.blinkOn && snake.body != null) {
                int[] body;
                synchronized (snake.bodyLock) {
                    for (int i = 0; i < snake.body.size(); i++) {
                        body = snake.body.elementAt(i);
                        snake.dstRect.left = snake.grid[body[0]][body[1]].x;
                        snake.dstRect.top = snake.grid[body[0]][body[1]].y;
                        snake.dstRect.right = snake.dstRect.left + Cell.size;
                        snake.dstRect.bottom = snake.dstRect.top + Cell.size;
                        // Index 0 of the body is the head, which gets its own bitmap. All segments
                        // share the snake's srcRect and its reusable dstRect.
                        canvas.drawBitmap(i == 0 ? snake.headBitmap : snake.bodyBitmap, snake.srcRect, snake.dstRect, null);
                    }
                }
            }

            // draw food
            Cell foodCellRect = game.grid[game.foodCell[0]][game.foodCell[1]];
            // The food's destination rectangle is filled in place rather than allocated, so
            // drawing it creates no object per frame. Coordinates are relative to the board, like
            // the cells, because the canvas is still translated.
            game.foodDstRect.left = foodCellRect.x;
            game.foodDstRect.top = foodCellRect.y;
            game.foodDstRect.right = game.foodDstRect.left + Cell.size;
            game.foodDstRect.bottom = game.foodDstRect.top + Cell.size;
            canvas.drawBitmap(game.foodBitmap, game.foodSrcRect, game.foodDstRect, null);

            // draw score and best score
            game.scoreRenderer.draw(canvas, game.scoreText, game.scoreX, 0);
            // Both scores are drawn at y 0 in board coordinates, which is the board's top edge, at
            // x positions that layoutBoard computed from the board width.
            game.scoreRenderer.draw(canvas, game.bestScoreText, game.bestScoreX, 0);

            // restore to default translation
            canvas.translate(-game.boardRect.left, -game.boardRect.top);

            // draw buttons
            canvas.drawBitmap(game.directionPressed[2] ? game.upButtonPressedBitmap : game.upButtonBitmap,
                    game.buttonSrcRect, game.upButtonRect, null);
            // Each button shows its pressed bitmap while its directionPressed flag is set. Indexes
            // follow the same order as onTouchEvent: 0 left, 1 right, 2 up, 3 down.
            canvas.drawBitmap(game.directionPressed[3] ? game.downButtonPressedBitmap : game.downButtonBitmap,
                    game.buttonSrcRect, game.downButtonRect, null);
            canvas.drawBitmap(game.directionPressed[0] ? game.leftButtonPressedBitmap : game.leftButtonBitmap,
                    game.buttonSrcRect, game.leftButtonRect, null);
            canvas.drawBitmap(game.directionPressed[1] ? game.rightButtonPressedBitmap : game.rightButtonBitmap,
                    game.buttonSrcRect, game.rightButtonRect, null);
        }
    }

    /**
     * Draw loop for one surface lifetime. It runs until stopRenderThread clears running, and it
     * posts every canvas it locked, even when drawFrame throws.
     */
    public class RenderThread extends Thread {

        // thread flag
        public volatile boolean running = true;

        @Override
        public void run() {
            Canvas c;
            while (running) {
                c = null;
                try {
                    // lockCanvas can return null, for example when the surface is not usable yet.
                    // Such iterations draw nothing and loop again.
                    c = lockCanvas(null);
                    if (c != null)
                        drawFrame(SnakeGame.this, c);
                }
                finally {
                    if (c != null)
                        unlockCanvasAndPost(c);
                }
            }

            // Resetting these flags forces drawFrame, in the next render session, to start a new
            // GameLoadTask and redo the layout.
            surfaceReady = false;
            boardReady = false;
            gameThread = null;
        }

    }

    // find rectangle, in which the game board can fit
    public final void layoutBoard() {

        // Needs both the loaded assets (surfaceReady) and a known size. Otherwise the later reads
        // of backgroundSrcRect and the bitmaps could not be used.
        if (!surfaceReady || surfaceWidth == Integer.MIN_VALUE || surfaceHeight == Integer.MIN_VALUE)
            return;

        // build grid cells
        int transX, transY;
        // Margin of 3% of the width on each side. For example, a width of 1080 gives s = 32 and a
        // usable width of 1016.
        int s = (int)(surfaceWidth * 0.03f);
        int boundedSurfaceWidth = surfaceWidth - 2 * s;
        float scaleRel =
                (float)backgroundSrcRect.height() / backgroundSrcRect.width();
        int boardWidth = boundedSurfaceWidth;
        // The board keeps the aspect ratio of the background bitmap's source rectangle, so its
        // height follows from the usable width.
        int boardHeight = (int)(scaleRel * boundedSurfaceWidth);
        boardRect = new Rect(s, s, s + boundedSurfaceWidth, s + boardHeight);
        transX = (int)(layoutRatios[0] * boardWidth);
        transY = (int)(layoutRatios[1] * boardHeight);
        int gridAreaWidth, gridAreaHeight;
        int gridWidth, gridHeight;

        gridAreaWidth = (int)(layoutRatios[2] * boardWidth);
        gridAreaHeight = (int)(layoutRatios[3] * boardHeight);
        gridWidth = gridAreaWidth;
        gridHeight = gridAreaHeight;
        // The grid size is rounded down to a whole number of cells. For example, 0.85387546 × 1016
        // = 867, which is trimmed to 858 = 22 × 39.
        while (gridWidth % 22 != 0)
            gridWidth--;
        while (gridHeight % 18 != 0)
            gridHeight--;
        // The leftover pixels are split evenly to centre the grid in its area. With 867 and 858
        // the grid starts 4 px right of transX.
        int originX = (gridAreaWidth - gridWidth) / 2 + transX;
        int originY = (gridAreaHeight - gridHeight) / 2 + transY;

        int y;
        // Cell.size is static and comes from the width alone, so cells are square. The row count,
        // 18 × size, is not forced to equal gridHeight.
        Cell.size = gridWidth / 22;
        for (int i = 0; i < 22; i++) {
            y = originY;
            for (int j = 0; j < 18; j++) {
                grid[i][j] = new Cell();
                grid[i][j].x = originX;
                grid[i][j].y = y;
                y += Cell.size;
            }
            originX += Cell.size;
        }

        // build the snake
        snake = new Snake(bodyBitmap, headBitmap, 5, grid);

        // build the game buttons for up, down, left and right arrows
        // size of a button, fitting the area below the board
        int boardBottom = boardRect.height() + boardRect.top;
        int belowBoard = surfaceHeight - boardBottom;
        // Button side q is half of the space below the board after removing a BUTTON_AREA_RATIO
        // margin at top and bottom. For example, 600 px below gives 30 px margins and q = (600 −
        // 60) / 2 = 270.
        int q = (belowBoard - 2 * (int)(belowBoard * BUTTON_AREA_RATIO)) / 2;
        // The cross of buttons is three buttons wide, so q shrinks until 3q is narrower than the
        // board. With a board width of 1016, q = 270 already fits because 810 < 1016.
        while (q * 3 >= boardWidth)
            q--;
        int p = 2 * q;

        // top of the up button
        int buttonY0 = (surfaceHeight - boardBottom - p) / 2 + boardBottom;

        // Up is centred horizontally at the top of a 2q-tall cross, with down directly below it.
        // Taking buttonY0 as the cross's top, q = 270 puts up at 0 to 270 and down at 270 to 540.
        this.upButtonRect =
                new Rect(surfaceWidth / 2 - q / 2, buttonY0, surfaceWidth / 2 - q / 2 + q, buttonY0 + q);
        this.downButtonRect = new Rect(upButtonRect.left, upButtonRect.bottom, upButtonRect.right, upButtonRect.bottom + q);
        // Right and left sit beside the up/down column and are vertically centred on the cross.
        // With q = 270 they span 135 to 405 below buttonY0.
        this.rightButtonRect = new Rect(upButtonRect.right, p / 2 + buttonY0 - q / 2, upButtonRect.right + q, p / 2 + buttonY0 - q / 2 + q);
        this.leftButtonRect = new Rect(upButtonRect.left - q, rightButtonRect.top, upButtonRect.left, rightButtonRect.bottom);

        // text size relative to the board height
        textSize = (int) (0.062068965f * boardRect.height());

        // score and best score rectangles
        scoreX = (int) (0.299f * boardRect.width());
        scoreRenderer = new DigitRenderer(digitsBitmap, digitWidths, textSize, 5);
        bestScoreX = (int) (0.74459976f * boardRect.width());

        // reset the game
        resetGame();

        // board layed out and ready
        boardReady = true;
    }

    // start game
    public void resetGame() {
        // STATE_START needs no icon change in setState, so this call is valid even before
        // setActivity has run.
        setState(STATE_START);
        moveDelay = 160;
        blinkOn = true;
        // snake is null until layoutBoard has run. In that case the else path at the end clears
        // the ready flags instead of placing a snake.
        if (snake != null) {
            synchronized (snake.bodyLock) {
                snake.body = new Vector<>();
            }
            snake.directionQueue = new Vector<>();
            snake.grow = false;
            snake.direction = Integer.MIN_VALUE;

            // random start position and direction of the snake
            Random startRandom = new Random();
            // Each of the two choices is a fair coin: nextInt(50) gives 0 to 49, and half of those
            // values are 25 or more.
            boolean vertical = startRandom.nextInt(50) >= 25;
            boolean movingUp = false;
            boolean movingLeft = false;
            int headX, headY;
            if (vertical) {
                movingUp = startRandom.nextInt(50) >= 25;
                // The head stays off the border columns. When moving up, the body trails downward,
                // so the head row is chosen from 2 upward with room left below for initialLength
                // segments. When moving down, the row starts at initialLength, so the tail, which
                // trails upward, ends at row 1 or lower rows.
                headX = startRandom.nextInt(snake.gridWidth - 1 - 1) + 1;
                if (movingUp)
                    headY = startRandom.nextInt(snake.gridHeight - 1 - 2 - snake.initialLength) + 2;
                else
                    headY = startRandom.nextInt(snake.gridHeight - 1 - 1 - 1 - snake.initialLength) + snake.initialLength;
                // The start direction is queued instead of set, so the first move tick takes it
                // and a start tap can replace it in onTouchEvent.
                snake.directionQueue.addElement(movingUp ? 2 : 3);
            } else {
                movingLeft = startRandom.nextInt(50) >= 25;
                headY = startRandom.nextInt(snake.gridHeight - 1 - 1) + 1;
                if (movingLeft)
                    headX = startRandom.nextInt(snake.gridWidth - 1 - 2 - snake.initialLength) + 2;
                else
                    headX = startRandom.nextInt(snake.gridWidth - 1 - 1 - 1 - snake.initialLength) + snake.initialLength;
                snake.directionQueue.addElement(movingLeft ? 0 : 1);
            }

            // body segments behind the head
            synchronized (snake.bodyLock) {
                // Segments are laid out opposite to the direction of travel, starting at the head.
                // For example, a head at (5, 10) moving up with 3 segments gives (5, 10), (5, 11),
                // (5, 12).
                for (int n = 0; n < snake.initialLength; n++) {
                    snake.body.add(new int[]{headX, headY});
                    if (vertical) {
                        if (movingUp)
                            headY++;
                        else
                            headY--;
                    } else if (movingLeft) {
                        headX++;
                    } else {
                        headX--;
                    }
                }
            }
            setScore(0);
            spawnFood();
            return;
        }
        // Without a snake the board is treated as not laid out, so drawFrame will lay it out
        // again.
        surfaceReady = false;
        boardReady = false;
    }

    // change game state and the play/pause icon
    public final void setState(int state) {
        // playPauseIcon must already be set by setActivity before this switch reaches STATE_PLAY
        // or STATE_PAUSE.
        switch(state) {
            case STATE_PLAY:
                playPauseIcon.setImageResource(R.drawable.icon_pause);
                break;

            case STATE_PAUSE:
                playPauseIcon.setImageResource(R.drawable.icon_play);
                break;

            default:
                // nothing
        }
        gameState = state;
    }

    public final void stopRenderThread() {

        if (renderThread != null) {

            // Clearing running ends the loop after the current frame, and interrupt wakes the
            // thread if it is blocked. The join is bounded to 200 ms so the surface-destroy
            // callback does not wait long.
            renderThread.running = false;
            try {
                renderThread.interrupt();
            }
            catch (Exception ex) {
                // ignore all
            }
            try {
                renderThread.join(200);
            }
            catch (Exception ex2) {
                // ignore all
            }
        }
        // The field is cleared even if the thread did not finish within the join.
        // onSurfaceTextureAvailable always creates a fresh thread.
        renderThread = null;

        // ask for garbage collection on entire application
        System.gc();
    }

    public final void updateGame(long currentTime) {
        int state = gameState;

        // change game state
        boolean success;
        if (state == STATE_PLAY) {
            // A move happens only when more than moveDelay ms have passed since the last move.
            // Frames in between only redraw.
            if (lastMoveTime == Long.MIN_VALUE || currentTime - lastMoveTime > moveDelay) {

                lastMoveTime = currentTime;

                // next direction: the first queued one, else the current one
                int direction = snake.direction;
                // One queued direction is used per move, so quick taps become successive turns
                // rather than only the last one. With an empty queue the snake keeps its current
                // direction.
                synchronized (snake.directionLock) {
                    if (snake.directionQueue.size() > 0) {
                        direction = snake.directionQueue.firstElement().intValue();
                        snake.directionQueue.removeElementAt(0);
                    }
                }

                // turning back or leaving the board ends the game
                int[] head;
                if (direction == 0) {
                    if (snake.direction == 1) {
                        success = false;
                    } else {
                        synchronized (snake.bodyLock) {
                            head = snake.body.firstElement();
                        }
                        if (head[0] <= 0 || !snake.canMoveTo(new int[]{head[0] - 1, head[1]})) {
                            success = false;
                        } else {
                            snake.move();
                            success = true;
                        }
                    }
                } else if (direction == 1) {
                    if (snake.direction == 0) {
                        success = false;
                    } else {
                        synchronized (snake.bodyLock) {
                            head = snake.body.firstElement();
                        }
                        if (head[0] >= snake.gridWidth - 1 || !snake.canMoveTo(new int[]{head[0] + 1, head[1]})) {
                            success = false;
                        } else {
                            snake.move();
                            success = true;
                        }
                    }
                } else if (direction == 2) {
                    if (snake.direction == 3) {
                        success = false;
                    } else {
                        synchronized (snake.bodyLock) {
                            head = snake.body.firstElement();
                        }
                        if (head[1] <= 0 || !snake.canMoveTo(new int[]{head[0], head[1] - 1})) {
                            success = false;
                        } else {
                            snake.move();
                            success = true;
                        }
                    }
                } else if (direction == 3) {
                    success = snake.moveDown();
                } else {
                    success = true;
                }
                // After resetGame sets direction to Integer.MIN_VALUE, the else branch above
                // counts as success without moving. The stored direction then blocks an immediate
                // reversal check against the previous move.
                snake.direction = direction;

                if (!success) {

                    // Clears the button highlights, because the finger may still be down when the
                    // game ends.
                    Arrays.fill(directionPressed, false);

                    newBestScore = false;
                    if (actionsListener != null)
                        actionsListener.onGameOver(score);

                    // The best score is kept in preferences under "snakeapp.gameTS" and replaced
                    // only by a strictly higher score. commit writes it synchronously on the
                    // render thread.
                    if (appState.preferences.getInt("snakeapp.gameTS", 0) < score) {

                        SharedPreferences.Editor editor = appState.preferences.edit();
                        editor.putInt("snakeapp.gameTS", score);
                        editor.commit();
                        bestScoreText = "" + score;
                        newBestScore = true;
                    }

                    setState(STATE_PLAY_DEAD);
                    // The blink timer and the 901 ms delay before STATE_PLAY_DEAD_READY are
                    // measured from this time.
                    stateStartTime = System.currentTimeMillis();

                    if (soundPool != null)
                        soundPool.play(soundIds[1], 1f, 1f, 1, 0, 1f);

                } else if (snake.ateFood) {

                    if (soundPool != null)
                        soundPool.play(soundIds[0], 1f, 1f, 1, 0, 1f);

                    snake.ateFood = false;
                    snake.grow = true; // add segment to the snake
                    // Each food adds speedIncrement ms to the delay between moves and is worth 10
                    // points. grow lets the snake's next move add a segment.
                    moveDelay += speedIncrement;
                    spawnFood();
                    setScore(score + 10);
                }
            }

        }
        else if (state == STATE_PLAY_DEAD) {
            // After 901 ms of blinking, the game-over UI is posted once, because the state change
            // stops this branch from running again.
            if (currentTime - stateStartTime > 901) {
                setState(STATE_PLAY_DEAD_READY);

                if (newBestScore && soundPool != null)
                    soundPool.play(soundIds[2], 1f, 1f, 1, 0, 1.0f);

                activity.runOnUiThread(new GameOverUiTask(this));

            } else {
                // The snake is hidden during even 150 ms slices and shown during odd ones. For
                // example, 320 ms gives 320 / 150 = 2, which is even, so the snake is hidden.
                blinkOn = (currentTime - stateStartTime) / 150 % 2 == 1;
            }
        }
    }

    // put the food at a new random empty grid location
    public final void spawnFood() {
        boolean inside;
        int i, j;
        // Picks random cells until one is not covered by the snake. The scan stops at the first
        // matching segment.
        do {
            foodCell[0] = random.nextInt(22);
            foodCell[1] = random.nextInt(18);

            inside = false;
            i = foodCell[0]; // new column of the food's grid cell
            j = foodCell[1]; // new row of the food's grid cell
            synchronized (snake.bodyLock) {
                for (int x = 0; x < snake.body.size() && !inside; x++)
                    if (snake.body.elementAt(x)[0] == i && snake.body.elementAt(x)[1] == j)
                        inside = true;
            }
        } while (inside);
        // Shares the foodCell array with the snake rather than copying it.
        snake.food = foodCell;
    }

    // game state
    public int getGameState() {
        return gameState;
    }

    // score
    public int getScore() {return score;}
    /**
     * scoreText is rebuilt here so drawFrame can draw it without converting the number every
     * frame.
     */
    public final void setScore(int score) {
        this.score = score;
        scoreText = "" + this.score;
    }

    // jobs when surface created
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // start rendering thread here
        renderThread = new RenderThread();
        // A new RenderThread is started for each surface. onSurfaceTextureDestroyed stops it
        // through stopRenderThread.
        renderThread.start();

        // recalculation of board layout on first layout or screen orientation
        // change or surface size change
        if (surfaceWidth != width || surfaceHeight != height) {
            surfaceWidth = width;
            surfaceHeight = height;
            layoutBoard();
        }
    }

    // jobs when surface destroyed
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopRenderThread();
        // Returning true tells TextureView that no more rendering happens on this SurfaceTexture
        // and that it may be released.
        return true;
    }

    // jobs when surface size change
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only a real size change triggers a new layout. The layout also resets the game through
        // resetGame.
        if (surfaceWidth != width || surfaceHeight != height) {
            surfaceWidth = width;
            surfaceHeight = height;
            layoutBoard();
        }
    }

    // game play button events
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();

        // Before layout the button rectangles and the snake do not exist, so touches are not
        // consumed.
        if (!surfaceReady || !boardReady)
            return false;

        // direction pressed? left - 0, right - 1, up - 2, down - 3
        int direction = -1;
        // Hit tests the four button rectangles. -1 means the touch is outside all of them.
        if (leftButtonRect.contains(x, y))
            direction = 0;
        else if (rightButtonRect.contains(x, y))
            direction = 1;
        else if (downButtonRect.contains(x, y))
            direction = 3;
        else if (upButtonRect.contains(x, y))
            direction = 2;

        // resume game if paused
        if (gameState == STATE_PAUSE && eventAction == MotionEvent.ACTION_DOWN) {
            // Any tap resumes a paused game. Returning false for ACTION_DOWN means this view
            // receives no further events of that gesture.
            setState(STATE_PLAY);
            return false;
        }

        // start game if not yet started
        if (gameState == STATE_START && eventAction == MotionEvent.ACTION_DOWN) {
            // A tap on a button at the start replaces the single direction queued by resetGame, so
            // the first move follows the player's choice.
            if (direction != -1 && snake.directionQueue.size() == 1)
                snake.directionQueue.setElementAt(direction, 0);
            setState(STATE_PLAY);
            return false;
        }

        // in game, check if a movement button pressed
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // A held button queues its direction only once. The flag must be cleared by
                // ACTION_UP or by moving off all buttons before the same button can queue again.
                if (direction != -1 && !directionPressed[direction]) {
                    directionPressed[direction] = true;
                    if (gameState == STATE_PLAY) {
                        synchronized (snake.directionLock) {
                            snake.directionQueue.addElement(direction);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding off every button releases all highlights. Sliding onto another button
                // keeps the old flag without queueing anything new.
                if (direction == -1) { // moved outside button upon down action
                    directionPressed[3] = false;
                    directionPressed[2] = false;
                    directionPressed[1] = false;
                    directionPressed[0] = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (direction != -1) {
                    directionPressed[direction] = false;
                }
                break;

            default:
                // Any other action, such as a cancel, is not consumed and leaves directionPressed
                // unchanged.
                return false;
        }
        return true;
    }

    // Activity holding the play pause ImageView
    public void setActivity(MainActivity activity) {
        this.activity = activity;
        // Looks up the play/pause icon that setState updates. This must happen before the game
        // enters STATE_PLAY.
        playPauseIcon = activity.findViewById(R.id.icon_playpause);
    }

    // listener for Google Play event handling
    public void setSnakeGooglePlayActionsListener(SnakeGooglePlayActionsListener snakeGooglePlayActionsListener) {
        this.actionsListener = snakeGooglePlayActionsListener;
    }

    // not used
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
}
