/*
 * Keeps each placed widget of this kind redrawn by handing it to a new SalatTimeWidget with mode 2
 * on every update, enable and options-change callback. Enabling redraws all existing instances and
 * then sets the shared widget-enabled preference. Disabling defers to WidgetService, which clears
 * that flag only when no widget of any of the app's kinds is still placed.
 */
package com.melvolio.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.utils.AppConstants;
import com.utils.AppUtils;

public class ModeTwoWidgetProvider extends AppWidgetProvider
{
	public void updateWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId)
	{
		SalatTimeWidget salatTimeWidget = new SalatTimeWidget();
		// WidgetService.updateWidgets calls this on a fresh instance, so it relies on no provider
		// state.
		salatTimeWidget.updateWidget(context,appWidgetManager,appWidgetId,2);	
	}

	@Override
	public void onEnabled(Context context) 
	{
		ComponentName componentName = new ComponentName(context, ModeTwoWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		onUpdate(context, appWidgetManager, appWidgetIds);
		AppUtils.savePreferenceBoolean(context, AppConstants.keyWidgetEnabled, true);
	}

	@Override
	public void onUpdate(Context context,AppWidgetManager appWidgetManager,int[] appWidgetId) 
	{
		for(int i=0;i<appWidgetId.length;i++)
		{
			updateWidget(context,appWidgetManager,appWidgetId[i]);
		}
	}

	@Override
	public void onDisabled(Context context) 
	{
		WidgetService.clearEnabledFlagUnlessPlaced(context);
	}
	
	@Override
	public void onAppWidgetOptionsChanged(Context context,AppWidgetManager appWidgetManager,int appWidgetId,Bundle newOptions) 
	{
		// Options change on resize, so the widget is redrawn for its new bounds.
		updateWidget(context, appWidgetManager, appWidgetId);
	}
}
