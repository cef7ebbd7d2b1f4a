/*
 * An odd-one-out game: each round shows four pictures, three from one card category and one from
 * another, and the player taps the odd one. onCreate only shows a start screen; startClicked sets
 * up views, animations and listeners and deals the first round. A correct tap locks the pictures
 * and makes Next pulse through two scale animations that restart each other; Next stops the pulse,
 * colours the progress clouds and fades the task area out, and the fade-out's end deals a new
 * round. round, hits, currentOddOneOut and isAnimating are shared between the listeners.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.UI.CustomAdView;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.dialogs.QuitDialog;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.CardManager;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;
import net.pelsania.kidsgames.utils.AppRaterHelper;

public class OddOneOutPlayArena extends Activity implements Constants {

    /**
     * Ten progress clouds; their count sets both the number of rounds and the starting score.
     */
    private Vector<ImageView> cloudPictures;
    /**
     * Index in this vector is what currentOddOneOut refers to.
     */
    private Vector<TaskImage> taskPictures;

    private LinearLayout play_area;
    private LinearLayout taskLayout;
    private Button nextButton;
    private ArrayList<TypedArray> allCardCategory;
    /**
     * Score handed to the end dialog; starts at the cloud count and loses one per wrong tap.
     */
    private int hits;

    private ScaleAnimation scaleInAnimation;
    private ScaleAnimation scaleOutAnimation;

    private SoundManager soundManager;


    private ImageView muteImage;
    private PreferenceManager prefManager;

    /**
     * Checked when scaleInAnimation ends; while true the Next button keeps pulsing.
     */
    private boolean isAnimating = true;

    /**
     * Number of rounds answered correctly so far; increaseRound colours clouds 0 through round
     * blue.
     */
    private int round = 0;
    /**
     * Index of the picture holding the odd card in the current round.
     */
    private int currentOddOneOut;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_odd_one_out_layout);

        try {
            // getExtras can return null, which throws here and is caught, so a missing extra
            // simply skips the rating helper.
            if( getIntent().getExtras().getBoolean("rate")){
                new AppRaterHelper(this);
            }
        }catch (Exception e){ e.printStackTrace();}



        // All game setup waits for startClicked, so every field other than the initialised flags
        // is null until then.
        new StartActivity(this,(RelativeLayout) findViewById(R.id.odd_one_out_start_layout),
                (ImageView) findViewById(R.id.odd_one_out_start_text));
    }

    private void initializeComponents() {

        setAdView();

        // Anonymous Vector subclass filled in its initializer; the order of the adds is the cloud
        // order increaseRound paints.
        cloudPictures = new Vector<ImageView>() {{
            add((ImageView) findViewById(R.id.odd_one_out_cloud1));
            add((ImageView) findViewById(R.id.odd_one_out_cloud2));
            add((ImageView) findViewById(R.id.odd_one_out_cloud3));
            add((ImageView) findViewById(R.id.odd_one_out_cloud4));
            add((ImageView) findViewById(R.id.odd_one_out_cloud5));
            add((ImageView) findViewById(R.id.odd_one_out_cloud6));
            add((ImageView) findViewById(R.id.odd_one_out_cloud7));
            add((ImageView) findViewById(R.id.odd_one_out_cloud8));
            add((ImageView) findViewById(R.id.odd_one_out_cloud9));
            add((ImageView) findViewById(R.id.odd_one_out_cloud10));
        }};


        // Each TaskImage pairs a tappable picture with the overlay that shows a tick or cross over
        // it.
        taskPictures = new Vector<TaskImage>() {{
            ImageView taskPic = (ImageView) findViewById(R.id.odd_one_out_task1);
            ImageView checkPicture = (ImageView) findViewById(R.id.odd_one_out_check1);
            TaskImage taskImage = new TaskImage(taskPic, checkPicture);
            add(taskImage);

            taskPic = (ImageView) findViewById(R.id.odd_one_out_task2);
            checkPicture = (ImageView) findViewById(R.id.odd_one_out_check2);
            taskImage = new TaskImage(taskPic, checkPicture);
            add(taskImage);

            taskPic = (ImageView) findViewById(R.id.odd_one_out_task3);
            checkPicture = (ImageView) findViewById(R.id.odd_one_out_check3);
            taskImage = new TaskImage(taskPic, checkPicture);
            add(taskImage);

            taskPic = (ImageView) findViewById(R.id.odd_one_out_task4);
            checkPicture = (ImageView) findViewById(R.id.odd_one_out_check4);
            taskImage = new TaskImage(taskPic, checkPicture);
            add(taskImage);
        }};

        play_area = (LinearLayout) findViewById(R.id.odd_one_out_play_area);
        taskLayout = (LinearLayout) findViewById(R.id.odd_one_out_task_layout);

        nextButton = (Button) findViewById(R.id.odd_one_out_next_button);

        Typeface tf = Typeface.createFromAsset(getAssets(), FONT_SRF2);
        nextButton.setTypeface(tf);

        CardManager manager = new CardManager(this);
        allCardCategory = manager.getAllCards();

        scaleInAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleInAnimation.setDuration(500);
        scaleInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        scaleOutAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOutAnimation.setDuration(500);
        scaleOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());


        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);


        //Hits start at the number of rounds and drop with every wrong answer
        hits = cloudPictures.size();


        soundManager = new SoundManager(this);
        prefManager = new PreferenceManager(this);
        muteImage = (ImageView) findViewById(R.id.odd_one_out_mute);


        //Check the last user selection for sounds and update mute icon
        if (soundManager.isAudioStreamEnabled()) {
            muteImage.setImageResource(R.drawable.icon_no_mute_blue);
        } else {
            muteImage.setImageResource(R.drawable.icon_mute_blue);
        }
        // Pictures become tappable and Next stays disabled until a correct answer enables it.
        enablePictures();
    }

    private void setAdView() {
        new CustomAdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID, (RelativeLayout)findViewById(R.id.ad_odd_one_out));
    }

    private void setListeners() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first lets the pulse loop stop at the next end of
                // scaleInAnimation. round was already raised on the correct tap, so after the
                // first round increaseRound colours clouds 0 and 1 blue.
                isAnimating = false;
                increaseRound();
                // The new round is dealt in this animation's end listener, while the task area is
                // faded out.
                taskLayout.startAnimation(fadeOutAnimation);
            }
        });

        for (int i = 0; i < taskPictures.size(); ++i) {
            // One listener per picture; it finds the tapped picture's index by comparing views.
            taskPictures.get(i).getTaskPicture().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getChosenTaskImage((ImageView) v);
                }

                void getChosenTaskImage(ImageView taskImage) {
                    for (int i = 0; i < taskPictures.size(); i++) {
                        if (taskPictures.get(i).getTaskPicture().equals(taskImage)) {
                            if (currentOddOneOut == i) {
                                soundManager.playEffectHappy();
                                disablePictures();

                                taskPictures.get(i).getCheckPicture().setImageResource(R.drawable.good_answer);
                                taskPictures.get(i).getCheckPicture().setVisibility(View.VISIBLE);
                                ++round;
                                // With ten clouds, rounds 1 to 9 lead to the Next pulse and the
                                // tenth correct answer ends the game.
                                if (round < cloudPictures.size()) {
                                    isAnimating = true;
                                    nextButton.startAnimation(scaleOutAnimation);
                                } else {
                                    soundManager.playEffectClap();
                                    disableAll();

                                    //Hits never go below zero

                                    if (hits < 0) hits = 0;
                                    // Example: ten rounds with twelve wrong taps gives 10-12=-2,
                                    // shown as 0.
                                    new HappyScreenDialog(OddOneOutPlayArena.this, hits, 0).show();
                                }

                            } else {
                                soundManager.playEffectFail();
                                // The wrong picture stays enabled, so tapping it again costs
                                // another point.
                                hits -= 1;
                                taskPictures.get(i).getCheckPicture().setImageResource(R.drawable.wrong_answer);
                                taskPictures.get(i).getCheckPicture().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

        }

        muteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored preference and the icon change here; the icon follows the new
                // setting.
                if (soundManager.isAudioStreamEnabled()) {
                    prefManager.setAudioStreamEnabled(false);
                    muteImage.setImageResource(R.drawable.icon_mute_blue);
                } else {
                    prefManager.setAudioStreamEnabled(true);
                    muteImage.setImageResource(R.drawable.icon_no_mute_blue);
                }
            }
        });

        scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //It keeps flashing until isAnimating is false
                if (isAnimating) {
                    nextButton.startAnimation(scaleOutAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This always restarts the grow step, so the loop can only stop after
                // scaleInAnimation, leaving the button at full size.
                nextButton.startAnimation(scaleInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // New pictures are set while the area is faded out, then enabled, then faded back
                // in.
                addPictureToImagesRandomly();
                enablePictures();
                taskLayout.startAnimation(fadeInAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void enablePictures() {
        for (TaskImage pic : taskPictures)
            pic.getTaskPicture().setEnabled(true);

        // Next is off until a correct answer turns it on through disablePictures.
        nextButton.setEnabled(false);
    }

    /**
     * Clouds up to and including index round are blue and the rest white; with round 0 at start
     * only the first cloud is blue.
     */
    private void increaseRound() {
        for (int i = 0; i < cloudPictures.size(); ++i) {
            if (i <= round) {
                cloudPictures.get(i).setImageResource(R.drawable.round_cloud_blue);
            } else {
                cloudPictures.get(i).setImageResource(R.drawable.round_cloud_white);
            }
        }
    }

    /**
     * Needs at least two categories, or the loop below never ends. The main category needs at
     * least three images for getThreeDifferentNumbers. counter assumes exactly three
     * non-odd slots, so taskPictures must hold four.
     */
    private void addPictureToImagesRandomly() {
        // Clears the tick or cross left over from the previous round.
        hideCheckPictures();
        Random random = new Random();

        currentOddOneOut = random.nextInt(taskPictures.size());
        int oddCategory = random.nextInt(allCardCategory.size());

        int mainCategory = random.nextInt(allCardCategory.size());
        // Redraws until the two categories differ, so the odd picture always comes from another
        // category.
        while (oddCategory == mainCategory) {
            mainCategory = random.nextInt(allCardCategory.size());
        }

        int oddPicture;
        int counter = 0;

        int mainPictures[] = getThreeDifferentNumbers(allCardCategory.get(mainCategory).length());

        for (int i = 0; i < taskPictures.size(); ++i) {

            if (i == currentOddOneOut) {
                oddPicture = random.nextInt(allCardCategory.get(oddCategory).length());
                taskPictures.get(i).getTaskPicture().setImageResource(allCardCategory.get(oddCategory).getResourceId(oddPicture, -1));
            } else {
                // counter advances only on the three non-odd slots: with the odd one at index 2,
                // slots 0, 1 and 3 take mainPictures[0], [1] and [2].
                taskPictures.get(i).getTaskPicture().setImageResource(allCardCategory.get(mainCategory).getResourceId(mainPictures[counter++], -1));
            }

        }
    }

    private void hideCheckPictures() {
        for (TaskImage pic : taskPictures) {
            pic.getCheckPicture().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as disablePictures except Next stays disabled, used when the game is over.
     */
    private void disableAll() {
        for (TaskImage pic : taskPictures) {
            pic.getTaskPicture().setEnabled(false);
        }
        nextButton.setEnabled(false);
    }

    /**
     * Locks the pictures after a correct answer and enables Next to move on.
     */
    private void disablePictures() {
        for (TaskImage pic : taskPictures) {
            pic.getTaskPicture().setEnabled(false);
        }
        nextButton.setEnabled(true);
    }

    /**
     * Draws three indices and retries until they are pairwise distinct; with limit 3 a single try
     * succeeds with probability 6/27, so a few retries are normal. nextInt throws
     * IllegalArgumentException for a limit of zero or less.
     */
    public int[] getThreeDifferentNumbers(int limit) {
        Random random = new Random();
        int[] rand = new int[3];
        while (true) {
            for (int i = 0; i < rand.length; ++i) {
                rand[i] = random.nextInt(limit);
            }

            if (rand[0] != rand[1] && rand[0] != rand[2] && rand[2] != rand[1]) {
                break;
            }
        }
        return rand;
    }


    /**
     * initializeComponents must run before setListeners, since the listeners are attached to the
     * views and animations it creates; increaseRound then colours the first cloud and
     * addPictureToImagesRandomly deals round one.
     */
    public void startClicked() {
        initializeComponents();
        setListeners();
        play_area.setVisibility(View.VISIBLE);
        play_area.startAnimation(fadeInAnimation);
        increaseRound();
        addPictureToImagesRandomly();

    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onBackPressed() {
        // Back always asks through QuitDialog instead of leaving directly.
        new QuitDialog(this).show();
    }

    /**
     * Holds the two views of one answer slot so they can be addressed by the same index.
     */
    public class TaskImage {
        ImageView checkPicture;
        ImageView taskPicture;

        TaskImage(ImageView taskPic, ImageView checkPic) {
            taskPicture = taskPic;
            checkPicture = checkPic;
        }

        public ImageView getCheckPicture() {
            return checkPicture;
        }

        public ImageView getTaskPicture() {
            return taskPicture;
        }
    }
}
