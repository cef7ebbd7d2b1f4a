/*
 * Shows a full-screen translucent dialog with two caller-given lines of text and buy and cancel
 * buttons. The constructor loads the shared font first, since initButtons and initTextViews both
 * apply it, then finds the cloud and chooser and registers the listener that sizes the chooser
 * once the cloud is measured. Cancel dismisses the dialog.
 */
package net.pelsania.kidsgames.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.interfaces.Constants;

public class ProReleaseDialog extends Dialog implements Constants
{
	
	private Button buyItButton;
	private Button cancelButton;	
	private Context context;
	
	private RelativeLayout cloudLayout;
	private TextView upperTextView;
	private TextView lowerTextView;
	
	private LinearLayout chooserLayout;
	
	private Typeface font;
	
	public ProReleaseDialog( Context context, String upperText, String lowerText)
	{		
		super( context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView( R.layout.dialog_pro_release);
		// Stretches the window to fill the screen on both axes.
		getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.context = context;
		
		// Must come before initButtons and initTextViews, which would otherwise apply a null
		// typeface.
		font = Typeface.createFromAsset( context.getAssets(), FONT_SRF2);
		
		initButtons();		
		initTextViews( upperText, lowerText);
		initComponents();
		initListeners();
	}	
	
	
	private void initComponents()
	{
		cloudLayout = (RelativeLayout) findViewById( R.id.dialog_buy_now_cloud_layout);
		chooserLayout = (LinearLayout) findViewById( R.id.dialog_buy_now_chooser_layout);
		
		// Only registers the listener; the sizing waits for the first layout pass.
		setLayout();
		
	}


	private void initTextViews( String u, String l)
	{
		upperTextView = ( TextView) findViewById( R.id.pro_release_upper_text);
		lowerTextView = ( TextView) findViewById( R.id.pro_release_lower_text);
		
		upperTextView.setText( u);
		lowerTextView.setText( l);
		
		upperTextView.setTypeface( font);
		lowerTextView.setTypeface( font);
				
	}


	private void initButtons()
	{
		buyItButton = ( Button) findViewById( R.id.pro_release_dialog_buy_it);
		cancelButton = ( Button) findViewById( R.id.pro_release_dialog_cancel);
		
		buyItButton.setTypeface( font);
		cancelButton.setTypeface( font);
		
	}


	private void initListeners()
	{
		buyItButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick( View v) 
			{
			}
		});
		
		cancelButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v) 
			{
				ProReleaseDialog.this.dismiss();
				
			}
		});	
	}
	
	/**
	 * Sizes the chooser once the cloud is measured: 20 px narrower than the cloud, set below it by
	 * the cloud's full height, with half that height as top padding. The listener removes itself
	 * on that first layout pass.
	 */
	private void setLayout()
	{
		ViewTreeObserver observer = cloudLayout.getViewTreeObserver();		
		observer.addOnGlobalLayoutListener( new  ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() 
			{
				cloudLayout.getViewTreeObserver().removeGlobalOnLayoutListener( this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( cloudLayout.getMeasuredWidth() - 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// For a 400 by 300 px cloud the chooser is 380 px wide, placed 300 px down, with
				// 150 px of top padding.
				params.setMargins( 0, cloudLayout.getMeasuredHeight(), 0, 0);
				params.addRule( RelativeLayout.CENTER_IN_PARENT);				
				chooserLayout.setLayoutParams( params);
				chooserLayout.setPadding( 0, cloudLayout.getMeasuredHeight()/2, 0, 0);
				
			}
		});
		
	}

}
