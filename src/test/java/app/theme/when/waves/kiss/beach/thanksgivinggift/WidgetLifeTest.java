/*
 * Robolectric tests that drive widgets through a WidgetHost helper and check what the platform
 * shadows record: the started service, the bitmap drawn for each widget, the battery icon chosen
 * per level, the intents behind taps, and what the disable broadcast tears down.
 */
package app.theme.when.waves.kiss.beach.thanksgivinggift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetLifeTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * host and its own placed widgets.
     */
    private final WidgetHost host = new WidgetHost();

    @Test
    public void placedWidgetsShowThePictureAndTheServiceStarts() {
        int first = host.place();
        int second = host.place();
        assertEquals(WeatherWidgetService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        assertEquals(806, host.picture(first).getWidth());
        assertTrue(shadowOf(host.picture(second)).getDescription().contains("drawable/widget_bg_2 at (10,10)"));
    }

    @Test
    public void batteryIconStepsByTenPercent() {
        int id = host.place();
        // The icon rounds the level up to the next multiple of ten, with ten as the lowest step: 5
        // and 10 both give battery2_10, 11 gives battery2_20, and 55 gives battery2_60.
        int[] levels = {5, 10, 11, 55, 100};
        String[] icons = {"battery2_10", "battery2_10", "battery2_20", "battery2_60", "battery2_100"};
        for (int i = 0; i < levels.length; i++) {
            host.battery(levels[i]);
            assertTrue(levels[i] + "%", shadowOf(host.picture(id)).getDescription().contains("drawable/" + icons[i] + " at"));
        }
    }

    @Test
    public void tapsOpenTheAlarmClockAndTheWeatherSettings() {
        host.installAlarmApp();
        int id = host.place();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, host.tap(id, R.id.widget_clock_2).getAction());
        assertEquals(ClockActivity.class.getName(), host.tap(id, R.id.widget_weather_2).getComponent().getClassName());
    }

    @Test
    public void clockHasNoClickWithoutAnAlarmApp() {
        // With no alarm app installed, the clock view carries no click intent at all, so tap
        // returns null.
        assertNull(host.tap(host.place(), R.id.widget_clock_2));
    }

    @Test
    public void removingTheLastWidgetRecyclesThePictureAndStopsListening() {
        int id = host.place();
        host.battery(50);
        // After the disable broadcast the later battery change to 100 must not reach the provider,
        // so the static level stays at the 50 set before it.
        host.launcher.getAppWidgetProviderFor(id).onReceive(host.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        host.battery(100);
        assertEquals(50, ClockWidgetProvider.batteryLevel);
        assertTrue(host.picture(id).isRecycled());
    }
}
