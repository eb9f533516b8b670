/*
 * Runs as a sticky started service that redraws all three widget kinds on clock ticks, time
 * changes and screen-on. One receiver listens for screen on and off at all times, but for tick and
 * time-changed only while the screen is interactive, so no ticks arrive while it is off. Every
 * broadcast the receiver gets is routed into onStartCommand, which adjusts the registrations to
 * the screen state and then redraws, except on screen-off. The static helpers work without a
 * running service.
 */
package com.melvolio.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.utils.AppConstants;
import com.utils.AppUtils;

public class WidgetService extends Service 
{
	private IntentFilter screenFilter,tickFilter,timeSetFilter;
	/**
	 * One receiver serves all three filters, so a single unregisterReceiver call drops every
	 * registration at once; intents are passed to onStartCommand with zero flags and start id.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			onStartCommand(intent, 0, 0);
		}
	};

	public static void start(Context context)
	{
		try
		{
			// Any exception from startService is caught and logged, so callers never see it.
			context.startService(new Intent(context,WidgetService.class));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each provider calls this when its own last widget is removed: the shared enabled flag is
	 * cleared only once no widget of any of the app's kinds is placed.
	 */
	public static void clearEnabledFlagUnlessPlaced(Context context)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Example: removing the last mode 2 widget while a mode 1 widget is still placed returns
		// here and leaves the flag true.
		for (AppWidgetProviderInfo info : appWidgetManager.getInstalledProviders())
		{
			if (info.provider != null
					&& context.getPackageName().equals(info.provider.getPackageName())
					&& appWidgetManager.getAppWidgetIds(info.provider).length > 0)
			{
				return;
			}
		}
		AppUtils.savePreferenceBoolean(context, AppConstants.keyWidgetEnabled, false);
	}

	public static void updateWidgets(Context context)
	{
		try
		{
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Each kind is looked up by its own ComponentName, and every id is redrawn through a
			// new provider instance; an exception stops the remaining kinds and is dropped without
			// logging.
			int[] appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(context, SalatWidgetProvider.class));
			SalatWidgetProvider salatWidgetProvider = null;
			for(int i=0;i<appWidgetId.length;i++)
			{
				salatWidgetProvider = new SalatWidgetProvider();
				salatWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId[i]);
			}

			appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(context, ModeTwoWidgetProvider.class));
			ModeTwoWidgetProvider modeTwoWidgetProvider = null;
			for(int i=0;i<appWidgetId.length;i++)
			{
				modeTwoWidgetProvider = new ModeTwoWidgetProvider();
				modeTwoWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId[i]);
			}

			appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(context, ModeThreeWidgetProvider.class));
			ModeThreeWidgetProvider modeThreeWidgetProvider = null;
			for(int i=0;i<appWidgetId.length;i++)
			{
				modeThreeWidgetProvider = new ModeThreeWidgetProvider();
				modeThreeWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId[i]);
			}
		}
		catch (Exception e) 
		{

		}
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();

		// Screen events are registered unconditionally so the service can always learn when the
		// display comes back.
		screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		try
		{
			registerReceiver(receiver,screenFilter);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		timeSetFilter = new IntentFilter();
		timeSetFilter.addAction(Intent.ACTION_TIME_CHANGED);

		tickFilter = new IntentFilter();
		tickFilter.addAction(Intent.ACTION_TIME_TICK);

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// isInteractive is used from API 20 and isScreenOn below it; if the service starts with
		// the screen off, tick and time-changed wait for SCREEN_ON.
		if(powerManager!=null && ((Build.VERSION.SDK_INT>=20 && powerManager.isInteractive()) || (Build.VERSION.SDK_INT<20 && powerManager.isScreenOn())))
		{
			try
			{
				registerReceiver(receiver,tickFilter);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			try
			{
				registerReceiver(receiver,timeSetFilter);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		String action = intent==null?null:intent.getAction();
		// A missing intent or action is handled like a clock tick
		if(action==null)
		{
			action = Intent.ACTION_TIME_TICK;
		}

		switch (action) 
		{   
			case Intent.ACTION_SCREEN_OFF:
			{
				try
				{
					// Unregistering removes tick and time-changed too; only the screen filter is
					// re-added, and the early return skips the redraw while the display is off.
					unregisterReceiver(receiver);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try
				{
					registerReceiver(receiver,screenFilter);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				return START_STICKY;
			}   

			case Intent.ACTION_SCREEN_ON:
			{
				try
				{
					// Unregistering first keeps tick and time-changed from being registered twice
					// when they were already active.
					unregisterReceiver(receiver);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try
				{
					registerReceiver(receiver,screenFilter);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try
				{
					registerReceiver(receiver,tickFilter);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try
				{
					registerReceiver(receiver,timeSetFilter);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				break;
			}
		}

		// Tick, time-changed, null-intent restarts and unmatched actions come straight here, as
		// does screen-on after its break.
		updateWidgets(this);
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		try
		{
			// A single call removes all three registrations, since they share one receiver.
			unregisterReceiver(receiver);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		// Binding is not supported; the service is only started.
		return null;
	}
}
