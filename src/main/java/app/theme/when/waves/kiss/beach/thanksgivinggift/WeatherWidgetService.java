package app.theme.when.waves.kiss.beach.thanksgivinggift;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the widget current while widgets are placed: each start redraws every placed widget.
 */
public class WeatherWidgetService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, WeatherWidgetService.class));
    }

    /** Redraws every placed widget; they all share the same views. */
    public static void updateAll(Context context) {
        ClockWidgetProvider.refreshWidget(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateAll(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
