package helper;

import app.theme.when.waves.kiss.beach.thanksgivinggift.R;

/**
 * The icon for a kind of weather, from the weather id (2xx storm, 3xx and 5xx rain, 6xx snow,
 * 7xx mist, 800 clear, 80x clouds) or, for an id outside those, the condition text.
 */
public class WeatherIconMapper {

    public static int iconFor(String condition, int weatherId) {
        int group = weatherId / 100;
        if (group == 2) return R.drawable.weather_storm;
        if (group == 3 || group == 5) return R.drawable.weather_rain;
        if (group == 6) return R.drawable.weather_snow;
        if (group == 7) return R.drawable.weather_mist;
        if (weatherId == 800) return R.drawable.weather_clear;
        if (group == 8) return R.drawable.weather_clouds;

        String text = condition == null ? "" : condition.toLowerCase();
        if (text.contains("thunder") || text.contains("storm")) return R.drawable.weather_storm;
        if (text.contains("rain") || text.contains("drizzle")) return R.drawable.weather_rain;
        if (text.contains("snow")) return R.drawable.weather_snow;
        if (text.contains("mist") || text.contains("fog") || text.contains("haze")) return R.drawable.weather_mist;
        if (text.contains("clear")) return R.drawable.weather_clear;
        if (text.contains("cloud")) return R.drawable.weather_clouds;
        return R.drawable.weather_unknown;
    }
}
