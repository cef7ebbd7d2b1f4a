/*
 * Wraps another drawable as a view background and follows the view's pressed state. onStateChange
 * records that state and, when a drawable is wrapped, sets or clears a multiply colour filter of
 * the highlight colour on it, so draw only has to delegate. With nothing wrapped, draw fills the
 * bounds with the highlight colour while pressed and draws nothing otherwise. Bounds, alpha and
 * outside colour filters are passed on to the wrapped drawable when there is one.
 */
package com.lorbevel.selfad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable, tinted with the highlight colour while the view is pressed. Without
 * a drawable only the pressed highlight is drawn.
 */
public class SAutoBgButtonBackgroundDrawable extends Drawable {

	private final Drawable drawable;
	private final int highlightColor;
	private boolean pressed;

	public SAutoBgButtonBackgroundDrawable(Context context, Drawable drawable, int highlightColor) {
		this.drawable = drawable;
		this.highlightColor = highlightColor;
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		} else if (pressed) {
			canvas.save();
			canvas.clipRect(getBounds());
			canvas.drawColor(highlightColor);
			canvas.restore();
		}
	}

	@Override
	public boolean isStateful() {
		// Returning true makes the view pass its drawable state down, so onStateChange sees
		// pressed changes.
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean nowPressed = false;
		for (int s : state) {
			if (s == android.R.attr.state_pressed) {
				nowPressed = true;
			}
		}
		// An unchanged pressed flag returns false, so no redraw is requested; other state changes
		// are ignored.
		if (nowPressed == pressed) {
			return false;
		}
		pressed = nowPressed;
		if (drawable != null) {
			if (pressed) {
				drawable.setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.clearColorFilter();
			}
		}
		invalidateSelf();
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (drawable != null) {
			drawable.setBounds(bounds);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// -1 tells the view there is no intrinsic size when nothing is wrapped.
		return drawable != null ? drawable.getIntrinsicWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable != null ? drawable.getIntrinsicHeight() : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		if (drawable != null) {
			drawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (drawable != null) {
			drawable.setColorFilter(colorFilter);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
