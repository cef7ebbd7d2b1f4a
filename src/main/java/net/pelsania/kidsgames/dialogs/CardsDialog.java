/*
 * Lets the player choose one of four decks, each tied to a string resource from clouds_12 to
 * clouds_48. On opening it reads the stored difficulty level from PreferenceManager and shows the
 * matching image as active, and all labels get the font from assets. Tapping an image stores that
 * image's string as the new level. It then asks the hosting MemoryGameCategoryChooser to refresh
 * through setDifficultyLayout and closes the dialog. The chooser block is placed below the cloud
 * area after the first layout pass.
 */
package net.pelsania.kidsgames.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.activities.MemoryGameCategoryChooser;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.PreferenceManager;

public class CardsDialog extends Dialog {

	private LinearLayout chooserLayout;
	private RelativeLayout cloudLayout;
	private Context myContext;
	private PreferenceManager prefManager;
	
	private ImageView image12;
	private ImageView image24;
	private ImageView image36;
	private ImageView image48;	
		
	public CardsDialog(Context _context) {
		super(_context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.myContext = _context;
		setContentView(R.layout.dialog_cards);
				
		// Order matters: the image fields used by the click listeners are assigned in
		// initializeComponents.
		initializeComponents();
		setImageClickListeners();
	}

	private void initializeComponents() {
		
		cloudLayout = (RelativeLayout) findViewById(R.id.dialog_cards_cloud_layout);
		chooserLayout = (LinearLayout) findViewById(R.id.dialog_cards_chooser_layout);
		
		image12 = (ImageView) findViewById(R.id.cards_dialog_image_12);
		image24 = (ImageView) findViewById(R.id.cards_dialog_image_24);
		image36 = (ImageView) findViewById(R.id.cards_dialog_image_36);
		image48 = (ImageView) findViewById(R.id.cards_dialog_image_48);
		
		// Created before setDeckCategory and the listeners, which both depend on it.
		prefManager = new PreferenceManager(myContext);
		
		setTextViewTypeface(Typeface.createFromAsset(myContext.getAssets(), Constants.FONT_SRF2));

		// A failure such as a null stored level throwing at equals is printed and leaves no image
		// highlighted; the dialog still opens.
		try {
			setDeckCategory(prefManager.getDifficultyLevel());
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setLayout();
	}
	
	/**
	 * Set the selected deck of player to highlight in dialog.
	 */
	private void setDeckCategory(String prefCategory) throws Exception {
		
		// Only the first matching string is highlighted. A stored value matching none of the four
		// leaves every image as the layout defines it.
		if(prefCategory.equals(this.myContext.getResources().getString(R.string.clouds_12)))
			image12.setImageDrawable(this.myContext.getResources().getDrawable(R.drawable.cloud_active));
		
		else if(prefCategory.equals(this.myContext.getResources().getString(R.string.clouds_24)))
			image24.setImageDrawable(this.myContext.getResources().getDrawable(R.drawable.cloud_active));
		
		else if(prefCategory.equals(this.myContext.getResources().getString(R.string.clouds_36)))
			image36.setImageDrawable(this.myContext.getResources().getDrawable(R.drawable.cloud_active));
		
		else if(prefCategory.equals(this.myContext.getResources().getString(R.string.clouds_48)))
			image48.setImageDrawable(this.myContext.getResources().getDrawable(R.drawable.cloud_active));
	}

	private void setImageClickListeners() {
		
		image12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new level is saved before the host refresh. If the dialog was created with a
				// context other than MemoryGameCategoryChooser, the cast throws, the error is
				// printed, and the level is still saved and the dialog still closed.
				prefManager.setDifficultyLevel(myContext.getResources().getString(R.string.clouds_12));
				
				try {
					((MemoryGameCategoryChooser) myContext).setDifficultyLayout();
				
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				dismiss();
			}
		});
		
		image24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the first image, storing the clouds_24 string.
				prefManager.setDifficultyLevel(myContext.getResources().getString(R.string.clouds_24));
				
				try {
					((MemoryGameCategoryChooser) myContext).setDifficultyLayout();
				
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				dismiss();
			}
		});
		
		image36.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow, storing the clouds_36 string.
				prefManager.setDifficultyLevel(myContext.getResources().getString(R.string.clouds_36));
				
				try {
					((MemoryGameCategoryChooser) myContext).setDifficultyLayout();
				
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				dismiss();
			}
		});
				
		image48.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow, storing the clouds_48 string.
				prefManager.setDifficultyLevel(myContext.getResources().getString(R.string.clouds_48));
				
				try {
					((MemoryGameCategoryChooser) myContext).setDifficultyLayout();
				
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				dismiss();
			}
		});
	}
	
	/**
	 * Waits for the first layout pass, because measured sizes are zero before it. The listener
	 * removes itself so the placement runs once.
	 */
	private void setLayout() {
				
		ViewTreeObserver vto = cloudLayout.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override 
                public void onGlobalLayout() { 
                    cloudLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Unlike the about dialog, the chooser keeps wrap_content width. The top
                    // margin equals the cloud height, for example 240, and the top padding adds
                    // half of it, 120.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
                    lp.setMargins(50, cloudLayout.getMeasuredHeight(), 50, 0);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    
                    chooserLayout.setLayoutParams(lp);
                    chooserLayout.setPadding(0, cloudLayout.getMeasuredHeight() / 2, 0, 0);                    
                } 
            }); 	
	}
	
	/**
	 * Applies the same typeface to all eight labels, a number view and a text view for each of the
	 * four images.
	 */
	private void setTextViewTypeface(Typeface tf) {		
		((TextView) findViewById(R.id.cards_dialog_12)).setTypeface(tf);
		((TextView) findViewById(R.id.cards_dialog_12_text)).setTypeface(tf);
		((TextView) findViewById(R.id.cards_dialog_24)).setTypeface(tf);
		((TextView) findViewById(R.id.cards_dialog_24_text)).setTypeface(tf);
		((TextView) findViewById(R.id.cards_dialog_36)).setTypeface(tf);
		((TextView) findViewById(R.id.cards_dialog_36_text)).setTypeface(tf);
		((TextView) findViewById(R.id.cards_dialog_48)).setTypeface(tf);
		((TextView) findViewById(R.id.cards_dialog_48_text)).setTypeface(tf);		
	}
}
