/*
 * Runs a timed memory game: 15 pictures, each placed twice, are scattered at random
 * non-overlapping spots on the play area and revealed one card at a time. onCreate reads the
 * picture resources from the intent. startClicked then runs initializeComponents before
 * setListeners, and the footer fade-in's end listener calls setupScreen, which lays out the cards
 * and starts the reveal chain in showCards. LocalOnClickListener handles taps: it keeps the first
 * pick in image1, compares it with the second and hides matched pairs. The chronometer starts on
 * the first tap, pauses and resumes with the activity, and its time is saved as a score once all
 * 15 pairs are found.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.UI.CustomAdView;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.dialogs.QuitDialog;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;
import net.pelsania.kidsgames.pojos.MyGridViewImage;
import net.pelsania.kidsgames.pojos.PairItems;
import net.pelsania.kidsgames.pojos.ScoreboardItem;
import net.pelsania.kidsgames.utils.AppRaterHelper;

public class FindPairsPlayArena extends Activity implements Constants {

	private Vector<MyGridViewImage> myGridImageViews;
	/**
	 * Resource ids of the 30 cards, with each picture id present twice, in shuffled order; index j
	 * becomes the j-th card view.
	 */
	private List<Integer> pairs;

	private ScaleAnimation imageScaleInAnimation,imageScaleOutAnimation,imageScaleOutFullAnimation;
	private Vector<ImageView> images;

	/**
	 * Cursor of the reveal chain in setScaleAnimationListeners; it is advanced past the last card
	 * and is not reset.
	 */
	private int currentImage = 0;
	private int pictureCounter;
	/**
	 * Number of distinct pictures per game; the board holds twice this many cards, and the game
	 * ends after this many matches.
	 */
	private static final int CARDS_NUMBER=15;
	
	private RelativeLayout play_area;
	private int steps;
	private SoundManager soundManager;
	private AlphaAnimation fadeInAnimation;
	
	/**
	 * First card of the current pick; null means the next tap starts a new pick, and the pulse
	 * listeners stop once it is null.
	 */
	private ImageView image1 = null;
	private ImageView image2 = null;
	/**
	 * Hold the last matched pair so the full scale-out listener can hide them after image1 and
	 * image2 are reset.
	 */
	private ImageView bingoImage1,bingoImage2;

	private RelativeLayout footerLayout;

	private PreferenceManager prefManager;
	private Chronometer chrono;
	/**
	 * Negated elapsed time saved by onPause, so that onResume can shift the base forward by the
	 * paused interval.
	 */
	private long timeWhenStopped = 0;
	/**
	 * True while the chronometer is not running: before the first tap and after the game is won.
	 */
	private boolean chronoSwitcher = true;
	private boolean isFirst = true;
	private boolean inDelay = false;
	private Calendar calendar;
	/**
	 * Game date as year-month-day, stored with the score.
	 */
	private String date;
	private Display display;
	private RelativeLayout wrongLayout;
	/**
	 * Positions of the cards already placed, used by checkRandomizationResult for its overlap
	 * tests.
	 */
	private Vector<PairItems> pairContainer;
	private AlphaAnimation wrongFadeAnimation;

	private int chronoElapsedMillis;

	private int cardBackArea;

	private int cardNumber=0;
	
	private int solvedPictures=0;

	private String cardCategory;

	private int[] cardResource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_find_pairs_layout);
        // getExtras() returns null when the intent carries no extras; the resulting exception is
        // caught, so the rating prompt is simply skipped.
        try{
        	if(getIntent().getExtras().getBoolean("rate") == true){
        		new AppRaterHelper(this);
        	}
        }catch(Exception e){e.printStackTrace();
        }
        
        // The picture pool must hold at least CARDS_NUMBER resource ids, since getRandomPictures
        // reads that many entries.
        cardResource=getIntent().getIntArrayExtra(CARDS_ARRAY);
        cardCategory=getIntent().getStringExtra(CARDS_CATEGORY);
        
        new StartActivity(this,
        		(RelativeLayout) findViewById(R.id.find_pairs_start_layout),
        		(ImageView) findViewById(R.id.find_pairs_start_text)	);

    }

	private void setAdView() {
		new CustomAdView(this, AdSize.SMART_BANNER,
				MY_AD_UNIT_ID,
				(RelativeLayout) findViewById(R.id.ad_find_pairs_game));
	}

	/**
	 * Builds everything the game needs before the cards are laid out: managers, views, the
	 * animations used by the listeners, the score date and the shuffled pair list.
	 */
	private void initializeComponents(){
		
		setAdView();
		
		prefManager = new PreferenceManager(FindPairsPlayArena.this);

		soundManager = new SoundManager(FindPairsPlayArena.this);
		
		
		footerLayout = (RelativeLayout) findViewById(R.id.find_pairs_footer_layout);
		play_area = (RelativeLayout) findViewById(R.id.find_pairs_root);
		wrongLayout = (RelativeLayout) findViewById(R.id.find_pairs_wrong_layout);
		chrono = (Chronometer) findViewById(R.id.find_pairs_chronometer);
		chrono.setTypeface(Typeface.createFromAsset(getAssets(), FONT_SRF2));
		
		
		imageScaleInAnimation = new ScaleAnimation(0.8f,1f, 0.8f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF ,0.5f,
				ScaleAnimation.RELATIVE_TO_SELF ,0.5f);
		imageScaleInAnimation.setInterpolator(new AccelerateInterpolator());
		imageScaleInAnimation.setDuration(300);
		
		imageScaleOutAnimation = new ScaleAnimation(1.0f,0.8f,1.0f, 0.8f,
				ScaleAnimation.RELATIVE_TO_SELF ,0.5f,
				ScaleAnimation.RELATIVE_TO_SELF ,0.5f);
		imageScaleOutAnimation.setInterpolator(new AccelerateInterpolator());
		imageScaleOutAnimation.setDuration(300);
		
		imageScaleOutFullAnimation = new ScaleAnimation(1.0f,0.0f,1.0f, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF ,0.5f,
				ScaleAnimation.RELATIVE_TO_SELF ,0.5f);
		imageScaleOutFullAnimation.setInterpolator(new AccelerateInterpolator());
		imageScaleOutFullAnimation.setDuration(250);
		imageScaleOutFullAnimation.setFillAfter(true);
		
		wrongFadeAnimation = new AlphaAnimation(1f, 0f);
		wrongFadeAnimation.setDuration(500);
		wrongFadeAnimation.setInterpolator(new AccelerateInterpolator());
		
		fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeInAnimation.setDuration(1500);
		fadeInAnimation.setFillAfter(true);
		
		footerLayout.setVisibility(View.VISIBLE);
		// The fade lasts 1500 ms; its end listener, attached by setListeners right after this
		// method returns, triggers setupScreen.
		footerLayout.startAnimation(fadeInAnimation);
		
		calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded, so 5 March
		// gives -03-05.
		date = calendar.get(Calendar.YEAR) + "-" +  ((calendar.get(Calendar.MONTH) + 1<10)?"0"+(calendar.get(Calendar.MONTH) + 1):calendar.get(Calendar.MONTH) + 1) + "-" +  ((calendar.get(Calendar.DAY_OF_MONTH)<10)?"0"+calendar.get(Calendar.DAY_OF_MONTH):calendar.get(Calendar.DAY_OF_MONTH));
		
		
		display = getWindowManager().getDefaultDisplay();
		
		// getRandomPictures returns each pair adjacently, so a second shuffle spreads the pairs
		// across the board order.
		pairs = shuffle(getRandomPictures());

	}

	/**
	 * The footer fade ending calls setupScreen. The two scale animations restart each other on
	 * image1, so a picked card keeps shrinking to 0.8 and growing back every 300 ms until the pick
	 * is cleared.
	 */
	private void setListeners() {
		fadeInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setupScreen();
				
			}
		});
		
		imageScaleInAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(image1 != null)
				image1.startAnimation(imageScaleOutAnimation);
			}
		}
		);
		
		imageScaleOutAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(image1 != null)
				image1.startAnimation(imageScaleInAnimation);
			}
		}
		);
	}
	
	/**
	 * Chains the reveal so that each card grows in, settles, is made visible and then hands over
	 * to the next card via ++currentImage. After the last card, get on index 30 throws
	 * ArrayIndexOutOfBoundsException, which is caught and ends the chain. Also hides matched cards
	 * with GONE once their fillAfter scale-out has collapsed them.
	 */
	public void setScaleAnimationListeners(final ScaleAnimation inAnimation,final ScaleAnimation outAnimation){
		inAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				images.get(currentImage).startAnimation(outAnimation);
			}
		}
		);

		outAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				try{
					images.get(currentImage).clearAnimation();
					images.get(currentImage).setVisibility(View.VISIBLE);
					images.get(++currentImage).startAnimation(inAnimation);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		);

		imageScaleOutFullAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				bingoImage1.setVisibility(View.GONE);
				bingoImage2.setVisibility(View.GONE);
				bingoImage1.clearAnimation();
				bingoImage2.clearAnimation();
			}
		}
		);
	}
	
	/**
	 * Creates one invisible ImageView per entry of pairs for showCards to reveal. It reads the
	 * play area's measured size, so it must run after layout; here it runs when the fade-in ends.
	 */
	public void setupScreen(){
		images = new Vector<ImageView>();
		pairContainer = new Vector<PairItems>();
		
		for (int j = 0; j < pairs.size(); j++) {
			ImageView image = new ImageView(FindPairsPlayArena.this);
			Random rand = new Random();
			RelativeLayout.LayoutParams lp;

			// Side of a square card, sized so that all 30 cards together cover about a quarter of
			// the display. For 1080x1920: 2073600/4 = 518400, /30 = 17280, and sqrt gives 131 px.
			int pixels = (int) Math.sqrt( (display.getWidth() *
					display.getHeight()/4)/(CARDS_NUMBER*2));
			
			// pick random positions until one does not overlap an already placed card
			while(true){
				// nextInt needs a positive bound, so the play area must be larger than one card in
				// both directions; left and top keep the card fully inside it.
				lp = new RelativeLayout.LayoutParams(pixels,pixels);
				int left = rand.nextInt(play_area.getMeasuredWidth()-pixels);
				int top = rand.nextInt(play_area.getMeasuredHeight()-pixels);
				PairItems p = new PairItems(left,top,pixels);
				if(! checkRandomizationResult(p)){
					lp.setMargins(left, top, 0, 0);
					break;
				}
			}

			
			image.setImageDrawable(getResources().getDrawable(	pairs.get(j) ));

			// Both cards of a pair get the same id, the picture's resource id.
			image.setId( pairs.get(j) );
			image.setLayoutParams(lp);
			image.setOnClickListener(new LocalOnClickListener());
			image.setVisibility(View.INVISIBLE);
			play_area.addView(image);
			images.add(image);
		}
		
		showCards();
	}

	// returns true if the item overlaps a placed one, otherwise stores it
	public boolean checkRandomizationResult(PairItems p){

		// All cards share one size, so this is a square overlap test. With a placed card at left
		// 100 and size 131, any new left strictly between -31 and 231 overlaps horizontally. Equal
		// edges count as no overlap, so cards may touch.
		for(int i=0;i<pairContainer.size();i++){
			if(pairContainer.get(i).getLeft()-pairContainer.get(i).getPixels()<p.getLeft()
					&& pairContainer.get(i).getLeft()+pairContainer.get(i).getPixels()>p.getLeft()
						&& pairContainer.get(i).getTop()-pairContainer.get(i).getPixels()<p.getTop()
							&& pairContainer.get(i).getTop()+pairContainer.get(i).getPixels()>p.getTop()){
				return true;
			}
		}
		pairContainer.add(p);
		return false;
	}

	/**
	 * Starts the one-by-one reveal at currentImage: each card scales from 0 to 1.2 in 100 ms, then
	 * back to 1 in 20 ms.
	 */
	private void showCards() {
		final ScaleAnimation scaleIn = new ScaleAnimation(0,1.2f,0,1.2f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleIn.setInterpolator(new AccelerateInterpolator());
		scaleIn.setDuration(100);
		scaleIn.setFillEnabled(true);
		final ScaleAnimation scaleOut = new ScaleAnimation(1.2f,1,1.2f,1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleOut.setInterpolator(new AccelerateInterpolator());
		scaleOut.setDuration(20);
		scaleOut.setFillEnabled(true);
		
		setScaleAnimationListeners(scaleIn, scaleOut);
		images.get(currentImage).startAnimation(scaleIn);

	}
	
	
	/**
	 * Returns a new list in random order and leaves the input untouched; an empty input gives an
	 * empty list. Each pass removes a random remaining element: with three left and nextDouble
	 * 0.7, index (int) 2.1 = 2 is taken.
	 */
	public ArrayList shuffle(ArrayList list) {
		ArrayList shuffledList = new ArrayList();
		if (list.size() > 0) {
			ArrayList origList = new ArrayList();

			for (Iterator itr = list.iterator(); itr.hasNext();) {
				Object curr = itr.next();
				origList.add(curr);
			}

			Random rand = new Random();

			do {
				int index = (int) (rand.nextDouble() * origList.size());
				shuffledList.add(origList.remove(index));
			} while (origList.size() > 0);
		}
		return shuffledList;

	}

	public class LocalOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(chronoSwitcher){
				chronoSwitcher = false;
				// Calling setBase after start makes the shown time begin at zero on the first tap.
				chrono.start();
				chrono.setBase(SystemClock.elapsedRealtime());
			}
			
			if(image1 == null){
				image1 = (ImageView) v;
				image1.startAnimation(imageScaleOutAnimation);
				// Disabling the first card keeps a second tap on it from being read as its own
				// match.
				image1.setEnabled(false);
			}
			else{
				image2 = (ImageView) v;
				// Compares Bitmap references, not pixels: two cards match when their drawables
				// wrap the same Bitmap instance.
				if(  ((BitmapDrawable) image1.getDrawable()).getBitmap() ==
						((BitmapDrawable) image2.getDrawable()).getBitmap() ){
					soundManager.playEffectHappy();

					image1.clearAnimation();
					
					// The matched cards are kept aside before the selection resets, so the next
					// tap starts a fresh pick while they are still animating away.
					bingoImage1 = image1;
					bingoImage2 = image2;

					image1 = null;
					image2 = null;
					
					bingoImage1.startAnimation(imageScaleOutFullAnimation);
					bingoImage2.startAnimation(imageScaleOutFullAnimation);
					
					
					// The game ends once every picture's pair is solved.
					if(++solvedPictures == CARDS_NUMBER){
						soundManager.playEffectClap();
						// Elapsed time is measured from the base, which onPause and onResume
						// shift, so paused intervals are excluded.
						chronoElapsedMillis=(int) (SystemClock.elapsedRealtime() - chrono.getBase());
						chrono.stop();

						prefManager.savePairfinderItem(
								new ScoreboardItem(chronoElapsedMillis,date));

						new HappyScreenDialog(FindPairsPlayArena.this,0,chronoElapsedMillis).show();

						// Marks the chronometer as stopped so that onPause and onResume leave it
						// alone.
						chronoSwitcher=true;
					}				

				}
				else{
					soundManager.playEffectFail();
					// Only the first card was disabled, so only it needs re-enabling.
					image1.setEnabled(true);

					image1.clearAnimation();

					image1=null;
					image2=null;

					wrongPairing();
				}


			}

		}
	}

	/**
	 * Flashes the wrong-pick layout, fading it from opaque to clear over 500 ms. runOnUiThread
	 * runs the action at once when already on the UI thread, as from a click.
	 */
	private void wrongPairing() {
		runOnUiThread(new Runnable() {
			public void run() {
				wrongLayout.startAnimation(wrongFadeAnimation);
			}
		});

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity to analytics; paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation through QuitDialog instead of finishing the activity.
		new QuitDialog(this).show();
	}

	/**
	 * Order matters: setListeners attaches listeners to animations that initializeComponents
	 * creates.
	 */
	public void startClicked() {
        initializeComponents();
        
        setListeners();
	}

	/**
	 * Takes the first CARDS_NUMBER entries of a shuffled copy of cardResource and adds each twice
	 * in a row, giving 30 entries. With fewer than CARDS_NUMBER resources, al.get throws.
	 */
	private ArrayList<Integer> getRandomPictures() {
		ArrayList<Integer> al = new ArrayList<Integer>();
		ArrayList<Integer> cards = new ArrayList<Integer>();
		for(int i=0;i<cardResource.length;i++){
			al.add(cardResource[i]);
		}
		al=shuffle(al);
		for(int i=0;i<CARDS_NUMBER;i++){
			cards.add(al.get(i));
			cards.add(al.get(i));
		}
		return cards;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
        if(chronoSwitcher == false){
        	// Stores base minus now, the negated elapsed time: a base of 1000 and a pause at 61000
        	// give -60000.
        	timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
			chrono.stop();
        }
	}
	
	@Override
	protected void onResume(){
		super.onResume();
        // chrono is null until initializeComponents runs, including on the first resume after
        // onCreate.
        if( chrono != null)
        if(chronoSwitcher == false){
        	// Continuing the example, resuming at 90000 sets the base to 30000, so the display
        	// shows 60 s again and the pause is not counted.
        	chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
			chrono.start();
        }
	}


}
