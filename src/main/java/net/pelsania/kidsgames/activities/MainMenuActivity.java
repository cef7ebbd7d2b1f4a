/*
 * Shows the main menu, where the five game buttons slide in one after another, the crocodile image
 * then fades in, and only then do clicks start working. onCreate sets the label fonts, finds the
 * views, builds the animations and registers the listeners. The first layout pass starts the slide
 * on the first button. Each slide's end moves integerCurrentLayout forward and either schedules
 * the next button through myHandler or starts the crocodile fade. The fade's end installs the
 * click handlers, which open game screens, the about dialog or the AppsActivity list.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.lorbevel.selfad.activity.AppsActivity;
import com.lorbevel.selfad.managers.SelfAdManager;

import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.dialogs.AboutDialog;
import net.pelsania.kidsgames.dialogs.QuitDialog;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.FontManager;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.utils.AppRaterHelper;

public class MainMenuActivity extends Activity implements Constants {

    private LinearLayout animalSoundsButton;
    private LinearLayout memoryButton;
    private LinearLayout pairsButton;
    private LinearLayout oddOneOutButton;
    private LinearLayout sequenceButton;
    private ImageView crocodile;
    private ImageView info;
    private PreferenceManager prefManager;

    private TranslateAnimation translateAnimation;
    private ScaleAnimation scaleButtonAnimation;
    private AlphaAnimation fadeInCrocodile;
    /**
     * The insertion order here sets the slide-in order: memory, pairs, odd one out, sequence,
     * animal sounds.
     */
    private Vector<LinearLayout> vectorButtons;

    /**
     * The global layout listener fires on every layout pass, so this flag lets the intro sequence
     * start only once.
     */
    private boolean firstRun = true;
    /**
     * Index into vectorButtons of the button now sliding; it runs from 0 to 5, and reaching
     * vectorButtons.size() ends the sequence.
     */
    private int integerCurrentLayout = 0;


    /**
     * Posts an empty message 100 ms later, which leaves a short gap before the next button's
     * slide.
     */
    private void animationDelay() {
        myHandler.sendMessageDelayed(new Message(), 100);
    }


    /**
     * Created with no Looper argument, so it delivers on the thread that built the activity, the
     * UI thread. It reads integerCurrentLayout at delivery time, after onAnimationEnd has already
     * advanced it.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Makes the button visible before its slide starts, so it appears as it moves in
            // rather than at its final spot.
            vectorButtons.get(integerCurrentLayout).setVisibility(View.VISIBLE);
            vectorButtons.get(integerCurrentLayout).startAnimation(translateAnimation);
        }
    };

    private void initializeAnimations() {

        // Grows from zero to full size around the view's center over 1000 ms.
        scaleButtonAnimation = new ScaleAnimation(0, 1,
                0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleButtonAnimation.setDuration(1000);


        // Starts 1.1 of the view's own width to the right of its laid-out place and ends at that
        // place. This one instance is shared by every button, which works because the slides are
        // chained one at a time.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1.1f, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(1000);


        fadeInCrocodile = new AlphaAnimation(0.0f, 1.0f);
        // Keeps the crocodile at full opacity after the fade instead of snapping back to the
        // starting alpha.
        fadeInCrocodile.setFillAfter(true);
        fadeInCrocodile.setDuration(1500);
        fadeInCrocodile.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clicks are enabled only after the whole intro: five 1000 ms slides, four 100 ms
                // gaps and a 1500 ms fade, about 6.9 s in all.
                setButtonListeners();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initializeComponents() {

        memoryButton = (LinearLayout) findViewById(R.id.main_menu_memory_button);
        pairsButton = (LinearLayout) findViewById(R.id.main_menu_find_pairs_button);
        oddOneOutButton = (LinearLayout) findViewById(R.id.main_menu_odd_one_out_button);
        sequenceButton = (LinearLayout) findViewById(R.id.main_menu_sequence_button);
        animalSoundsButton = (LinearLayout) findViewById(R.id.main_menu_animal_sounds_button);

        // The adds copy the field values as they are now, so this must come after the findViewById
        // calls above or the vector would hold nulls.
        vectorButtons = new Vector<LinearLayout>() {{
            add(memoryButton);
            add(pairsButton);
            add(oddOneOutButton);
            add(sequenceButton);
            add(animalSoundsButton);
        }};

        crocodile = (ImageView) findViewById(R.id.main_menu_image_select_game_crocodile);
        info = (ImageView) findViewById(R.id.main_menu_info);

        prefManager = new PreferenceManager(this);
    }


    /**
     * Used to start the current Activity.
     */
    @Override
    protected void onStart ( ) {

        super.onStart();
        EasyTracker.getInstance().activityStart(this);  //connect to analytics.
    }

    /**
     * Used to stop the current Activity.
     */
    @Override
    protected void onStop ( ) {

        super.onStop();
        EasyTracker.getInstance().activityStop(this);   //disconnect from analytics.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setTypefaces and initializeComponents, because both look up views in
        // this layout.
        setContentView(R.layout.activity_main_menu_layout);


        new AppRaterHelper(this);

        setTypefaces();
        initializeComponents();
        // Must run before setListeners, which attaches its listener to translateAnimation and
        // would fail on a null field.
        initializeAnimations();
        setListeners();
    }


    /**
     * Starts only the button at index 0, the first time layout completes. Later buttons are
     * started by the handler.
     */
    private void setAnimations() {
        vectorButtons.get(integerCurrentLayout).
                startAnimation(translateAnimation);

    }

    /**
     * Called only from the crocodile fade's end, so taps during the intro do nothing.
     */
    private void setButtonListeners() {
        // memory game button
        memoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), MemoryGameCategoryChooser.class);
                startActivity(intent);
            }
        });


        pairsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), FindPairsCategoryChooser.class);
                startActivity(intent);
            }
        });

        oddOneOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), OddOneOutPlayArena.class);
                startActivity(intent);
            }
        });

        sequenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), SequenceCategoryChooser.class);
                startActivity(intent);
            }
        });

        animalSoundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainMenuActivity.this, AnimalSoundsPlayArena.class);
                startActivity(intent);
            }
        });


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AboutDialog(MainMenuActivity.this).show();
            }
        });


        crocodile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configures the SelfAdManager singleton's app, platform and language before
                // calling start.
                SelfAdManager.getInstance().setCurrentAppId("8");
                SelfAdManager.getInstance().setPlatformId(com.lorbevel.selfad.Constants.Platforms.ANDROID);
                SelfAdManager.getInstance().setLanguageId(com.lorbevel.selfad.Constants.BannerLanguages.ENGLISH);

                SelfAdManager.getInstance().start(MainMenuActivity.this);
                // Once the cached flag is set, the list opens without a network check. Before
                // that, a connection is required, and the flag is set only after a successful
                // launch. A first tap while offline shows a toast and leaves the flag unset.
                if(prefManager.getSelfAdCached()){
                     startActivity(new Intent(MainMenuActivity.this, AppsActivity.class));
                }else{
                    if(isOnline()) {
                        startActivity(new Intent(MainMenuActivity.this, AppsActivity.class));
                        prefManager.setSelfAdCached();
                    } else {
                        Toast.makeText(MainMenuActivity.this,
                                getResources().getString(R.string.network_connection_disable),
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


    }


    private void setListeners() {
        // Watches the buttons container, whose layout pass means the buttons have sizes, which the
        // relative-to-self slide needs. The listener is never removed, and firstRun limits it to
        // acting once.
        ViewTreeObserver observer = findViewById(R.id.main_menu_buttons_layout).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (firstRun) {
                    firstRun = false;
                    setAnimations();
                }
            }
        });

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation and forces the button visible, so it stays at its
                // laid-out position.
                vectorButtons.get(integerCurrentLayout).clearAnimation();
                vectorButtons.get(integerCurrentLayout).setVisibility(View.VISIBLE);

                // For example, after the fifth slide (index 4) the index becomes 5, which equals
                // the size, so the crocodile fades in. After the first slide it becomes 1, and the
                // delay schedules the pairs button.
                integerCurrentLayout++;
                if (vectorButtons.size() == integerCurrentLayout) {
                    crocodile.startAnimation(fadeInCrocodile);
                } else {
                    animationDelay();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Used to set the font of the main menu button labels.
     */
    private void setTypefaces ( ) {

        // Needs only the content view, so it can run before initializeComponents.
        final TextView memoryTextView = (TextView) findViewById(R.id.main_menu_memory_textview);
        final TextView pairsTextView = (TextView) findViewById(R.id.main_menu_pairs_textview);
        final TextView oddOneOutTextView = (TextView) findViewById(R.id.main_menu_odd_one_out_textview);
        final TextView sequenceTextView = (TextView) findViewById(R.id.main_menu_sequence_textview);
        final TextView animalSoundsTextView = (TextView) findViewById(R.id.main_menu_animal_sounds_textview);

        // set the typefaces:
        FontManager.setFont(this, memoryTextView, FONT_SRF2);
        FontManager.setFont(this, pairsTextView, FONT_SRF2);
        FontManager.setFont(this, oddOneOutTextView, FONT_SRF2);
        FontManager.setFont(this, sequenceTextView, FONT_SRF2);
        FontManager.setFont(this, animalSoundsTextView, FONT_SRF2);
    }

    /**
     * Replaces the default finish-on-back with a QuitDialog.
     */
    @Override
    public void onBackPressed() {
        new QuitDialog(this).show();
    }

    public boolean isOnline() {
        //get an instance of the ConnectivityManager service, we don't need to create it because it's
        //already available on the phone and we just need to get access to it
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        //use a built in method to check for the network information
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network (netInfo is null); a network that is still
        // connecting counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
