/*
 * Builds the home screen: a header filled by HomeHeaderHelper and a three-column grid of menu
 * tiles that open feature screens. onAttach stores the activity and context, onCreateView creates
 * the header helper and the grid, and onResume and onPause start and stop HomeHeaderService. The
 * tile list is built in a fixed default order, then rearranged by an id order saved in
 * preferences. Dragging a tile reorders the same list the adapter shows and saves the new id order
 * at once, so the layout survives restarts. The static headerHelper lets other code redraw the
 * header through refreshHeader.
 */
package com.melvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvolio.dua.DuaActivity;
import com.melvolio.home.model.HomeMenuItem;
import com.melvolio.importantdays.ImportantAndHolidaysActivity;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.qibla.QiblaCompassActivity;
import com.melvolio.quran.QuranActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.language.LanguageActivity;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.salattime.NamajShikkhaActivity;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.tasbih.TasbihActivity;
import com.utils.AppUtils;
import com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * activity and context are set in onAttach, which the fragment lifecycle runs before
     * onCreateView, so both are available when the header helper and the grid are built.
     */
    private Activity activity;
    private Context context;

    private RecyclerView recyclerView;
    /**
     * The same list object is handed to HomeGridAdapter, and onMove swaps entries here directly,
     * so the adapter sees each reorder without a copy.
     */
    private ArrayList<HomeMenuItem> menuItems;
    private HomeGridAdapter adapter;

    /**
     * Preference key under which saveSortedOrder stores the JSON array of tile ids and
     * loadSortedItems reads it back.
     */
    private final String sortedDataKey = "json_list_sorted_data_id";

    /**
     * Static so refreshHeader can reach it without a fragment instance; it holds whichever helper
     * the latest onCreateView built.
     */
    private static HomeHeaderHelper headerHelper;

    public HomeFragment() {

    }

    /**
     * Reloads language, city and typeface settings before redrawing the times, because updateTimes
     * reads those values; this works only after onCreateView has assigned headerHelper.
     */
    public static void refreshHeader() {
        headerHelper.loadSettings();
        headerHelper.updateTimes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Created from the same inflated layout as the grid; the helper keeps the context for its
        // later resource and preference reads.
        headerHelper = new HomeHeaderHelper(context);
        headerHelper.bindViews(view);

        recyclerView = view.findViewById(R.id.recyclerView);
        setupRecyclerView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startHeaderService();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopHeaderService();
    }

    /**
     * Runs on every resume; any exception from startService is swallowed, so the screen still
     * shows if the service cannot start.
     */
    private void startHeaderService() {
        try {
            if (context != null) {
                Intent serviceIntent = new Intent(context, HomeHeaderService.class);
                context.startService(serviceIntent);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Stops through startService with a stop action rather than stopService, so the service
     * handles the action string itself; failures are ignored as on start.
     */
    private void stopHeaderService() {
        try {
            if (context != null) {
                Intent serviceIntent = new Intent(context, HomeHeaderService.class);
                serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                context.startService(serviceIntent);
            }
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = getContext();
    }

    /**
     * The order of steps matters: default items are added, loadSortedItems reorders them, and only
     * that result is kept in menuItems and given to the adapter. Clicks and drags therefore index
     * the same list the grid shows.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        menuItems = new ArrayList<>();
        menuItems.clear();
        addMenuItems();
        menuItems = loadSortedItems(menuItems);
        adapter = new HomeGridAdapter(activity, menuItems);

        recyclerView.setAdapter(adapter);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // position is the adapter position of the tapped cell and indexes menuItems directly.
        ViewUtils.onItemClick(recyclerView).setOnItemClickListener((parent, position, childView) -> {
            onItemClick(parent, position, childView);
        });

        // Attach ItemTouchHelper for drag-and-drop functionality
        attachItemTouchHelper();
    }

    /**
     * Quran and Tasbih tiles go through HomeActivity's own open methods. Every other target first
     * calls loadInterstitialAd and is then launched for a result with HomeActivity's request code.
     * Hosts other than HomeActivity just start the target screen.
     */
    private void onItemClick(RecyclerView parent, int position, View childView) {
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            // Matching by canonical class name ties the check to the target screen rather than to
            // the tile's position, which changes when the user reorders tiles.
            String className = menuItems.get(position).getTargetClass().getCanonicalName();

            if (className != null && className.equals(QuranActivity.class.getCanonicalName())) {
                homeActivity.openQuran();
            } else if (className != null && className.equals(TasbihActivity.class.getCanonicalName())) {
                homeActivity.openTasbih();
            } else {
                homeActivity.loadInterstitialAd();
                activity.startActivityForResult(
                        new Intent(activity, menuItems.get(position).getTargetClass()),
                        homeActivity.requestCode
                );
            }
        } else {
            activity.startActivity(new Intent(activity, menuItems.get(position).getTargetClass()));
        }
    }

    /**
     * Ids 1 to 8 are what the saved order records, so an item's id must stay the same or saved
     * layouts will misplace it; titles come from the current LocalizedStrings in
     * AppConfig.playerState.
     */
    private void addMenuItems() {

        LocalizedStrings appLanguage = AppConfig.playerState;

        menuItems.add(new HomeMenuItem(01, appLanguage.getQuran(), "ic_quran", QuranActivity.class));
        menuItems.add(new HomeMenuItem(02, appLanguage.getSalat(), "ic_salat_time", PrayerTimesActivity.class));
        menuItems.add(new HomeMenuItem(03, appLanguage.getDuaDurood(), "ic_dua", DuaActivity.class));
        menuItems.add(new HomeMenuItem(04, appLanguage.getCompass(), "ic_quibla_logo", QiblaCompassActivity.class));

        // The Tasbih tile appears only when the device SDK is at least ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            menuItems.add(new HomeMenuItem(05, appLanguage.getTasbih(), "ic_tasbih", TasbihActivity.class));
        }

        // Added only for the "bn" translation folder and titled with a fixed Bengali string
        // instead of a LocalizedStrings value; when it is absent, its saved id finds no match in
        // loadSortedItems and is skipped.
        if(AppConfig.translationFolderName.equals("bn")) menuItems.add(new HomeMenuItem(06, "নামাজ শিক্ষা", "ic_salat", NamajShikkhaActivity.class));

        menuItems.add(new HomeMenuItem(07, appLanguage.getIslamicDays(), "ic_weekendays", ImportantAndHolidaysActivity.class));
        menuItems.add(new HomeMenuItem(8, appLanguage.getLanguage(), "ic_settings", LanguageActivity.class));
    }

    private void attachItemTouchHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();

                // Swap the items in the list
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(menuItems, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(menuItems, i, i - 1);
                    }
                }

                // Notify the adapter about the moved item
                adapter.notifyItemMoved(fromPos, toPos);
                // Saved on every move step, so the stored order is current even if the drag ends
                // abruptly.
                saveSortedOrder(menuItems);
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeFlag(2, 51);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Handle swipe actions if needed
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Stores only the ids, in list order, as a JSON array such as [3,1,2]; the HomeMenuItem
     * objects are rebuilt by addMenuItems on the next launch.
     */
    public void saveSortedOrder(List<HomeMenuItem> sortedList) {
        List<Long> idList = new ArrayList<>();
        for (HomeMenuItem item : sortedList) {
            idList.add(item.getId());
        }
        String jsonString = new Gson().toJson(idList);

        AppUtils.savePreferenceString(activity, sortedDataKey, jsonString);
    }

    /**
     * Rebuilds the list in saved id order: for each saved id, the first matching item is moved
     * from the input list into sortedList, and whatever remains is appended in default order.
     * Example: saved [3,1] with items 1 to 8 gives 3, 1, 2, 4, 5, 6, 7, 8. Saved ids that no
     * longer match an item are skipped. Matched items are removed from the input list, so callers
     * must use the returned list.
     */
    private ArrayList<HomeMenuItem> loadSortedItems(ArrayList<HomeMenuItem> menuItems) {
        ArrayList<HomeMenuItem> sortedList = new ArrayList<>();
        String jsonString = AppUtils.getPreferenceString(activity, sortedDataKey);

        if (!jsonString.isEmpty()) {
            List<Long> sortedIdList = new Gson().fromJson(jsonString, new TypeToken<List<Long>>(){}.getType());

            if (sortedIdList != null && sortedIdList.size() > 0) {
                for (Long id: sortedIdList) {
                    for (HomeMenuItem item: menuItems) {
                        if(item.getId() == id) {
                            sortedList.add(item);
                            // Removing during iteration works here only because break leaves the
                            // inner loop right away; it also keeps a repeated saved id from adding
                            // the same item twice.
                            menuItems.remove(item);
                            break;
                        }
                    }
                }
            }

            if(menuItems.size() > 0) {
                sortedList.addAll(menuItems);
            }

            return sortedList;
        } else {
            // With nothing saved yet, the default order from addMenuItems is kept as it is.
            return menuItems;
        }
    }
}
