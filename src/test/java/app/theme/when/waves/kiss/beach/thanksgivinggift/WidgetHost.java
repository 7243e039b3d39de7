package app.theme.when.waves.kiss.beach.thanksgivinggift;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Path;

import stubs.WeatherServer;

/**
 * The host's part for the example and the tests: the launcher, the phone (clock, battery,
 * location, installed apps), the system starting what the code asks for, and the user's taps.
 */
public class WidgetHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));

    /** A new process: the widget's static state as when the app starts. */
    public WidgetHost() {
        setStaticField(ClockWidgetProvider.class, "lastLocation", "");
        setStaticField(ClockWidgetProvider.class, "clockIntentReady", false);
        setStaticField(ClockWidgetProvider.class, "canvasBitmap", null);
        setStaticField(ClockWidgetProvider.class, "canvas", null);
        ClockWidgetProvider.batteryLevel = 0;
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.UNKOWN);
    }

    /** The weather stand-in from stubs/ on a free port; the proxy setting points the library at it. */
    public static HttpServer startWeatherServer() throws IOException {
        HttpServer server = WeatherServer.start(Path.of("stubs/cities.csv"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public void setClock(long millis, boolean twelveHour) {
        SystemClock.setCurrentTimeMillis(millis);
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, twelveHour ? "12" : "24");
    }

    public void installAlarmApp() {
        ComponentName alarms = new ComponentName("com.example.clock", "com.example.clock.Alarms");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alarms);
        IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alarms, filter);
    }

    /** A fix at the phone's present time, or with null no location provider at all. */
    public void setLocation(Double latitude, Double longitude) {
        LocationManager manager = app.getSystemService(LocationManager.class);
        if (latitude == null) {
            for (String provider : manager.getAllProviders()) shadowOf(manager).setProviderEnabled(provider, false);
            return;
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(SystemClock.uptimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The launcher places a widget; the system starts the service that the provider asked for. */
    public int place() {
        int id = launcher.createWidget(ClockWidgetProvider.class, R.layout.widget_main_2);
        Intent service = shadowOf(app).peekNextStartedService();
        if (service != null) {
            Robolectric.buildService(WeatherWidgetService.class, service).create().startCommand(0, 1);
        }
        return id;
    }

    public Bitmap picture(int id) {
        ImageView image = launcher.getViewFor(id).findViewById(R.id.widget_2);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** What a redraw of the widget shows (graphicsMode LEGACY): the images drawn, then the texts. */
    public String drawn(int id) {
        ShadowCanvas canvas = shadowOf((Canvas) ReflectionHelpers.getStaticField(ClockWidgetProvider.class, "canvas"));
        canvas.resetCanvasHistory();
        broadcast(new Intent(Intent.ACTION_TIME_TICK));
        StringBuilder shown = new StringBuilder(shadowOf(picture(id)).getDescription());
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) shown.append("\n").append(canvas.getDrawnTextEvent(i).text);
        return shown.toString();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void battery(int percent) {
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The user taps a view of the widget; gives what that started, null for nothing. */
    public Intent tap(int id, int viewId) {
        launcher.getViewFor(id).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The system starts the settings activity that a tap asked for. */
    public PreferenceActivity open(Intent intent) {
        return Robolectric.buildActivity(ClockActivity.class, intent).setup().get();
    }

    /** The user types a city name into the city setting and confirms. */
    public void typeCity(PreferenceActivity settings, String name) {
        settings.getPreferenceScreen().onItemClick(settings.getListView(), null, 0, 0);
        ((EditTextPreference) settings.getPreferenceScreen().getPreference(0)).getEditText().setText(name);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user picks a temperature unit, "C" or "F". */
    public void chooseUnit(PreferenceActivity settings, String unit) {
        settings.getPreferenceScreen().onItemClick(settings.getListView(), null, 1, 0);
        ListPreference units = (ListPreference) settings.getPreferenceScreen().getPreference(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(units.findIndexOfValue(unit));
        dialog.dismiss(); // the dismiss ListPreference posts to the dialog's window
        shadowOf(Looper.getMainLooper()).idle();
    }
}
