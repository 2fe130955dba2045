/*
 * Keeps a mutable ARGB copy of the shown picture with a canvas on it. Touches are mapped back into
 * picture pixels and drawn there as CLEAR strokes. onDraw paints the background under the image
 * matrix before the ImageView draws the picture, and getSavedBitmap flattens both layers at the
 * picture's size.
 */
package com.zentenia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture over a background picture; a touch drag erases the picture
 * along its path, so that the background shows through.
 */
public class EraseView extends ImageView {

	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private Bitmap background;
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float lastX, lastY;

	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR zeroes every channel under the stroke, so erased pixels get alpha 0. The width is
		// in picture pixels and stays 40 until setStrokeWidth changes it.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeWidth(40);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Copying gives a mutable ARGB_8888 bitmap that the canvas can draw on, and leaves the
		// caller's bitmap unchanged.
		bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.setHasAlpha(true);
		bitmapCanvas = new Canvas(bitmap);
		super.setImageBitmap(bitmap);
	}

	public Bitmap getImageBitmap() {
		return bitmap;
	}

	public void setBGImage(Bitmap bm) {
		background = bm;
		invalidate();
	}

	public void setStrokeWidth(int width) {
		erasePaint.setStrokeWidth(width);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		Matrix inverse = new Matrix();
		// Inverting the image matrix maps the touch, minus padding, into the picture's pixel
		// space, which is where bitmapCanvas draws.
		getImageMatrix().invert(inverse);
		float[] point = { event.getX() - getPaddingLeft(),
				event.getY() - getPaddingTop() };
		inverse.mapPoints(point);
		// Resetting on ACTION_DOWN starts each gesture at its own touch point instead of joining
		// it to the end of the previous gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = point[0];
			lastY = point[1];
		}
		bitmapCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
		lastX = point[0];
		lastY = point[1];
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null && bitmap != null) {
			int saved = canvas.save();
			// Uses the same padding and matrix as the ImageView uses for its drawable, so the
			// background is stretched exactly under the picture.
			canvas.translate(getPaddingLeft(), getPaddingTop());
			canvas.concat(getImageMatrix());
			drawBackground(canvas);
			canvas.restoreToCount(saved);
		}
		super.onDraw(canvas);
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawBitmap(background, null,
				new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
	}

	public Bitmap getSavedBitmap() {
		Bitmap saved = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(saved);
		if (background != null)
			drawBackground(canvas);

		canvas.drawBitmap(bitmap, 0, 0, null);
		return saved;
	}
}
