/*
 * Runs a memory game in which a row of pictures is shown one at a time and the player then taps
 * the matching cards on a grid of twelve in the same order, over ten rounds. onCreate reads and
 * shuffles the card resource ids, and startClicked looks up the views, deals the grid, builds the
 * animations and chains them through listeners. Each tap on the play button advances the round,
 * draws a fresh random order and plays the row through scaleInTaskImage, a 1500 ms handler delay
 * and scaleOutTaskImage. When the last picture has shrunk away, card taps are enabled, and
 * LocalOnClickListener checks each tap against shuffledResources at index guesser. A finished or
 * failed row goes through handleNextRound, which either offers the next round or, after the tenth,
 * saves the hit count and shows the happy screen. The row length taskImageInRow grows by one only
 * after a fully correct row, and guesser, hits and round are state shared by the listeners and
 * handlers.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.UI.CustomAdView;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.dialogs.QuitDialog;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;
import net.pelsania.kidsgames.pojos.ScoreboardItem;
import net.pelsania.kidsgames.utils.AppRaterHelper;

/**
 * Implements Constants so that FONT_SRF2, CARDS_ARRAY, CARDS_CATEGORY and MY_AD_UNIT_ID can be
 * used without qualification.
 */
public class SequencePlayArena extends Activity implements Constants {

	/**
	 * Binds one grid card: resImage shows the picture, orderImage is a cloud laid over it when the
	 * card's place in the row is revealed, seqText shows that place as a number, and resource
	 * keeps the drawable id so taps can be checked by id.
	 */
	public class BasicImage {
		int resource;
		ImageView resImage;
		ImageView orderImage;
		TextView seqText;
		ScaleAnimation scaleInAnimation;
		
		BasicImage(ImageView _resImage, ImageView _orderImage, TextView _seqText){
			resImage = _resImage;
			orderImage = _orderImage;
			seqText = _seqText;
			// Grows from nothing about the centre over 1200 ms; animateOrderImage starts this same
			// instance on both the cloud and the label.
			scaleInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
			scaleInAnimation.setDuration(1200);
			scaleInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			// Taps count only once enableImageClick runs, after a sequence has been shown.
		}
		
		/**
		 * Makes the cloud and number visible and grows them in; setVisibilityWithDetails should
		 * run first so that they show the right number and colour.
		 */
		public void animateOrderImage(){
			orderImage.setVisibility(View.VISIBLE);
			orderImage.startAnimation(scaleInAnimation);
			seqText.setVisibility(View.VISIBLE);
			seqText.startAnimation(scaleInAnimation);
		}
		
		/**
		 * Removing the listener is how a finished row stops counting further taps on this card.
		 */
		public void disableImageClick(){
			resImage.setOnClickListener(null);
		}

		public void enableImageClick(){
			// A fresh listener each time; it reads guesser and shuffledResources as they stand at
			// the moment of the tap.
			resImage.setOnClickListener(new LocalOnClickListener());
		}
		
		public ImageView getOrderImage() {
			return orderImage;
		}

		public ImageView getResImage() {
			return resImage;
		}

		/**
		 * Drawable id set by setBasicImageResource, zero until then.
		 */
		public int getResource() {
			return resource;
		}
		
		public TextView getSeqText() {
			return seqText;
		}
		
		/**
		 * The id is kept beside the image because tap checks and the task picture both work from
		 * this id.
		 */
		public void setBasicImageResource(int res){
			resource = res;
			resImage.setImageResource(resource);
		}

		/**
		 * Only fills in the label and picks the cloud colour, green for a correct tap and red for
		 * a revealed miss; visibility is left to animateOrderImage. For example, number 3 with
		 * pass false gives a red cloud labelled 3.
		 */
		public void setVisibilityWithDetails(int number, boolean pass){
			seqText.setText(""+number);
			if(pass)
				orderImage.setImageResource(R.drawable.green_cloud);
			else
				orderImage.setImageResource(R.drawable.red_cloud);			
		}
	}
	
	/**
	 * Handles a tap on a card while the player is repeating the row.
	 */
	public class LocalOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			for (BasicImage basicImage : allImages) {
				// Picks out the card whose shown bitmap equals the tapped view's bitmap; the loop
				// does not stop at the first match.
				if(((BitmapDrawable)basicImage.getResImage().getDrawable()).getBitmap().equals(((BitmapDrawable)((ImageView)v).getDrawable()).getBitmap())){
					// Correct when this card's id matches the row entry at guesser, the next place
					// the player must fill.
					if(basicImage.getResource() == shuffledResources.get(guesser).getResource()){
						hits = hits+1;
						hitsCounter.setText(""+hits);
						basicImage.setVisibilityWithDetails(guesser+1, true);
						basicImage.animateOrderImage();
						guesser++;	
						// Row complete: with taskImageInRow 3, the third correct tap brings
						// guesser to 3, and the next row is four long.
						if(guesser == taskImageInRow){							
							soundManager.playEffectHappy();
							taskImageInRow++;
							disableImageClick();
							handleNextRound();
						}
					}
					else{
						// Reveals every place not yet filled in red: with guesser 1 and
						// taskImageInRow 3, entries 1 and 2 get red clouds labelled 2 and 3.
						// taskImageInRow stays the same, so the next row has the same length.
						for (int i = guesser; i < taskImageInRow; i++) {
							shuffledResources.get(i).setVisibilityWithDetails(i+1, false);							
							shuffledResources.get(i).animateOrderImage();
						}
						soundManager.playEffectFail();
						// Taps are disabled before the delayed hand-off so nothing more is counted
						// while the next step waits.
						disableImageClick();
						handleNextRound();
					}
				}
			}
		}	
	}

	/**
	 * Fires 1500 ms after a task picture has finished growing; the shrink then leads on to the
	 * next picture or to the guessing phase.
	 */
	Handler nextPictureHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			guessImageLayout.startAnimation(scaleOutTaskImage);		
		}
	};

	/**
	 * Brings back the play button, now reading next, and re-enables it because its click listener
	 * disabled it; its fade-in runs the fadeInPlayText listener again.
	 */
	Handler nextRoundHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			playTextLayout.setVisibility(View.VISIBLE);
			playTextLayout.setEnabled(true);
			playButtonText.setText(getResources().getString(R.string.next));
			playButtonText.setTypeface(Typeface.createFromAsset(getAssets(), FONT_SRF2));
			playTextLayout.startAnimation(fadeInPlayText);			
		}
	};

	/**
	 * Ends the game: plays applause, stores hits with the date taken when play started, and shows
	 * the result dialog.
	 */
	Handler happyScreenHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			soundManager.playEffectClap();
			prefManager.saveSequenceItem(new ScoreboardItem(hits, date));
			new HappyScreenDialog(SequencePlayArena.this, hits, 0).show();			
		}
	};

	private static final int CARDS_NUMBER = 15;

	private PreferenceManager prefManager;
	/**
	 * Correct taps over the whole game; ten rows all right at the first try give 1+2+...+10 = 55.
	 */
	private int hits;
	private LinearLayout play_area;
	private RelativeLayout guessLayout;
	private RelativeLayout playTextLayout;
	private ImageView taskImageView;
	private ScaleAnimation scaleInTaskImage;
	private ScaleAnimation scaleOutTaskImage;	
	private TextView guessNumberOnLabel;
	private TextView guessNumberOnPic;
	private TextView guessRoundOnLabel;
	private TextView playButtonText;

	private int playTextHelper;
	private String date;
	/**
	 * Rounds started, raised on each play-button tap; once it equals the number of clouds, ten,
	 * the game ends after that round's row.
	 */
	private int round;
	private Vector<BasicImage> allImages;
	private RelativeLayout startLayout;
	private ScaleAnimation scaleInAnimation;
	private ScaleAnimation scaleOutAnimation;
	private ScaleAnimation scaleInPlayText;
	private ScaleAnimation scaleOutPlayText;
	private ScaleAnimation scaleOutPlayLayout;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeInPlayArea;
	private AlphaAnimation fadeInPlayText;
	private AlphaAnimation fadeOutAnimation;
	private TextView hitsCounter;
	private RelativeLayout guessImageLayout;
	/**
	 * Resource ids received in the intent.
	 */
	private int[] cardResource;
	private String cardCategory;
	private Vector<ImageView> cloudImages;
	/**
	 * The intent's ids in random order; only the first twelve reach the grid.
	 */
	private ArrayList<Integer> cardResources;
	/**
	 * The grid's cards in target order; the first taskImageInRow entries form the current row.
	 */
	private ArrayList<BasicImage> shuffledResources;
	/**
	 * Index in shuffledResources of the next card the player must tap, reset to zero at each round
	 * start.
	 */
	private int guesser;
	/**
	 * Length of the current row.
	 */
	private int taskImageInRow;
	private Button nextRoundButton;
	private SoundManager soundManager;
	/**
	 * Index of the picture being played back.
	 */
	private int currentTaskImageInRow;	
	
	public SequencePlayArena() {
		playTextHelper = 0;
		round = 0;
		// The first row is one picture long.
		taskImageInRow = 1;
		currentTaskImageInRow = 0;
	}

	/**
	 * With the two 500 ms animations, each picture takes about 2.5 s, so a row of four plays for
	 * about 10 s.
	 */
	private void delayNextPicture(){
		nextPictureHandler.sendMessageDelayed(new Message(), 1500);
	}

	private void disableImageClick(){
		for (BasicImage basicImage : allImages) {
			basicImage.disableImageClick();
		}
	}

	private void enableImageClick(){
		for (BasicImage basicImage : allImages) {
			basicImage.enableImageClick();
		}
	}

	/**
	 * After 1500 ms, either ends the game when round has reached the cloud count or offers the
	 * next round.
	 */
	private void handleNextRound(){
		if(round == cloudImages.size()){
			happyScreenHandler.sendMessageDelayed(new Message(), 1500);
		}
		else{
			nextRoundHandler.sendMessageDelayed(new Message(), 1500);
		}
	}

	/**
	 * With round 3, clouds 0 to 2 turn blue and 3 to 9 stay white, so the blue count equals the
	 * round now running.
	 */
	private void increaseRound(){
		for (int i = 0; i<cloudImages.size(); i++) {
			if(i<round)
				cloudImages.get(i).setImageResource(R.drawable.round_cloud_blue);
			else
				cloudImages.get(i).setImageResource(R.drawable.round_cloud_white);
		}
	}

	/**
	 * Must run after setContentView because it looks up views in the layout; it ends by dealing
	 * cards onto the grid.
	 */
	private void initializeComponents(){
		setAdView();

		play_area = (LinearLayout) findViewById(R.id.sequence_play_area);
		startLayout = (RelativeLayout) findViewById(R.id.sequence_start_layout);
		guessLayout = (RelativeLayout) findViewById(R.id.sequence_task_showing_layout);
		guessImageLayout = (RelativeLayout) findViewById(R.id.sequence_task_layout_center);
		hitsCounter = (TextView) findViewById(R.id.sequence_hits_counter);
		guessNumberOnPic = (TextView) findViewById(R.id.sequence_task_order);
		guessNumberOnLabel = (TextView) findViewById(R.id.sequence_task_counter);
		guessRoundOnLabel = (TextView) findViewById(R.id.sequence_task_counter_max);
		taskImageView = (ImageView) findViewById(R.id.sequence_task_image);
		playTextLayout = (RelativeLayout) findViewById(R.id.sequence_play_text_layout);
		playButtonText = (TextView) findViewById(R.id.sequence_play_text);
		playButtonText.setTypeface(Typeface.createFromAsset(getAssets(), FONT_SRF2));

		prefManager = new PreferenceManager(this);
		soundManager = new SoundManager(this);

		Calendar calendar = Calendar.getInstance();
		// Builds a year-month-day string with two-digit month and day: Calendar.MONTH counts from
		// zero, so index 2 becomes 3 and prints as 03, and day 5 prints as 05.
		date = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1 < 10 ? ("0"+(calendar.get(Calendar.MONTH)+1)):(calendar.get(Calendar.MONTH)+1))+"-"+(calendar.get(Calendar.DATE) < 10 ? ("0"+calendar.get(Calendar.DATE)):(calendar.get(Calendar.DATE)));

		// Twelve cards in layout order, each bundling picture, cloud and label.
		allImages = new Vector<BasicImage>(){
			{
				ImageView card1Image = (ImageView)findViewById(R.id.sequence_card1);
				ImageView card1Cloud = (ImageView)findViewById(R.id.sequence_card1_cloud);
				TextView card1Label = (TextView)findViewById(R.id.sequence_card1_label);
				add(new BasicImage(card1Image, card1Cloud, card1Label));

				ImageView card2Image = (ImageView)findViewById(R.id.sequence_card2);
				ImageView card2Cloud = (ImageView)findViewById(R.id.sequence_card2_cloud);				
				TextView card2Label = (TextView)findViewById(R.id.sequence_card2_label);
				add(new BasicImage(card2Image, card2Cloud, card2Label));

				ImageView card3Image = (ImageView)findViewById(R.id.sequence_card3);
				ImageView card3Cloud = (ImageView)findViewById(R.id.sequence_card3_cloud);			
				TextView card3Label = (TextView)findViewById(R.id.sequence_card3_label);
				add(new BasicImage(card3Image, card3Cloud, card3Label));

				ImageView card4Image = (ImageView)findViewById(R.id.sequence_card4);
				ImageView card4Cloud = (ImageView)findViewById(R.id.sequence_card4_cloud);				
				TextView card4Label = (TextView)findViewById(R.id.sequence_card4_label);
				add(new BasicImage(card4Image, card4Cloud, card4Label));

				ImageView card5Image = (ImageView)findViewById(R.id.sequence_card5);
				ImageView card5Cloud = (ImageView)findViewById(R.id.sequence_card5_cloud);				
				TextView card5Label = (TextView)findViewById(R.id.sequence_card5_label);	
				add(new BasicImage(card5Image, card5Cloud, card5Label));

				ImageView card6Image = (ImageView)findViewById(R.id.sequence_card6);
				ImageView card6Cloud = (ImageView)findViewById(R.id.sequence_card6_cloud);				
				TextView card6Label = (TextView)findViewById(R.id.sequence_card6_label);
				add(new BasicImage(card6Image, card6Cloud, card6Label));

				ImageView card7Image = (ImageView)findViewById(R.id.sequence_card7);
				ImageView card7Cloud = (ImageView)findViewById(R.id.sequence_card7_cloud);
				TextView card7Label = (TextView)findViewById(R.id.sequence_card7_label);	
				add(new BasicImage(card7Image, card7Cloud, card7Label));

				ImageView card8Image = (ImageView)findViewById(R.id.sequence_card8);
				ImageView card8Cloud = (ImageView)findViewById(R.id.sequence_card8_cloud);				
				TextView card8Label = (TextView)findViewById(R.id.sequence_card8_label);
				add(new BasicImage(card8Image, card8Cloud, card8Label));

				ImageView card9Image = (ImageView)findViewById(R.id.sequence_card9);
				ImageView card9Cloud = (ImageView)findViewById(R.id.sequence_card9_cloud);				
				TextView card9Label = (TextView)findViewById(R.id.sequence_card9_label);
				add(new BasicImage(card9Image, card9Cloud, card9Label));

				ImageView card10Image = (ImageView)findViewById(R.id.sequence_card10);
				ImageView card10Cloud = (ImageView)findViewById(R.id.sequence_card10_cloud);				
				TextView card10Label = (TextView)findViewById(R.id.sequence_card10_label);
				add(new BasicImage(card10Image, card10Cloud, card10Label));

				ImageView card11Image = (ImageView)findViewById(R.id.sequence_card11);
				ImageView card11Cloud = (ImageView)findViewById(R.id.sequence_card11_cloud);				
				TextView card11Label = (TextView)findViewById(R.id.sequence_card11_label);
				add(new BasicImage(card11Image, card11Cloud, card11Label));

				ImageView card12Image = (ImageView)findViewById(R.id.sequence_card12);
				ImageView card12Cloud = (ImageView)findViewById(R.id.sequence_card12_cloud);		
				TextView card12Label = (TextView)findViewById(R.id.sequence_card12_label);		
				add(new BasicImage(card12Image, card12Cloud, card12Label));
			}
		};

		// One round marker per round; the size of this list also sets the number of rounds.
		cloudImages = new Vector<ImageView>(){{
			add((ImageView)findViewById(R.id.sequence_cloud1));
			add((ImageView)findViewById(R.id.sequence_cloud2));
			add((ImageView)findViewById(R.id.sequence_cloud3));
			add((ImageView)findViewById(R.id.sequence_cloud4));
			add((ImageView)findViewById(R.id.sequence_cloud5));
			add((ImageView)findViewById(R.id.sequence_cloud6));
			add((ImageView)findViewById(R.id.sequence_cloud7));
			add((ImageView)findViewById(R.id.sequence_cloud8));
			add((ImageView)findViewById(R.id.sequence_cloud9));
			add((ImageView)findViewById(R.id.sequence_cloud10));

		}};

		// setListeners chains the end of scaleInAnimation into scaleOutAnimation on the task
		// layout and the end of fadeInAnimation into fadeOutAnimation on the counter label.
		scaleInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleInAnimation.setDuration(500);
		scaleInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		scaleOutAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleOutAnimation.setDuration(500);
		scaleOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeInPlayArea = new AlphaAnimation(0, 1);
		fadeInPlayArea.setDuration(500);
		fadeInPlayArea.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeInPlayText = new AlphaAnimation(0, 1);
		fadeInPlayText.setDuration(1000);
		fadeInPlayText.setInterpolator(new AccelerateDecelerateInterpolator());

		// scaleInPlayText and scaleOutPlayText restart each other in setListeners, so the play
		// text keeps pulsing between normal size and 120 percent, 250 ms each way.
		scaleInPlayText = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleInPlayText.setDuration(250);
		scaleInPlayText.setInterpolator(new AccelerateDecelerateInterpolator());

		scaleOutPlayText = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleOutPlayText.setDuration(250);
		scaleOutPlayText.setInterpolator(new AccelerateDecelerateInterpolator());

		scaleOutPlayLayout = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleOutPlayLayout.setDuration(300);
		scaleOutPlayLayout.setInterpolator(new AccelerateDecelerateInterpolator());

		scaleInTaskImage = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleInTaskImage.setDuration(500);
		scaleInTaskImage.setInterpolator(new AccelerateDecelerateInterpolator());
		// Holds the final frame so the picture stays at full size through the pause before
		// scaleOutTaskImage.
		scaleInTaskImage.setFillAfter(true);

		scaleOutTaskImage = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		scaleOutTaskImage.setDuration(500);
		scaleOutTaskImage.setInterpolator(new AccelerateDecelerateInterpolator());

		setupScreen();
	}
	
	private void setAdView(){
		new CustomAdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID, (RelativeLayout)findViewById(R.id.ad_sequence_game));
	}

	
	/**
	 * Each game deals a random twelve from the given ids; setupScreen reads twelve entries, so the
	 * intent must supply at least twelve.
	 */
	private void loadCardResources(){
		cardResources = new ArrayList<Integer>();
		for(int i = 0; i < cardResource.length; i++){
			cardResources.add(cardResource[i]);
		}
		
		cardResources = shuffle(cardResources);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the volume keys control the media stream that carries the game sounds.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_sequence_layout);
		// When there are no extras, getExtras returns null; the resulting exception is printed and
		// the rater is skipped.
		try {
			if(getIntent().getExtras().getBoolean("rate")){
				new AppRaterHelper(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cardResource = getIntent().getIntArrayExtra(CARDS_ARRAY);
		cardCategory = getIntent().getStringExtra(CARDS_CATEGORY);
		
		loadCardResources();
		new StartActivity(this, (RelativeLayout) findViewById(R.id.sequence_start_layout), (ImageView) findViewById(R.id.sequence_start_text));
	}

	/**
	 * Hides every cloud and number, clearing the marks left by the previous round.
	 */
	public void setInitialState(){
		for (BasicImage basicImage : allImages) {
			basicImage.getOrderImage().setVisibility(View.INVISIBLE);
			basicImage.getSeqText().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Must follow initializeComponents, which creates the views and animations used here.
	 */
	private void setListeners(){

		playTextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				// Disabled so a second tap during the scale-out cannot count the round again. The
				// round is counted before the clouds are redrawn, so the cloud of the round now
				// starting already turns blue.
				playTextLayout.setEnabled(false);
				round++;
				increaseRound();
				playTextLayout.startAnimation(scaleOutPlayLayout);				
			}
		});

		scaleInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				guessImageLayout.startAnimation(scaleOutAnimation);				
			}
		});

		fadeInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				guessNumberOnLabel.startAnimation(fadeOutAnimation);
			}
		});

		fadeInPlayArea.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the play area has faded in, the play button appears and fades in.
				playTextLayout.setVisibility(View.VISIBLE);
				playTextLayout.startAnimation(fadeInPlayText);			
			}
		});

		fadeInPlayText.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starts the pulse loop on the button text once its layout has faded in.
				playButtonText.startAnimation(scaleInPlayText);				
			}
		});

		scaleInPlayText.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				playButtonText.startAnimation(scaleOutPlayText);
			}
		});

		scaleOutPlayText.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				playButtonText.startAnimation(scaleInPlayText);				
			}
		});

		scaleOutPlayLayout.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the button after it has shrunk away and starts playback of the round's
				// row.
				playTextLayout.setVisibility(View.INVISIBLE);
				startTaskShower();
			}
		});

		scaleInTaskImage.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starts the 1500 ms pause before the picture shrinks.
				delayNextPicture();
			}
		});

		scaleOutTaskImage.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Counts the picture just shown: in a row of two, the first shrink gives 1, which
				// is below 2, so the second picture shows; after the second shrink the count is 2,
				// so the row is hidden and card taps open.
				currentTaskImageInRow++;
				if(taskImageInRow>currentTaskImageInRow){
					setNextTaskImage();
				}
				else{
					guessLayout.setVisibility(View.INVISIBLE);
					enableImageClick();
				}
			}
		});		
	}

	private void setNextTaskImage(){
		// Shows place n of the row length, on the label and on the picture, so index 1 in a row of
		// three reads 2 of 3.
		guessNumberOnLabel.setText(""+(currentTaskImageInRow + 1));
		guessRoundOnLabel.setText(""+taskImageInRow);
		taskImageView.setImageResource(shuffledResources.get(currentTaskImageInRow).getResource());
		guessNumberOnPic.setText(""+(currentTaskImageInRow + 1));
		guessImageLayout.startAnimation(scaleInTaskImage);		
	}
	
	/**
	 * Deals cardResources entries 0 to 11 onto the grid in layout order and seeds
	 * shuffledResources with the same cards; their order is redrawn at each round start.
	 */
	public void setupScreen(){
		shuffledResources = new ArrayList<BasicImage>();
		int counter = 0;
		for (BasicImage basicImage : allImages) {
			basicImage.setBasicImageResource(cardResources.get(counter));
			shuffledResources.add(basicImage);
			counter++;
		}

		setInitialState();
	}

	/**
	 * Builds a new list by repeatedly removing a random element from a copy, so the input is left
	 * untouched; an empty input gives an empty list.
	 */
	private ArrayList shuffle(ArrayList list) {
        if (list.size() > 0) {
			ArrayList work = new ArrayList();
            for (Object o : list) {
            	work.add(o);
			}

            Random r = new Random();
            ArrayList shuffled = new ArrayList();

            do {
                // nextDouble stays below 1, so chosen stays below size: with 3 left and 0.7,
                // chosen is 2.
                int chosen = (int) (r.nextDouble() * work.size());
                shuffled.add(work.remove(chosen));
            } while (work.size() > 0);

            return shuffled;
        }
        return new ArrayList();
    }

	/**
	 * Builds the views and listeners, then fades in the play area, whose listener brings up the
	 * play button.
	 */
	public void startClicked() {
		initializeComponents();
		setListeners();
		play_area.setVisibility(View.VISIBLE);
		play_area.startAnimation(fadeInPlayArea);
	}

	/**
	 * Clears the last round's clouds, resets guesser and the playback index, draws a new order and
	 * shows its first picture; the rest follow through the scaleOutTaskImage listener.
	 */
	private void startTaskShower(){
		setInitialState();
		guesser = 0;
		currentTaskImageInRow = 0;
		// Drawn again every round, so a longer row is a new random order, not the previous row
		// plus one.
		shuffledResources = shuffle(shuffledResources);
		setNextTaskImage();
		guessLayout.setVisibility(View.VISIBLE);		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity's start and stop to the analytics tracker.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onBackPressed() {
		// Shows the quit dialog instead of closing the activity straight away.
		new QuitDialog(this).show();
	}
	
}
