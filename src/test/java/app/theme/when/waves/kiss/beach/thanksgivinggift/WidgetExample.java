/*
 * Places the widget under Robolectric with native graphics, sets it up from system properties
 * (locale, time, clock mode, alarm app, location, server, battery, city, unit), taps it as a user
 * would, prints what each step did and saves the widget's picture as a PNG.
 */
package app.theme.when.waves.kiss.beach.thanksgivinggift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The start: Robolectric hosts the widget as a phone would; README.md lists the -D inputs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetExample {

    @Test
    public void run() throws Exception {
        // The locale must be language_country, as in en_US; a value without an underscore leaves
        // no country part and the next line throws.
        String[] locale = System.getProperty("locale", "en_US").split("_");
        Locale.setDefault(new Locale(locale[0], locale[1]));
        WidgetHost host = new WidgetHost();
        HttpServer server = WidgetHost.startWeatherServer();
        // server=off stops the weather server at once, so the load fails and the widget shows No
        // data.
        if ("off".equals(System.getProperty("server"))) {
            server.stop(0);
        }
        String time = System.getProperty("time");
        host.setClock(time == null ? System.currentTimeMillis() : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime(),
                "12".equals(System.getProperty("clock")));
        // Unless alarm=none, an alarm app is installed so the clock tap has an activity to open.
        if (!"none".equals(System.getProperty("alarm"))) {
            host.installAlarmApp();
        }
        String[] location = System.getProperty("location", "none").split(",");
        // location takes "lat,lon", as in 40.0,116.0; fewer than two parts, such as the default
        // none, turns every location provider off.
        host.setLocation(location.length < 2 ? null : Double.valueOf(location[0]), location.length < 2 ? null : Double.valueOf(location[1]));

        int id = host.place();
        System.out.println("placed widget " + id + "; weather " + ReflectionHelpers.getStaticField(ClockWidgetProvider.class, "loadState"));
        host.battery(Integer.parseInt(System.getProperty("battery", "80")));
        System.out.println("battery broadcast: " + ClockWidgetProvider.batteryLevel + "%");

        String city = System.getProperty("city");
        String unit = System.getProperty("unit");
        // The settings screen is opened only when a city or unit is given.
        if (city != null || unit != null) {
            Intent opened = host.tap(id, R.id.widget_weather_2);
            System.out.println("weather tap opened " + opened.getComponent().getShortClassName());
            PreferenceActivity settings = host.open(opened);
            if (city != null) {
                host.typeCity(settings, city);
                System.out.println("typed city \"" + city + "\"; city setting shows " + settings.getPreferenceScreen().getPreference(0).getSummary());
            }
            if (unit != null) {
                host.chooseUnit(settings, unit);
                System.out.println("chose unit " + unit);
            }
        }
        Intent clock = host.tap(id, R.id.widget_clock_2);
        // Without an alarm app the clock tap starts nothing and this prints nothing.
        System.out.println("clock tap opened " + (clock == null ? "nothing" : clock.getAction()));

        String out = System.getProperty("out", "target/widget.png");
        try (FileOutputStream file = new FileOutputStream(out)) {
            host.picture(id).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("wrote " + out);
    }
}
