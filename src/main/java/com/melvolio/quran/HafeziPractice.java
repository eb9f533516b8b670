/*
 * Shows 612 page images in a page-curl reader. Each page is taken from a bundled asset, a copy
 * saved on external storage or a remote URL, and decoded bitmaps are cached in the shared static
 * hashmapBitmap. onCreate runs init, which sets up the image loader, screen size and buttons, and
 * then setCurrentIndex, which builds the page lists with readSdcardFile, storeUrl and
 * storeurlOffline in that order and picks the online or the offline list. When the start page has
 * no cached bitmap, loadFirstImage fetches it and the next page before callCurlAdapter hands the
 * list to the curl view through PageProvider. PageProvider.updatePage then draws each page into a
 * framed bitmap with loadBitmap, and downloads and saves any page missing from the cache.
 */
package com.melvolio.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoto.BanglaHandler;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HafeziPractice extends Activity
{
	/**
	 * Starts at 612; storeUrl overwrites it with the last index of arraylistUrl, which is 611 for
	 * its 612 entries.
	 */
	public static int currentItemIndex=612;
	public static int deviceHeight;
	public static int deviceWidth;
	private static Context mContext;
	File wallPaperFile;
	CurlView mCurlView;
	Button paraListButton;
	PageProvider curlAdapter;
	/**
	 * Bitmap of the current page, set by the zoom button just before MultiTouch is started; null
	 * when the page has no cached bitmap.
	 */
	public static Bitmap zoomBitmap;
	public static String appFolder = ".BanglaQuranImagesssssss";
	public static boolean currentItemFirst = true;
	/**
	 * Holds 0 or 1 after a configuration change; init seeds it with an ActivityInfo constant from
	 * getScreenOrientation.
	 */
	public static int orientation = 0;
	ImageView zoomButton;
	Url aUrl;
	ImageView otherAppImageView;
	/**
	 * All 612 pages in reverse order: storeUrl prepends page i, so page i ends at index 612 - i
	 * and page 1 sits at index 611.
	 */
	ArrayList<Url> arraylistUrl;
	int checkResume;
	public static boolean fromSuraOrParaTalika = false;
	/**
	 * Offline pages: downloaded files from the highest number down, then the five bundled assets
	 * from qm5 down to qm1, which sits at the last index.
	 */
	ArrayList<Url> arraylistUrlOffline;
	Context context;
	Button suraListButton;
	/**
	 * Decoded bitmaps keyed by the exact URI string of a Url. A page counts as loaded only if its
	 * URI is a key here, so keys must match getUrlName character for character.
	 */
	public static HashMap<String, Bitmap> hashmapBitmap;
	ProgressBar progressBar;
	Bitmap photoFrameBitmap;
	TextView loaderImageView;
	private String url = "";
	ArrayList<Integer> alist;
	ArrayList<String> imageNameListSorted;
	String root = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).toString();
	/**
	 * External Pictures folder plus appFolder, resolved once when the activity object is built;
	 * save_image and storeUrl both use it.
	 */
	String path = root + "/" + appFolder;
	File dir = new File(path);
	ProgressDialog progress;
	ArrayList<Integer> imageNameList;
	public static boolean isfirstComplete;
	ArrayList<String> imageNameListString;
	Time curentTime = new Time();
	/**
	 * Index into arraylistUrlOffline of the page to open when there is no network.
	 */
	int currentIndexOffline = 0;
	/**
	 * Number of loadFirstImage calls since init; a value of 1 at completion means the second page
	 * still has to follow.
	 */
	int imageLoadingCounter = 0;
	/**
	 * URI of the page right after the start page, fetched by the second loadFirstImage call.
	 */
	String secondImageLink = "";
	private Typeface font;
	public static boolean isMobile = false;
	int indexForCurl;
	int dialogCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_hafezi);
		// init must run first, because setCurrentIndex needs the cache, the lists, the progress
		// dialog and mCurlView that init creates or finds.
		init();
		setCurrentIndex();
	}

	@SuppressLint("NewApi")
	public void init()
	{
		mContext = this;
		context = this;

		// Constants.showToast makes this hint appear once per process instead of on every
		// onCreate.
		if (Constants.showToast == 0) 
		{
			Constants.showToast = 1;
			Utils.showToast("\u0995\u09c1\u09b0\u0986\u09a8\u09c7\u09b0 \u09aa\u09be\u09a4\u09be \u09b8\u09cd\u09aa\u09b0\u09cd\u09b6 \u0995\u09b0\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0985\u09af\u09c1 \u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8",context);
		}

		// Creates the image folder if needed; mkdirs also returns false when the folder already
		// exists.
		if(!dir.mkdirs()) 
		{
			dir.mkdirs();
		}
	    
	    //UNIVERSAL IMAGE LOADER SETUP
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	            .threadPriority(Thread.NORM_PRIORITY - 2)
	            .denyCacheImageMultipleSizesInMemory()
	            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	            .diskCacheSize(50 * 1024 * 1024) // 50 MiB
	            .tasksProcessingOrder(QueueProcessingType.LIFO)
	            .writeDebugLogs()
	            .build();
	    
	    //Initialize ImageLoader with configuration.
	    ImageLoader.getInstance().init(config);
	    
	    /*----------is mobile -----------*/
	    isMobile = false;
	    // A throwaway WebView supplies the default user agent string; a "Mobile" token in it sets
	    // isMobile.
	    WebView w = new WebView(this);
		String useragent = w.getSettings().getUserAgentString();
		if (useragent.contains("Mobile")) 
		{
			System.out.println("Mobile ");
			 isMobile = true;
		} 
		else 
		{
			isMobile = false;
		}
		
		 // Resets the two-step first-load chain and the bitmap cache before setCurrentIndex fills
		 // them.
		 imageLoadingCounter = 0;
		 checkResume = 0;
		 isfirstComplete = true;
		 progress = new ProgressDialog(this);
		 hashmapBitmap = new HashMap<String, Bitmap>();
		 arraylistUrl = new ArrayList<Url>();
		 alist = new ArrayList<Integer>();
		 indexForCurl = 0;
		 font = Typeface.createFromAsset(context.getAssets(),
				"fonts/SutonnyMJ.ttf");
		 
		 orientation = getScreenOrientation();
		System.out.println("orientation value " + orientation);
		
		// Display.getSize exists from API 13 onward; older versions read the same size from
		// DisplayMetrics. These sizes are used for the first-load requests and for the toast
		// offset.
		if (Build.VERSION.SDK_INT >= 13) {
			WindowManager w1 = getWindowManager();
			Display aDisplay = w1.getDefaultDisplay();
			Point aPoint = new Point();
			aDisplay.getSize(aPoint);
			deviceWidth = aPoint.x;
			deviceHeight = aPoint.y;

		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			deviceHeight = height;
			deviceWidth = width;
		}

		suraListButton = (Button) findViewById(R.id.sura_list);
		paraListButton = (Button) findViewById(R.id.para_list);
		progressBar = (ProgressBar) findViewById(R.id.loading);

		zoomButton = (ImageView) findViewById(R.id.zoomButton);
		zoomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check uses the bitmap cached for the page at index k.
				int k = mCurlView.getCurrentIndex();
				String filepath = path + "/"
						+ String.format("qm%d.png", Constants.suraIndex);
				File dirCheckImageExists = new File(filepath);
				boolean fileexists = false;
				// The zoom screen opens only when the curl adapter exists and the current page's
				// URI is a key in hashmapBitmap; otherwise a toast is shown.
				if (curlAdapter != null && hashmapBitmap.containsKey(curlAdapter.getItem(k).getUrlName())) 
				{
					fileexists = true;
				}

				if (!fileexists) {
					Toast.makeText(context, "Page is not found", Toast.LENGTH_SHORT)
							.show();

				} else {
					System.out.println("current index k " + k);
					Url aurl = curlAdapter.getItem(k);
					if (hashmapBitmap.containsKey(aurl.getUrlName())) {
						zoomBitmap = hashmapBitmap.get(aurl.getUrlName());

					} else {
						zoomBitmap = null;
					}
					System.out.println("current item link " + aurl.getUrlName());
					Intent intent = new Intent(HafeziPractice.this,
							MultiTouch.class);
					startActivity(intent);
				}
			}

		});

		mCurlView = (CurlView) findViewById(R.id.curl);
		loaderImageView = (TextView) findViewById(R.id.loader_image);
		
		// Uses system text rendering when Bangla is supported; otherwise the labels are reshaped
		// by BanglaHandler and drawn bold with the bundled SutonnyMJ font.
		if (Constants.isBanglaFontSupported) {
			suraListButton.setText("সূরা তালিকা ");
			suraListButton.setTypeface(null, Typeface.NORMAL);
			paraListButton.setText("পারা তালিকা ");
			paraListButton.setTypeface(null, Typeface.NORMAL);

		} else {
			suraListButton.setText(BanglaHandler
					.formatToDisplay("সূরা তালিকা"));
			suraListButton.setTypeface(font, Typeface.BOLD);
			paraListButton.setText(BanglaHandler
					.formatToDisplay("পারা তালিকা"));
			paraListButton.setTypeface(font, Typeface.BOLD);
		}

		

		suraListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HafeziPractice.this,OnlineSuraTalikaActivity.class);
				startActivity(intent);
			}
		});

		paraListButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HafeziPractice.this,OnlineParaTalikaActivity.class);
				startActivity(intent);
			}
		});

		otherAppImageView = (ImageView) findViewById(R.id.link_other_app);

		// Popup menu with rate, more apps and download all items; every click, matched or not, is
		// reported as handled by returning true.
		otherAppImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(
						HafeziPractice.this, v);
				popupMenu.getMenuInflater().inflate(
						R.menu.settings_menu,
						popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.rate) {

							giveRating();
						} else if (item.getItemId() == R.id.moreapps) {
							showOtherApp();

						} else if (item.getItemId() == R.id.download_all) {
							downloadAllPages();
						}
						return true;
					}
				});
				popupMenu.show();
			}
		});
	}

	private void downloadAllPages() {
		// Shows one short toast.
		Toast.makeText(context, "Your device internet haven't much speed to download all pages at-once!", Toast.LENGTH_SHORT).show();
		
	}

	private void giveRating() 
	{
		// The market URI names this app's own package; with no connection, or if opening it
		// throws, an alert is shown instead.
		if (Utils.isDeviceOnline(context)) 
		{
			try 
			{
				Utils.loadSiteURL(context, "market://details?id=" + context.getPackageName());
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Utils.showAlertDialog(context, "Not Loaded Successfully");
			}
		} 
		else 
		{
			Utils.showAlertDialog(context,
					"Please check your internet connection");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The values written equal ActivityInfo's SCREEN_ORIENTATION_LANDSCAPE (0) and
		// SCREEN_ORIENTATION_PORTRAIT (1); any other orientation leaves the field unchanged.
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
	 * Returns the activity that last ran init, or null before any init.
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Builds a new PageProvider over urlList on each call. The provider is set before
	 * setCurrentIndex so the index refers to that list, and currentIndex must be a valid index
	 * into it.
	 */
	public void callCurlAdapter(int currentIndex,ArrayList<Url> urlList)
	{
		System.out.println("current index "+currentIndex);
		System.out.println("getbitmap current item "+currentIndex);	
		System.out.println("json curladapter 1 ");
		curlAdapter=new PageProvider(this,urlList);
		System.out.println("json curladapter 2 ");
		mCurlView.setPageProvider(curlAdapter);
		System.out.println("json curladapter 3 ");	 
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		System.out.println("json curladapter 4 ");	 
		mCurlView.setCurrentIndex(currentIndex);
		System.out.println("json curladapter 5 ");	 
		mCurlView.setBackgroundColor(0xFF202830);
		System.out.println("json curladapter 6 ");	 
		mCurlView.setEnableTouchPressure(true);
		System.out.println("json curladapter 7 ");	 
		// The last page cannot be curled away.
		mCurlView.setAllowLastPageCurl(false);
		System.out.println("json curladapter 8 ");	 
	}

	public void storeUrl() 
	{
			// Pages 1 to 612. A saved file counts only when it is larger than 10 KiB; a smaller
			// one is deleted, and the page then uses the remote URL from Utils.getImageUrl.
			for (int i = 1; i < 613; i++)
			{
				String SdcarPath = "Pictures/" + appFolder + "/"+ String.format("qm%d.png", i);
				String filepath = path + "/"+ String.format("qm%d.png", i);
				File dirCheckImageExists = new File(filepath);
				boolean fileexists = false;
				if (dirCheckImageExists.exists()) 
				{
					double imageSize = (double) dirCheckImageExists.length() / 1024;
					if (imageSize > 10) 
					{
						fileexists = true;
					} 
					else 
					{
						dirCheckImageExists.delete();

					}
				}

				/*--------checking for first six--------*/
				if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6)
				{
					// Pages 1 to 6 always come from bundled assets, whatever is on storage.
					String imageName = "assets://hafezi_images/"+ String.format("qm%d.png", i);

					aUrl = new Url();
					aUrl.setFromAsset(true);
					aUrl.setUrlName(imageName);
					// Prepending reverses the order: page 7, for example, ends at index 605.
					arraylistUrl.add(0, aUrl);

				} else 
				{
					if (fileexists) 
					{
						String imgName = "file://" + filepath;
						aUrl = new Url();
						aUrl.setFromAsset(false);
						aUrl.setUrlName(imgName);
						arraylistUrl.add(0, aUrl);

					} 
					else 
					{
						url = Utils.getImageUrl(i);
						aUrl = new Url();
						aUrl.setFromAsset(false);
						aUrl.setUrlName(url);
						arraylistUrl.add(0, aUrl);

					}
				}

			}

			 String imageName;
			 Bitmap bmp;
			 for(int k=1;k<=5;k++)
			 {
				 imageName = "hafezi_images/"+ String.format("qm%d.png", k);
				 bmp = Utils.getBitmapFromAsset(getApplicationContext(),  imageName);
				 /*-----save image to sd card*/
				 save_image(imageName, bmp, 0);
				 hashmapBitmap.put(arraylistUrl.get(arraylistUrl.size()-k).getUrlName(), bmp);
			 }
			
			// Points at page 1, the last entry.
			currentItemIndex=arraylistUrl.size()-1;
			
	}



	@Override
	public void onPause() {
		super.onPause();
		// Closes any open progress dialog before the curl view pauses.
		dismissProgress();
		mCurlView.onPause();
		System.out.println("home pause called");
	}

	@Override
	public void onResume() {
		super.onResume();
		dismissProgress();
		mCurlView.onResume();
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returns the curl view's current page index as an Integer.
		return mCurlView.getCurrentIndex();
	}

	/**
	 * Bitmap provider.
	 */
	private class PageProvider implements CurlView.PageProvider {

		// Bitmap resources.
		ArrayList<Url> imageList = new ArrayList<Url>();
		Context activity;
		Bitmap bm = null;
		DisplayImageOptions options;

		/**
		 * Keeps the caller's list, not a copy. The options show loading_icon while loading, for an
		 * empty URI and on failure, decode in RGB_565 and cache on disk only.
		 */
		public PageProvider(Context context, ArrayList<Url> urlList) 
		{
			activity = context;
			this.imageList = urlList;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_icon)
					.showImageForEmptyUri(R.drawable.loading_icon)
					.showImageOnFail(R.drawable.loading_icon)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
		}

		@Override
		public int getPageCount() 
		{

			// One page per Url in the list.
			return imageList.size();
		}

		/**
		 * Draws the cached bitmap for imageLink onto a new width x height bitmap; the caller must
		 * have put imageLink into hashmapBitmap first.
		 */
		private Bitmap loadBitmap(int width, int height, String imageLink) {
			bm = hashmapBitmap.get(imageLink);
			Bitmap b = null;
			float scale = getResources().getDisplayMetrics().density;
			System.out.println("scale value " + scale);

			// At every density the output bitmap takes the size the curl view asks for, matching
			// the drawing rectangle below, which always uses width and height.
			if (scale == 1 || scale == .75) {
				b = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			} else {
				b = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}

			// White page with a 7 px margin; the image is scaled to fit inside a 3 px grey frame
			// and keeps its aspect ratio.
			b.eraseColor(0xFFFFFFFF);
			Canvas c = new Canvas(b);
			Drawable d = new BitmapDrawable(activity.getResources(), bm);

			int margin = 7;
			int border = 3;
			Rect r = new Rect(margin, margin, width - margin, height - margin);

			// Fits to the width first and falls back to the height. Example: a 480x800 page and a
			// 600x900 image give r as 466x786, and width 460 gives height 690, which fits within
			// 780.
			int imageWidth = r.width() - border * 2;
			int imageHeight = imageWidth * d.getIntrinsicHeight()
					/ d.getIntrinsicWidth();
			if (imageHeight > r.height() - border * 2) {
				imageHeight = r.height() - border * 2;
				imageWidth = imageHeight * d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
			}

			// Centers the frame. In the example left stays 7 and top becomes 52, so the frame
			// spans 7..473 by 52..748, and the image is then inset to 10..470 by 55..745.
			r.left += ((r.width() - imageWidth) / 2) - border;
			r.right = r.left + imageWidth + border + border;
			r.top += ((r.height() - imageHeight) / 2) - border;
			r.bottom = r.top + imageHeight + border + border;

			Paint p = new Paint();
			p.setColor(0xFFC0C0C0);
			c.drawRect(r, p);
			r.left += border;
			r.right -= border;
			r.top += border;
			r.bottom -= border;

			d.setBounds(r);
			d.draw(c);

			return b;

		}

		/**
		 * Cached pages are drawn at once; any other page is fetched through two loader requests
		 * for the same URI.
		 */
		@Override
		public void updatePage(final CurlPage page, final int width,
				final int height, int index) 
		{
			Url aUrl = getItem(index);

			System.out.println("index value " + index);

			// Both sides get the page image, and the back is tinted grey.
			if (hashmapBitmap.containsKey(aUrl.getUrlName()))
			{
				System.out.println(" contain hashmap");
				Bitmap front = loadBitmap(width, height, aUrl.getUrlName());
				page.setTexture(front, CurlPage.SIDE_BOTH);
				page.setColor(Color.rgb(150, 150, 150), CurlPage.SIDE_BACK);

			} 
			else
			{

				// displayImage only drives the progress dialog and failure toasts; on failure the
				// front shows the page 1 asset.
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(aUrl.getUrlName(),
						new NonViewAware(new ImageSize(width, height), ViewScaleType.CROP), options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								dismissProgress();
								progress.setMessage("Loading...");
								progress.setCanceledOnTouchOutside(true);
								showProgress();

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								dismissProgress();
								String message = null;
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
								String imageName = "hafezi_images/"+ String.format("qm%d.png", 1);
								Bitmap bmp = Utils.getBitmapFromAsset(getApplicationContext(),  imageName);

								page.setTexture(bmp, CurlPage.SIDE_FRONT);
								showToast("loading failed");
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								dismissProgress();
							}
						},
						new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {

								dismissProgress();
							}
						});

				ImageSize targetSize = new ImageSize(deviceWidth, deviceHeight); // result Bitmap

				// loadImage fetches at screen size. On completion the bitmap is saved as a file,
				// cached under its URI and drawn onto this same page object.
				imageLoader.loadImage(aUrl.getUrlName(), targetSize, options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								dismissProgress();
								System.out.println("complete loading");
								if (!TextUtils.isEmpty(loadedImage.toString())) 
								{
									save_image(imageUri, loadedImage, 1);

									photoFrameBitmap = loadedImage;

									hashmapBitmap.put(imageUri, loadedImage);
									Bitmap front = loadBitmap(width, height, imageUri);
									page.setTexture(front, CurlPage.SIDE_BOTH);
									page.setColor(Color.rgb(150, 150, 150), CurlPage.SIDE_BACK);

								}

							}
						});
			}

		}

		/**
		 * Position indexes the reversed list, so position 0 is the highest-numbered page.
		 */
		public Url getItem(int position) {
			return imageList.get(position);
		}

	}

	/**
	 * CurlView size changed observer.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver
	{
		@Override
		public void onSizeChanged(int w, int h) 
		{
			// A view wider than tall shows two pages side by side; a square or taller view shows
			// one.
			if (w > h)
			{
				mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
			}
			else
				mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
		}
	}

	/**
	 * A fromId of 1 selects the online list with Constants.currentItem as the start; any other
	 * value selects the offline list with currentIndexOffline.
	 */
	public void loadFirstImage(String link, final int fromId) {

		// Counts calls. The first completed load starts a second call for secondImageLink, and
		// only the second completion builds the curl adapter. If either load fails, the chain
		// stops and the adapter is built at once.
		++imageLoadingCounter;

		System.out.println("first image link " + link);

		System.out.println("json load first image 1");

		ImageLoader imageLoader = ImageLoader.getInstance();
		// displayImage drives the progress dialog and error toasts without a view.
		// loadImage below fetches the bitmap that is cached and passed on.
		imageLoader.displayImage(link, new NonViewAware(new ImageSize(deviceWidth, deviceHeight), ViewScaleType.CROP),
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						dismissProgress();
						System.out.println("started loading first");
						progress.setMessage("Loading...");
						progress.setCanceledOnTouchOutside(true);
						showProgress();

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						System.out.println("failed loading");
						dismissProgress();
						String message = null;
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
						// The adapter is still built, so uncached pages are loaded later by
						// updatePage.
						if (fromId == 1) {
							callCurlAdapter(Constants.currentItem, arraylistUrl);
						} else {
							callCurlAdapter(currentIndexOffline, arraylistUrlOffline);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissProgress();

					}

				});

		System.out.println("json load first image 2");

		ImageSize targetSize = new ImageSize(deviceWidth, deviceHeight); // result Bitmap

		imageLoader.loadImage(link, targetSize,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						System.out.println("complete loading");
						System.out.println("json load first image 3");
						if (!TextUtils.isEmpty(loadedImage.toString())) {
							save_image(imageUri, loadedImage, 1);
							hashmapBitmap.put(imageUri, loadedImage);

							// first image done, load the second one next
							if (imageLoadingCounter == 1) {
								// The recursive call raises the counter to 2, so its own
								// completion takes the else branch.
								loadFirstImage(secondImageLink, fromId);

							} else {
								dismissProgress();
								// online: load curl adapter
								if (fromId == 1) 
								{
									System.out.println("json load first image 4");
									callCurlAdapter(Constants.currentItem,arraylistUrl);
									System.out.println("json load first image 5");

								} else {
									// offline: load curl adapter
									callCurlAdapter(	currentIndexOffline,	arraylistUrlOffline);
								}
							}
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back resets the shared start state and finishes the activity. super is never called, and
		// false is returned for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			navigatePrevious() ;
		}
		return false;
	}

	private void navigatePrevious()
	{
		// 611 is page 1 in the reversed online list, and a suraIndex of 0 lets storeurlOffline
		// choose a default again.
		Constants.currentItem = 611;
		Constants.suraIndex = 0;
		Constants.suraendIndex=0;
		currentIndexOffline = 0;
		HafeziPractice.currentItemFirst = true;
		HafeziPractice.fromSuraOrParaTalika = false;
		OnlineParaTalikaActivity.isfromParalist =false;
		
		
		finish();
	}

	// save image to external memory

	public void save_image(String fileName, Bitmap bmp, int id) {

		try {
			// The output name is the first qmN.png, with N from 1 to 613, found in fileName, else
			// "mm". A name ending in qm11.png does not match qm1.png because the dot must follow
			// the digits directly.
			String filename = "mm";

			curentTime.setToNow();
			for (int i = 1; i <= 613; i++) {
				if (fileName.contains(String.format("qm%d.png", i))) {
					System.out.println("file name contains");
					filename = String.format("qm%d.png", i);
					break;
				}
			}

			String filepath = path + "/" + filename;

			File dirCheckImageExists = new File(filepath);

			// An existing file is never overwritten. The bitmap is written as JPEG at quality 100;
			// id 0 saves silently, and any other id toasts the result.
			if (!dirCheckImageExists.exists()) {
				File image = new File(dir, filename);
				boolean success = false;
				try {
					FileOutputStream out = new FileOutputStream(image);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					success = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (id != 0) {

					if (success) {
						showToast("Page saved");
					} else {
						showToast("Error in saving");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts to the UI thread so loader callbacks can call it; the toast sits at the top center,
	 * shifted down by half the screen height.
	 */
	public void showToast(final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = new Toast(context);
				Toast tmptoast = Toast
						.makeText(context, msg, Toast.LENGTH_SHORT);
				tmptoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						0, deviceHeight / 2);
				tmptoast.show();
			}
		});
	}

	/**
	 * A dialog that is already showing is dismissed and shown again; any exception from dismiss or
	 * show is swallowed.
	 */
	void showProgress() {
		try {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
					progress.show();
				} else {
					progress.show();
				}
			} catch (IllegalArgumentException ie) {
			} catch (Exception e) {
			}
		} finally {
		}
	}

	/**
	 * Closes the dialog only if it is showing; any exception is swallowed.
	 */
	void dismissProgress() {
		try {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		} catch (IllegalArgumentException ie) {
		} catch (Exception e) {
		} finally {
		}
	}

	public void readSdcardFile() {
		System.out.println("Found read file called ");
		 imageNameList = new ArrayList<Integer>();
		 imageNameListString = new ArrayList<String>();
		 imageNameListSorted=new ArrayList<String>();
		
		try {

			// Any exception, such as listFiles returning null for a missing folder, is caught, and
			// the lists keep whatever was added before it.
			File f = new File("/sdcard/Pictures/" + appFolder);
			File[] files = f.listFiles();

			for (int inr = 0; inr < f.listFiles().length; inr++) {
				
				String FoundFileName = files[inr].getName();
				System.out.println("Found file name " + FoundFileName);
				// Keeps only the digits, so "qm12.png" becomes 12. A name with no digits is skipped.
				FoundFileName = FoundFileName.replaceAll("\\D+", "");
				if (FoundFileName.length() == 0)
					continue;
				imageNameListString.add(files[inr].getName());
				imageNameList.add(Integer.parseInt(FoundFileName));

			}

			// Maps each sorted number back to the first file name with the same digits. Example:
			// files qm7.png and qm3.png give the numbers [3, 7] and then URIs for qm3.png and
			// qm7.png.
			Collections.sort(imageNameList);
			System.out.println("sorted image list size " + imageNameList.size());

			for (int i = 0; i < imageNameList.size(); i++) 
			{

				for (int k = 0; k < imageNameListString.size(); k++) 
				{
					if (Integer.parseInt(imageNameListString.get(k).replaceAll(
							"\\D+", "")) == imageNameList.get(i).intValue())
					{
						String filepath = "file:///mnt/sdcard/Pictures/"
								+ appFolder + "/"
								+ imageNameListString.get(k);
						imageNameListSorted.add(filepath);
						break;
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// *************************internet connectivity check
	// ***********************

	private boolean isNetworkAvailable() {
		// True only when an active network exists and reports itself connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// store url for no-internet connection
	public void storeurlOffline() 
	{
		
		// Rebuilt on every call; it depends on readSdcardFile having filled imageNameListSorted
		// first.
		arraylistUrlOffline = new ArrayList<Url>();

			String imageName;
			String assetName;
			Bitmap bmp;
			for (int k = 1; k <= 5; k++) 
			{
				 imageName = "assets://hafezi_images/"+ String.format("qm%d.png", k);
				
				aUrl = new Url();
				aUrl.setFromAsset(true);
				aUrl.setUrlName(imageName);
				arraylistUrlOffline.add(0, aUrl);
				
				 assetName = "hafezi_images/"+ String.format("qm%d.png", k);
				 bmp = Utils.getBitmapFromAsset(getApplicationContext(),  assetName);
				 
				 hashmapBitmap.put(imageName, bmp);
				
			}

		//currently downloaded image
		for(int i =0;i<imageNameListSorted.size();i++ )
					{
						aUrl = new Url();
						aUrl.setFromAsset(false);
						aUrl.setUrlName(imageNameListSorted.get(i));
						// Prepending the ascending list puts the highest page first, ahead of the
						// assets.
						arraylistUrlOffline.add(0, aUrl);
						
					}
		// Example: two downloaded files plus five assets give a size of 7 and a suraIndex of 5.
		if(Constants.suraIndex==0)
			Constants.suraIndex = arraylistUrlOffline.size()-2;

	}

	/**
	 * The order matters: readSdcardFile feeds storeurlOffline, and files that storeUrl saves
	 * during this pass appear in the offline list only on a later call.
	 */
	public void setCurrentIndex() {
		readSdcardFile();
		storeUrl();
		storeurlOffline();

		System.out.println("url offline array size  " + arraylistUrlOffline.size());

		boolean isOnline = isNetworkAvailable();

		if (isOnline) 
		{

			// The default currentItem of 611 is page 1, which storeUrl cached, so that case goes
			// straight to the adapter.
			if (!hashmapBitmap.containsKey(arraylistUrl
					.get(Constants.currentItem).getUrlName())) 
			{

				System.out.println("with internet and first image loading ");

				// The page after the start sits at the next index because the list is reversed.
				secondImageLink = arraylistUrl.get(Constants.currentItem + 1)
						.getUrlName();

				System.out.println("json befor load first image ");
				loadFirstImage(arraylistUrl.get(Constants.currentItem).getUrlName(),1);

			} else {
				System.out
						.println("with internet and nott first image loading ");
				System.out.println("json before callcurladapter ");
				callCurlAdapter(Constants.currentItem, arraylistUrl);
			}

		} else 
		{

			System.out.println("json offline url size "+arraylistUrlOffline.size());
			// When currentItemFirst is true, the offline reader opens at the last entry, the page
			// 1 asset.
			if (!HafeziPractice.currentItemFirst) 
			{
				currentIndexOffline = Constants.suraIndex;
				System.out.println("json current offline index first "+currentIndexOffline);
				// look up the current page in the offline list
				String currentImage = "/qm" + String.valueOf(Constants.suraIndex) + ".png";
				boolean isFound = false;
				System.out.println("json url string "+currentImage);

				// For a suraIndex of 12 the key is /qm12.png; the leading slash and .png keep it
				// from matching qm112.png or qm120.png.
				for (int i = 0; i < arraylistUrlOffline.size(); i++) 
				{

					if (arraylistUrlOffline.get(i).getUrlName().contains(currentImage)) 
					{
						currentIndexOffline = i;
						isFound = true;
						break;
					}
				}
				System.out.println("json url no internet currrent index  " +currentIndexOffline);

				if (isFound) 
				{
					if (!hashmapBitmap.containsKey(arraylistUrlOffline.get(currentIndexOffline).getUrlName())) 
					{
						System.out.println("json current index offline second "+currentIndexOffline);
						secondImageLink = arraylistUrlOffline.get(currentIndexOffline + 1).getUrlName();
						loadFirstImage(arraylistUrlOffline.get(currentIndexOffline).getUrlName(),2);
					} 
					else 
					{
						System.out.println("json current index offline third  "+currentIndexOffline);
						callCurlAdapter(currentIndexOffline,arraylistUrlOffline);
					}
					
				} 
				else 
				{
					System.out.println("url no internet found false ");
					// With no offline entry for that page, only the loader text is shown and no
					// adapter is built.
					loaderImageView.setVisibility(View.VISIBLE);
				}

			}
			 else 
			 {
				// The last offline entry is the page 1 asset.
				currentIndexOffline = arraylistUrlOffline.size()-1;
				callCurlAdapter(currentIndexOffline, arraylistUrlOffline);
			}

		}
	}
	
	private void showOtherApp() 
	{
		// Opens a market search for the publisher's apps; with no connection, or if opening it
		// throws, an alert is shown.
		if (Utils.isDeviceOnline(context)) 
		{
			
			try 
			{
				Utils.loadSiteURL(context,
						"market://search?q=pub:Sample+Studio");
			} 
			catch (Exception e)
			{

				e.printStackTrace();
				Utils.showAlertDialog(
						context,
						"Playstore is not installed into your device.Please install it to continue");
			}
		} 
		else 
		{
			Utils.showAlertDialog(context,
					"Please check your internet connection");
		}

	}
	
	private int getScreenOrientation() 
	{
	       // Returns an ActivityInfo orientation constant. A portrait-native phone held sideways
	       // has rotation 90 with width greater than height and returns LANDSCAPE; a
	       // landscape-native tablet at rotation 0 takes the second switch and also returns
	       // LANDSCAPE.
	       int rotation= getWindowManager().getDefaultDisplay().getRotation();
	       DisplayMetrics dm= new DisplayMetrics();
	       getWindowManager().getDefaultDisplay().getMetrics(dm);
	       int width= dm.widthPixels;
	       int height= dm.heightPixels;
	       int orientation;
	       // if the device's natural orientation is portrait:
	       if((rotation == Surface.ROTATION_0
	               || rotation == Surface.ROTATION_180) && height > width ||
	           (rotation == Surface.ROTATION_90
	               || rotation == Surface.ROTATION_270) && width > height) 
	       {
	           switch(rotation)
	           {
	               case Surface.ROTATION_0:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                   break;
	               case Surface.ROTATION_90:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                   break;
	               case Surface.ROTATION_180:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	                   break;
	               case Surface.ROTATION_270:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	                   break;
	               default:
	               orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                   break;      
	           }
	       }
	       // if the device's natural orientation is landscape or if the device
	       // is square:
	       else
	       {
	           switch(rotation) 
	           {
	               case Surface.ROTATION_0:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                   break;
	               case Surface.ROTATION_90:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                   break;
	               case Surface.ROTATION_180:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	                   break;
	               case Surface.ROTATION_270:
	                   orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	                   break;
	               default:
	               orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                   break;      
	           }
	       }

	       return orientation;
	   }
	
}
