/*
 * Checks the widget's weather line from a saved city and from the phone's position, the
 * placeholders, and the icon and unit rules.
 */
package app.theme.when.waves.kiss.beach.thanksgivinggift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import helper.WeatherIconMapper;
import helper.WeatherSettings;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private WidgetHost host = new WidgetHost();
    private final ContentResolver settings = host.app.getContentResolver();

    @Test
    public void savedCityShowsItsWeather() throws Exception {
        WidgetHost.startWeatherServer();
        WeatherSettings.saveCity(settings, "2988507;Paris");
        String shown = host.drawn(host.place());
        // The served weather for the saved city's id comes back as rain at 53°F.
        assertTrue(shown, shown.contains("drawable/weather_rain at") && shown.endsWith("\n53°F"));
    }

    @Test
    public void withoutACityTheNearestCityToTheFixShowsItsWeather() throws Exception {
        WidgetHost.startWeatherServer();
        host.setLocation(40.0, 116.0);
        String shown = host.drawn(host.place());
        // With no saved city, the fix at 40, 116 leads to a city search whose first result gives
        // clear weather at 28°F.
        assertTrue(shown, shown.contains("drawable/weather_clear at") && shown.endsWith("\n28°F"));
    }

    @Test
    public void placeholdersWhileThereIsNoWeather() throws Exception {
        WidgetHost.startWeatherServer();
        assertTrue(host.drawn(host.place()).endsWith("\nLoading…"));

        // A new host resets the provider's static state, as a fresh process would.
        host = new WidgetHost();
        host.setLocation(null, null);
        assertTrue(host.drawn(host.place()).endsWith("\nNo location"));

        host = new WidgetHost();
        WeatherSettings.saveCity(settings, "2988507;Paris");
        // Stopped at once, so the library's requests fail to connect and the load ends failed.
        WidgetHost.startWeatherServer().stop(0);
        assertTrue(host.drawn(host.place()).endsWith("\nNo data"));
    }

    @Test
    public void iconsFollowTheWeatherIdThenTheConditionAndCelsiusTruncates() {
        int[][] idAndIcon = {{211, R.drawable.weather_storm}, {301, R.drawable.weather_rain}, {500, R.drawable.weather_rain},
                {601, R.drawable.weather_snow}, {741, R.drawable.weather_mist}, {800, R.drawable.weather_clear},
                {804, R.drawable.weather_clouds}};
        // "Tornado" matches no keyword, so each icon here comes from the id group alone.
        for (int[] pair : idAndIcon) assertEquals("id " + pair[0], pair[1], WeatherIconMapper.iconFor("Tornado", pair[0]));
        assertEquals(R.drawable.weather_clear, WeatherIconMapper.iconFor("Clear", 0));
        assertEquals(R.drawable.weather_unknown, WeatherIconMapper.iconFor("Tornado", 0));
        // Java integer division truncates toward zero: (-3 - 32) * 5 / 9 = -175 / 9, about -19.4,
        // gives -19.
        assertEquals(-19, WeatherSettings.formatTemp(-3, true));
        assertEquals(-3, WeatherSettings.formatTemp(-3, false));
    }
}
