package lib.snake.core.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws numbers from a strip of the ten digits 0-9, laid side by side left to right.
 */
public class DigitRenderer {

    public Bitmap digits;
    public int[] digitWidths; // width of each digit in the strip
    public int[] digitLefts; // left edge of each digit in the strip
    public int textSize; // drawn height of a digit
    public int gap; // space between drawn digits
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();

    public DigitRenderer(Bitmap digits, int[] digitWidths, int textSize, int gap) {
        this.digits = digits;
        this.digitWidths = digitWidths;
        this.textSize = textSize;
        this.gap = gap;
        digitLefts = new int[digitWidths.length];
        for (int i = 1; i < digitWidths.length; i++)
            digitLefts[i] = digitLefts[i - 1] + digitWidths[i - 1];
    }

    public void draw(Canvas canvas, String text, int x, int y) {
        float scale = (float) textSize / digits.getHeight();
        int left = x;
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            srcRect.set(digitLefts[digit], 0, digitLefts[digit] + digitWidths[digit], digits.getHeight());
            int width = (int) (digitWidths[digit] * scale);
            dstRect.set(left, y, left + width, y + textSize);
            canvas.drawBitmap(digits, srcRect, dstRect, null);
            left += width + gap;
        }
    }
}
