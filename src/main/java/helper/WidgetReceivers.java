package helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.theme.when.waves.kiss.beach.thanksgivinggift.ClockWidgetProvider;

/**
 * The broadcasts that keep a placed widget current: the clock's (minute tick, time, date, time
 * zone, locale) redraw it, the battery's hand the level to it. They live on the application
 * context, since the provider's own context may not register receivers.
 */
public class WidgetReceivers {

    private static BroadcastReceiver clockReceiver;
    private static BroadcastReceiver batteryReceiver;

    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();

        clockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ClockWidgetProvider.refreshWidget(context);
            }
        };
        IntentFilter clockFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        clockFilter.addAction(Intent.ACTION_TIME_CHANGED);
        clockFilter.addAction(Intent.ACTION_DATE_CHANGED);
        clockFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        clockFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        app.registerReceiver(clockReceiver, clockFilter);

        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                ClockWidgetProvider.setBatteryLevel(context, level * 100 / scale);
            }
        };
        app.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static synchronized void unregister(Context context) {
        if (clockReceiver == null) {
            return;
        }
        Context app = context.getApplicationContext();
        app.unregisterReceiver(clockReceiver);
        app.unregisterReceiver(batteryReceiver);
        clockReceiver = null;
        batteryReceiver = null;
    }
}
