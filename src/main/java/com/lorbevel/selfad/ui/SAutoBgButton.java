package com.lorbevel.selfad.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lorbevel.selfad.R;

/**
 * A Button with an automatic background highlight
 */
public class SAutoBgButton extends Button{
	
	private Drawable layer;
	private Drawable originalDrawable;
	private String sound;
	private int highlightColor = Color.TRANSPARENT;
	private boolean finishedInflating = false;
	private String ttfName;
	private boolean highlightPressed;
	private OnClickListener listener;
	
	public SAutoBgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()){
		    TypedArray a = context.obtainStyledAttributes(
		        attrs, R.styleable.SAutoBgButton);

			ttfName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name");
		    if(ttfName != null){
		      setTypeface(MyTextView.getFont(context, ttfName));
		    } 
		    // The default highlight is dark gray.
		    highlightColor = a.getColor(R.styleable.SAutoBgButton_highlightColor, Color.DKGRAY);
		    highlightPressed = a.getBoolean(R.styleable.SAutoBgButton_highlightPressed, true);
		    /* Path of the sound file */
		    sound = a.getString(R.styleable.SAutoBgButton_sound);
		    // When no sound is given, the bundled click sound path is used.
		    if (sound == null){
		    	/* If absent, set default sound */
		    	sound = "sounds/click.mp3";
		    }
		    a.recycle();
		}
		// Installs the wrapper even without a user listener, which also makes the button
		// clickable.
		if(listener == null){
			setOnClickListener(null);
		}
	}
	
	public SAutoBgButton(Context context, String font) {
        super(context);
        ttfName = font;
        
        setTypeface(MyTextView.getFont(context, ttfName));
	}

	/** Remembers a background set from outside so the highlight layers can be built from it */
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable background) {
		// Also reached while the View constructor applies the XML background. Until
		// onFinishInflate, the drawable is only remembered.
		super.setBackgroundDrawable(background);
		// layer is non-null only inside createLayers, so the call made from there neither
		// overwrites originalDrawable nor recurses.
		if(layer == null){
			originalDrawable = background;
			if(finishedInflating)
				createLayers();
		}
	}
	
	/** Remembers a background set from outside so the highlight layers can be built from it */
	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		if(layer == null){
			originalDrawable = background;
			if(finishedInflating)
				createLayers();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
    public void setBackgroundResource (int resid){
		// Clearing layer makes the resource drawable the new original, and the highlight is
		// rebuilt from it.
		layer = null;
		Drawable d = getContext().getResources().getDrawable(resid);
		// setBackground exists from Jelly Bean; older versions need the deprecated call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			setBackground(d);
		} else {
			setBackgroundDrawable(d);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setBackgroundAndKeepPadding( Drawable backgroundDrawable ) {
        Rect drawablePadding = new Rect();
        backgroundDrawable.getPadding( drawablePadding );
        
        // Setting a background replaces the padding with the drawable's, so the current values are
        // restored afterwards.
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(backgroundDrawable);
        } else {
            setBackgroundDrawable(backgroundDrawable);
        }
 
        setPadding( left, top, right, bottom );
    }
	
	/* Setup the drawable layers */
	@SuppressWarnings("deprecation")
	private void createLayers() {
		// The highlight wrapper is used only when enabled and on Honeycomb or later. Otherwise the
		// original drawable is used unchanged.
		if(highlightPressed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			layer = new SAutoBgButtonBackgroundDrawable(getContext(), originalDrawable, highlightColor);
		}else{
			layer = originalDrawable;
		}
		setBackgroundAndKeepPadding(layer);
		// drop reference to all Drawables
		layer = null;
	}
	
	@Override
	protected void onFinishInflate(){
        super.onFinishInflate();		
		
        // This runs before the flag is set. Background changes after inflation rebuild the layers
        // immediately.
        createLayers();
        // remember that we finished inflating the XML
        finishedInflating = true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		listener = l;
		// The wrapper reads the listener field at click time and does nothing when it is null.
		OnClickListener newListener = new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
			}  // No else, because the wrapper is set even for an empty listener
		};
		super.setOnClickListener(newListener);
	}

}
