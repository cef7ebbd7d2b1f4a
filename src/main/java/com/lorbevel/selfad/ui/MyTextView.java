/*
 * Applies a font from the app's assets, named by the ttf_name attribute or passed in, and shares
 * each loaded Typeface through a static cache keyed by asset path.
 */
package com.lorbevel.selfad.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class MyTextView extends TextView{

	public static HashMap<String, Typeface> fontCache = new HashMap<>(4);
	String TAG = getClass().getName();
	String ttfName;
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In layout previews the asset font is not loaded.
		if(!isInEditMode()){
			for (int i = 0; i < attrs.getAttributeCount(); i++) { 
			    /* Get ttf_name attribute value, or null if the attribute doesn't exist */
			    ttfName =
			        attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_name");
			    if(ttfName != null){
			      init();
			    } 
			}
		}
	}
	
	public MyTextView(Context context, String font) {
        super(context);
        ttfName = font;
        
        init();
	}
	
	private void init(){
		setTypeface(getFont(getContext(), ttfName));
    }
	
	/**
	 * The asset is loaded only when the name is not yet cached. The entry is then stored, so each
	 * distinct name is read once and nothing here removes it.
	 */
	public static Typeface getFont(Context context, String fontName){
		Typeface tf = fontCache.get(fontName);
        if(tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), fontName);
            fontCache.put(fontName, tf);
        }
        return tf;
	}
	
	@Override
    public void setTypeface(Typeface tf){
		super.setTypeface(tf);
    }
}
