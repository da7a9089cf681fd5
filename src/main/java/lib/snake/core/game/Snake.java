package lib.snake.core.game;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Vector;

/**
 * The snake on the game grid: body cells as [column, row], head first.
 */
public class Snake {

    public Vector<int[]> body = new Vector<>();
    public final Object bodyLock = new Object();
    public final Object directionLock = new Object();
    public Vector<Integer> directionQueue = new Vector<>();
    public int direction = Integer.MIN_VALUE; // 0 - left, 1 - right, 2 - up, 3 - down
    public boolean grow; // keep the tail on the next move
    public boolean ateFood; // the last move ended on the food
    public int[] food;
    public int initialLength;
    public int gridWidth = 22;
    public int gridHeight = 18;
    public Cell[][] grid;
    public Rect srcRect;
    public Rect dstRect = new Rect();
    public Bitmap headBitmap;
    public Bitmap bodyBitmap;
    public int[] nextCell; // the cell the next move goes to, given by canMoveTo

    public Snake(Bitmap bodyBitmap, Bitmap headBitmap, int initialLength, Cell[][] grid) {
        this.bodyBitmap = bodyBitmap;
        this.headBitmap = headBitmap;
        this.initialLength = initialLength;
        this.grid = grid;
        srcRect = new Rect(0, 0, bodyBitmap.getWidth(), bodyBitmap.getHeight());
    }

    // whether the head may go to the cell; the cell becomes the target of the next move
    public boolean canMoveTo(int[] cell) {
        nextCell = cell;
        synchronized (bodyLock) {
            for (int[] part : body)
                if (part[0] == cell[0] && part[1] == cell[1])
                    return false;
        }
        return true;
    }

    // move the head to the cell given to canMoveTo; the tail follows unless the snake grows
    public void move() {
        synchronized (bodyLock) {
            body.insertElementAt(nextCell, 0);
            if (grow)
                grow = false;
            else
                body.removeElementAt(body.size() - 1);
        }
        ateFood = food != null && food[0] == nextCell[0] && food[1] == nextCell[1];
    }

    // one step down; false when turning back from up, at the bottom edge or into the body
    public boolean moveDown() {
        if (direction == 2)
            return false;
        int[] head;
        synchronized (bodyLock) {
            head = body.firstElement();
        }
        if (head[1] >= gridHeight - 1 || !canMoveTo(new int[]{head[0], head[1] + 1}))
            return false;
        move();
        return true;
    }
}
