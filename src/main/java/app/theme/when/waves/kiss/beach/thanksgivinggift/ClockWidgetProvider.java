/*
 * Draws a clock, date, battery and weather widget into one shared bitmap and pushes it as
 * RemoteViews to every instance of this home-screen widget. The service, receivers and provider
 * callbacks enter through the public static methods. buildWeatherViews checks whether the saved
 * city changed and calls buildFullViews. That method sets up the clock formatter, may start a
 * weather load, and then paints onto the static canvas through createWidgetBitmap,
 * drawWeatherContent and drawBatteryIcon. Weather loading moves loadState through LOADDING to a
 * result that decides the fallback text. The static bitmap, canvas, loadState, lastLocation,
 * batteryLevel and is12HourFormat are shared by all of these steps.
 */
package app.theme.when.waves.kiss.beach.thanksgivinggift;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import java.util.Locale;

import helper.ClockFormatter;
import helper.ScreenMetrics;
import helper.FontLoader;
import helper.ClockIntentFactory;
import helper.WeatherRepository;
import helper.WeatherIconMapper;
import helper.WeatherSettings;
import helper.WidgetReceivers;
import helper.CityResultCallback;
import helper.CurrentWeatherCallback;
import helper.ForecastCallback;

/**
 * Every field is static, so all widget instances and all callers in the process share one bitmap,
 * one canvas, one load state and one battery level.
 */
public class ClockWidgetProvider extends AppWidgetProvider {

    /**
     * Built lazily by buildFullViews at most once per process, then reused for the clock area's
     * click.
     */
    private static PendingIntent clockIntent;
    /**
     * Set even when the factory returns null, so a null clock intent is not retried and the clock
     * area stays without a click handler.
     */
    private static boolean clockIntentReady = false;

    /**
     * Reference dimensions for the widget artwork, passed through ScreenMetrics.scale before any
     * layout math.
     */
    private static final float baseWidth = ScreenMetrics.scale(1080f);
    private static final float baseTallHeight = ScreenMetrics.scale(786f);
    private static final float baseShortHeight = ScreenMetrics.scale(524f);    

    /**
     * Screens larger than 1080 get 120% of the base height. For example, a screenSize of 1440
     * gives tallHeight = 1.2 × baseTallHeight, while shortHeight below stays at its base because
     * 1440 is not above 1920.
     */
    private static final float tallHeight = ScreenMetrics.screenSize() > 1080 ? 120f * baseTallHeight / 100f : baseTallHeight;
    private static final float shortHeight = ScreenMetrics.screenSize() > 1920 ? 120f * baseShortHeight / 100f : baseShortHeight;

    /**
     * Aspect ratio applied to the computed width to get the widget height. If only tallHeight
     * received the 120% increase, this ratio drops to 1/1.2 of the base ratio.
     */
    private static final float shortToTallRatio = shortHeight / tallHeight;

    private static final float tallToWidthRatio = tallHeight / baseWidth;

    /**
     * The widget width is the smaller of the screen size scaled by height/width and the tall
     * height itself, so the drawable area never grows past tallHeight.
     */
    private static final int widgetWidth = Math.min((int) (ScreenMetrics.screenSize() * tallToWidthRatio), (int) tallHeight);

    /**
     * The height is derived from the width, truncated to an int. This keeps the short-to-tall
     * proportion for whatever width was chosen.
     */
    private static final int widgetHeight = (int) (widgetWidth * shortToTallRatio);


    /**
     * Transparent margin added on every side of the bitmap. The drawn content is offset by this
     * amount.
     */
    private static final int widgetPadding = ScreenMetrics.scale(10f);    


    /**
     * Lazily allocated drawing surface, reused for every render. recycleBitmaps releases it and
     * sets both fields to null, and the next createWidgetBitmap reallocates them.
     */
    private static Bitmap canvasBitmap;
    private static Canvas canvas;

    /**
     * Location used for the last render. Starting as an empty string means an empty saved city at
     * first render does not count as a change.
     */
    private static String lastLocation = "";

    /**
     * Written by updateDateTimeFormats and read by drawWeatherContent to decide whether the AM/PM
     * text is drawn.
     */
    private static boolean is12HourFormat = false;
    /**
     * Pixel heights used as divisors when turning reference coordinates into positions on the
     * background bitmap. tallHeightPx divides horizontal offsets and shortHeightPx divides
     * vertical ones.
     */
    private static final int tallHeightPx = ScreenMetrics.scaleHeight(baseTallHeight);
    private static final int shortHeightPx = ScreenMetrics.scaleHeight(baseShortHeight);



    /**
     * Compared against the saved temperature unit. Equality with this value selects Celsius
     * formatting.
     */
    private static String celsiusUnit = "C";
    private static String fahrenheitUnit = "F";

    /**
     * Progress of the current weather load. It starts at UNKOWN, so the first render without
     * cached weather triggers loadWeather.
     */
    private static LoadState loadState = LoadState.UNKOWN;

    /**
     * drawWeatherContent turns FAILED and UNKOWN into the no-data text, LOADDING into loading text
     * and NOPROVIDER into no-location text. SUCESSED without cached weather produces an empty
     * string.
     */
    public enum LoadState {
        UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER
    }

    /**
     * Lets callers outside this class change the state. It returns the state just stored, and it
     * does not redraw the widget.
     */
    public static LoadState setLoadState(LoadState state) {
        loadState = state;
        return loadState;
    }

    /**
     * All instances are refreshed by the service rather than per id, because updateAppWidget2
     * updates every instance of this provider at once.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WeatherWidgetService.updateAll(context);
    }

    /**
     * Resize options are ignored. The bitmap size comes only from the static dimension fields.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
    }

    /**
     * When the first instance is added, the service starts and the receivers are registered.
     */
    @Override
    public void onEnabled(Context context) {
        WeatherWidgetService.start(context);
        WidgetReceivers.register(context);
    }

    /**
     * After the last instance is removed, the shared bitmap is freed and the receivers registered
     * in onEnabled are unregistered.
     */
    @Override
    public void onDisabled(Context context) {
        recycleBitmaps();
        WidgetReceivers.unregister(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * Pushes views built elsewhere straight to every instance.
     */
    public static void pushViews(final Context context, RemoteViews views) {
        updateAppWidget2(context, views);
    }

    /**
     * Starts a fetch directly for the given location. This skips the LOADDING guard in loadWeather
     * and leaves loadState untouched.
     */
    public static void refreshWeather(final Context context, String location) {
        fetchWeather(context, location);
    }

    /**
     * Builds views through the location-change check without pushing them.
     */
    public static RemoteViews buildViews(final Context context) {
        return buildWeatherViews(context);
    }

    /**
     * Last reported battery percentage, 0 until a level arrives. At 0, drawBatteryIcon picks the
     * lowest icon.
     */
    public static int batteryLevel;    

    /**
     * Unlike setBatteryLevel, this skips the location comparison. The caller's force flag alone
     * decides whether updateDateTimeFormats reloads weather.
     */
    public static void updateBattery(final Context context, boolean force, int level) {        
        batteryLevel = level;     

        RemoteViews views = buildFullViews(context, force);
        updateAppWidget2(context, views);
    }

    /**
     * Stores the level and redraws. Weather reloads only if the saved city changed or no load has
     * happened yet.
     */
    public static void setBatteryLevel(final Context context, int level) {
        batteryLevel = level;

        RemoteViews views = buildWeatherViews(context);
        updateAppWidget2(context, views);
    }


    /**
     * Redraws using the current state and pushes the result. The battery level is not changed.
     */
    public static void refreshWidget(final Context context) {
        RemoteViews views = buildWeatherViews(context);

        updateAppWidget2(context, views);
    }


    /**
     * Recycles the bitmap only if it is not recycled already. The canvas reference is dropped
     * because it wraps the recycled bitmap and cannot be reused.
     */
    private static void recycleBitmaps() {
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }

        if (canvas != null) {
            canvas = null;
        }
    }

    /**
     * Time and date formats must be set before createWidgetBitmap, because drawWeatherContent
     * reads the formatter's strings. When reload is true, this step also starts a weather load
     * before drawing.
     */
    private static RemoteViews buildFullViews(final Context context, boolean reload) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_2);
        updateDateTimeFormats(context, reload);

        views.setImageViewBitmap(R.id.widget_2, createWidgetBitmap(context));
        
        if (!clockIntentReady) {
            clockIntent = ClockIntentFactory.create(context);
            clockIntentReady = true;        
        }

        if (clockIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock_2, clockIntent);
        }
        // A new PendingIntent is created on every build. Tapping the weather area opens
        // ClockActivity.
        views.setOnClickPendingIntent(R.id.widget_weather_2, createClickIntent(context));

        return views;
    }

    /**
     * Reads and parses the saved city. A differing value is stored in lastLocation before drawing,
     * so the next call sees no change unless the city changes again.
     */
    private static RemoteViews buildWeatherViews(final Context context) {
        final String location = WeatherLocationPreference.parseLocation(WeatherSettings.getSavedCity(context.getContentResolver()));

        RemoteViews views;
        // Reload the weather only when the configured location has changed
        if ((TextUtils.isEmpty(location) && TextUtils.isEmpty(lastLocation)) || lastLocation.equals(location)) {
            // The location is unchanged, or both values are empty, so the cached weather is reused
            // unless updateDateTimeFormats finds none.
            views = buildFullViews(context, false);
        } else {
            // The new location is recorded first, then buildFullViews runs with reload true. If
            // loadState is already LOADDING, the forced loadWeather call returns without fetching.
            lastLocation = location;
            views = buildFullViews(context, true);
        }
        return views;

    }

    private static void updateDateTimeFormats(final Context context, boolean force) {
        // Follows the system 12/24-hour setting. The "hh" pattern pairs with is12HourFormat so the
        // AM/PM text gets drawn.
        if (DateFormat.is24HourFormat(context)) {
            ClockFormatter.instance().setTimeFormats("HH", "mm");
            is12HourFormat = false;
        } else {
            ClockFormatter.instance().setTimeFormats("hh", "mm");
            is12HourFormat = true;            
        }

        // In the CN locale, month and day use patterns with a character suffix and are later
        // joined without a separator, while the weekday is formatted in English.
        if (Locale.getDefault().getCountry().equals("CN")) {
            ClockFormatter.instance().setDateFormats("MM月", "dd日", "yyyy");
            ClockFormatter.instance().setWeekdayFormat("EEEE", Locale.ENGLISH);
        } else {
            ClockFormatter.instance().setDateFormats("MMMM", "dd", "yyyy");
            ClockFormatter.instance().setWeekdayFormat("EEEE", Locale.getDefault());
        }

        // Recomputes the formatter's strings for the current time after the patterns are set.
        ClockFormatter.instance().update(context);

        // Without force, a load starts only while nothing is cached and no load has been tried.
        // After FAILED or NOPROVIDER, a retry needs force or a location change.
        if ((WeatherRepository.get(context).getCurrentWeather() == null && loadState == LoadState.UNKOWN) || force) {
            loadWeather(context);
        }

    }

    /**
     * The first call allocates the bitmap and canvas. Later calls reuse the same bitmap object, so
     * every RemoteViews built gets the same instance.
     */
    private static Bitmap createWidgetBitmap(final Context context) {
        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(widgetWidth + widgetPadding * 2, widgetHeight + widgetPadding * 2, Bitmap.Config.ARGB_8888);
        }
        if (canvas == null) {
            canvas = new Canvas(canvasBitmap);
        }
        // Clears the previous frame so old text does not show through the transparent padding.
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        drawWeatherContent(context);
        return canvasBitmap;
    }

   private static void drawWeatherContent(final Context context) {

        String countryCode = Locale.getDefault().getCountry();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources res = context.getResources();
        
        // Resources are decoded on every render. The identity matrix makes the copy the same size
        // as the decoded background.
        Bitmap widgetBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2);
        Bitmap clockIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget2_font);

        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f);  

        Bitmap backgroundBitmap = Bitmap.createBitmap(widgetBackground, 0, 0, widgetBackground.getWidth(), widgetBackground.getHeight(), matrix, true);

        int bg_width = backgroundBitmap.getWidth();
        int bg_height = backgroundBitmap.getHeight();

        // Centers the background inside the padded area. For example, widgetWidth 600, bg_width
        // 500 and padding 10 give x = 10 + 50 = 60. The value goes below the padding if the
        // background is wider than the widget.
        int x = widgetPadding + (widgetWidth - bg_width) / 2;
        int y = widgetPadding + (widgetHeight - bg_height) / 2;

        int center_x = widgetWidth / 2 + widgetPadding;
        int center_y = widgetHeight / 2 + widgetPadding;

        canvas.drawBitmap(backgroundBitmap, x, y, paint);
        // The clock icon is centered horizontally and placed 70% down the background, on the same
        // row the battery icon uses.
        canvas.drawBitmap(clockIcon, x + (bg_width - clockIcon.getWidth()) / 2, y + (int)(bg_height * 70 / 100f), paint);
         
        
        // hour

        String am_pm = ClockFormatter.instance().getAmPm();
        String hour = ClockFormatter.instance().getHour();
        String minute = ClockFormatter.instance().getMinute();
        // Time fields are read before prepare(), month and day between prepare() and refresh().
        ClockFormatter.instance().prepare();
        String month = ClockFormatter.instance().getMonth();
        String day = ClockFormatter.instance().getDay();
        ClockFormatter.instance().refresh();                

        Rect measureText = new Rect();

        // Hour and minute are drawn only when both are non-empty. The AM/PM and date blocks below
        // have their own checks.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {

            paint.setTypeface(FontLoader.load(context, res.getString(R.string.hour_font_type_2)));
            // In the CN locale the fresh Paint drops the typeface just loaded, so the text uses
            // the default font. Size, color and alignment set afterwards still apply.
            if (countryCode.equals("CN")) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.hour_font_color_2));
            // Text bounds are measured so the height can be added to the y coordinate. drawText
            // places the baseline there, so the computed value acts roughly as the top of the
            // glyphs.
            paint.getTextBounds(hour, 0, hour.length(), measureText);
      
            // Multiplication happens before integer division to keep precision. For example,
            // bg_width 786 with tallHeightPx 786 puts the hour 106 px right of x, plus one scaled
            // pixel.
            int hour_left = bg_width * 106 / tallHeightPx + x + ScreenMetrics.scale(1f);
            int hour_bottom = bg_height * 139 / shortHeightPx + y + measureText.height() + ScreenMetrics.scale(5f);

            canvas.drawText(hour, hour_left, hour_bottom, paint);


            paint.setTypeface(FontLoader.load(context, res.getString(R.string.min_font_type_2)));            
            if (countryCode.equals("CN")) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.min_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.min_font_color_2));            
            paint.getTextBounds(minute, 0, minute.length(), measureText);
         
            // The minute uses the same scheme with reference offsets 254 and 205, placing it right
            // of and below the hour.
            int min_left = bg_width * 254 / tallHeightPx + x + ScreenMetrics.scale(1f);
            int min_bottom = bg_height * 205 / shortHeightPx + y + measureText.height() + ScreenMetrics.scale(5f);

            canvas.drawText(minute, min_left, min_bottom, paint);

        }

        // AM/PM appears only in 12-hour mode and only when the formatter supplies text. It reuses
        // the Paint left over from the minute.
        if (is12HourFormat && !TextUtils.isEmpty(am_pm)) {
            paint.setTypeface(FontLoader.load(context, res.getString(R.string.pm_font_type_2)));            
            if (countryCode.equals("CN")) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.pm_font_color_2));                        
            paint.getTextBounds(am_pm, 0, am_pm.length(), measureText);
     
            int am_pm_left = bg_width * 329 / tallHeightPx + x + ScreenMetrics.scale(1f);
            int am_pm_bottom = bg_height * 156 / shortHeightPx + y + measureText.height() + ScreenMetrics.scale(5f);

            canvas.drawText(am_pm, am_pm_left, am_pm_bottom, paint);      
        }
  
        // date text
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(month)) {

            // Outside CN, the date is month and day joined by a dot, e.g. "November" and "27" give
            // "November.27". In CN they are concatenated and drawn with a default Paint.
            String date_text = "";

            if (countryCode.equals("CN")) {
                date_text = month + day;
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            } else {
                date_text = month + "." + day;            
                paint.setTypeface(FontLoader.load(context, res.getString(R.string.date_font_type_2)));
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.date_font_color_2));
            paint.getTextBounds(date_text, 0, date_text.length(), measureText);        

            // The date uses a 5-scaled-pixel horizontal nudge, where the other texts use 1.
            int left = bg_width * 379 / tallHeightPx + x + ScreenMetrics.scale(5f);
            int top = bg_height * 276 / shortHeightPx + y + measureText.height() + ScreenMetrics.scale(5f);
                
            canvas.drawText(date_text, left, top, paint);
        }


        // temperature
        CurrentWeather currentWeather = WeatherRepository.get(context).getCurrentWeather();

        // With cached weather, an icon and a temperature are drawn. Otherwise a status message
        // goes in the same spot.
        if (currentWeather != null) {
            // The mapper returns a drawable resource id chosen from the condition text and weather
            // id.
            int iconNum = WeatherIconMapper.iconFor(currentWeather.weather.currentCondition.getCondition(), currentWeather.weather.currentCondition.getWeatherId());

            Bitmap weatherIcon = BitmapFactory.decodeResource(context.getResources(), iconNum);

            int weather_width = weatherIcon.getWidth();
            int weather_height = weatherIcon.getHeight();

            Matrix matrix_weather = new Matrix();
            matrix_weather.postScale(1f, 1f);  

            Bitmap weather_bitmap = Bitmap.createBitmap(weatherIcon, 0, 0, weather_width, weather_height, matrix_weather, true);            
            
            // The weather icon's top-left corner sits at 52% of the background width and 25% of
            // its height.
            canvas.drawBitmap(weather_bitmap, x + (int)(bg_width * 52 / 100f), y + (int)(bg_height * 25 / 100f), paint);

            String tempUnit = WeatherSettings.getTempUnit(context.getContentResolver());

            boolean isC = tempUnit.equals(celsiusUnit);

            // The cast truncates toward zero, so 72.9 becomes 72 and -3.7 becomes -3.
            int temp = (int)currentWeather.weather.temperature.getTemp();

            // The unit string is appended after the degree sign exactly as saved, e.g. "72°F".
            String temperature = WeatherSettings.formatTemp(temp, isC) + "°" + tempUnit;

            if (!TextUtils.isEmpty(temperature)) {
                paint.setTypeface(FontLoader.load(context, res.getString(R.string.temp_font_type_2)));            
                if (countryCode.equals("CN")) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(context.getResources().getDimension(R.dimen.temp_font_size_2));
                paint.setColor(context.getResources().getColor(R.color.temp_font_color_2));        
                paint.getTextBounds(temperature, 0, temperature.length(), measureText);        

                int left = bg_width * 595 / tallHeightPx + x + ScreenMetrics.scale(1f);
                int top = bg_height * 217 / shortHeightPx + y + measureText.height() + ScreenMetrics.scale(5f);
                    
                canvas.drawText(temperature, left, top, paint);
            }

        } else {
            // The status text defaults to empty, so SUCESSED without cached weather draws nothing
            // visible.
            String temperature = "";

            paint.setTypeface(FontLoader.load(context, res.getString(R.string.loading_font_type_2)));            
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size_2));
            paint.setColor(context.getResources().getColor(R.color.loading_font_color_2));    

            if (loadState == LoadState.FAILED || loadState == LoadState.UNKOWN) {
                temperature = context.getResources().getString(R.string.weather_no_data_1);
            } else if (loadState == LoadState.LOADDING) {
                temperature = context.getResources().getString(R.string.text_loading);
            } else if (loadState == LoadState.NOPROVIDER) {
                temperature = context.getResources().getString(R.string.weather_no_location);
            } 

            // The status text shares its coordinates with the temperature so the two occupy the
            // same place.
            paint.getTextBounds(temperature, 0, temperature.length(), measureText);        

            int left = bg_width * 595 / tallHeightPx + x + ScreenMetrics.scale(1f);
            int top = bg_height * 217 / shortHeightPx + y + measureText.height() + ScreenMetrics.scale(5f);

            canvas.drawText(temperature, left, top, paint);

        }
       
        // The battery is drawn last, onto the canvas already holding the background.
        drawBatteryIcon(context);
   }

    /**
     * This method needs the static canvas to exist, which createWidgetBitmap guarantees before
     * calling drawWeatherContent. It decodes the background again only to find its size and
     * offset.
     */
    public static void drawBatteryIcon(final Context context){
        
        Bitmap widgetBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2);
        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f);  
        Bitmap backgroundBitmap = Bitmap.createBitmap(widgetBackground, 0, 0, widgetBackground.getWidth(), widgetBackground.getHeight(), matrix, true);

        Bitmap battery10 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_10);
        Bitmap battery20 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_20);
        Bitmap battery30 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_30);
        Bitmap battery40 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_40);
        Bitmap battery50 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_50);
        Bitmap battery60 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_60);
        Bitmap battery70 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_70);
        Bitmap battery80 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_80);
        Bitmap battery90 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_90);
        Bitmap battery100 = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery2_100);

        // Each icon is copied at its original size through the identity matrix, though only one
        // copy is drawn.
        Bitmap battery10_bitmap = Bitmap.createBitmap(battery10, 0, 0, battery10.getWidth(), battery10.getHeight(), matrix, true);
        Bitmap battery20_bitmap = Bitmap.createBitmap(battery20, 0, 0, battery20.getWidth(), battery20.getHeight(), matrix, true);
        Bitmap battery30_bitmap = Bitmap.createBitmap(battery30, 0, 0, battery30.getWidth(), battery30.getHeight(), matrix, true);
        Bitmap battery40_bitmap = Bitmap.createBitmap(battery40, 0, 0, battery40.getWidth(), battery40.getHeight(), matrix, true);
        Bitmap battery50_bitmap = Bitmap.createBitmap(battery50, 0, 0, battery50.getWidth(), battery50.getHeight(), matrix, true);
        Bitmap battery60_bitmap = Bitmap.createBitmap(battery60, 0, 0, battery60.getWidth(), battery60.getHeight(), matrix, true);
        Bitmap battery70_bitmap = Bitmap.createBitmap(battery70, 0, 0, battery70.getWidth(), battery70.getHeight(), matrix, true);
        Bitmap battery80_bitmap = Bitmap.createBitmap(battery80, 0, 0, battery80.getWidth(), battery80.getHeight(), matrix, true);
        Bitmap battery90_bitmap = Bitmap.createBitmap(battery90, 0, 0, battery90.getWidth(), battery90.getHeight(), matrix, true);
        Bitmap battery100_bitmap = Bitmap.createBitmap(battery100, 0, 0, battery100.getWidth(), battery100.getHeight(), matrix, true);

        int bg_width = backgroundBitmap.getWidth();
        int bg_height = backgroundBitmap.getHeight();

        // Uses the same centering as drawWeatherContent so the icon lines up with the artwork.
        int x = widgetPadding + (widgetWidth - bg_width) / 2;
        int y = widgetPadding + (widgetHeight - bg_height) / 2;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Draw the icon matching the current battery level in steps of ten percent
        if (batteryLevel <= 10) {
            // Levels at or below 10, including negative values, use the lowest icon. For example,
            // 45 falls in the 40–50 branch and draws the 50 icon.
            canvas.drawBitmap(battery10_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 10 && batteryLevel <= 20) {
            canvas.drawBitmap(battery20_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 20 && batteryLevel <= 30) {
            canvas.drawBitmap(battery30_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 30 && batteryLevel <= 40) {
            canvas.drawBitmap(battery40_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 40 && batteryLevel <= 50) {
            canvas.drawBitmap(battery50_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 50 && batteryLevel <= 60) {
            canvas.drawBitmap(battery60_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 60 && batteryLevel <= 70) {
            canvas.drawBitmap(battery70_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 70 && batteryLevel <= 80) {
            canvas.drawBitmap(battery80_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        if (batteryLevel > 80 && batteryLevel <= 90) {
            canvas.drawBitmap(battery90_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
        // Levels above 100 match no branch, so no battery icon is drawn.
        if (batteryLevel > 90 && batteryLevel <= 100) {
            canvas.drawBitmap(battery100_bitmap, bg_width * 9 / 100f + x, y + (int)(bg_height * 70 / 100f), paint);            
        }
    
    }


    /**
     * Entry point for weather loading. It chooses between a device-location city search and a
     * fetch for the saved city, and writes FAILED or NOPROVIDER when neither can start.
     */
    public static void loadWeather(final Context context) {
        // Skips the call while a load is running. This also stops the recursion that
        // buildWeatherViews could cause through updateDateTimeFormats.
        if (loadState != LoadState.LOADDING) {
            // The state must be LOADDING before buildWeatherViews runs just below. Otherwise a
            // forced or first-time build would call loadWeather again.
            loadState = LoadState.LOADDING;


            // Builds views with the loading state but does not push them. Its main effect is
            // updating lastLocation.
            buildWeatherViews(context);

            final String location = WeatherLocationPreference.parseLocation(WeatherSettings.getSavedCity(context.getContentResolver()));

            // An empty saved city means the device location is used, and that requires a location
            // provider.
            if (TextUtils.isEmpty(location)) {
                String provider = WeatherSettings.getProvider(context);
                // Without a provider, the no-location text is shown. Only the refreshWidget call
                // pushes it to the screen.
                if (provider == null) {
                    loadState = LoadState.NOPROVIDER;
                    buildWeatherViews(context);

                    refreshWidget(context);

                } else {
                    WeatherClient client = WeatherRepository.get(context).getClient();
                    if (client != null) {
                        try {
                            // Looks up a city for the device position with default criteria.
                            // CityResultCallback receives the result.
                            client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new CityResultCallback(context));
                        } catch (LocationProviderNotFoundException | SecurityException e) {
                            // Both a missing provider and denied location permission end as FAILED
                            // and are shown at once.
                            loadState = LoadState.FAILED;
                            updateAppWidget2(context, buildWeatherViews(context));
                        }
                    } else {
                        loadState = LoadState.FAILED;
                        updateAppWidget2(context, buildWeatherViews(context));
                    }
                }
            } else {
                // A saved city goes straight to the fetch. loadState stays LOADDING until
                // something else changes it.
                fetchWeather(context, location);
            }

        }

    }

    /**
     * Sets up the shared client configuration, then sends two requests for the same location. The
     * current-conditions and forecast results go to separate callbacks.
     */
    private static void fetchWeather(final Context context, String location) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient client = WeatherRepository.get(context).getClient();
        // With no client, the failure is shown right away and no request is sent.
        if (client == null) {
            loadState = LoadState.FAILED;
            updateAppWidget2(context, buildWeatherViews(context));
            return;
        }
        WeatherConfig config = WeatherRepository.get(context).getConfig();
        config.ApiKey = "YOUR_API_KEY";
        prefs.getString(context.getString(R.string.pref_key_temp_unit), fahrenheitUnit);
        // Limits the requests to 3 results and 3 forecast days.
        config.maxResult = 3;
        config.numDays = 3;
        // Requests imperial units. The saved unit is applied only when formatting the temperature
        // for display.
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(config);
        WeatherRequest request = new WeatherRequest(location);
        // Both requests share one WeatherRequest object. They are issued one after the other
        // without waiting for the first to finish.
        client.getCurrentCondition(request, new CurrentWeatherCallback(
                context));
        client.getForecastWeather(request, new ForecastCallback(
                context));
    }


    private static void updateAppWidget2(final Context context, final RemoteViews views) {
        // Targets the provider's component, so every instance on the home screen gets the same
        // views.
        ComponentName componentName = new ComponentName(context, ClockWidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
    }

    private static PendingIntent createClickIntent(Context context) {
        Intent intent = new Intent(context, ClockActivity.class);

        // Request code 0 and flags 0. The intent opens ClockActivity.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
