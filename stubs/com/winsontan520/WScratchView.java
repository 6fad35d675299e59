/*
 * Stand-in for the outside WScratchView library, which no registry serves: shows a bitmap scaled to
 * the view, rubs it out to transparent along the finger's path, and resetView() brings it back.
 */
package com.winsontan520;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WScratchView extends View {

	private final Paint erasePaint = new Paint();

	private Bitmap source;

	private Bitmap layer;

	private float lastX, lastY;

	public WScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
	}

	public void setScratchBitmap(Bitmap bitmap) {
		source = bitmap;
		resetView();
	}

	public void resetView() {
		layer = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (layer == null) {
			canvas.drawColor(Color.LTGRAY);
		} else {
			canvas.drawBitmap(layer, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layer == null) {
			return false;
		}
		float scale = (float) layer.getWidth() / getWidth();
		float x = event.getX() * scale;
		float y = event.getY() * layer.getHeight() / getHeight();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			erasePaint.setStrokeWidth(30 * scale);
			new Canvas(layer).drawLine(lastX, lastY, x, y, erasePaint);
			invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}

}
