/*
 * Shows the duas of one category as swipeable pages, opening on the dua whose id arrives in the
 * arguments. When the view is built, it loads the category's duas from the database, builds a
 * DuaPagerAdapter, a looping pager and a dot indicator, and puts the category name in the activity
 * title, which onStop swaps back. The pager and adapter live in public static fields that are set
 * in onCreateView and cleared in onDestroyView. Each page change re-applies the text sizes, stops
 * audio and picks the page's play icon. Swipe-back from the edge is allowed only on the first
 * page.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvolio.database.AppDatabase;
import com.items.DuaItem;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.salattime.AudioPlayer;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.AudioFileUtils;
import com.utils.PlayerState;
import me.relex.circleindicator.CircleIndicator;
import com.utils.loopviewpager.LoopViewPager;
import com.utils.swipeback.SwipeBackFragment;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DuaPagerFragment extends SwipeBackFragment {

    String duaDbId, catDbId;
    int startPosition;
    public static LoopViewPager viewPager;
    private ArrayList<DuaItem> duas;
    public static DuaPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // A failed database init is only printed, and the queries below still run.
            AppDatabase.initDatabase(getActivity(), "assets_database");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both arguments must be present, because duaDbId.equals below throws on null. An id of
        // "0" means no particular dua, so the first page is shown.
        duaDbId = getArguments().getString("duaDBID");
        catDbId = getArguments().getString("catDBID");
        duas = AppDatabase.getDuaDetails(catDbId);
        // If no dua matches the id, startPosition keeps its earlier value, which is 0 on a new
        // fragment.
        if (!duaDbId.equals("0")){
            for(int i = 0;i < duas.size();i++){
                if (duas.get(i).getId().equals(duaDbId)){
                    System.out.println(duas.get(i).getAudioName());
                    startPosition = i;
                    break;
                }
            }
        }else {
            startPosition = 0;
        }

        if (AppConstants.isLocationEnabled) AppUtils.loadInterstitialAd((Context) getActivity());
        AppUtils.setTranslatedText(getActivity(), DuaActivity.titleView, AppDatabase.getDuaCategory(catDbId).getName().trim());
        View view = layoutInflater.inflate(R.layout.dua_pager_layout, container, false);
        pagerAdapter = new DuaPagerAdapter(getActivity(), duas);
        viewPager = view.findViewById(R.id.pager_layout);
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());

        // Each indicator dot jumps to its page when tapped
        for (int i = 0; i < indicator.getChildCount(); i ++){
            View v = indicator.getChildAt(i);
            // The tag holds the dot's index, and onIndicatorClick reads it back as the page to
            // show.
            v.setTag(i);
            v.setOnClickListener(v1 -> onIndicatorClick(v1));

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        viewPager.setCurrentItem(startPosition);

        getSwipeBackLayout().setEdgeOrientation(1);
        // A quarter-width swipe-back edge is given only when the first page is showing. Other
        // pages get no edge, so a swipe turns the page instead of closing the fragment.
        if (viewPager.getCurrentItem() == 0) getSwipeBackLayout().setEdgeLevel(EdgeMode.ONE_FOURTH);
        else getSwipeBackLayout().setEdgeLevel(EdgeMode.NO_EDGE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) getSwipeBackLayout().setEdgeLevel(EdgeMode.ONE_FOURTH);
                else getSwipeBackLayout().setEdgeLevel(EdgeMode.NO_EDGE);

                // Page views are found by a tag name plus the position, for example
                // "tvPagerTitle3" for page 3. Each of these views must exist on the selected page,
                // since a missing one gives null and the calls below throw.
                TextView tvFojilot = viewPager.findViewWithTag("duaFojilot" + position);
                TextView tvFojilotName = viewPager.findViewWithTag("duaFojilotName" + position);
                TextView tvPagerTitle = viewPager.findViewWithTag("tvPagerTitle" + position);
                TextView tvPagerDua = viewPager.findViewWithTag("tvPagerDua" + position);
                TextView tvPagerTrans = viewPager.findViewWithTag("tvPagerTrans" + position);
                TextView tvPagerMeaning = viewPager.findViewWithTag("tvPagerMeaning" + position);
                TextView tvPagerSource = viewPager.findViewWithTag("tvPagerSource" + position);
                ImageView imgPlay = viewPager.findViewWithTag("imgPlay" + position);

                // Sizes come from DuaPagerAdapter's static fields, so a newly selected page shows
                // the current sizes.
                tvPagerTitle.setTextSize(DuaPagerAdapter.titleTextSize);
                tvPagerDua.setTextSize(DuaPagerAdapter.duaTextSize);
                tvPagerTrans.setTextSize(DuaPagerAdapter.transTextSize);
                tvPagerMeaning.setTextSize(DuaPagerAdapter.meaningTextSize);
                tvPagerSource.setTextSize(DuaPagerAdapter.sourceTextSize);
                tvFojilot.setTextSize(DuaPagerAdapter.detailsTextSize);
                tvFojilotName.setTextSize(DuaPagerAdapter.detailsNameTextSize);

                // Any audio still playing from the previous page is stopped before the new page's
                // icon is set.
                AudioPlayer.stopPlayback(DuaPagerAdapter.playImage);

                int resId = DuaActivity.getInstance().getRawResourceId(duas.get(position).getAudioName());

                // An empty audio name hides the button. A zero resource id means no bundled audio,
                // so the icon depends on the downloaded file. For example, name "a" with id 0 and
                // no "a.mp3" shows the download icon, and once "a.mp3" exists it shows play. A
                // nonzero id always shows play.
                if (TextUtils.isEmpty(duas.get(position).getAudioName())) {
                    imgPlay.setVisibility(View.GONE);
                } else if (resId == 0){
                    String audioFileName = duas.get(position).getAudioName() + ".mp3";
                    if (!AudioFileUtils.fileExists(audioFileName)) {
                        imgPlay.setBackgroundResource(R.drawable.download);
                    } else imgPlay.setBackgroundResource(R.drawable.play);
                } else imgPlay.setBackgroundResource(R.drawable.play);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return attachToSwipeBack(view);
    }

    private static void onIndicatorClick(View v) {
        int position = (int) v.getTag();
        // The second argument makes the jump animate instead of snapping.
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts back the dua screen's title in place of the category name set when the view was
        // built.
        AppUtils.setTranslatedText(getActivity(), DuaActivity.titleView, AppConfig.playerState.getDuaDurood());
        // Calls showAdIfReady on the activity each time the fragment stops.
        DuaActivity.getInstance().showAdIfReady();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is stopped only if it is playing, so that leaving the screen does not keep it
        // going.
        if (PlayerState.isPlaying()) AudioPlayer.stopPlayback(DuaPagerAdapter.playImage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the static references so they do not outlive the view. Code that reads them
        // after this point gets null.
        viewPager = null;
        pagerAdapter = null;
    }

}
