/*
 * Drives the settings screen as a user would and checks that a typed city and a chosen unit reach
 * the widget, and that bad names leave the saved city alone.
 */
package app.theme.when.waves.kiss.beach.thanksgivinggift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import helper.WeatherSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final WidgetHost host = new WidgetHost();

    @Test
    public void typedCityAndChosenUnitReachTheWidget() throws Exception {
        WidgetHost.startWeatherServer();
        host.setLocation(null, null);
        int id = host.place();
        // Tapping the weather view opens the settings activity.
        PreferenceActivity settings = host.open(host.tap(id, R.id.widget_weather_2));
        host.typeCity(settings, "paris");
        assertEquals("Paris", settings.getPreferenceScreen().getPreference(0).getSummary());
        assertTrue(host.drawn(id).endsWith("\n53°F"));
        host.chooseUnit(settings, "C");
        // 53°F in Celsius is (53 - 32) * 5 / 9 = 105 / 9, truncated to 11.
        assertTrue(host.drawn(id).endsWith("\n11°C"));
    }

    @Test
    public void anEmptyOrUnknownNameKeepsTheSavedCity() throws Exception {
        WidgetHost.startWeatherServer();
        PreferenceActivity settings = host.open(new Intent(host.app, ClockActivity.class));
        host.typeCity(settings, "Tokyo");
        host.typeCity(settings, " ");
        host.typeCity(settings, "Atlantis");
        // A blank name is never searched and an unknown one finds no city, so the Tokyo entry
        // stays.
        assertEquals("1850147;Tokyo", WeatherSettings.getSavedCity(host.app.getContentResolver()));
    }
}
