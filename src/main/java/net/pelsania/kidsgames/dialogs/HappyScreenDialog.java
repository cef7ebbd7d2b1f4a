/*
 * Shows the end-of-game results screen over the game activity that opens it, choosing its
 * pictures, ratings and visible fields by that activity's type. The constructor formats the
 * elapsed time, inflates the layout, picks the game's rating thresholds, sort order and priority,
 * then wires the buttons and layout observers. Once the thermometer and mercury are measured,
 * setGoal compares the priority with the thresholds to pick one of seven level images, starts it
 * pulsing and grows the mercury seek bar up to that image's vertical center. The buttons quit the
 * game, restart it through its own launch intent, or open a scoreboard.
 */
package net.pelsania.kidsgames.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.UI.VerticalSeekBar;
import net.pelsania.kidsgames.activities.AnimalSoundsPlayArena;
import net.pelsania.kidsgames.activities.FindPairsPlayArena;
import net.pelsania.kidsgames.activities.FindPairsScoreboardActivity;
import net.pelsania.kidsgames.activities.MemoryGamePlayArena;
import net.pelsania.kidsgames.activities.MemoryGameScoreboardActivity;
import net.pelsania.kidsgames.activities.OddOneOutPlayArena;
import net.pelsania.kidsgames.activities.SequencePlayArena;
import net.pelsania.kidsgames.activities.SequenceScoreboardActivity;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.utils.AppRaterHelper;

public class HappyScreenDialog extends Dialog implements Constants

{

	/**
	 * Lets the mercury layout listener run the seek-bar setup and setGoal on its first pass only;
	 * the next pass removes the listener.
	 */
	private boolean firstRun = true;

	private Context context;

	/**
	 * Same object as context; the constructor's cast throws ClassCastException unless the dialog
	 * is opened from an Activity, which the quit and again buttons finish.
	 */
	private Activity activity;

	private Button scoreboardButton;
	private Button againButton;
	private Button quitButton;

	/**
	 * Seven level pictures in layout order, index 0 being level_1; setGoal maps a result to one of
	 * these indexes.
	 */
	private Vector<ImageView> levelImages;
	
	private RelativeLayout cloudLayout;
	private LinearLayout chooserLayout;
	
	private LinearLayout timeLayout;
	private LinearLayout hitsLayout;	
	
	private RelativeLayout termometerLayout;
	
	/**
	 * Integer thresholds held as strings and parsed by setGoal; the array depends on the game and,
	 * for the memory game, on the difficulty level.
	 */
	private String[] rating;
	/**
	 * ASCENDENT or DESCENDENT, telling setGoal whether a lower or a higher priority is the better
	 * result.
	 */
	private String order;
	private String chronoText;
	
	private TextView evaluetingTextView;	
	private TextView timeText;
	private TextView hitsText;
	
	/**
	 * The value compared with rating: chrono for the timed games, hits for the others.
	 */
	private int priority;
	/**
	 * Elapsed time in milliseconds, as read by getChronoText.
	 */
	private int chrono;
	private int hits;
	private int rate;
	
	private PreferenceManager prefManager;
	
	private ScaleAnimation scaleOutAnimation;
	private ScaleAnimation scaleInAnimation;
	private AlphaAnimation fadeInAnimation;
	
	private ImageView mercury;
	private ImageView termometer;
	private ImageView croc;
	/**
	 * The chosen level image; the two scale listeners restart each other on it, so it keeps
	 * pulsing.
	 */
	private ImageView pulseImage;
	
	private VerticalSeekBar mercurySeekBar;
	
	/**
	 * Window y of the chosen image's vertical center, the height the mercury rises to.
	 */
	private int goal;
	
	public HappyScreenDialog( Context _context, int _hits, int _chrono)
	{
		super( _context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		context = _context;
		activity = (Activity) context;
		
		hits = _hits;
		chrono = _chrono;						
		
		
		// Must be ready before initializeComponents, whose per-game setup writes it into timeText.
		chronoText = getChronoText();
		
		this.setContentView(R.layout.dialog_congratulations);
			
		initializeComponents();		
		
		// Needs the buttons and animations that initializeComponents creates.
		setListeners();
		
		// The observers end in setGoal, which reads rating, order and priority set during
		// initializeComponents.
		setViewObservers();
	}

	/**
	 * Reads chrono as milliseconds from the epoch; 83450 gives 01:23.450.
	 */
	private String getChronoText()
	{
		Date date = new Date( chrono);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss.SSS");
		// the value is a duration, so no local time zone offset may be added
		formatter.setTimeZone( TimeZone.getTimeZone( "UTC"));
		return formatter.format( date);
	}

	private void initializeComponents() 
	{
		cloudLayout = (RelativeLayout) findViewById( R.id.dialog_cards_cloud_layout);
		chooserLayout = (LinearLayout) findViewById( R.id.dialog_cards_chooser_layout);
				
		timeLayout = (LinearLayout) findViewById( R.id.happy_screen_time_layout);
		hitsLayout = (LinearLayout) findViewById( R.id.happy_screen_hits_layout);		
		
		termometerLayout = (RelativeLayout) findViewById( R.id.happy_screen_termometer_layout);
		
		termometer = (ImageView) findViewById( R.id.happy_screen_termometer);
		mercury = (ImageView) findViewById( R.id.happy_screen_mercury);
		mercurySeekBar = (VerticalSeekBar) findViewById( R.id.happy_screen_progress);
		croc = (ImageView) findViewById( R.id.happy_screen_croc);
		
		
		evaluetingTextView = (TextView) findViewById( R.id.happy_screen_evaluating_sentence);
		
		hitsText = (TextView) findViewById( R.id.happy_screen_hits);
		timeText = (TextView) findViewById( R.id.happy_screen_chronometer);					
		
		againButton = (Button) findViewById( R.id.happy_screen_button_again);
		againButton.setTypeface( Typeface.createFromAsset( context.getAssets(), FONT_SRF2));
		
		scoreboardButton = (Button) findViewById( R.id.happy_screen_button_scoreboard);
		scoreboardButton.setTypeface( Typeface.createFromAsset( context.getAssets(), FONT_SRF2));
		
		quitButton = (Button) findViewById( R.id.happy_screen_button_quit);
		quitButton.setTypeface( Typeface.createFromAsset( context.getAssets(), FONT_SRF2));
		

		// Anonymous Vector subclass whose initializer adds the seven images in order, so index i
		// holds level i+1.
		levelImages = new Vector<ImageView> () {{
			add( (ImageView) findViewById( R.id.happy_screen_level_1));
			add( (ImageView) findViewById( R.id.happy_screen_level_2));
			add( (ImageView) findViewById( R.id.happy_screen_level_3));
			add( (ImageView) findViewById( R.id.happy_screen_level_4));
			add( (ImageView) findViewById( R.id.happy_screen_level_5));
			add( (ImageView) findViewById( R.id.happy_screen_level_6));
			add( (ImageView) findViewById( R.id.happy_screen_level_7));
		}};
		
		prefManager = new PreferenceManager( context);
		
		// Grows from 70% to full size over one second around the view's center; scaleOutAnimation
		// does the reverse, and setListeners chains the two.
		scaleInAnimation = new ScaleAnimation( 0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleInAnimation.setDuration( 1000);
		scaleInAnimation.setInterpolator( new AccelerateDecelerateInterpolator());
		
		scaleOutAnimation = new ScaleAnimation( 1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOutAnimation.setDuration( 1000);
		scaleOutAnimation.setInterpolator( new AccelerateDecelerateInterpolator());
		
		// fillAfter keeps the mercury and seek bar opaque once the 1.5 s fade ends.
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration( 1500);
		fadeInAnimation.setFillAfter( true);
		
		// setLayout only registers a listener, while setLevelPictures runs now and fixes rating,
		// order and priority before any layout pass.
		setLayout();
		setLevelPictures();
		
	}						
		

	
	
	@Override
	public void onBackPressed()
	{
		// Back behaves exactly like the quit button.
		quitButton.performClick();
	}
	

	private void setAnimalSoundsHappyScreen()
	{
		// Hits shown as a score out of ten, for example 7/10.
		hitsText.setText( hits + "/10");
		
		rating = context.getResources().getStringArray( R.array.scoreboard_max_10);
		
		// DESCENDENT means a higher priority value is better (hits).
		order = DESCENDENT;
		priority = hits;
		
	}


	private void setFindPairsHappyScreen()
	{
		timeText.setText( chronoText);
		
		rating = context.getResources().getStringArray( R.array.scoreboard_pairfinder);
		
		
		// ASCENDENT means a lower priority value is better (elapsed time).
		order = ASCENDENT;
		priority = chrono;		
	}
	
	/**
	 * Pushes the chooser below the cloud's vertical middle once the cloud is measured. The
	 * listener removes itself on that first layout pass.
	 */
	private void setLayout()
	{
		ViewTreeObserver observer = cloudLayout.getViewTreeObserver();		
		observer.addOnGlobalLayoutListener( new  ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() 
			{					
				cloudLayout.getViewTreeObserver().removeGlobalOnLayoutListener( this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Margin and padding are each half the cloud's height, so for a 300 px cloud the
				// chooser's content starts 300 px below its top.
				params.setMargins( 0, cloudLayout.getMeasuredHeight()/2, 0, 0);
				params.addRule( RelativeLayout.CENTER_HORIZONTAL);
				chooserLayout.setLayoutParams( params);
				chooserLayout.setPadding( 0, cloudLayout.getMeasuredHeight()/2, 0, 0);
			}
		});				
	}
	
	private void setLevelPictures() 
	{
		// Each branch picks the picture set, the game's ratings and croc picture, and hides the
		// fields or scoreboard button the game does not use.
		if( activity instanceof MemoryGamePlayArena)
		{
			setPictures( LEVEL_SPEED);
			setMemoryGameHappyScreen();
			
			croc.setImageResource( R.drawable.memory_croc);
			
		}
		
		else if( activity instanceof FindPairsPlayArena)
		{	
			hitsLayout.setVisibility( View.GONE);
			setPictures( LEVEL_SPEED);				
			setFindPairsHappyScreen();
			
			croc.setImageResource( R.drawable.find_pairs_croc);
			
		}
		
		else if( activity instanceof OddOneOutPlayArena)
		{
			timeLayout.setVisibility( View.GONE);
			scoreboardButton.setVisibility( View.GONE);
			
			setPictures( LEVEL_SKILL);				
			setOddOneOutHappyScreen();
			
			croc.setImageResource( R.drawable.odd_one_out);
			
		}
		
		else if( activity instanceof SequencePlayArena)
		{
			timeLayout.setVisibility( View.GONE);
			
			setPictures( LEVEL_SKILL);				
			setSequenceHappyScreen();
			
			croc.setImageResource( R.drawable.sequence_croc);
			
		}
		else if( activity instanceof AnimalSoundsPlayArena)
		{
			timeLayout.setVisibility( View.GONE);
			scoreboardButton.setVisibility( View.GONE);
			
			setPictures( LEVEL_SKILL);				
			setAnimalSoundsHappyScreen();
			
			croc.setImageResource( R.drawable.animal_sounds_croc);
			
		}

		else
		{
			// Any other activity gets the memory-game ratings and text but keeps the layout's own
			// level pictures and croc.
			setMemoryGameHappyScreen();
		}
		
	}
	
	private void setListeners() 
	{
		quitButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick( View v) 
			{
				dismiss();
				activity.finish();
			}
		});
		
		againButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick( View v) 
			{
				dismiss();
				
				new AppRaterHelper( context);
				
				
				activity.finish();
				// Restarts the finished game with the intent that launched it, now also carrying
				// rate set to true.
				Intent i = activity.getIntent();
				i.putExtra( "rate", true);
				context.startActivity( i);
				
			}
		});
		
		scoreboardButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick( View v) 
			{
				// Only these three games open a scoreboard; the button is hidden for odd one out
				// and animal sounds.
				if( activity instanceof MemoryGamePlayArena)
					context.startActivity( new Intent( context, MemoryGameScoreboardActivity.class));
				else if( activity instanceof FindPairsPlayArena)
					context.startActivity( new Intent( context, FindPairsScoreboardActivity.class));
				else if( activity instanceof SequencePlayArena)
					context.startActivity( new Intent( context, SequenceScoreboardActivity.class));
			}
		});
		
		
		scaleInAnimation.setAnimationListener( new Animation.AnimationListener() 
		{
			
			@Override
			public void onAnimationStart( Animation animation) {}
			
			
			@Override
			public void onAnimationRepeat( Animation animation) {}
			
			
			@Override
			public void onAnimationEnd( Animation animation) 
			{
				// Each animation's end starts the other on pulseImage, giving an endless
				// shrink-and-grow loop.
				if( pulseImage != null)
					pulseImage.startAnimation( scaleOutAnimation);				
			}
		});
		
		
		scaleOutAnimation.setAnimationListener( new Animation.AnimationListener() 
		{
			
			@Override
			public void onAnimationStart( Animation animation) {}
			
			
			@Override
			public void onAnimationRepeat( Animation animation) {}
			
			
			@Override
			public void onAnimationEnd( Animation animation) 
			{
				if( pulseImage != null)
					pulseImage.startAnimation( scaleInAnimation);
			}
		});

	}
	
	private void setMemoryGameHappyScreen() 
	{
		hitsText.setText( hits + "");
		
		timeText.setText( chronoText);				
		
		// The saved difficulty is matched against the four cloud labels, each selecting that board
		// size's time thresholds.
		if( prefManager.getDifficultyLevel().equals( context.getResources().getString( R.string.clouds_12)))
			rating = context.getResources().getStringArray( R.array.scoreboard_12_cards_time);
		
		else if( prefManager.getDifficultyLevel().equals( context.getResources().getString( R.string.clouds_24)))
			rating = context.getResources().getStringArray( R.array.scoreboard_24_cards_time);
		
		else if( prefManager.getDifficultyLevel().equals( context.getResources().getString( R.string.clouds_36)))
			rating = context.getResources().getStringArray( R.array.scoreboard_36_cards_time);
		
		else if( prefManager.getDifficultyLevel().equals( context.getResources().getString( R.string.clouds_48)))
			rating = context.getResources().getStringArray( R.array.scoreboard_48_cards_time);
		
		// A lower elapsed time is the better result.
		order = ASCENDENT;
		priority = chrono;
	}


	private void setGoal()
	{
		// count the rating thresholds the result beats, the level images are ordered from best to worst
		int i;
		// ASCENDENT stops at the first threshold the priority exceeds, DESCENDENT at the first it
		// falls below, and ties pass. With DESCENDENT thresholds 3, 5, 8 and 7 hits, 7 is not
		// below 3 or 5 but is below 8, so i ends at 2.
		for( i = 0; i < rating.length; i++)
		{
		
			if( order.equals( ASCENDENT))
			{
				if( priority > Integer.parseInt( rating[i]))
				{
					break;
				}
					
			}	
			else
			{
				if( priority < Integer.parseInt( rating[i]))
					break;
			}
				
		}
		
		// Continuing the example, 7 - 1 - 2 gives index 4. The index stays in 0..6 only while i is
		// at most 6, so a rating array must hold at most six entries for a result that passes all
		// of them.
		int level = levelImages.size() - 1 - i;
		
		int[] location = new int[2];
		// Read here because setGoal runs from a layout listener, after the images have been
		// measured.
		levelImages.get( level).getLocationInWindow( location);
		
		pulseImage = levelImages.get( level);		
		
		// Starting with the shrink begins the pulse loop set up in setListeners.
		pulseImage.startAnimation( scaleOutAnimation);
		
		goal = location[1] + levelImages.get( level).getMeasuredHeight()/2;
		
		setMercuryPipe( goal);
		
		
	}

	
	
	/**
	 * The seek bar's width is capped at half the mercury width. Its height spans from the seek
	 * bar's bottom, minus half the mercury width, up to targetY. For example, top 200, height 600,
	 * mercury width 80 and targetY 300 give 200 + 600 - 40 - 300 = 460.
	 */
	private void setMercuryPipe( final int targetY)
	{
		int[] location = new int[2];
		
		mercurySeekBar.getLocationOnScreen( location);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(  
				   mercurySeekBar.getMeasuredWidth() > mercury.getMeasuredWidth()/2 ? mercury.getMeasuredWidth()/2 : RelativeLayout.LayoutParams.WRAP_CONTENT, 
				   location[1] + mercurySeekBar.getMeasuredHeight() - mercury.getMeasuredWidth()/2 - targetY);
		
		params.setMargins( 0, 0, 0, mercury.getMeasuredWidth()/2);		
		params.addRule( RelativeLayout.ALIGN_BOTTOM, termometer.getId());
		params.addRule( RelativeLayout.CENTER_HORIZONTAL);
		
		mercurySeekBar.setLayoutParams( params);
		// Full progress, so the bar fills the height just set.
		mercurySeekBar.setProgress( 100);
		
		// Waits one second on the current thread's looper, then fades in the mercury bulb and the
		// bar together with the shared fadeInAnimation.
		new Handler().postDelayed( new Runnable() 
		{
			
			@Override
			public void run() 
			{
				mercury.startAnimation( fadeInAnimation);
				mercurySeekBar.startAnimation( fadeInAnimation);
				
			}
		}, 1000);	
	
	}

	
	private void setOddOneOutHappyScreen() 
	{
		hitsText.setText( hits + "/10");
		
		rating = context.getResources().getStringArray( R.array.scoreboard_max_10);
		
		order = DESCENDENT;
		priority = hits;
		
	}


	/**
	 * Fills the seven level images by index from the skill or speed resource array and sets the
	 * matching sentence; any other str changes nothing, and a missing entry yields resource id -1.
	 */
	private void setPictures( String str)
	{
		TypedArray typedArray = null;
		
		if( str.equals( LEVEL_SKILL))
		{
			evaluetingTextView.setText( context.getResources().getString( R.string.you_are_as_clever_as));
			typedArray = context.getResources().obtainTypedArray( R.array.levels_skill);
		}
		
		else if( str.equals( LEVEL_SPEED))
		{
			evaluetingTextView.setText( context.getResources().getString( R.string.you_are_as_fast_as));
			typedArray = context.getResources().obtainTypedArray( R.array.levels_speed);
		}
		
		if( typedArray != null)
		{		
			for( int i = 0; i < levelImages.size(); i++)
			{
				levelImages.get(i).setImageResource( typedArray.getResourceId( i, -1));
			}
		}
	}


	private void setSequenceHappyScreen() 
	{
		// Hits shown without a maximum; more is better.
		hitsText.setText( hits + "");
		
		rating = context.getResources().getStringArray( R.array.scoreboard_sequence);
		order = DESCENDENT;
		priority = hits;
	}


	/**
	 * The thermometer listener runs once and registers the mercury listener, which sizes the
	 * mercury on two layout passes, once at its layout size and once at its picture's size, then
	 * removes itself; firstRun keeps the seek-bar setup and setGoal to the first.
	 */
	private void setViewObservers()
	{
		termometer.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@SuppressWarnings( "deprecation")
			@Override
			public void onGlobalLayout() 
			{
				termometer.getViewTreeObserver().removeGlobalOnLayoutListener( this);
				mercury.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() 
				{
					@SuppressWarnings( "deprecation")
					@Override
					public void onGlobalLayout() 
					{
						// Caps a mercury wider than half the thermometer at two-thirds of the
						// thermometer's width: a 90 px thermometer and 70 px mercury give a 60 px
						// cap.
						if( termometer.getMeasuredWidth()/2 < mercury.getMeasuredWidth())
							mercury.setMaxWidth( 2 * (termometer.getMeasuredWidth()/3));
						
						RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
						// Equal left and bottom margins center the mercury across the thermometer:
						// widths of 90 and 60 px give 15 px.
						int margin = (termometer.getMeasuredWidth() - mercury.getMeasuredWidth()) / 2;
						params2.setMargins( margin, 0, 0, margin);
						params2.addRule( RelativeLayout.ALIGN_BOTTOM, termometer.getId());
						mercury.setLayoutParams( params2);
						
						if( firstRun)
						{
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
							params.addRule( RelativeLayout.ALIGN_BOTTOM, termometer.getId());
							params.addRule( RelativeLayout.CENTER_HORIZONTAL);
							// setMercuryPipe, reached through setGoal below, replaces these params
							// within the same pass.
							params.setMargins( 0, 0, 0, termometer.getMeasuredWidth()/2);
							mercurySeekBar.setLayoutParams( params);
							firstRun = false;
							setGoal();
						}
						else
							mercury.getViewTreeObserver().removeGlobalOnLayoutListener( this);
					}
				});
				
			}
		});
		
	}


	
}
