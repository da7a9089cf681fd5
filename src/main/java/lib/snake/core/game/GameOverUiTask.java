package lib.snake.core.game;

import com.tornemex.snakeonscreen.MainActivity;
import com.tornemex.snakeonscreen.game.SnakeGame;

/**
 * Runs on the UI thread once the death blink ends: shows the game-over dialog, whose button
 * resets the game.
 */
public class GameOverUiTask implements Runnable {

    public final SnakeGame game;

    public GameOverUiTask(SnakeGame game) {
        this.game = game;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        MainActivity activity = game.activity;
        if (!activity.isFinishing()) {
            activity.showDialog(7);
        }
    }
}
