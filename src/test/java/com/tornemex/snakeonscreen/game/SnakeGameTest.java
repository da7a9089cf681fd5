package com.tornemex.snakeonscreen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.tornemex.snakeonscreen.MainActivity;
import com.tornemex.snakeonscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Vector;

import ads.core.AdsPrefs;
import lib.snake.core.game.Cell;

/**
 * Job 6, the snake game. Under Robolectric the TextureView gets no surface, so the test draws the
 * frames itself with SnakeGame.drawFrame, as the render thread does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnakeGameTest {

    MainActivity activity;
    SnakeGame game;

    @Before
    public void setUp() {
        AdsPrefs.instance = null;
        common.ads.core.AdsManager.instance = null;
    }

    // launch the app, open the game, load the assets and lay out the board
    SnakeGame open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onClickGame(null);
        assertEquals(2, activity.viewAnimator.getDisplayedChild());
        game = activity.snakeGame;
        game.onSurfaceTextureSizeChanged(null, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        SnakeGame.drawFrame(game, canvas); // starts GameLoadTask
        game.gameThread.join(10000);
        SnakeGame.drawFrame(game, canvas); // lays out the board
        assertTrue(game.boardReady);
        assertEquals(0, game.gameState);
        return game;
    }

    static void tap(SnakeGame game, int x, int y) {
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tap(SnakeGame game, Rect button) {
        tap(game, button.centerX(), button.centerY());
    }

    int icon() {
        return shadowOf(game.playPauseIcon.getDrawable()).getCreatedFromResId();
    }

    int[] head() {
        return game.snake.body.firstElement();
    }

    // a playing snake with the given cells (head first), heading and food cell
    void place(int direction, int[] food, int[]... cells) {
        Vector<int[]> body = new Vector<>();
        for (int[] c : cells) body.add(c);
        game.snake.body = body;
        game.snake.direction = direction;
        game.snake.directionQueue.clear();
        game.foodCell[0] = food[0];
        game.foodCell[1] = food[1];
        game.setState(1);
        game.lastMoveTime = 1000;
    }

    // the cell step of each direction: left, right, up, down
    static final int[][] STEPS = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

    @Test
    public void playFromTheMenu() throws Exception {
        open();
        assertEquals(5, game.snake.body.size());
        int heading = game.snake.directionQueue.firstElement();

        tap(game, 1, 1); // a tap off the buttons starts the game
        assertEquals(1, game.gameState);
        assertEquals(R.drawable.icon_pause, icon());

        int[] start = head().clone();
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        SnakeGame.drawFrame(game, new Canvas(frame));
        assertArrayEquals(new int[]{start[0] + STEPS[heading][0], start[1] + STEPS[heading][1]}, head());
        // the frame shows the food (red) on its cell and the score "0" in white above the grid
        Rect board = game.boardRect;
        Cell food = game.grid[game.foodCell[0]][game.foodCell[1]];
        assertEquals(0xFFD02020, frame.getPixel(board.left + food.x + Cell.size / 2, board.top + food.y + Cell.size / 2));
        boolean white = false;
        for (int x = 0; x < game.textSize; x++)
            for (int y = 0; y < game.textSize; y++)
                white |= frame.getPixel(board.left + game.scoreX + x, board.top + y) == 0xFFFFFFFF;
        assertTrue(white);

        // a turn across the heading: up from left or right, left from up or down
        int turn = heading < 2 ? 2 : 0;
        int[] before = head().clone();
        tap(game, turn == 2 ? game.upButtonRect : game.leftButtonRect);
        assertEquals(turn, (int) game.snake.directionQueue.firstElement());
        game.updateGame(game.lastMoveTime + 161);
        assertArrayEquals(new int[]{before[0] + STEPS[turn][0], before[1] + STEPS[turn][1]}, head());
        assertEquals(turn, game.snake.direction);
    }

    @Test
    public void resetStartsInEveryDirectionInsideTheBoard() throws Exception {
        open();
        boolean[] seen = new boolean[4];
        for (int n = 0; n < 200; n++) {
            game.resetGame();
            int heading = game.snake.directionQueue.firstElement();
            seen[heading] = true;
            // 5 cells on the board, each one behind the one before it
            assertEquals(5, game.snake.body.size());
            for (int i = 0; i < 5; i++) {
                int[] c = game.snake.body.get(i);
                assertTrue(c[0] >= 0 && c[0] < 22 && c[1] >= 0 && c[1] < 18);
                if (i > 0)
                    assertArrayEquals(new int[]{c[0] + STEPS[heading][0], c[1] + STEPS[heading][1]}, game.snake.body.get(i - 1));
            }
        }
        assertArrayEquals(new boolean[]{true, true, true, true}, seen);
    }

    @Test
    public void movingAndEating() throws Exception {
        open();
        place(1, new int[]{0, 0}, new int[]{5, 5}, new int[]{4, 5}, new int[]{3, 5});

        game.updateGame(1160); // not more than moveDelay (160 ms) yet
        assertArrayEquals(new int[]{5, 5}, head());
        game.updateGame(1161);
        assertArrayEquals(new int[]{6, 5}, head());
        assertEquals(3, game.snake.body.size());
        assertArrayEquals(new int[]{4, 5}, game.snake.body.lastElement());
        assertEquals(0, game.score);

        // the food lies ahead
        game.foodCell[0] = 7;
        game.foodCell[1] = 5;
        game.updateGame(1400);
        assertArrayEquals(new int[]{7, 5}, head());
        assertEquals(10, game.score);
        assertEquals("10", game.scoreText);
        assertEquals(160 + game.speedIncrement, game.moveDelay, 0.0001f);
        for (int[] c : game.snake.body)
            assertFalse(c[0] == game.foodCell[0] && c[1] == game.foodCell[1]);
        assertEquals(3, game.snake.body.size());
        game.updateGame(1600);
        assertArrayEquals(new int[]{8, 5}, head());
        assertEquals(4, game.snake.body.size());
    }

    @Test
    public void deathsGameOverAndReset() throws Exception {
        open();
        int[] far = {10, 10};
        // {direction, head x, head y}: at each of the four edges
        int[][] walls = {{0, 0, 5}, {1, 21, 5}, {2, 5, 0}, {3, 5, 17}};
        for (int[] w : walls) {
            place(w[0], far, new int[]{w[1], w[2]});
            game.updateGame(2000);
            assertEquals("wall " + w[0], 2, game.gameState);
            assertArrayEquals(new int[]{w[1], w[2]}, head());
        }
        // turning straight back, queued as a button tap would
        int[][] backs = {{1, 0}, {0, 1}, {3, 2}, {2, 3}};
        for (int[] b : backs) {
            place(b[0], far, new int[]{5, 5}); // the cell behind is free
            game.snake.directionQueue.add(b[1]);
            game.updateGame(2000);
            assertEquals("back " + b[1], 2, game.gameState);
        }
        // into its own body: heading up into a loop
        place(2, far, new int[]{5, 5}, new int[]{6, 5}, new int[]{6, 4}, new int[]{5, 4}, new int[]{4, 4});
        game.setScore(30);
        game.updateGame(2000);
        assertEquals(2, game.gameState);
        assertEquals(30, AdsPrefs.instance.preferences.getInt("snakeapp.gameTS", 0));
        assertEquals("30", game.bestScoreText);
        assertTrue(game.newBestScore);

        // the blink, then the game-over dialog on the UI thread
        Dialog before = ShadowDialog.getLatestDialog();
        game.updateGame(game.stateStartTime + 300);
        assertEquals(2, game.gameState);
        assertFalse(game.blinkOn);
        game.updateGame(game.stateStartTime + 902);
        assertEquals(3, game.gameState);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertSame(activity.gameEndDialog, dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_gameend_buttonreset).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, game.gameState);
        assertEquals(0, game.score);
        assertEquals("0", game.scoreText);
        assertEquals(5, game.snake.body.size());

        // a lower or equal score keeps the best one
        for (int score : new int[]{20, 30}) {
            place(1, far, new int[]{21, 5});
            game.setScore(score);
            game.updateGame(2000);
            assertEquals(2, game.gameState);
            assertFalse(game.newBestScore);
            assertEquals(30, AdsPrefs.instance.preferences.getInt("snakeapp.gameTS", 0));
            assertEquals("30", game.bestScoreText);
        }
    }

    @Test
    public void pauseResumeAndBack() throws Exception {
        open();
        tap(game, 1, 1);
        activity.onClickPauseGame(null);
        assertEquals(4, game.gameState);
        assertEquals(R.drawable.icon_play, icon());
        int[] h = head().clone();
        game.updateGame(Long.MAX_VALUE); // paused: no move
        assertArrayEquals(h, head());
        activity.onClickPauseGame(null);
        assertEquals(1, game.gameState);
        assertEquals(R.drawable.icon_pause, icon());

        // a tap while paused resumes
        activity.onClickPauseGame(null);
        tap(game, 1, 1);
        assertEquals(1, game.gameState);
        assertEquals(R.drawable.icon_pause, icon());

        // Back and the menu button pause the game and show the menu
        activity.onBackPressed();
        assertEquals(4, game.gameState);
        assertEquals(0, activity.viewAnimator.getDisplayedChild());
        activity.onClickGame(null);
        tap(game, 1, 1);
        activity.onClickBackToMainMenu(null);
        assertEquals(4, game.gameState);
        assertEquals(0, activity.viewAnimator.getDisplayedChild());

        // Back while the snake is dying stays on the game
        activity.onClickGame(null);
        tap(game, 1, 1);
        game.snake.directionQueue.clear();
        game.snake.direction = 1;
        game.snake.directionQueue.add(0); // turning back from right
        game.updateGame(0); // the first move happens at once
        assertEquals(2, game.gameState);
        activity.onBackPressed();
        assertEquals(2, game.gameState);
        assertEquals(2, activity.viewAnimator.getDisplayedChild());
    }
}
