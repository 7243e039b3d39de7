package helper;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * The weather settings the widget reads: the saved city and the temperature unit, kept in
 * Settings.System under keys of the widget's own.
 */
public class WeatherSettings {

    private static final String KEY_CITY = "clock_widget_weather_city";
    private static final String KEY_TEMP_UNIT = "clock_widget_temp_unit";

    /** The saved city as WeatherLocationPreference stores it; null when none is saved. */
    public static String getSavedCity(ContentResolver resolver) {
        return Settings.System.getString(resolver, KEY_CITY);
    }

    public static void saveCity(ContentResolver resolver, String city) {
        Settings.System.putString(resolver, KEY_CITY, city);
    }

    /** "C" or "F"; "F" when unset, the unit the weather is asked in. */
    public static String getTempUnit(ContentResolver resolver) {
        String unit = Settings.System.getString(resolver, KEY_TEMP_UNIT);
        return unit == null ? "F" : unit;
    }

    public static void saveTempUnit(ContentResolver resolver, String unit) {
        Settings.System.putString(resolver, KEY_TEMP_UNIT, unit);
    }

    /** The location provider the library's city search will use, null when none is enabled. */
    public static String getProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }

    /** The temperature, read in °F, in the unit shown: °C when isC. */
    public static int formatTemp(int temp, boolean isC) {
        return isC ? (temp - 32) * 5 / 9 : temp;
    }
}
