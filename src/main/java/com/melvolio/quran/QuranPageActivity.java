/*
 * Displays Quran page images in a page-curl view. Each page comes from app assets, from image
 * files in a folder under the public Pictures directory, or from remote URLs through Universal
 * Image Loader. startLoading drives setup: scanImageFolder lists the saved files, buildPageList
 * and buildLocalPageList build two page lists in reverse page order and seed bitmapCache with the
 * bundled first pages, and then either loadFirstImage fetches the starting page and the one after
 * it, or showCurlPages hands a list straight to CurlView. A connected network selects
 * offlinePages, which has every page; otherwise pageList, which holds only locally stored pages,
 * is used. CurlPageAdapter renders pages on demand from bitmapCache and fetches and saves any page
 * not yet cached, while static fields and AppConfig carry page positions and flags between this
 * screen and others.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.TextPassthrough;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Page state lives partly in static fields, so later instances and other classes see it.
 * bitmapCache maps a page's URL string to its decoded bitmap and is the one lookup shared by the
 * adapter, the zoom button and the loading paths.
 */
public class QuranPageActivity extends BaseActivity {

    private static Context appContext;
    /**
     * Defaults to 612; buildPageList overwrites it with the index of the last offlinePages entry,
     * which is 611 for 612 pages.
     */
    public static int lastPageIndex = 612;
    /**
     * When true, the offline path of startLoading opens at the last pageList entry instead of
     * searching for AppConfig.currentPage; resetState sets it back to true.
     */
    public static boolean restoreState = true;
    public static boolean reloadNeeded;
    /**
     * Set in initViews from whether the default WebView user agent contains "Mobile".
     */
    public static boolean isMobile;
    /**
     * Bitmap of the page on screen when the zoom button was pressed, assigned just before
     * MultiTouch is started.
     */
    public static Bitmap currentBitmap;
    /**
     * 0 means landscape and 1 portrait, as set by onConfigurationChanged; getOrientation can also
     * give 8 or 9 for the reversed rotations.
     */
    public static int orientation;
    /**
     * Display size in pixels, read once in initViews; used as the decode target for loads, as the
     * page bitmap size on density 1 or 0.75 screens, and for the toast offset.
     */
    public static int screenWidth, screenHeight;
    public static HashMap<String, Bitmap> bitmapCache;
    CurlView curlView;
    TextView loaderText;

    Bitmap lastBitmap;
    CurlPageAdapter pageAdapter;
    Context activityContext;
    ArrayList<PageItem> offlinePages;
    PageItem currentItem;
    Button suraListButton, paraListButton;
    ImageView zoomButton;
    ImageView linkOtherAppButton;
    ProgressBar loadingBar;
    public static boolean ready;
    ProgressDialog progressDialog;
    private Typeface banglaTypeface;

    /**
     * Holds the remote URL of the most recent page that buildPageList did not find on disk.
     */
    private String lastLink = "";
    /**
     * Resolved when the activity object is constructed; pages are stored in imageDirPath beneath
     * it as qm<page>.png.
     */
    String pictureDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .toString();
    public static String imageFolderName = ".BanglaQuranImagesssssss";
    String imageDirPath = pictureDir + "/" + imageFolderName;
    File imageDir = new File(imageDirPath);
    int selectedIndex;
    Time currentTime = new Time();
    ArrayList<Integer> pageNumbers;
    /**
     * Index into pageList, not a page number, of the page to open when no network is connected.
     */
    int offlineIndex = 0;
    int startIndex;
    /**
     * Counts loadFirstImage calls since initViews; a completed load chains to nextLink only while
     * this is 1.
     */
    int loadCount = 0;
    /**
     * URL of the entry after the starting page, fetched by the second loadFirstImage call.
     */
    String nextLink = "";

    /**
     * Filled by scanImageFolder: page numbers found in the folder, sorted ascending, with fileUrls
     * holding the matching file URL for each in the same order.
     */
    ArrayList<Integer> sortedPageNumbers;
    ArrayList<String> fileNames;
    ArrayList<String> fileUrls;
    /**
     * Pages usable without a network: saved files in descending page number, followed by asset
     * pages 5 down to 1.
     */
    ArrayList<PageItem> pageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_activity_new_hafezi);
        // initViews has to run first, because startLoading needs the bitmapCache, offlinePages,
        // screen size and curlView that it sets up.
        initViews();
        startLoading();
    }

    @SuppressLint("NewApi")
    public void initViews() {
        appContext = this;
        activityContext = this;
        // Only a zero playback mode is changed; any other value is kept.
        if (AppConfig.playbackMode == 0) {
            AppConfig.playbackMode = 1;
        }
        // mkdirs returns false both when creation fails and when the folder already exists; in the
        // latter case the second call changes nothing.
        if (!imageDir.mkdirs()) {
            imageDir.mkdirs();
        }
        // Configures the shared ImageLoader singleton with one decoded size per image in memory,
        // MD5-hashed disk cache names and a 52428800-byte (50 MiB) disk cache. LIFO order means
        // the most recently requested page is processed first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(52428800)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();
        // init has to precede every loadImage call in this class, since all loads go through this
        // singleton.
        ImageLoader.getInstance().init(config);
        isMobile = false;
        // A WebView is created here only to read the platform's default user agent string.
        WebView defaultWebView = new WebView(this);
        String defaultUa = defaultWebView.getSettings().getUserAgentString();
        if (defaultUa.contains("Mobile")) {
            System.out.println("Mobile ");
            isMobile = true;
        } else {
            isMobile = false;
        }
        loadCount = 0;
        startIndex = 0;
        ready = true;
        progressDialog = new ProgressDialog(this);
        // Fresh collections for each activity instance; because bitmapCache is static, this also
        // drops bitmaps cached by an earlier instance.
        bitmapCache = new HashMap<String, Bitmap>();
        offlinePages = new ArrayList<PageItem>();
        pageNumbers = new ArrayList<Integer>();
        selectedIndex = 0;
        // The Bangla font is loaded only for the "bn" translation folder; otherwise banglaTypeface
        // stays null and setTypeface below falls back to the default family with the bold style.
        if (AppConfig.translationFolderName.equals("bn")) {
            banglaTypeface = Typeface.createFromAsset(activityContext.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        } else {
            banglaTypeface = null;
        }
        // getOrientation gives the starting value; onConfigurationChanged later overwrites it with
        // 0 or 1.
        orientation = getOrientation();
        System.out.println("orientation value " + orientation);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        suraListButton = (Button) findViewById(R.id.sura_list);
        paraListButton = (Button) findViewById(R.id.para_list);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        zoomButton = (ImageView) findViewById(R.id.zoomButton);
        // Opens MultiTouch for the page at the curl view's current index, but only when that
        // page's bitmap is already in bitmapCache; otherwise it shows a toast and starts nothing.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemk = curlView.getCurrentIndex();
                // The check uses the bitmap cached for the page at the curl view's current index.
                String totalImageUrl = imageDirPath + "/" + String.format("qm%d.png", AppConfig.currentPage);
                File imageFile = new File(totalImageUrl);
                // pageAdapter is null until showCurlPages has run, for example while the first
                // page is still being fetched.
                if (pageAdapter == null || !bitmapCache.containsKey(pageAdapter.getItem(itemk).getUrl())) {
                    Toast.makeText(activityContext, "Page is not found", Toast.LENGTH_SHORT).show();
                } else {
                    System.out.println("current index k " + itemk);
                    PageItem curitem = pageAdapter.getItem(itemk);
                    if (bitmapCache.containsKey(curitem.getUrl())) {
                        currentBitmap = bitmapCache.get(curitem.getUrl());
                    } else {
                        currentBitmap = null;
                    }
                    System.out.println("current item link " + curitem.getUrl());
                    Intent intent = new Intent(QuranPageActivity.this, MultiTouch.class);
                    startActivity(intent);
                }
            }
        });
        curlView = (CurlView) findViewById(R.id.curl);
        loaderText = (TextView) findViewById(R.id.loader_image);

        // On first run the labels are plain text in the default face; otherwise the text goes
        // through TextPassthrough.convert and uses the Bangla font in bold.
        if (AppConfig.isFirstRun) {
            suraListButton.setText("সূরা তালিকা ");
            suraListButton.setTypeface(null, Typeface.NORMAL);
            paraListButton.setText("পারা তালিকা ");
            paraListButton.setTypeface(null, Typeface.NORMAL);

        } else {
            suraListButton.setText(TextPassthrough.convert("সূরা তালিকা"));
            suraListButton.setTypeface(banglaTypeface, Typeface.BOLD);
            paraListButton.setText(TextPassthrough.convert("পারা তালিকা"));
            paraListButton.setTypeface(banglaTypeface, Typeface.BOLD);

        }
        // Both list buttons start another screen without finishing this one.
        suraListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuranPageActivity.this, OnlineSuraTalikaActivity.class);
                startActivity(intent);
            }
        });

        paraListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuranPageActivity.this, OnlineParaTalikaActivity.class);
                startActivity(intent);
            }
        });


        linkOtherAppButton = (ImageView) findViewById(R.id.link_other_app);
        // The icon opens a popup whose item clicks go to handleMenuItem.
        linkOtherAppButton.setOnClickListener(QuranPageActivity.this::showPopupMenu);
    }

    /**
     * Builds a new PopupMenu from quran_settings_menu, anchored to the tapped view, on every tap.
     */
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);

        // Inflate the menu resource
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.quran_settings_menu, popupMenu.getMenu());

        // Set OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(QuranPageActivity.this::handleMenuItem);

        // Show the popup menu
        popupMenu.show();
    }

    /**
     * Returns true for every item, including ones with no branch here, so the popup treats each
     * click as consumed.
     */
    private boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.rate) {
            rateApp();
        } else if (item.getItemId() == R.id.moreapps) {
            openMoreApps();
        } else if (item.getItemId() == R.id.download_all) {
            showDownloadWarning();
        }
        return true;
    }

    /**
     * The download-all item only shows this message; no pages are fetched.
     */
    private void showDownloadWarning() {
        Toast.makeText(activityContext, "Your device internet haven't much speed to download all pages at-once!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the store page for this app's own package name. The network is checked first, and a
     * failure to open the URL is reported in a dialog rather than thrown.
     */
    private void rateApp() {
        if (AppHelper.isNetworkAvailable(activityContext)) {
            try {
                AppHelper.openUrl(activityContext, "market://details?id=" + activityContext.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialogOk(activityContext, "Not Loaded Successfully");
            }
        } else {
            AppHelper.showMessageDialogOk(activityContext, "Please check your internet connection");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("orientation changed called ");

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
            System.out.println("landscapppppppppp");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
            System.out.println("portraitttt");
        }
    }

    /**
     * Makes onurllist the curl view's page source and jumps to curindex, which is an index into
     * that list, not a page number. A new adapter is built on every call, so the list passed last
     * is the one shown.
     */
    public void showCurlPages(int curindex, ArrayList<PageItem> onurllist) {
        System.out.println("current index " + curindex);
        System.out.println("getbitmap current item " + curindex);
        System.out.println("json curladapter 1 ");
        pageAdapter = new CurlPageAdapter(QuranPageActivity.this, onurllist);
        System.out.println("json curladapter 2 ");
        curlView.setPageProvider(pageAdapter);
        System.out.println("json curladapter 3 ");
        // The observer picks the view mode again whenever the view's size changes, so rotating
        // switches between modes 1 and 2.
        curlView.setSizeChangedObserver(new CurlSizeObserver());
        System.out.println("json curladapter 4 ");
        curlView.setCurrentIndex(curindex);
        System.out.println("json curladapter 5 ");
        curlView.setBackgroundColor(0xFF202830);
        System.out.println("json curladapter 6 ");
        curlView.setEnableTouchPressure(true);
        System.out.println("json curladapter 7 ");
        curlView.setAllowLastPageCurl(false);
        System.out.println("json curladapter 8 ");
    }

    /**
     * Builds offlinePages with one entry for each page from 1 to 612. Each entry is inserted at
     * index 0, so the list ends up reversed: page p sits at index 612 - p, so page 1 is at 611 and
     * page 612 at 0.
     */
    public void buildPageList() {
        for (int i = 1; i < 613; i++) {
            boolean imageIsAvarable = false;
            String dirLocalLink = "Pictures/" + imageFolderName + "/" + String.format("qm%d.png", i);
            String dirActualLink = imageDirPath + "/" + String.format("qm%d.png", i);

            File imageFile = new File(dirActualLink);
            // A stored file of 10 KB or less is deleted and the page falls back to its remote URL.
            // A file of 8192 bytes gives 8.0 KB and is removed; one of 20480 bytes gives 20.0 KB
            // and is used.
            if (imageFile.exists()) {
                double imageSize = (double) imageFile.length() / 1024;
                if (imageSize > 10) {
                    imageIsAvarable = true;
                } else {
                    imageIsAvarable = false;
                    imageFile.delete();
                }
            }
            String tempImageUrl;
            // the first six pages ship with the app assets
            if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6) {
                tempImageUrl = "assets://hafezi_images/" + String.format("qm%d.png", i);
                currentItem = new PageItem();
                currentItem.setFromAssets(true);
                currentItem.setUrl(tempImageUrl);
                offlinePages.add(0, currentItem);
            } else {
                // Pages 7 to 612 use the saved file if it passed the size check, and otherwise the
                // URL from AppHelper.getQuranImageUrl.
                if (imageIsAvarable) {
                    System.out.println("sd card ontains " + i);
                    tempImageUrl = "file://" + dirActualLink;
                    currentItem = new PageItem();
                    currentItem.setFromAssets(false);
                    currentItem.setUrl(tempImageUrl);
                    offlinePages.add(0, currentItem);
                } else {
                    lastLink = AppHelper.getQuranImageUrl(i);
                    currentItem = new PageItem();
                    currentItem.setFromAssets(false);
                    currentItem.setUrl(lastLink);
                    offlinePages.add(0, currentItem);
                }
            }
        }

        for (int i = 1; i <= 5; i++) {
            String imageLocalUrl = "hafezi_images/" + String.format("qm%d.png", i);
            Bitmap offBitmap = AppHelper.loadAssetBitmap(getApplicationContext(), imageLocalUrl);
            saveBitmapToFile(imageLocalUrl, offBitmap, 0);
            bitmapCache.put(offlinePages.get(offlinePages.size() - i).getUrl(), offBitmap);
        }
        lastPageIndex = offlinePages.size() - 1;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
        // The curl view's own rendering is paused and resumed together with the activity, and any
        // loading dialog is dismissed on both transitions.
        curlView.onPause();
        System.out.println("home pause called");

    }

    @Override
    public void onResume() {
        super.onResume();
        hideProgress();
        curlView.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The current curl index is handed over as the retained object across a configuration
        // change.
        return curlView.getCurrentIndex();
    }

    /**
     * Shows the shared loading dialog, dismissing it and showing it again if it is already
     * visible; any exception from the dialog is ignored.
     */
    void showProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the dialog only if it is showing; any exception is ignored, as in showProgress.
     */
    void hideProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the curl view mode from the view's shape: wider than tall gets mode 2, and any other
     * shape, including square, gets mode 1.
     */
    private class CurlSizeObserver implements CurlView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int width, int height) {
            if (width > height) {
                curlView.setViewMode(2);
            } else {
                curlView.setViewMode(1);
            }
        }
    }

    /**
     * Supplies page bitmaps to CurlView from items. A cached page is drawn immediately. An
     * uncached page is fetched through ImageLoader; when the load completes, the page is saved to
     * the folder, added to bitmapCache and drawn into the same CurlPage.
     */
    private class CurlPageAdapter implements CurlView.PageProvider {
        ArrayList<PageItem> items = new ArrayList<PageItem>();
        Context context;
        Bitmap pageBitmap = null;
        /**
         * Loads decode to RGB_565 and are kept in the image loader's memory and disk caches, with
         * the loading icon as the placeholder while loading, for an empty URI and on failure.
         */
        DisplayImageOptions displayOptions;

        public CurlPageAdapter(Context ctx, ArrayList<PageItem> list) {
            this.context = ctx;
            this.items = list;
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.quran_loading_icon)
                    .showImageForEmptyUri(R.drawable.quran_loading_icon)
                    .showImageOnFail(R.drawable.quran_loading_icon)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }

        @Override
        public int getPageCount() {
            return items.size();
        }

        /**
         * Draws the cached bitmap for link onto a white canvas, centred and scaled to fit, with a
         * 7 px margin and a grey 3 px frame; link has to be in bitmapCache. On screens with
         * density 1 or 0.75 the canvas is the full screen size rather than nWidth by nHeight,
         * while the layout below still uses nWidth and nHeight.
         */
        private Bitmap createPageBitmap(int nWidth, int nHeight, String link) {
            pageBitmap = bitmapCache.get(link);
            Bitmap bitmapo = null;

            float scale = getResources().getDisplayMetrics().density;
            System.out.println("scale value " + scale);
            if (scale == 1 || scale == 0.75) {
                bitmapo = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            } else {
                bitmapo = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
            }

            bitmapo.eraseColor(0xFFFFFFFF);
            Canvas canvas = new Canvas(bitmapo);

            BitmapDrawable draw = new BitmapDrawable(context.getResources(), pageBitmap);

            // Starts from the area inside a 7 px margin; for 720 by 1280 that is (7,7)-(713,1273),
            // which is 706 by 1266.
            Rect rect = new Rect(7, 7, nWidth - 7, nHeight - 7);

            // fit the page into the rect, keeping its aspect ratio and a 3px border
            int w = rect.width() - 3 * 2;
            // In the example w = 706 - 6 = 700, and a 1000 by 1500 page gives h = 1500 * 700 /
            // 1000 = 1050, which fits under the 1266 - 6 = 1260 limit, so w stays 700.
            int h = draw.getIntrinsicHeight() * w / draw.getIntrinsicWidth();
            // When the width-fitted height is too tall, the height is fitted instead and the width
            // is derived from it, keeping the same ratio.
            if (h > rect.height() - 3 * 2) {
                h = rect.height() - 3 * 2;
                w = draw.getIntrinsicWidth() * h / draw.getIntrinsicHeight();
            }
            // Centres the frame; rect.width() and rect.height() are read before their own edge
            // changes. In the example left moves by (706 - 700) / 2 - 3 = 0 and stays 7, right
            // becomes 713, top moves by (1266 - 1050) / 2 - 3 = 105 to 112, and bottom becomes
            // 1168.
            rect.left += ((rect.width() - w) / 2) - 3;
            rect.right = rect.left + w + 3 + 3;
            rect.top += ((rect.height() - h) / 2) - 3;
            rect.bottom = rect.top + h + 3 + 3;

            Paint bitmapPaint = new Paint();
            bitmapPaint.setColor(0xFFC0C0C0);
            // The grey fill becomes the frame once the page is drawn 3 px inside it; in the
            // example the page lands at (10,115)-(710,1165), exactly 700 by 1050.
            canvas.drawRect(rect, bitmapPaint);
            rect.left += 3;
            rect.right -= 3;
            rect.top += 3;
            rect.bottom -= 3;
            draw.setBounds(rect);
            draw.draw(canvas);

            return bitmapo;
        }

        @Override
        public void updatePage(final CurlPage mCurrentBook, final int width, final int height, int index) {
            PageItem currentitem = getItem(index);
            System.out.println("index value " + index);
            if (bitmapCache.containsKey(currentitem.getUrl())) {
                System.out.println(" contain hashmap");
                mCurrentBook.setBitmap(createPageBitmap(width, height, currentitem.getUrl()), 3);
                mCurrentBook.setFillColor(Color.rgb(150, 150, 150), 2);
            } else {
                // Two loads of the same URL are issued. The first listener handles start, failure,
                // cancellation and progress; the second handles only completion, where the page is
                // saved, cached and drawn.
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.loadImage(currentitem.getUrl(), new ImageSize(screenWidth, screenHeight), displayOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String uri, View view) {
                                // The dialog is reset and shown as a cancellable "Loading..." box
                                // while the request runs.
                                hideProgress();
                                progressDialog.setMessage("Loading...");
                                progressDialog.setCanceledOnTouchOutside(true);
                                showProgress();
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                hideProgress();
                                String message;
                                switch (failReason.getType()) {
                                    case IO_ERROR:
                                        message = "Input/Output error";
                                        showToast(message);
                                        break;
                                    case DECODING_ERROR:
                                        message = "Image can't be decoded";
                                        showToast(message);
                                        break;
                                    case NETWORK_DENIED:
                                        message = "Downloads are denied";
                                        showToast(message);
                                        break;
                                    case OUT_OF_MEMORY:
                                        message = "Out Of Memory error";
                                        showToast(message);
                                        break;
                                    case UNKNOWN:
                                        message = "Unknown error";
                                        showToast(message);
                                        break;
                                }
                                // After a toast naming the failure type, asset page 1 is put on
                                // the page in place of the one that failed.
                                String imageLocalUrl = "hafezi_images/" + String.format("qm%d.png", 1);
                                Bitmap offBitmap = AppHelper.loadAssetBitmap(getApplicationContext(), imageLocalUrl);
                                mCurrentBook.setBitmap(offBitmap, 1);
                                showToast("loading failed");
                            }

                            @Override
                            public void onLoadingCancelled(String uri, View view) {
                                hideProgress();
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // The dialog is hidden on the first progress report.
                                hideProgress();
                            }
                        }
                );
                ImageSize size = new ImageSize(screenWidth, screenHeight);
                imageLoader.loadImage(currentitem.getUrl(), size, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        hideProgress();
                        System.out.println("complete loading");
                        // imageUri is the requested URL, so the cache key matches the PageItem URL
                        // checked at the top of this method, and later calls for this page draw
                        // straight from bitmapCache.
                        if (!TextUtils.isEmpty(loadedImage.toString())) {
                            saveBitmapToFile(imageUri, loadedImage, 1);
                            lastBitmap = loadedImage;
                            bitmapCache.put(imageUri, loadedImage);
                            Bitmap taken = createPageBitmap(width, height, imageUri);
                            mCurrentBook.setBitmap(taken, 3);
                            mCurrentBook.setFillColor(Color.rgb(150, 150, 150), 2);
                        }
                    }
                });
            }
        }


        /**
         * Like ArrayList.get, this throws IndexOutOfBoundsException for an index outside items.
         */
        public PageItem getItem(int index) {
            return items.get(index);
        }
    }

    /**
     * Fetches curlink before the curl view is shown. On the first call it then fetches nextLink
     * the same way, and the curl view is shown when that second load completes or when either load
     * fails. present 1 selects offlinePages at AppConfig.pageCount, and any other value selects
     * pageList at offlineIndex.
     */
    public void loadFirstImage(String curlink, int present) {
        loadCount++;
        System.out.println("first image link " + curlink);
        System.out.println("json load first image 1");
        ImageLoader imgLoader = ImageLoader.getInstance();

        // As in updatePage, one request reports start, failure and cancellation, and a second
        // request for the same URL reports completion.
        imgLoader.loadImage(curlink, new ImageSize(screenWidth, screenHeight),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        hideProgress();
                        System.out.println("started loading first");
                        progressDialog.setMessage("Loading...");
                        progressDialog.setCanceledOnTouchOutside(true);
                        showProgress();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        System.out.println("failed loading");
                        hideProgress();
                        String message;
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "Input/Output error";
                                showToast(message);
                                break;
                            case DECODING_ERROR:
                                message = "Image can't be decoded";
                                showToast(message);
                                break;
                            case NETWORK_DENIED:
                                message = "Downloads are denied";
                                showToast(message);
                                break;
                            case OUT_OF_MEMORY:
                                message = "Out Of Memory error";
                                showToast(message);
                                break;
                            case UNKNOWN:
                                message = "Unknown error";
                                showToast(message);
                                break;
                        }
                        showToast("loading failed");
                        // A failed load still opens the curl view at the same list and index as a
                        // successful one.
                        if (present == 1) {
                            showCurlPages(AppConfig.pageCount, offlinePages);
                        } else {
                            showCurlPages(offlineIndex, pageList);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                        hideProgress();
                    }
                }
        );
        System.out.println("json load first image 2");
        ImageSize size = new ImageSize(screenWidth, screenHeight);
        imgLoader.loadImage(curlink, size,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        System.out.println("complete loading");
                        System.out.println("json load first image 3");
                        if (!TextUtils.isEmpty(loadedImage
                                .toString())) {
                            // val 1 makes saveBitmapToFile show a "Page saved" or "Error in
                            // saving" toast when it writes a new file.
                            saveBitmapToFile(imageUri, loadedImage, 1);
                            bitmapCache.put(imageUri,
                                    loadedImage);
                            // after the first page, also load the following one before showing the pages
                            if (loadCount == 1) {
                                loadFirstImage(nextLink, present);
                            } else {
                                hideProgress();
                                if (present == 1) {
                                    System.out.println("json load first image 4");
                                    showCurlPages(AppConfig.pageCount, offlinePages);
                                    System.out.println("json load first image 5");
                                } else {
                                    showCurlPages(offlineIndex, pageList);
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetState();
        }
        return false;
    }

    /**
     * Resets AppConfig to its starting values. pageCount 611 is the offlinePages index of page 1,
     * and currentPage 0 makes buildLocalPageList pick a default next time. restoreState true makes
     * the next offline start open at the last pageList entry.
     */
    private void resetState() {
        AppConfig.pageCount = 611;
        AppConfig.currentPage = 0;
        AppConfig.currentVerse = 0;
        offlineIndex = 0;
        restoreState = true;
        reloadNeeded = false;
        OnlineParaTalikaActivity.openedFromList = false;
        finish();
    }

    public void saveBitmapToFile(String imageUrl, Bitmap bitmap, int val) {
        try {
            String imageFileName = "mm";
            boolean success = true;
            currentTime.setToNow();
            for (int i = 1; i <= 613; i++) {
                if (imageUrl.contains(String.format("qm%d.png", i))) {
                    System.out.println("file name contains");
                    imageFileName = String
                            .format("qm%d.png", i);
                    break;
                }
            }
            String checkFileName = imageDirPath + "/" + imageFileName;
            File oldImage = new File(checkFileName);
            if (!oldImage.exists()) {
                File imageFile = new File(imageDir, imageFileName);
                try {
                    FileOutputStream fos = new FileOutputStream(
                            imageFile);
                    // The data is encoded as JPEG at quality 100, whatever the extension of the
                    // file name.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    success = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                // val 0 writes silently; any other value reports the outcome in a toast.
                if (val != 0) {

                    if (success) {
                        showToast("Page saved");
                    } else {
                        showToast("Error in saving");
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception, for instance from a null bitmap, is printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast to the UI thread so it can be called from image loader callbacks; it appears
     * horizontally centred, half a screen height below the top.
     */
    public void showToast(final String message) {
        ((Activity) activityContext).runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                Toast toast = new Toast(activityContext);
                Context context = activityContext;
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, screenHeight / 2);
                toast.show();
            }
        });
    }


    public void scanImageFolder() {
        System.out.println("Found read file called ");
        sortedPageNumbers = new ArrayList<Integer>();
        fileNames = new ArrayList<String>();
        fileUrls = new ArrayList<String>();

        try {
            // This path is written out literally instead of being taken from imageDirPath, and the
            // URLs built below use a /mnt/sdcard prefix.
            String folderPath = "/sdcard/Pictures/" + imageFolderName;
            File f = new File(folderPath);
            File file[] = f.listFiles();

            String tempName;
            for (int i = 0; i < f.listFiles().length; i++) {
                tempName = file[i].getName();
                System.out.println("Found file name " + tempName);
                // The page number is every digit left in the name: "qm12.png" gives 12. A name
                // with no digits is skipped.
                String newtempName = tempName.replaceAll("\\D+", "");
                if (newtempName.length() == 0) {
                    continue;
                }
                fileNames.add(tempName);
                sortedPageNumbers.add(Integer.parseInt(newtempName));
            }

            Collections.sort(sortedPageNumbers);
            System.out.println("sorted image list size " + sortedPageNumbers.size());
            for (int i = 0; i < sortedPageNumbers.size(); i++) {
                // For each sorted number, the first file name with the same digits supplies the
                // URL; the break keeps one URL per number.
                for (int j = 0; j < fileNames.size(); j++) {
                    String numberOnlyString = fileNames.get(j).replaceAll("\\D+", "");
                    if (Integer.parseInt(numberOnlyString) == sortedPageNumbers.get(i)) {
                        String url = "file:///mnt/sdcard/Pictures/" + imageFolderName + "/" + fileNames.get(j);
                        fileUrls.add(url);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public void buildLocalPageList() {
        pageList = new ArrayList<PageItem>();
        for (int i = 1; i <= 5; i++) {
            String url = "assets://hafezi_images/" + String.format("qm%d.png", i);
            currentItem = new PageItem();
            currentItem.setFromAssets(true);
            currentItem.setUrl(url);
            pageList.add(0, currentItem);

            String imageLocalUrl = "hafezi_images/" + String.format("qm%d.png", i);
            Bitmap offBitmap = AppHelper.loadAssetBitmap(getApplicationContext(), imageLocalUrl);
            bitmapCache.put(url, offBitmap);
        }

        for (int i = 0; i < fileUrls.size(); i++) {
            currentItem = new PageItem();
            currentItem.setFromAssets(false);
            currentItem.setUrl(fileUrls.get(i));
            pageList.add(0, currentItem);
        }

        // A currentPage of 0 becomes pageList.size() - 2, which is 5 in the seven-entry example;
        // any other value is kept.
        if (AppConfig.currentPage == 0) {
            AppConfig.currentPage = pageList.size() - 2;
        }
    }

    /**
     * The order matters: scanImageFolder fills fileUrls for buildLocalPageList, and buildPageList
     * fills offlinePages and bitmapCache before any lookup below.
     */
    public void startLoading() {
        scanImageFolder();

        buildPageList();
        buildLocalPageList();
        System.out.println("url offline array size  " + pageList.size());

        // With a network, AppConfig.pageCount is an offlinePages index. A cached page is shown at
        // once; otherwise that page and the entry after it are fetched first. For pageCount 611,
        // which is page 1, the asset bitmap is already cached, so the curl view opens at once.
        if (isNetworkAvailable()) {
            if (!bitmapCache.containsKey(offlinePages.get(AppConfig.pageCount).getUrl())) {
                System.out.println("with internet and first image loading ");
                // Because offlinePages is reversed, the next entry holds the next lower page
                // number.
                nextLink = offlinePages.get(AppConfig.pageCount + 1).getUrl();
                System.out.println("json befor load first image ");
                loadFirstImage(offlinePages.get(AppConfig.pageCount).getUrl(), 1);
            } else {
                System.out.println("with internet and nott first image loading ");
                System.out.println("json before callcurladapter ");
                showCurlPages(AppConfig.pageCount, offlinePages);
            }
        } else {
            System.out.println("json offline url size " + pageList.size());
            // Without a network and with restoreState false, AppConfig.currentPage is read as a
            // page number, and pageList is searched for its qmN.png name; the first URL containing
            // that name is used.
            if (!restoreState) {
                offlineIndex = AppConfig.currentPage;
                System.out.println("json current offline index first " + offlineIndex);
                String newUrlString = "qm" + String.valueOf(AppConfig.currentPage) + ".png";
                System.out.println("json url string " + newUrlString);
                boolean found = false;
                for (int i = 0; i < pageList.size(); i++) {
                    if (pageList.get(i).getUrl().contains(newUrlString)) {
                        offlineIndex = i;
                        found = true;
                        break;
                    }
                }
                System.out.println("json url no internet currrent index  " + offlineIndex);
                if (found) {
                    if (!bitmapCache.containsKey(pageList.get(offlineIndex).getUrl())) {
                        System.out.println("json current index offline second " + offlineIndex);
                        nextLink = pageList.get(offlineIndex + 1).getUrl();
                        loadFirstImage(pageList.get(offlineIndex).getUrl(), 2);
                    } else {
                        System.out.println("json current index offline third  " + offlineIndex);
                        showCurlPages(offlineIndex, pageList);
                    }
                } else {
                    // No stored copy of the page was found, so the loader message is shown and the
                    // curl view is not set up.
                    System.out.println("url no internet found false ");
                    loaderText.setVisibility(View.VISIBLE);

                }
            } else {
                // restoreState true opens at the last pageList entry, which is asset page 1.
                offlineIndex = pageList.size() - 1;
                showCurlPages(offlineIndex, pageList);
            }
        }
    }

    /**
     * Opens a store search for the publisher's apps, with the same network check and error dialog
     * as rateApp.
     */
    private void openMoreApps() {
        if (AppHelper.isNetworkAvailable(activityContext)) {
            try {
                String searchUrl = "market://search?q=pub:Sample+Studio";
                AppHelper.openUrl(activityContext, searchUrl);
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialogOk(activityContext, "Playstore is not installed into your device.Please install it to continue");
            }
        } else {
            AppHelper.showMessageDialogOk(activityContext, "Please check your internet connection");
        }
    }

    /**
     * Derives an orientation code from the display rotation and current dimensions. If the display
     * is tall at 0 or 180 degrees, or wide at 90 or 270, the first mapping applies: 0 gives 1, 90
     * gives 0, 180 gives 9 and 270 gives 8. Otherwise the second mapping applies: 0 gives 0, 90
     * gives 1, 180 gives 8 and 270 gives 9. As in onConfigurationChanged, 0 is landscape and 1 is
     * portrait.
     */
    private int getOrientation() {
        int orientation = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = 1;
                    break;
                case Surface.ROTATION_90:
                    orientation = 0;
                    break;
                case Surface.ROTATION_180:
                    orientation = 9;
                    break;
                case Surface.ROTATION_270:
                    orientation = 8;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = 0;
                    break;
                case Surface.ROTATION_90:
                    orientation = 1;
                    break;
                case Surface.ROTATION_180:
                    orientation = 8;
                    break;
                case Surface.ROTATION_270:
                    orientation = 9;
                    break;
            }
        }

        return orientation;
    }

}
