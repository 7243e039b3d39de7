/*
 * Holds one weather client per application, built lazily on the OpenWeatherMap provider with a
 * shared config, together with the latest current weather and forecast that the request callbacks
 * store for later reads.
 */
package helper;

import android.content.Context;

import com.survivingwithandroid.weather.lib.StandardHttpClient;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * The weather client and the last weather it brought, one for the application.
 */
public class WeatherRepository {

    private static WeatherRepository instance;

    /**
     * The application context, also used to tell whether a call comes from the same application.
     */
    private final Context context;
    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherRepository(Context context) {
        this.context = context;
    }

    public static synchronized WeatherRepository get(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, dropping its client and stored
        // weather; the same context always returns the same instance.
        if (instance == null || instance.context != app) {
            instance = new WeatherRepository(app);
        }
        return instance;
    }

    /** The library's client, built once; null when the library cannot build it. */
    public synchronized WeatherClient getClient() {
        if (client == null) {
            try {
                client = new WeatherClient.ClientBuilder().attach(context)
                        .httpClient(StandardHttpClient.class)
                        .provider(new OpenweathermapProviderType())
                        .config(config)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                // Nothing is cached on failure, so the next call tries the build again.
                return null;
            }
        }
        return client;
    }

    public WeatherConfig getConfig() {
        // The same object that was passed to the builder.
        return config;
    }

    public CurrentWeather getCurrentWeather() {
        // Null until a current-weather result has been stored.
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather weather) {
        currentWeather = weather;
    }

    public void setForecast(WeatherForecast forecast) {
        this.forecast = forecast;
    }
}
