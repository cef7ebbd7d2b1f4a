/*
 * Sets a TextView's typeface from an asset path such as FONT_SRF2; each call loads a new Typeface
 * from the assets.
 */
package net.pelsania.kidsgames.managers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import net.pelsania.kidsgames.interfaces.Constants;

public class FontManager implements Constants {
	public static void setFont(Context context, TextView textview, String font) {
		textview.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
	}
}
