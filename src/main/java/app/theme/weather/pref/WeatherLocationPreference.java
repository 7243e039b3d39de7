/*
 * Picks the widget's weather city by name: a confirmed, non-blank entry is searched through the
 * shared weather client, and the first city found is saved as "id;name", shown as the summary and
 * followed by a widget redraw; no match or an error keeps the saved city.
 */
package app.theme.weather.pref;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

import app.theme.when.waves.kiss.beach.thanksgivinggift.ClockWidgetProvider;
import helper.WeatherRepository;
import helper.WeatherSettings;

/**
 * The city setting: the user types a city's name, the first city the weather service finds by it
 * is saved as "id;name", and its name is shown as the summary.
 */
public class WeatherLocationPreference extends EditTextPreference implements WeatherClient.CityEventListener {

    private static final String SEPARATOR = ";";

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        String saved = WeatherSettings.getSavedCity(context.getContentResolver());
        if (saved != null) {
            // The part after the separator is the name, so "2988507;Paris" shows Paris; with no
            // separator indexOf gives -1, so the whole string is shown.
            setSummary(saved.substring(saved.indexOf(SEPARATOR) + 1));
        }
    }

    /** The city id of a saved city, "" when none is saved. */
    public static String parseLocation(String saved) {
        if (saved == null || saved.isEmpty()) {
            return "";
        }
        int end = saved.indexOf(SEPARATOR);
        // "2988507;Paris" gives "2988507"; a value without a separator is taken as the id itself.
        return end < 0 ? saved : saved.substring(0, end);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        String name = getEditText().getText().toString().trim();
        WeatherClient client = WeatherRepository.get(getContext()).getClient();
        // Cancel, a blank name or no client skips the search; super is not called, so the typed
        // text itself is never stored.
        if (positiveResult && !name.isEmpty() && client != null) {
            client.searchCity(name, this);
        }
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        if (cities == null || cities.isEmpty()) {
            return;
        }
        City city = cities.get(0);
        WeatherSettings.saveCity(getContext().getContentResolver(), city.getId() + SEPARATOR + city.getName());
        setSummary(city.getName());
        ClockWidgetProvider.refreshWidget(getContext());
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
    }

    @Override
    public void onConnectionError(Throwable t) {
    }
}
