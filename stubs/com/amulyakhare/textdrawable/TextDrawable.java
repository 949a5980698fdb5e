/*
 * Replacement for the TextDrawable library (served by no registry): written from this app's
 * caller. A filled circle in the given colour with the text centred on it in white.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {

	private final String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private TextDrawable(String text, int color) {
		super(new OvalShape());
		getPaint().setColor(color);
		this.text = text;
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * No size of its own (ShapeDrawable's 0 would keep an ImageView from drawing it): it fills its
	 * bounds.
	 */
	@Override
	public int getIntrinsicWidth() {
		return -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		textPaint.setTextSize(bounds.height() / 2f);
		float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, bounds.centerX(), baseline, textPaint);
	}

	public static class Builder {

		public TextDrawable buildRound(String text, int color) {
			return new TextDrawable(text, color);
		}
	}
}
