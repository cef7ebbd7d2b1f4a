/*
 * Text view that loads a font from the app's assets in each constructor and applies it through
 * setFont.
 */
package net.pelsania.kidsgames.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import net.pelsania.kidsgames.interfaces.Constants;

public class CardsDialogTextViews extends TextView {
	private Typeface font;
		public CardsDialogTextViews(Context context) {
			super(context);
			setFont(context);
		}
		
		public CardsDialogTextViews(Context context,AttributeSet attrs) {
			super(context,attrs);
			setFont(context);
		}
		
		public CardsDialogTextViews(Context context,AttributeSet attrs,int defStyle) {
			super(context,attrs,defStyle);
			setFont(context);
		}
		
		/**
		 * Builds a new Typeface from the assets on each call, keeps it in font and sets it on this
		 * view.
		 */
		private void setFont(Context context){
			font = Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2);
			setTypeface(font);
			
		}

}
