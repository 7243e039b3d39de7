package helper;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * Keeps the forecast beside the current weather. Its failures show nothing: the current-weather
 * request of the same load reports them.
 */
public class ForecastCallback implements WeatherClient.ForecastWeatherEventListener {

    private final Context context;

    public ForecastCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast forecast) {
        WeatherRepository.get(context).setForecast(forecast);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
    }

    @Override
    public void onConnectionError(Throwable t) {
    }
}
