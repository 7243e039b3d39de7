/*
 * Shows the weather settings and saves each temperature-unit change into the widget's settings
 * before redrawing it.
 */
package app.theme.when.waves.kiss.beach.thanksgivinggift;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import helper.WeatherSettings;

/**
 * The weather settings that a tap on the widget's weather opens: the city and the temperature unit.
 */
public class ClockActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Only the unit gets this listener; the city setting saves and redraws on its own.
        findPreference(getString(R.string.pref_key_temp_unit)).setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        WeatherSettings.saveTempUnit(getContentResolver(), (String) newValue);
        ClockWidgetProvider.refreshWidget(this);
        // True lets the list setting keep the chosen value as well.
        return true;
    }
}
