/*
 * Receives the city search made for the phone's location: the first city's id goes on to a weather
 * load, while an empty result or any error marks the load failed and redraws.
 */
package helper;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

import app.theme.when.waves.kiss.beach.thanksgivinggift.ClockWidgetProvider;

/**
 * The city found where the phone is: its weather is loaded; no city or an error shows "no data".
 */
public class CityResultCallback implements WeatherClient.CityEventListener {

    /**
     * Held for redraws after the search returns.
     */
    private final Context context;

    public CityResultCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        // Null and empty lists are handled alike, so the widget shows No data rather than waiting.
        if (cities == null || cities.isEmpty()) {
            CurrentWeatherCallback.fail(context);
        } else {
            ClockWidgetProvider.refreshWeather(context, cities.get(0).getId());
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        CurrentWeatherCallback.fail(context);
    }

    @Override
    public void onConnectionError(Throwable t) {
        CurrentWeatherCallback.fail(context);
    }
}
