/*
 * Shows the memory game's saved results in four tabs, one per level labelled 12, 24, 36 and 48,
 * each holding a steps list and a time list filled from PreferenceManager through
 * ScoreboardMemoryAdapter. onCreate binds the titles and applies one asset font, builds the tabs
 * in setupTab, looks up the eight lists, installs a listener that resizes the tab buttons, fills
 * the lists, and then selects the tab that matches the stored difficulty. The order matters: host
 * is only assigned inside setupTab, and the resize listener must exist before
 * performClickOnCurrentLevel so the first selection sizes the buttons.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.adapters.ScoreboardMemoryAdapter;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.PreferenceManager;

public class MemoryGameScoreboardActivity extends Activity {

    private LayoutInflater mInflater;
    private PreferenceManager prefManager;
    private TabHost host;
    private Typeface tf;
    private TextView title;
    private TextView timeTitle1;
    private TextView stepsTitle1;
    private TextView timeTitle2;
    private TextView stepsTitle2;
    private TextView timeTitle3;
    private TextView stepsTitle3;
    private TextView timeTitle4;
    private TextView stepsTitle4;
    private TextView tv;
    private ListView cards1_steps, cards1_time;
    private ListView cards2_steps, cards2_time;
    private ListView cards3_steps, cards3_time;
    private ListView cards4_steps, cards4_time;
    /**
     * Read once in onCreate; its width is the only input to the tab button sizes.
     */
    private Display screen;
    /**
     * Layout params for the selected tab; a new object replaces it on every tab change.
     */
    private LinearLayout.LayoutParams backgroundParams;
    private ImageView tabImage;
    private TextView tabText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_game_scoreboard);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefManager = new PreferenceManager(this);

        title = (TextView) findViewById(R.id.scoreboard_title);
        title.setText(getResources().getString(R.string.scoreboard));

        stepsTitle1 = (TextView) findViewById(R.id.scoreboard_hits_title1);
        timeTitle1 = (TextView) findViewById(R.id.scoreboard_time_title1);

        stepsTitle2 = (TextView) findViewById(R.id.scoreboard_hits_title2);
        timeTitle2 = (TextView) findViewById(R.id.scoreboard_time_title2);

        stepsTitle3 = (TextView) findViewById(R.id.scoreboard_hits_title3);
        timeTitle3 = (TextView) findViewById(R.id.scoreboard_time_title3);

        stepsTitle4 = (TextView) findViewById(R.id.scoreboard_hits_title4);
        timeTitle4 = (TextView) findViewById(R.id.scoreboard_time_title4);

        tf = Typeface.createFromAsset(getAssets(), Constants.FONT_SRF2);
        title.setTypeface(tf);
        timeTitle1.setTypeface(tf);
        stepsTitle1.setTypeface(tf);
        timeTitle2.setTypeface(tf);
        stepsTitle2.setTypeface(tf);
        timeTitle3.setTypeface(tf);
        stepsTitle3.setTypeface(tf);
        timeTitle4.setTypeface(tf);
        stepsTitle4.setTypeface(tf);

        screen = getWindowManager().getDefaultDisplay();
        setupTab();
        // Looked up right after setupTab, so it is the title view of whichever tab is current at
        // that moment; later tab changes do not refresh it.
        tabText = (TextView) host.getTabWidget().getChildAt(host.getCurrentTab()).findViewById(android.R.id.title);

        cards1_steps = (ListView) findViewById(R.id.cards1_tab_content_steps_list);
        cards2_steps = (ListView) findViewById(R.id.cards2_tab_content_steps_list);
        cards3_steps = (ListView) findViewById(R.id.cards3_tab_content_steps_list);
        cards4_steps = (ListView) findViewById(R.id.cards4_tab_content_steps_list);

        cards1_time = (ListView) findViewById(R.id.cards1_tab_content_time_list);
        cards2_time = (ListView) findViewById(R.id.cards2_tab_content_time_list);
        cards3_time = (ListView) findViewById(R.id.cards3_tab_content_time_list);
        cards4_time = (ListView) findViewById(R.id.cards4_tab_content_time_list);

        // The selected tab is drawn larger than the others
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int i = host.getCurrentTab();

                // Every tab is given new params on each change, so the tab that was selected
                // before shrinks back to the smaller size.
                for (int k = 0; k < host.getTabWidget().getChildCount(); k++) {
                    if (k == i) {
                        View fullView = host.getTabWidget().getChildAt(k);
                        // Integer division runs left to right, so truncation happens before the
                        // multiply: a width of 810 gives 810/4=202, 202/5=40, 40*4=160 px square
                        // for the selected tab, and 40*3=120 px for the others below.
                        backgroundParams = new LinearLayout.LayoutParams(screen.getWidth() / 4 / 5 * 4, screen.getWidth() / 4 / 5 * 4, 1f);
                        backgroundParams.setMargins(5, 5, 5, 5);
                        fullView.setLayoutParams(backgroundParams);
                    } else {
                        View fullView = host.getTabWidget().getChildAt(k);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screen.getWidth() / 4 / 5 * 3, screen.getWidth() / 4 / 5 * 3, 1f);
                        params.setMargins(5, 5, 5, 5);
                        fullView.setLayoutParams(params);
                    }
                }
            }
        });

        setListViewsContent();

        performClickOnCurrentLevel();

    }

    private void performClickOnCurrentLevel() {

        try {
            // equals is called on the stored value, so a null difficulty throws here; the catch
            // below swallows it and the tab stays wherever setupTab left it.
            if (prefManager.getDifficultyLevel().equals(getResources().getString(R.string.clouds_12))) {
                // Tab 0 is already current after setupTab, and TabHost does not fire onTabChanged
                // when the current tab is selected again; going through tab 1 first makes the
                // listener run so the sizes get applied.
                host.setCurrentTab(1);
                host.setCurrentTab(0);
            } else if (prefManager.getDifficultyLevel().equals(getResources().getString(R.string.clouds_24))) {
                host.setCurrentTab(1);
            } else if (prefManager.getDifficultyLevel().equals(getResources().getString(R.string.clouds_36))) {
                host.setCurrentTab(2);
            } else if (prefManager.getDifficultyLevel().equals(getResources().getString(R.string.clouds_48))) {
                host.setCurrentTab(3);
            } else {
                // Any stored value that matches none of the four level strings falls back to tab
                // 0, using the same detour through tab 1.
                host.setCurrentTab(1);
                host.setCurrentTab(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each of the eight lists gets its own adapter; every level has one list ordered by hits and
     * one by time.
     */
    private void setListViewsContent() {
        cards1_steps.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory12Hits()));
        cards2_steps.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory24Hits()));
        cards3_steps.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory36Hits()));
        cards4_steps.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory48Hits()));

        cards1_time.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory12Time()));
        cards2_time.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory24Time()));
        cards3_time.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory36Time()));
        cards4_time.setAdapter(new ScoreboardMemoryAdapter(this, prefManager.getCurrentListOfMemory48Time()));
    }


    /**
     * getChildAt(n) relies on the order of addTab calls, so each background drawable lands on the
     * tab added just before it; reordering the blocks would mismatch images and content.
     */
    private void setupTab() {
        host = (TabHost) findViewById(R.id.tabhost);
        host.setup();

        TabHost.TabSpec cards1Tab = host.newTabSpec("cards1Tab");
        // No label or icon is set, so the background drawable set below is the only visible art of
        // each tab button.
        cards1Tab.setIndicator(null, null);
        cards1Tab.setContent(R.id.cards1_tab_content);
        host.addTab(cards1Tab);
        host.getTabWidget().getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.clouds_12));

        TabHost.TabSpec cards2Tab = host.newTabSpec("cards2Tab");
        cards2Tab.setIndicator(null, null);
        cards2Tab.setContent(R.id.cards2_tab_content);
        host.addTab(cards2Tab);
        host.getTabWidget().getChildAt(1).setBackgroundDrawable(getResources().getDrawable(R.drawable.clouds_24));

        TabHost.TabSpec cards3Tab = host.newTabSpec("cards3Tab");
        cards3Tab.setIndicator(null, null);
        cards3Tab.setContent(R.id.cards3_tab_content);
        host.addTab(cards3Tab);
        host.getTabWidget().getChildAt(2).setBackgroundDrawable(getResources().getDrawable(R.drawable.clouds_36));

        TabHost.TabSpec cards4Tab = host.newTabSpec("cards4Tab");
        cards4Tab.setIndicator(null, null);
        cards4Tab.setContent(R.id.cards4_tab_content);
        host.addTab(cards4Tab);
        host.getTabWidget().getChildAt(3).setBackgroundDrawable(getResources().getDrawable(R.drawable.clouds_48));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start and stop are paired with onStart and onStop so each visible period is
        // tracked once.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
