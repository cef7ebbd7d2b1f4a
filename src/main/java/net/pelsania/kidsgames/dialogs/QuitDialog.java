/*
 * Asks the player to confirm leaving, with one question when opened from MainMenuActivity and
 * another from anywhere else. Yes finishes the opening activity, so the context must be an
 * Activity, and then dismisses; no only dismisses.
 */
package net.pelsania.kidsgames.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.activities.MainMenuActivity;
import net.pelsania.kidsgames.interfaces.Constants;

public class QuitDialog extends Dialog
{

	private TextView text;
	
	private ImageView yesImage;
	private ImageView noImage;
	
	
	public QuitDialog( final Context context)
	{
		super( context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView( R.layout.dialog_quit);
		// Stretches the window to the full screen on both axes.
		getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		text = (TextView) findViewById( R.id.quit_dialog_text);
		
		if( context instanceof MainMenuActivity)
			text.setText( context.getResources().getString( R.string.exit_question_game));
		
		else
			text.setText( context.getResources().getString( R.string.exit_question_play));
		
		text.setTypeface( Typeface.createFromAsset( context.getAssets(), Constants.FONT_SRF2));
		
		yesImage = (ImageView) findViewById( R.id.quit_yes_button);
		noImage = (ImageView) findViewById( R.id.quit_no_button);
		
		yesImage.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v) 
			{
				( (Activity) context).finish();
				// Runs after finish on the same click, closing the dialog too.
				QuitDialog.this.dismiss();
				
			}
		});	
		
		noImage.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v) 
			{
				QuitDialog.this.dismiss();
			}
		});		
				
	}
	
}
