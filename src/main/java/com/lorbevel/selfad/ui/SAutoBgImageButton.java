/*
 * Keeps this image button's background and image drawables as originals and, when highlightPressed
 * is set, puts highlight wrapper drawables on screen in their place. Each setter records the
 * drawable as the original. Once onFinishInflate has run, the setter also calls createLayers for
 * its layer; before that, onFinishInflate rebuilds both layers at once. backLayer and imageLayer
 * hold a built layer only while createLayers applies it, so a setter reached during that step
 * leaves the original alone. Clicks go through a wrapper that calls the stored listener, if any.
 */
package com.lorbevel.selfad.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.lorbevel.selfad.R;

public class SAutoBgImageButton extends ImageButton {

	/**
	 * The colours and the flag below are read from attributes only by the two-argument
	 * constructor; the other constructors keep these defaults.
	 */
	private int highlightColor = 0;

	private int highlightImageColor = 0;

	private boolean highlightPressed = true;

	private Drawable backOriginalDrawable, imageOriginalDrawable;

	private Drawable backLayer, imageLayer;

	private boolean finishedInflating = false;

	private OnClickListener listener;

	/**
	 * Selects which drawables createLayers rebuilds and reapplies.
	 */
	enum LAYER {
		BG, IMAGE, BOTH
	}

	public SAutoBgImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SAutoBgImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SAutoBgButton);
			highlightColor = a.getColor(R.styleable.SAutoBgButton_highlightColor, Color.DKGRAY);
			highlightImageColor = a.getColor(R.styleable.SAutoBgButton_highlightImageColor, Color.rgb(0, 90, 136));
			highlightPressed = a.getBoolean(R.styleable.SAutoBgButton_highlightPressed, true);
			a.recycle();
		}

		if (listener == null) {
			// Set empty listener to set clickable to true by default
			setOnClickListener(null);
		}
	}

	public SAutoBgImageButton(Context context) {
		super(context);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);

		// Non-null only while createLayers applies a built background, so the wrapper is never
		// recorded as the original.
		if (backLayer == null) {
			backOriginalDrawable = d;
			if (finishedInflating) {
				createLayers(LAYER.BG);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);

		if (backLayer == null) {
			backOriginalDrawable = background;
			if (finishedInflating) {
				createLayers(LAYER.BG);
			}
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Cleared so that the setter below records the new drawable as the original.
		backLayer = null;
		Drawable dr = getContext().getResources().getDrawable(resid);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(dr);
		} else {
			setBackgroundDrawable(dr);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if (imageLayer == null) {
			imageOriginalDrawable = drawable;
			if (finishedInflating) {
				createLayers(LAYER.IMAGE);
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		imageLayer = null;
		Drawable drawable = getContext().getResources().getDrawable(resId);
		setImageDrawable(drawable);
	}

	@SuppressLint("NewApi")
	private void createLayers(LAYER layer) {
		// Backgrounds are wrapped only on API 11 and up, and images on every level; with
		// highlightPressed false, both originals are used unchanged.
		if (highlightPressed) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& (layer == LAYER.BG || layer == LAYER.BOTH)) {
				backLayer = new SAutoBgButtonBackgroundDrawable(getContext(),
						backOriginalDrawable, highlightColor);
			} else if (layer == LAYER.BG || layer == LAYER.BOTH) {
				backLayer = backOriginalDrawable;
			}

			if (layer == LAYER.IMAGE || layer == LAYER.BOTH) {
				imageLayer = new SAutoBgButtonBackgroundDrawable(getContext(),
						imageOriginalDrawable, highlightImageColor);
			}
		} else {
			if (layer == LAYER.BG || layer == LAYER.BOTH) {
				backLayer = backOriginalDrawable;
			}
			if (layer == LAYER.IMAGE || layer == LAYER.BOTH) {
				imageLayer = imageOriginalDrawable;
			}
		}

		// The layer field is reset after it is applied, so later setter calls record originals
		// again.
		if (layer == LAYER.BG || layer == LAYER.BOTH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				super.setBackground(backLayer);
			} else {
				super.setBackgroundDrawable(backLayer);
			}
			backLayer = null;
		}

		if (layer == LAYER.IMAGE || layer == LAYER.BOTH) {
			super.setImageDrawable(imageLayer);
			imageLayer = null;
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both layers are built before finishedInflating is set, so drawables applied during
		// inflation are wrapped once here.
		createLayers(LAYER.BOTH);
		finishedInflating = true;
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		listener = l;

		OnClickListener listenerWrapper = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		// A wrapper is registered even for null, so the view becomes clickable; the listener is
		// read at click time, so a later call replaces it.
		super.setOnClickListener(listenerWrapper);
	}
}
