/*
 * Decodes the game's bitmaps into the SnakeGame object, builds source rectangles that span whole
 * images, and creates the sound pool once. It runs as a Runnable started by other code.
 * surfaceReady is written last, after every field it guards has been set.
 */
package lib.snake.core.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tornemex.snakeonscreen.R;
import com.tornemex.snakeonscreen.game.SnakeGame;

/**
 * Loads the game's images and sounds off the render thread, then marks the surface ready so the
 * board is laid out.
 */
public class GameLoadTask implements Runnable {

    public final SnakeGame game;

    public GameLoadTask(SnakeGame game) {
        this.game = game;
    }

    /**
     * Decodes at the resources' default density, with no options.
     */
    public final Bitmap decode(int id) {
        return BitmapFactory.decodeResource(game.resources, id);
    }

    @Override
    public void run() {
        game.backgroundBitmap = decode(R.drawable.game_background);
        game.bodyBitmap = decode(R.drawable.game_body);
        game.headBitmap = decode(R.drawable.game_head);
        game.foodBitmap = decode(R.drawable.game_food);
        game.upButtonBitmap = decode(R.drawable.button_up);
        game.downButtonBitmap = decode(R.drawable.button_down);
        game.leftButtonBitmap = decode(R.drawable.button_left);
        game.rightButtonBitmap = decode(R.drawable.button_right);
        game.upButtonPressedBitmap = decode(R.drawable.button_up_pressed);
        game.downButtonPressedBitmap = decode(R.drawable.button_down_pressed);
        game.leftButtonPressedBitmap = decode(R.drawable.button_left_pressed);
        game.rightButtonPressedBitmap = decode(R.drawable.button_right_pressed);
        game.digitsBitmap = decode(R.drawable.game_digits);

        // Each source rectangle covers its whole bitmap; a 64×48 background, for example, gives
        // (0, 0, 64, 48). These lines rely on the decodes above having returned bitmaps.
        game.backgroundSrcRect = new Rect(0, 0, game.backgroundBitmap.getWidth(), game.backgroundBitmap.getHeight());
        game.foodSrcRect = new Rect(0, 0, game.foodBitmap.getWidth(), game.foodBitmap.getHeight());
        game.foodDstRect = new Rect();
        // Takes its size from the up-button image only; it is the only button rectangle set here.
        game.buttonSrcRect = new Rect(0, 0, game.upButtonBitmap.getWidth(), game.upButtonBitmap.getHeight());

        // sounds: 0 - eats, 1 - crash, 2 - new best score; one pool serves every reload
        if (game.soundPool == null) {
            // Up to three sounds play at once on the music stream; the quality argument 0 is the
            // default.
            SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            // soundIds holds the ids that load returns, in the index order given above.
            game.soundIds = new int[]{
                    soundPool.load(game.context, R.raw.game_eat, 1),
                    soundPool.load(game.context, R.raw.game_crash, 1),
                    soundPool.load(game.context, R.raw.game_best_score, 1)};
            game.soundPool = soundPool;
        }

        // Written after all other fields, so code waiting on this flag finds the bitmaps and
        // rectangles in place.
        game.surfaceReady = true;
    }
}
