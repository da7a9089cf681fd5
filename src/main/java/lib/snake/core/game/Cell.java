package lib.snake.core.game;

import android.graphics.Paint;

/**
 * One square of the game grid.
 */
public class Cell {

    // side of every cell in pixels, set when the board is laid out
    public static int size;

    // top left pixel inside the board
    public int x, y;
    public Paint paint;

    public Cell() {
        paint = new Paint();
        paint.setColor(0x22000000); // a faint square, so the grid shows on the board
    }
}
