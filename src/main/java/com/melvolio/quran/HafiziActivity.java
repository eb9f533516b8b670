/*
 * Shows the page images in a swipeable, zoomable pager and saves each page it loads to a folder
 * under the shared Pictures directory, so later launches read the local copy. Each page comes from
 * bundled assets, from a saved file, or from a remote URL given by AppHelper. onCreate sets up the
 * Universal Image Loader singleton, builds pageItems through loadPageList, attaches
 * HafiziPagerAdapter, and returns to the index that onDestroy stored in preferences. Loaded
 * bitmaps go into the static bitmapCache, and openMultiTouch passes the current one to MultiTouch
 * through the static currentBitmap. Static flags on the sura and para list screens make onResume
 * rebuild the adapter and jump to currentPage.
 */
package com.melvolio.quran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melvolio.importantdays.photo_details.HackyPhotoView;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class HafiziActivity extends BaseActivity {

    Context context;
    ViewPager pager;
    ArrayList<PageItem> pageItems;
    HafiziPagerAdapter pagerAdapter;

    /**
     * Name of the cache folder under the shared Pictures directory; public static so the name is
     * reachable without an instance.
     */
    public static String imageDirName = ".BanglaQuranImagesssssss" ;
    /**
     * These path fields are built when the activity is constructed, before onCreate runs.
     */
    String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

    String imageDirPath = picturesPath + "/" + imageDirName;
    File imageDir = new File(imageDirPath);

    Time time = new Time();

    private String lastImagePath = "";
    /**
     * Set by openMultiTouch just before MultiTouch starts; it stays null when the current page has
     * no cached bitmap.
     */
    public static Bitmap currentBitmap;
    /**
     * Keyed by image URI. Entries are added in onLoadingComplete and removed in destroyItem, so it
     * holds only pages the pager currently keeps instantiated. The map is replaced on every
     * onCreate.
     */
    public static HashMap<String, Bitmap> bitmapCache;
    /**
     * True between onResume and onPause.
     */
    public static boolean isResumed;

    HackyPhotoView photoView;
    PageItem currentItem;

    /**
     * Pager index, not page number. Because loadPageList prepends, index 0 holds page 612 and the
     * last index holds page 1.
     */
    public static int currentPage;
    ImageView zoomButton;
    private Handler handler;
    private Runnable downloadCheckRunnable;

    private Activity activity;

    Button suraListButton;
    Button paraListButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_actvity_hafezi_2);

        context = this;
        activity = this;

        AppUtils.applyStatusBarPadding(activity,findViewById(R.id.statusBarBackground));
        AppUtils.applyTranslucentFullscreen(activity,findViewById(R.id.navBarBackground));

        // Clear the list screens' flags so the first onResume does not rebuild the adapter unless
        // a list sets them again.
        OnlineParaTalikaActivity.openedFromList = false;
        OnlineSuraTalikaActivity.suraSelected = false;

        pager = (ViewPager) findViewById(R.id.pager);
        suraListButton= (Button) findViewById(R.id.sura_list);
        paraListButton= (Button) findViewById(R.id.para_list);
        zoomButton = (ImageView) findViewById(R.id.zoomButton);

        pageItems = new ArrayList<>();
        bitmapCache = new HashMap<>();

        currentPage = 0;

        // mkdirs also returns false when the folder already exists; the second call is only a
        // retry.
        if (!imageDir.mkdirs()) {
            imageDir.mkdirs();
        }
        // LIFO order loads the most recently requested image first, which is usually the page just
        // swiped to. Disk cache files are named by MD5 of the URI and capped at 50 MiB.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();

        // The loader must be initialised before the adapter's instantiateItem calls displayImage.
        ImageLoader.getInstance().init(configuration);

        loadPageList();
        // With 612 items this gives index 611, which is page 1, so a first visit opens at the
        // start.
        currentPage = pageItems.size()-1;

        pagerAdapter = new HafiziPagerAdapter(context);
        pager.setAdapter(pagerAdapter);

        // -1 means no index has been stored yet, so the default first page is used.
        int saved = AppHelper.getPrefIntOrMinusOne(this, AppConfig.hafiziCurrentPageKey);
        if (saved==-1){
            pager.setCurrentItem(currentPage);
        }else {
            pager.setCurrentItem(saved);
            currentPage = saved;
        }

        zoomButton.setOnClickListener(this::openMultiTouch);

        suraListButton.setText(AppConfig.playerState.getSurahList());
        suraListButton.setTypeface(null, Typeface.NORMAL);

        paraListButton.setText(AppConfig.playerState.getChapterList());
        paraListButton.setTypeface(null, Typeface.NORMAL);

        suraListButton.setOnClickListener(this::openSuraList);
        paraListButton.setOnClickListener(this::openParaList);

        // Keeps currentPage in step with swipes; openMultiTouch and onResume read it.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });

        // If the other app is installed and the user earlier answered Yes, the activity finishes
        // and launches it at once. Otherwise it asks first. finish() does not return early, so the
        // launch call still runs.
        if (AppHelper.isPackageInstalled("com.melvolio.hafeziquran", getPackageManager())){
            if (AppHelper.getBooleanPrefFalse(this, "open_hafezi")){
                finish();
                AppHelper.launchPackage(this, "com.melvolio.hafeziquran");
            } else {
                try {
                    // An IOException here comes from reading the dialog icon asset; it is only
                    // printed and no dialog is shown.
                    showOpenAppDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Ask to download the Hafizi app on every fifth visit
            int hafeziLinkCount = AppHelper.getPrefInt(this, "hafezi_link");
            // For example, stored counts of 0, 5 and 10 schedule the dialog, while 1 to 4 do not.
            if (hafeziLinkCount%5 == 0){
                handler = new Handler();
                downloadCheckRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showDownloadDialog();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The dialog appears 10 seconds later. onBackPressed and onDestroy remove this
                // callback so it never fires for an activity that is closing.
                handler.postDelayed(downloadCheckRunnable, 10000);
            }
            Log.d("DREG", hafeziLinkCount + " val");
            // The count is incremented and stored on every visit, whether or not the dialog was
            // scheduled.
            hafeziLinkCount++;
            AppHelper.savePrefInt(this, "hafezi_link", hafeziLinkCount);
        }
    }

    /**
     * Zoom works only for a page whose bitmap is in bitmapCache. A page that is still loading,
     * failed to load, or was destroyed by the pager shows the "not found" toast instead.
     */
    private void openMultiTouch(View v) {
        PageItem item = pageItems.get(currentPage);
        if (bitmapCache.containsKey(item.getUri())) {
            currentBitmap = bitmapCache.get(item.getUri());
        } else {
            currentBitmap = null;
        }
        if (currentBitmap == null) {
            Toast.makeText(context, "Page is not found", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(HafiziActivity.this, MultiTouch.class));
        }
    }

    private void openSuraList(View v) {
        startActivity(new Intent(this, OnlineSuraTalikaActivity.class));
    }

    private void openParaList(View v) {
        startActivity(new Intent(this, OnlineParaTalikaActivity.class));
    }

    /**
     * Answering Yes stores the open_hafezi preference, so later visits take the direct-launch
     * branch in onCreate. No only closes the dialog and the pager stays open.
     */
    private void showOpenAppDialog() throws IOException {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String imageName = "ic_hafizi_quran.png";
        InputStream ims = context.getAssets().open("more_apps_images/" + imageName);
        Drawable d = Drawable.createFromStream(ims, null);
        ims.close();
        builder.setTitle("Hafizi Quran").setIcon(d)
                .setMessage("Hafizi Quran App is installed. Do you want to read from Hafizi Quran App?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppHelper.saveBooleanPrefQuietly(HafiziActivity.this, "open_hafezi", true);
                        finish();
                        AppHelper.launchPackage(HafiziActivity.this, "com.melvolio.hafeziquran");
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dis = builder.create();
        dis.show();
    }

    /**
     * Same icon and title as the open dialog. Yes sends the user to the store listing, and No only
     * closes the dialog.
     */
    private void showDownloadDialog() throws IOException {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String imageName = "ic_hafizi_quran.png";
        InputStream ims = context.getAssets().open("more_apps_images/" + imageName);
        Drawable d = Drawable.createFromStream(ims, null);
        ims.close();
        builder.setTitle("Hafizi Quran").setIcon(d)
                .setMessage("Do you want to Download Hafizi Quran App?")
                .setPositiveButton("Yes", (dialog, which) -> downloadHafiziApp(dialog, which)
                ).setNegativeButton("No", (dialog, which) -> cancelDialog(dialog, which));
        AlertDialog dis = builder.create();
        dis.show();
    }

    private void downloadHafiziApp(DialogInterface dialog, int which) {
        dialog.cancel();
        AppHelper.openPlayStore(this, "com.melvolio.hafeziquran");
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Removes the pending download dialog before leaving, so it cannot appear after the activity
     * is gone.
     */
    @Override
    public void onBackPressed() {
        if (handler != null && downloadCheckRunnable != null) {
            handler.removeCallbacks(downloadCheckRunnable);
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Each page is a HackyPhotoView with its own progress bar. The adapter keeps no state of its
     * own: it reads the activity's pageItems and writes bitmapCache.
     */
    private class HafiziPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        DisplayImageOptions displayOptions;

        HafiziPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // An empty URI or a failed load shows the failure drawable. Images are decoded with an
            // integer sample size and RGB_565 to reduce memory, and remote pages are also kept in
            // the loader's disk cache.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.quran_loading_failed)
                    .showImageOnFail(R.drawable.quran_loading_failed)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the entry keeps bitmapCache limited to live pages; afterwards
            // openMultiTouch reports that page as not found.
            bitmapCache.remove(pageItems.get(position).getUri());
        }

        @Override
        public int getCount() {
            return pageItems.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {

            View imageLayout = inflater.inflate(R.layout.quran_item_pager_image, view, false);
            assert imageLayout != null;

            // The photoView field is overwritten on every call, so it refers to the most recently
            // created page, which may be a neighbour of the visible one.
            photoView = (HackyPhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar loadingBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.myPrimaryColor), PorterDuff.Mode.SRC_IN);

            // The id is the pager position. Zoom runs from 1x to 15x, and a double tap goes to 3x.
            photoView.setId(position);
            photoView.setZoomTransitionDuration(500);
            photoView.setMinimumScale(1.0f);
            photoView.setMaximumScale(15.0f);
            photoView.setMediumScale(3.0f);

            // The load is asynchronous; the listener below hides the spinner and, on success,
            // caches and saves the bitmap.
            ImageLoader.getInstance().displayImage(pageItems.get(position).getUri(), photoView, displayOptions,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("MyHafeziActivity", "position started called " + position);
                            loadingBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            String message = null;
                            switch (failReason.getType()) {
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                            }
                            Log.d("MyHafeziActivity", message);
                            loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View arg1, Bitmap bitmap) {
                            loadingBar.setVisibility(View.GONE);
                            if (!bitmapCache.containsKey(imageUri)) {
                                bitmapCache.put(imageUri, bitmap);
                            }
                            savePage(imageUri, bitmap, 0);
                        }

                    });

            // The item view is the key object that isViewFromObject compares and destroyItem
            // removes.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // When a list screen has set its flag, a new adapter forces every page to be re-created
        // before jumping to currentPage. Because currentPage is public static, it can be changed
        // before this runs. The flags are not reset here; onCreate clears them.
        if (OnlineParaTalikaActivity.openedFromList || OnlineSuraTalikaActivity.suraSelected) {
            pagerAdapter = new HafiziPagerAdapter(context);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        System.out.println("json activity deactive");
    }

    /**
     * Builds one PageItem for each page from 1 to 612. Pages 1 to 6 always come from assets. Other
     * pages use a saved file larger than 10 KB, or else the URL from getQuranImageUrl. Every item
     * is inserted at index 0, so the list is reversed and later pages sit to the left.
     */
    public void loadPageList() {
        boolean fileExists;
        String uri;
        String filePath;
        String fileNamePath;

        for (int i = 1; i < 613; i++) {
            fileExists = false;
            filePath = imageDirPath + "/" + String.format("qm%d.jpg", i);

            File fileP = new File(filePath);

            // Files of 10 KB or less are treated as broken and removed
            if (fileP.exists()) {
                // For example, an 8,000-byte file is about 7.8 KB, so it is deleted and the page
                // falls back to its remote URL.
                double bytes = fileP.length();

                double kilobytes = (bytes / 1024);
                if (kilobytes > 10) {
                    fileExists = true;
                } else {
                    fileP.delete();
                    fileExists = false;
                }
            }
            if(i==1 || i==2|| i==3|| i==4|| i==5|| i==6) {
                uri = "assets://hafezi_images/" + String.format("qm%d.jpg", i);
                currentItem = new PageItem();
                currentItem.setAsset(true);
                currentItem.setUri(uri);
                pageItems.add(0, currentItem);
            } else if(fileExists) {
                System.out.println("sd card ontains " + i);
                uri = "file://" + filePath;
                currentItem = new PageItem();
                currentItem.setAsset(false);
                currentItem.setUri(uri);
                pageItems.add(0, currentItem);
            } else{
                lastImagePath = AppHelper.getQuranImageUrl(i);
                currentItem = new PageItem();
                currentItem.setAsset(false);
                currentItem.setUri(lastImagePath);
                pageItems.add(0, currentItem);
            }
        }

        // Copies asset pages 1 to 5 into the storage folder; savePage skips any that already
        // exist.
        for (int i = 1; i <= 5; i++) {
            fileNamePath = "hafezi_images/" + String.format("qm%d.jpg", i);
            savePage(fileNamePath, AppHelper.loadAssetBitmap(getApplicationContext(), fileNamePath), 0);
        }
    }

    /**
     * fileName can be any URI or path containing "qmN.". A non-zero toast argument reports the
     * result to the user. A null bitmap makes compress throw, and that exception is caught by the
     * outer catch and only printed.
     */
    public void savePage(String fileName, Bitmap bitmap, int toast) {
        try {
            String imageName = "mm";
            String fileNameTmp;
            boolean saveResult;

            time.setToNow();
            // The "." after the number anchors it, so "qm11.png" never matches i = 1, and a page
            // from assets (.jpg) or from the server (.png) is saved as qmN.jpg. The first match
            // wins. With no match the file is written as "mm".
            for (int i = 1; i <= 613; i++) {
                if (fileName.contains(String.format("qm%d.", i))) {
                    System.out.println("file name contains");
                    imageName = String.format("qm%d.jpg", i);
                    break;
                }
            }

            fileNameTmp = imageDirPath + "/" + imageName;
            File fileTmp = new File(fileNameTmp);

            // An existing file is never overwritten. The return also skips the toast, so no
            // message appears even when one was requested.
            if (fileTmp.exists()) {
                return;
            } else {
                File file = new File(imageDir, imageName);
                saveResult = false;
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Always written as JPEG at quality 100, whatever the source format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    saveResult = true;
                } catch (FileNotFoundException e) {
                    saveResult = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    saveResult = false;
                    e.printStackTrace();
                }
            }

            if (toast != 0) {
                if (saveResult) {
                    showToast("Page saved");
                } else {
                    showToast("Error in saving");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The vertical offset is half of
     * AppConfig.deviceHeight, measured from the top.
     */
    public void showToast(final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast;
                toast = new Toast(context);
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppConfig.deviceHeight / 2);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stores the pager index, not the page number; onCreate reads it back. The pending dialog
        // callback is then removed.
        AppHelper.savePrefInt(this, AppConfig.hafiziCurrentPageKey, pager.getCurrentItem());
        if (handler != null && downloadCheckRunnable != null) {
            handler.removeCallbacks(downloadCheckRunnable);
        }
        super.onDestroy();
    }
}
