/*
 * Text view that, in each of its three constructors, applies a font loaded from the app's assets
 * and sets the text colour to white once the superclass constructor has returned.
 */
package net.pelsania.kidsgames.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.pelsania.kidsgames.interfaces.Constants;

/*
 Basic class that uses a custom font
 */
public class MainMenuTextView extends TextView {

	public MainMenuTextView(Context context) {
		super(context);
		//Set the default font
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
		super.setTextColor(Color.WHITE);
	}

	public MainMenuTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set the default font
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
		// Because this runs after super, any text colour from XML attributes or a style is
		// replaced with white.
		super.setTextColor(Color.WHITE);

	}

	public MainMenuTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set the default font
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
		super.setTextColor(Color.WHITE);
	}
	
	
}
