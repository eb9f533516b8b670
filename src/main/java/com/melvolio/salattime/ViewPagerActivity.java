/*
 * Shows the duas of one category in a looping, swipeable pager, opened at a requested dua, with a
 * dot indicator and swipe-back. onCreate reads the category and dua ids from the intent, loads
 * that category's duas, picks the start page, and wires up the adapter, indicator and page
 * listener. On each page change the listener rebuilds the text of the selected dua and reapplies
 * the adapter's shared text sizes to that page's views, which it finds by tag. It also stops audio
 * and picks a play or download icon. The pager and adapter sit in static fields, which onDestroy
 * clears only while they still belong to this instance.
 */
package com.melvolio.salattime;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.items.DuaItem;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.AudioFileUtils;
import com.utils.PlayerState;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;
import me.relex.circleindicator.CircleIndicator;
import com.utils.loopviewpager.LoopViewPager;

import java.util.ArrayList;

/**
 * The static pager and adapter are reachable from other classes and from the static
 * onIndicatorClick. A newer instance of this screen overwrites them.
 */
public class ViewPagerActivity extends BaseActivity {
    public static LoopViewPager viewPager;
    public static DuaPagerAdapter adapter;
    /**
     * Start page index; it stays at its default 0 when the requested dua id is not found in the
     * category.
     */
    int currentIndex;
    /**
     * Text of the selected dua, rebuilt by buildContent on every page selection.
     */
    private String content = "";

    private Toolbar toolbar;
    public static Typeface arabicTypeface, banglaTypeface;
    private ArrayList<DuaItem> duaItems;

    private Activity activity;
    String duaDbId, catDbId; // dua database id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        activity = this;


        // status bar background
        AppUtils.applyStatusBarPadding(this, findViewById(R.id.statusBarBackground));

        // navigation bar background
        AppUtils.applyTranslucentFullscreen(this, findViewById(R.id.navBarBackground));

        //---------------------------------------Toolbar Initialize Start-----------------------------------------
        toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle navigation icon press
                onNavigateUp(view);
            }
        });


        TextView textView = (TextView) toolbar.findViewById(R.id.tvTitle);
        textView.setTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));
        //------------------------Toolbar End----------------------


        //-------------------------------------------------set language font type-----------------------------
        if (AppConfig.translationFolderName.equals("bn"))
            banglaTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        else
            banglaTypeface = null;

        // arabic font
        arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
        //----------------------------------------------------------------------------------------------------


        AppConstants.isSalatAlarmSet = false;
        // isSalatAlarmSet ends up true only on Jelly Bean or later, while isNotificationSet is set
        // true unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// jelly bean and above android version
            AppConstants.isSalatAlarmSet = true;
        }
        AppConstants.isNotificationSet = true;
        //--------------------------------------------------------------------------------------------------

        Bundle b1 = getIntent().getExtras();
        // Without extras both ids stay null and the duaDbId check below throws, so the intent must
        // supply duaDBID and catDBID.
        if (b1 != null) {
            duaDbId = b1.getString("duaDBID");
            catDbId = b1.getString("catDBID");
        }

        AppDatabase prayerDatabase = new AppDatabase();// db

        duaItems = AppDatabase.getDuasByCategory(catDbId);

        // find the position of the requested dua
        if (!duaDbId.equals("0")) {
            // Linear search by id. A duaDBID of "0" opens at the first dua, and an id missing from
            // the list leaves currentIndex at 0.
            for (int i = 0; i < duaItems.size(); i++) {
                if (duaItems.get(i).getId().equals(duaDbId)) {

                    System.out.println(duaItems.get(i).getAudioName());

                    currentIndex = i;
                    break;
                }
            }

        } else {
            currentIndex = 0;
        }


        // The toolbar title is the trimmed name of the category looked up by catDbId.
        AppUtils.setTranslatedText(activity, textView, prayerDatabase.getCategoryById(catDbId).getName().trim()); // title

        adapter = new DuaPagerAdapter(this, duaItems);

        viewPager = (LoopViewPager) findViewById(R.id.pager_layout);

        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.indicator);

        viewPager.setAdapter(adapter);

        circleIndicator.setViewPager(viewPager);
        // Registering the indicator's observer keeps its dots in step when the adapter's data set
        // changes.
        adapter.registerDataSetObserver(circleIndicator.getDataSetObserver());

        // Each dot gets its index as a tag so onIndicatorClick can jump to that page. Only dots
        // that exist at this point get listeners.
        for (int i = 0; i < circleIndicator.getChildCount(); i++) {
            View view = circleIndicator.getChildAt(i);
            view.setTag(i);//to get position of the indicator later on
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onIndicatorClick(view);
                }
            });
        }

        // A category with a single dua shows no indicator.
        if (duaItems.size() == 1) {
            circleIndicator.setVisibility(View.GONE);
        }


        // remove over scroll edge effect in ice cream sandwich and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // The start page is selected before the listener is added, so onPageSelected does not run
        // for it. That is why buildContent and the edge mode are applied directly below.
        viewPager.setCurrentItem(currentIndex);

        buildContent(currentIndex);

        getSwipeBackLayout().setEdgeOrientation(1);

        // Edge mode is ONE_FOURTH on the first page and NO_EDGE elsewhere, the same rule
        // onPageSelected applies on each change.
        if (viewPager.getCurrentItem() == 0) {
            setEdgeMode(EdgeMode.ONE_FOURTH);
        } else {
            setEdgeMode(EdgeMode.NO_EDGE);
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setEdgeMode(EdgeMode.ONE_FOURTH);
                } else {
                    setEdgeMode(EdgeMode.NO_EDGE);
                }
                buildContent(position);

                // Views are found by a tag made of a name plus the position, so DuaPagerAdapter
                // must tag each page's views the same way. A view not found comes back null, and
                // the setTextSize calls below then throw.
                TextView fojilotTV = (TextView) viewPager.findViewWithTag("namazDuaFojilot" + position);
                TextView fojilotNameTV = (TextView) viewPager.findViewWithTag("namazDuaFojilotName" + position);

                TextView titleTV = (TextView) viewPager.findViewWithTag("namazPagerTitle" + position);
                TextView duaTV = (TextView) viewPager.findViewWithTag("namazPagerDua" + position);
                TextView transTV = (TextView) viewPager.findViewWithTag("namazPagerTrans" + position);
                TextView meaningTV = (TextView) viewPager.findViewWithTag("namazPagerMeaning" + position);
                TextView sourceTV = (TextView) viewPager.findViewWithTag("namazPagerSource" + position);


                //Audio
                ImageView imgPlay = (ImageView) viewPager.findViewWithTag("imgPlay" + position);

                // Sizes are read from static fields on DuaPagerAdapter, so a size changed on one
                // page is applied to each page as it becomes selected.
                titleTV.setTextSize(DuaPagerAdapter.titleTextSize);
                duaTV.setTextSize(DuaPagerAdapter.duaTextSize);
                transTV.setTextSize(DuaPagerAdapter.transTextSize);
                meaningTV.setTextSize(DuaPagerAdapter.meaningTextSize);
                sourceTV.setTextSize(DuaPagerAdapter.sourceTextSize);

                fojilotTV.setTextSize(DuaPagerAdapter.fojilotTextSize);
                fojilotNameTV.setTextSize(DuaPagerAdapter.fojilotNameTextSize);

                // stop playback if any previously
                AudioPlayer.stopPlayback(DuaPagerAdapter.playImage);

                //Get the resource id of the audio (Resource ID)
                int id = NamajShikkhaActivity.getInstance().getResourceId("raw", duaItems.get(position).getAudioName(), 0);

                // Icon choice: an empty audio name hides the button. When there is no raw
                // resource, the download icon shows unless the name plus ".mp3" already exists as
                // a file, in which case play shows. A raw resource always shows play.
                if (TextUtils.isEmpty(duaItems.get(position).getAudioName())) {
                    imgPlay.setVisibility(View.GONE);
                } else if (id == 0) {
                    // If the resource (Resource ID) is not found =======================================================
                    //Check if the user has downloaded this Audio
                    if (!AudioFileUtils.fileExists(duaItems.get(position).getAudioName() + ".mp3")) { //FALSE means the user has NOT downloaded the file so set the icon to DOWNLOAD
                        imgPlay.setBackgroundResource(R.drawable.download);
                    } else {//Otherwise set the icon to PLAY
                        imgPlay.setBackgroundResource(R.drawable.play);
                    }

                } else {
                    //the audio is found in the raw resources
                    imgPlay.setBackgroundResource(R.drawable.play);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
        AppUtils.countAppOpen(this);
    }


    /**
     * The toolbar back arrow behaves like the system back key.
     */
    private void onNavigateUp(View view) {
        onBackPressed();
    }


    private static void onIndicatorClick(View view) {
        // The tag set when the indicator was wired holds the page index, and the pager scrolls
        // smoothly to it.
        int position = (int) view.getTag();//Get tag value and then cast to int, you must set tag to each indicator when create indicator
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback is stopped on pause only while something is playing.
        if (PlayerState.isPlaying()) {
            // stop possible audio playback
            AudioPlayer.stopPlayback(DuaPagerAdapter.playImage);
        }
    }

    @Override
    protected void onDestroy() {
        // release the static pager and adapter only if they still belong to this screen
        if (viewPager != null && viewPager == findViewById(R.id.pager_layout)) {
            // A newer instance may have replaced the static references, and comparing with this
            // activity's own view keeps this instance from clearing that newer pager.
            viewPager = null;
            adapter = null;
        }
        super.onDestroy();
    }


    /**
     * Joins the selected dua's title, dua, transliteration, meaning, source and fojilot, each
     * trimmed and separated by a blank line, skipping empty parts. For title "A", an empty dua and
     * meaning "C", the result is "A\n\nC". The title is always included, so it must not be null.
     */
    private void buildContent(int position) {
        content = duaItems.get(position).getTitle().trim();
        if (!TextUtils.isEmpty(duaItems.get(position).getDua())) {
            content += "\n\n" + duaItems.get(position).getDua().trim();
        }
        if (!TextUtils.isEmpty(duaItems.get(position).getTransliteration())) {
            content += "\n\n" + duaItems.get(position).getTransliteration().trim();
        }
        if (!TextUtils.isEmpty(duaItems.get(position).getMeaning())) {
            content += "\n\n" + duaItems.get(position).getMeaning().trim();
        }
        if (!TextUtils.isEmpty(duaItems.get(position).getSource())) {
            content += "\n\n" + duaItems.get(position).getSource().trim();
        }
        if (!TextUtils.isEmpty(duaItems.get(position).getFojilot())) {
            content += "\n\n" + duaItems.get(position).getFojilot().trim();
        }
    }

}
