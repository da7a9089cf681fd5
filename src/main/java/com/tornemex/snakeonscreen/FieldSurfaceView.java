/*
 * Plays an 80-frame animation on a transparent surface above other views. surfaceCreated fixes a
 * start time, optionally delayed, and starts AnimationThread; the thread draws each frame through
 * drawFrame, then sleeps until the start time and as needed to keep frameInterval. drawFrame
 * shifts each frame sideways by summed segmentWidths, adds the current mode's flip or tilt and
 * fits the frame to the screen orientation. After each full pass it moves to the next mode.
 * surfaceDestroyed stops the thread and releases the sound.
 */
package com.tornemex.snakeonscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FieldSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public Matrix matrix;
	public SurfaceHolder holder;
	public Resources resources;
	public Context context;
	public MediaPlayer sound;

	public long startTime;
	public int delayType;
	public int delaySeconds;

	public AnimationThread animThread;

	public boolean landscape;
	public boolean layoutChanged = false;

	public int frameInterval = 34;		// about 30 fps

	public int[] frameIds; 
	/**
	 * Starts at -1 so the first increment in drawFrame shows frame 0; it is reset to -1 after each
	 * pass.
	 */
	public int frameIndex = -1;

	public float offset = 0;
	public int trimOffset;
	public float snakeScale;
	/**
	 * Multiplies each of the 80 per-frame segmentWidths into cumulativeOffsets; at 0.5 the widths,
	 * which sum to 322, give a full-cycle shift of 161.
	 */
	public float scaleBase = 0.5f;

	public long lastCycleTime = -1;
	public int cycleCount = 0;

	public static final int[] segmentWidths = {
		4, 4, 4, 4, 4, 4, 3, 3, 4, 4, 4, 5, 6, 6, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
		4, 4, 4, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 5, 5, 6, 6, 6, 7, 7, 6, 6, 5, 5, 4,
		4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4
	};

	/**
	 * Static, so one table serves every instance; it is rebuilt the first time it is needed and
	 * after each surfaceChanged.
	 */
	public static float[] cumulativeOffsets = null;

	public Bitmap frame = null;
	public int mode = 0;

	public FieldSurfaceView(Context context, AttributeSet a) {
		super(context, a);

		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		resources = context.getResources();

		setZOrderOnTop(true); 
		holder.setFormat(PixelFormat.TRANSLUCENT);
		matrix = new Matrix();

		// Look up the animation frame drawables by name
		// in this application's resources.

		frameIds = new int[80];
		String packageName = context.getPackageName();
		for (int i = 0; i <= 79; i++) {
			frameIds[i] = resources.getIdentifier("s_"+i, "drawable", packageName);
		}

	}

	public void drawFrame(Canvas canvas) {

		canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		long time = System.currentTimeMillis();


		if (time >= startTime) {

			if (sound != null && !sound.isPlaying()) {
				sound.start();
			}


			if(lastCycleTime == -1)
				lastCycleTime = System.currentTimeMillis();

			frameIndex++;
			if(frameIndex > 79)	{

				frameIndex = 0;
				lastCycleTime = System.currentTimeMillis();
				cycleCount++;
			}

			if (frameIndex < 0) {

				frameIndex = 0;
			}

			Bitmap b = BitmapFactory.decodeResource (resources, frameIds[frameIndex]);
			frame = b;
			if (b != null) {
				float W = getWidth();   // These are the view's dimensions.
				float H = getHeight();
				float w = b.getWidth(); // These are the dimensions of
				float h = b.getHeight(); // the frame bitmap.

				if(cumulativeOffsets == null || layoutChanged){

					layoutChanged = false;
					cumulativeOffsets = new float[segmentWidths.length];
					float currentOffset = 0;

					for (int i = 0; i < segmentWidths.length; i++) {
						currentOffset += segmentWidths[i]*scaleBase;
						cumulativeOffsets[i] = currentOffset;
					}

				}

				matrix.reset();

				// Scales about the frame centre; above 1.05 trimOffset grows, so snakeScale 1.5 on
				// a 400 wide frame gives (int)(0.45*400)/2 = 90.
				if(snakeScale > 1) {
					matrix.preScale(snakeScale, snakeScale, w / 2, h / 2);

					if (snakeScale > 1.05) {
						trimOffset = (int) ((snakeScale - 1.05)
								* w) / 2;
					}
				}

				// Mode 0 is plain and mode 2 mirrored; modes 1, 3, 4 and 5 add a tilt of 35, 45,
				// 22 or 33 degrees, with 1, 4 and 5 also flipped.
				switch (mode) {
					case 0:
						break;
					case 1:
						matrix.preScale(-1f, 1f,w / 2, h / 2);
						matrix.preRotate(35f, w / 2, h / 2);
						break;
					case 2:
						matrix.preScale(-1f, 1f, w / 2, h / 2);
						break;
					case 3:
						matrix.preRotate(45f, w / 2, h / 2);
						break;
					case 4:
						matrix.preScale(1f, -1f, w / 2, h / 2);
						matrix.preRotate(22f, w / 2, h / 2);
						break;
					case 5:
						matrix.preScale(-1f, -1f, w / 2, h / 2);
						matrix.preRotate(33f, w / 2, h / 2);
						break;
				}
				// At scaleBase 0.5, cycle 1 with frame 0 gives 1*161 + 2 = 163.
				offset = cycleCount * cumulativeOffsets[cumulativeOffsets.length-1] + cumulativeOffsets[frameIndex];
 
				// As a pre-operation, this translate acts in frame coordinates before the other
				// transforms: it starts the frame one width to the right and moves it left as
				// offset grows; only modes 0 and 2 also subtract trimOffset.
				if (mode == 0 || mode==2)
					matrix.preTranslate(-trimOffset - offset + w, 0);
				else
					matrix.preTranslate(- offset + w, 0);

				// Landscape scales by aspect ratio to the screen; portrait scales the frame width
				// to the screen height, rotates 90 degrees and shifts right by W to bring the
				// image back into view.
				if(landscape) {
					float s = W / w;
					if (w / H > h / W) // compare aspect ratios
						s = H / h;   // fit to entire screen or screen width depending on the size proportions
					matrix.postScale(s, s);  // scale bitmap
				}
				else {
					float s = H / w;
					if (w / H > h / W) // compare aspect ratios
						s = W / h;   // fit to entire screen or screen width depending on the size proportions
					matrix.postScale(s, s);  // scale bitmap
					matrix.postRotate(90f); // rotate bitmap by 90 degrees
					matrix.postTranslate(W, 0); // shift back into view after rotating
				}

				// Once the shift passes twice the frame width, the pass ends: mode advances,
				// wrapping from 5 to 0, and the cycle and frame counters restart.
				if(offset > 2*w){
					offset = trimOffset;
					mode++;
					if (mode > 5)
						mode = 0;
					cycleCount = 0;
					frameIndex = -1;
					lastCycleTime = System.currentTimeMillis();
				}
			}
		}

		if (frame!=null) {
			canvas.drawBitmap(frame, matrix, null);
		}  
	}

	public void setSound(boolean sound){
		
		if(sound){
			this.sound = MediaPlayer.create(context, R.raw.hissing_sound);
			if (this.sound != null) {
					this.sound.setLooping(true);
			}
		}
	}

	public void set_snakeSize(int snakeSize){

		// Given as a percent over normal size: 50 gives 1.5, and 0 or negative sizes leave scaling
		// off, since drawFrame scales only above 1.
		snakeScale = 1.0f+(float)snakeSize/100;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		landscape = width > height;
		layoutChanged = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		startTime = System.currentTimeMillis();

		// delayType 1 delays the start by 10 seconds and 2 by delaySeconds (5 gives 5000 ms); any
		// other value starts at once.
		if(delayType == 1) {
			startTime+= 10 * 1000;
		}else if(delayType == 2) {
			startTime+= delaySeconds * 1000;

		}
		animThread = new AnimationThread();
		animThread.running = true;
		animThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing running lets the loop end after its current pass, and join waits for that, so
		// no drawing reaches the destroyed surface.
		animThread.running = false;
		// The interrupt ends a sleep until the start time, so the join does not wait out the delay.
		animThread.interrupt();

		try {
			animThread.join();
		} catch (InterruptedException e) {
		}
		animThread = null;


		// stop can throw IllegalStateException in some player states, so it is caught and release
		// still runs; sound stays null until setSound(true) is called again.
		if (sound != null) {
			try { sound.stop(); }
			catch(IllegalStateException e) {  }
			sound.release();
			sound = null;
		}

		System.gc();
	}


	public class AnimationThread extends Thread {
		public volatile boolean running = false;
		public long lastFrameTime = Long.MIN_VALUE;

		public AnimationThread() { 
			super(); 
		}

		@Override
		public void run() {

			while (running) {

				// Draw the current frame
				Canvas canvas = null;

				try {

					canvas = holder.lockCanvas(null);
					if (canvas != null) {
						// drawFrame runs under the holder lock while the canvas is held; the
						// finally block posts the canvas even if drawing throws.
						synchronized (holder) {

							drawFrame(canvas);   

						}
					}
				} finally {

					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}                
				}

				// Wait until the start time is reached

				long currentTime = System.currentTimeMillis();
				if (currentTime < startTime) {

					try {
						Thread.sleep(startTime - currentTime);
					} catch (InterruptedException ex) { }                    
				}


				// Pause execution for a while to prevent 
				// overshooting the frame rate.

				if (lastFrameTime != Long.MIN_VALUE) {
					// d spans from the previous frame's end to just after this draw, so the sleep
					// fills out frameInterval; 10 ms elapsed means a 24 ms sleep.
					long d = currentTime - lastFrameTime;
					if (d < frameInterval) {
						try {
							Thread.sleep(frameInterval - d);
						} catch (InterruptedException ex) { }
					}
				}
				lastFrameTime = System.currentTimeMillis();               
			}
		}
	}

}
