/*
 * Draws a fixed-size analog clock and repaints it once a second while it is attached to a window.
 * Attaching posts a runnable that invalidates the view and reposts itself, and detaching removes
 * that runnable. Each draw reads the current time and turns it into fractions of a turn for the
 * hour, minute and second hands.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

/** A round clock face with hour, minute and second hands, redrawn every second. */
public class MyAnalogClock extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			postDelayed(this, 1000);
		}
	};

	public MyAnalogClock(Context context) {
		super(context);
		// The side length is 140 dp converted to pixels, e.g. 280 px at density 2; onMeasure
		// ignores the parent's specs and always uses it.
		size = (int) (140 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(tick, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing tick stops the self-reposting loop, which would otherwise keep invalidating a
		// detached view.
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r sits 4 px inside the edge so the 4 px outline, centred on r, stays within the view.
		float c = size / 2f, r = c - 4;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(c, c, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.parseColor("#2e7dd2"));
		canvas.drawCircle(c, c, r, paint);
		for (int i = 0; i < 12; i++) {
			double a = Math.PI * i / 6;
			canvas.drawLine(c + (float) Math.sin(a) * r * 0.85f, c - (float) Math.cos(a) * r * 0.85f,
					c + (float) Math.sin(a) * r, c - (float) Math.cos(a) * r, paint);
		}
		Calendar now = Calendar.getInstance();
		// Each fraction carries the smaller units. For example, 3:30:00 gives min 30 and hour 3.5
		// (Calendar.HOUR runs 0 to 11), so the hour hand sits at 3.5/12 of a turn, 105 degrees.
		float sec = now.get(Calendar.SECOND), min = now.get(Calendar.MINUTE) + sec / 60,
				hour = now.get(Calendar.HOUR) + min / 60;
		hand(canvas, c, hour / 12, r * 0.5f, 8, Color.parseColor("#333333"));
		hand(canvas, c, min / 60, r * 0.75f, 5, Color.parseColor("#333333"));
		hand(canvas, c, sec / 60, r * 0.85f, 2, Color.parseColor("#d9372b"));
	}

	private void hand(Canvas canvas, float c, float turn, float len, float width, int color) {
		// Using sin for x and minus cos for y puts turn 0 straight up and moves clockwise as turn
		// grows, because screen y grows downwards.
		double a = 2 * Math.PI * turn;
		paint.setStrokeWidth(width);
		paint.setColor(color);
		canvas.drawLine(c, c, c + (float) Math.sin(a) * len, c - (float) Math.cos(a) * len, paint);
	}
}
