package lib.snake.core.game;

/**
 * Told the score when a game ends; SnakeGame skips it when none is set.
 */
public interface SnakeGooglePlayActionsListener {
    void onGameOver(int score);
}
