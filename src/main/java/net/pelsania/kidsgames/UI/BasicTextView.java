package net.pelsania.kidsgames.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.pelsania.kidsgames.interfaces.Constants;

/*
 Basic class that uses a custom font
 */
public class BasicTextView extends TextView {

	/**
	 * Constructors do not chain to each other, so each one loads the typeface itself, and every
	 * instance reads the asset again.
	 */
	public BasicTextView(Context context) {
		super(context);
		//Set the default font
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
	}

	public BasicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set the default font
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
	}

	public BasicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set the default font
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
	}
	
	
}
