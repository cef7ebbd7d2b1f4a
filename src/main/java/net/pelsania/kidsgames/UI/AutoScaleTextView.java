package net.pelsania.kidsgames.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.interfaces.Constants;

/*
 *  This class is to be used instead of TextView if we want scaleable text 
 *  view that uses a custom font
 *  
 */
public class AutoScaleTextView extends TextView {

	// Minimum text size for this text view
	private float minTextSize;

	// Off screen paint instance.
	private Paint textPaint;
	
	//Preferred Text Size
	private float preferredTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
		super.setTextColor(Color.WHITE);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
		super.setTextColor(Color.WHITE);
	}
	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AutoScaleTextView, defStyle, 0);

		minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize,
				5f);

		a.recycle();
		
		//Initialize the text paint used to scale the text
		textPaint = new Paint();
		//Initialize the preferred text size
		preferredTextSize= getTextSize();
		//Set the default font 
		super.setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.FONT_SRF2));
		//Forced text color to be white
		super.setTextColor(Color.WHITE);
	}

	
	/**
	 * Only the width affects the fit, so a height-only change skips refitting.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldwidth,
			int oldheight) {
		// If size is changed, may need to refit the text
		if (width != oldwidth)
			refitText(getText().toString(), width);
	}

	/**
	 * This also runs from the superclass constructor, before textPaint exists. getWidth() is then
	 * 0, so refitText returns before touching it.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		
		//If the text has changed then refit it to the screen
		refitText(text.toString(), getWidth());
	}
	
	/**
	 * Resize the text size and ensure it fits into the bounds of the given view
	 * 
	 * @param text
	 * @param textWidth
	 */
	private void refitText(String text, int textWidth) {
		
		// Zero width means no layout yet. Empty text has nothing to measure.
		if (textWidth <= 0 || null == text || text.length() == 0)
		    return;
			
			// Get the available view width
			int targetWidth = textWidth - this.getPaddingLeft()
					- this.getPaddingRight();
			
			
			// Update the text paint object
			textPaint.set(this.getPaint());

			// Search bounds are kept local so every refit starts from the full range
			float maxSize = preferredTextSize;
			// Binary search between minTextSize and the size from construction, so the text never
			// grows past it. Example: 40 and 5 span 35 px, which takes 7 halvings to get within
			// 0.5.
			float minSize = minTextSize;

			// Update the text size until it fits
			// in general there shouldn't be too many iterations here
			while ((maxSize - minSize) > 0.5f) {
				// Find the mid point between the maximum and minimum text sizes
				float size = (maxSize + minSize) /2.0f;
				//Set the middle text size
				textPaint.setTextSize(size);
				
				//based on the current text size measure its width
				float currentTextWidth = textPaint.measureText(text);
				//If the text width is not smaller than the target
				//then the middle becomes the new upper bound
				//Else the middle becomes the new lower bound
				if(currentTextWidth >= targetWidth)
					maxSize = size;
				else 
					minSize = size;
				
				}
			//Now that a text size is found set the text size to that
		    setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
		}

	
	
	// Set the minimum text size to the given value
	public void setMinTextSize(float minTextSize) {
		// Takes effect on the next refit only.
		this.minTextSize = minTextSize;
		}
}
