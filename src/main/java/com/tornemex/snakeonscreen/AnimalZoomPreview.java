/*
 * Draws one bitmap from the view's styled attributes, scaled and centered. The constructor sets a
 * base scale that stretches the bitmap's width to the screen's longer side. setZoom multiplies
 * that base scale, and updateMatrix rebuilds the scale-then-center matrix that onDraw applies, on
 * each layout and each zoom change.
 */
package com.tornemex.snakeonscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import snake.res.SnakeStyleable;

public class AnimalZoomPreview extends View {
	public Bitmap bitmap;
	public Matrix matrix;
	public int screenSize;
	public int bitmapWidth;
	public int bitmapHeight;
	public float baseScale = 1;
	public float zoom = 1;

	public AnimalZoomPreview(Context context,AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, SnakeStyleable.AnimalZoomPreview, 0, 0);

		// Attribute index 0 of the AnimalZoomPreview styleable names the drawable; -1 is returned
		// when none is set.
		int resid = a.getResourceId(0, -1);
		bitmap = BitmapFactory.decodeResource(getResources(),resid);	
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		a.recycle();

		//uses the largest screen dimension
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenSize = Math.max(size.x, size.y);


		matrix = new Matrix();
		// For example, a 1920 by 1080 screen and a 480 pixel wide bitmap give baseScale 4.
		zoom = baseScale = screenSize/ (float) bitmapWidth;
	}

	public final void updateMatrix() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float w = bitmapWidth * zoom;
		float h = bitmapHeight * zoom;
		matrix.setScale(zoom, zoom);
		// With view width 1080 and scaled width 2880, the x shift is -900, which puts the bitmap's
		// middle on the view's middle.
		matrix.postTranslate((viewWidth-w)/2, (viewHeight-h)/2);
	}

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateMatrix();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent, height is twice the base-scaled bitmap height
		int scaledWidth = MeasureSpec.getSize(widthMeasureSpec);
		int scaledHeight = (int)(2*baseScale*bitmapHeight);
		setMeasuredDimension(scaledWidth, scaledHeight);
	}

	public void setZoom(float s){
		// s is relative to the base, so setZoom(1) restores the screen-fitting scale.
		zoom = s *baseScale;
		updateMatrix();
		invalidate();
	}
}
