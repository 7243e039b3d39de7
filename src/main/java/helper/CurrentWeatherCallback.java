/*
 * Ends a current-weather request: a result is stored in the shared repository and the load marked
 * done, an error marks it failed, and in both cases the widget is redrawn so it reads the new
 * state.
 */
package helper;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

import app.theme.when.waves.kiss.beach.thanksgivinggift.ClockWidgetProvider;
import app.theme.when.waves.kiss.beach.thanksgivinggift.ClockWidgetProvider.LoadState;

/**
 * Keeps the current weather the library brings and redraws the widget; a failure shows "no data".
 */
public class CurrentWeatherCallback implements WeatherClient.WeatherEventListener {

    private final Context context;

    public CurrentWeatherCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather weather) {
        WeatherRepository.get(context).setCurrentWeather(weather);
        // The state is set first so the redraw that follows already sees it.
        ClockWidgetProvider.setLoadState(LoadState.SUCESSED);
        ClockWidgetProvider.refreshWidget(context);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        fail(context);
    }

    @Override
    public void onConnectionError(Throwable t) {
        fail(context);
    }

    /**
     * Package-level so the city search callback reports its failures the same way.
     */
    static void fail(Context context) {
        ClockWidgetProvider.setLoadState(LoadState.FAILED);
        ClockWidgetProvider.refreshWidget(context);
    }
}
