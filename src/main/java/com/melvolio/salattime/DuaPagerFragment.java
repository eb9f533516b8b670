/*
 * Shows the Ramadan duas from AppDatabase as swipeable pages in a ViewPager with a circle
 * indicator, opening on the dua whose id comes in the "duaDBID" argument. The pager and its
 * adapter live in static fields, and onDestroyView clears them only while they still belong to
 * this fragment's view. On each page selection, the anonymous listener restyles that page's text
 * views with the sizes held in DuaPagerAdapter's static fields, stops playback and picks the audio
 * button icon. When a scroll goes idle without having settled, the pager wraps from the first page
 * to the last or back.
 */
package com.melvolio.salattime;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.items.DuaItem;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.utils.AudioFileUtils;
import com.utils.PageChangeListener;
import com.utils.PlayerState;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class DuaPagerFragment extends Fragment {

    /**
     * Static, so every instance shares these two fields; they are reassigned on each onCreateView
     * and cleared in onDestroyView.
     */
    public static DuaPagerAdapter pagerAdapter;
    public static ViewPager pager;
    String duaDbId;
    /**
     * Keeps its earlier value when no dua id matches, which is 0 on a fresh instance.
     */
    int initialIndex;

    private ArrayList<DuaItem> duas;

    /**
     * scrollState holds the state before the latest change, because isScrollSettled reads it
     * before it is overwritten.
     */
    private int currentPosition, scrollState;
    private String label = "";


    @Override

    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if( getArguments() != null) {
            duaDbId = getArguments().getString("duaDBID");
        }

        Log.d("DREG duaDBID", duaDbId);

        duas = new AppDatabase().getRamadanDuas();

        // A value of "0" opens the first page; otherwise the first dua with an equal id is chosen,
        // so a match at index 3 opens page 3.
        if (!duaDbId.equals("0")){
            for (int i = 0; i < duas.size(); i++) {
                if (duas.get(i).getId().equals(duaDbId)) {
                    initialIndex = i;
                    break;
                }
            }
        }else {
            initialIndex = 0;
        }

        View rootView =  inflater.inflate(R.layout.dua_pager_layout, container, false);

        pagerAdapter = new DuaPagerAdapter(getActivity(), duas);

        pager = (ViewPager) rootView.findViewById(R.id.pager_layout);

        CircleIndicator indicator = (CircleIndicator) rootView.findViewById( R.id.indicator);

        pager.setAdapter( pagerAdapter);
        indicator.setViewPager( pager);

        pager.addOnPageChangeListener(new PageChangeListener(pager));

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pager.setOverScrollMode( View.OVER_SCROLL_NEVER);
        }

        // The anonymous listener is added only after this jump, so its onPageSelected does not run
        // for the opening page; onPageChanged is called directly instead.
        pager.setCurrentItem(initialIndex);
        currentPosition = initialIndex;
        onPageChanged(initialIndex);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // This must run before scrollState is updated, so isScrollSettled sees the
                // previous state; with the order swapped, an idle state would never look settled
                // and every settle would trigger a wrap.
                onScrollStateChange(state);
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                onPageChanged(position);
                // Views are found by a tag made of a prefix and the page position, so page 2's dua
                // text is the view tagged "namazPagerDua2".
                TextView namazDuaFojilot  = (TextView) pager.findViewWithTag("namazDuaFojilot" + currentPosition);
                TextView namazDuaFojilotName = (TextView) pager.findViewWithTag("namazDuaFojilotName"+currentPosition);

                TextView namazPagerTitle    = (TextView) pager.findViewWithTag("namazPagerTitle" + currentPosition);
                TextView namazPagerDua    = (TextView) pager.findViewWithTag("namazPagerDua" + currentPosition);
                TextView namazPagerTrans    = (TextView) pager.findViewWithTag("namazPagerTrans" + currentPosition);
                TextView namazPagerMeaning    = (TextView) pager.findViewWithTag("namazPagerMeaning" + currentPosition);
                TextView namazPagerFosol    = (TextView) pager.findViewWithTag("namazPagerSource" + currentPosition);
                ImageView imgPlay          = (ImageView) pager.findViewWithTag("imgPlay" + currentPosition);

                // The sizes are read from DuaPagerAdapter's static fields at selection time, so
                // the selected page follows their current values.
                namazPagerTitle.setTextSize(DuaPagerAdapter.titleTextSize);
                namazPagerDua.setTextSize(DuaPagerAdapter.duaTextSize);
                namazPagerTrans.setTextSize(DuaPagerAdapter.transTextSize);
                namazPagerMeaning.setTextSize(DuaPagerAdapter.meaningTextSize);
                namazPagerFosol.setTextSize(DuaPagerAdapter.sourceTextSize);
                namazDuaFojilot.setTextSize(DuaPagerAdapter.fojilotTextSize);
                namazDuaFojilotName.setTextSize(DuaPagerAdapter.fojilotNameTextSize);

                // Audio from the page just left is stopped before the new page's button is set up.
                AudioPlayer.stopPlayback(DuaPagerAdapter.playImage);

                // getIdentifier returns 0 when the package has no raw resource with this name.
                int rawId = getResources().getIdentifier(duas.get(currentPosition).getAudioName(), "raw", getActivity().getPackageName());

                // An empty audio name hides the button. A rawId of 0 means no raw resource, so the
                // icon depends on whether audioName plus ".mp3" exists through AudioFileUtils.
                if( TextUtils.isEmpty(duas.get(currentPosition).getAudioName())){

                    imgPlay.setVisibility( View.GONE);

                } else if( rawId == 0 ) {

                    if( !AudioFileUtils.fileExists(duas.get(currentPosition).getAudioName() + ".mp3")) {
                        imgPlay.setBackgroundResource(R.drawable.download);
                    }else{
                        imgPlay.setBackgroundResource(R.drawable.play);
                    }
                }else{
                    imgPlay.setBackgroundResource(R.drawable.play);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped only when the player reports that it is playing.
        if(PlayerState.isPlaying()) {
            AudioPlayer.stopPlayback(DuaPagerAdapter.playImage);
        }
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // The shared fields are cleared only while they still point to this view's pager, so a
        // pager set by another instance is left alone.
        if (rootView != null && pager != null && rootView.findViewById(R.id.pager_layout) == pager) {
            pager = null;
            pagerAdapter = null;
        }
        super.onDestroyView();
    }

    private void onScrollStateChange(int state) {
        // Only the idle state can trigger a wrap; dragging and settling changes are ignored.
        if(state == ViewPager.SCROLL_STATE_IDLE) {
            handleIdleScroll();
        }
    }

    private void handleIdleScroll() {
        // An idle state that follows settling means the pager moved to a page, so nothing wraps;
        // an idle state right after a drag that ended without the pager scrolling does wrap.
        if(!isScrollSettled()) {
            wrapToEdgePage();
        }
    }

    private boolean isScrollSettled() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    // Jumps from the first page to the last one and from the last page to the first one
    private void wrapToEdgePage() {

        // With getCount() returning 5, edgePosition is 4. With a single dua it is 0, and the wrap goes
        // back to page 0.
        int edgePosition = pager.getAdapter().getCount() - 1;

        // currentPosition is kept current by onPageSelected, so pages between the two edges never
        // wrap.
        if(currentPosition == 0) {
            pager.setCurrentItem(edgePosition, false);
        }
        else if(currentPosition == edgePosition) {
            pager.setCurrentItem(0, false);
        }
    }



    /**
     * Receives the opening position from onCreateView and each selected position from
     * onPageSelected.
     */
    private void onPageChanged(int position) {
        // Nothing to do when the page changes.
    }
}
