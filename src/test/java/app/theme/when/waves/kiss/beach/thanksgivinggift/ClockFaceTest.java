/*
 * Checks the clock text a redraw paints: hour, minute, AM/PM marker and date, in both hour modes
 * and another locale.
 */
package app.theme.when.waves.kiss.beach.thanksgivinggift;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClockFaceTest {

    private final WidgetHost host = new WidgetHost();

    private int placeAt(String time, boolean twelveHour) throws Exception {
        // Sets the phone clock from a "yyyy-MM-dd HH:mm" text and turns all location providers
        // off, so the weather line reads No location.
        host.setClock(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime(), twelveHour);
        host.setLocation(null, null);
        return host.place();
    }

    @Test
    public void drawsTimeAndDateAndRedrawsOnTheMinuteTick() throws Exception {
        int id = placeAt("2026-03-05 21:07", false);
        String shown = host.drawn(id);
        assertTrue(shown, shown.endsWith("\n21\n07\nMarch.05\nNo location"));
        host.setClock(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-05 21:08").getTime(), false);
        // drawn sends a minute tick, so moving the clock to 21:08 changes only the minutes.
        assertTrue(host.drawn(id).endsWith("\n21\n08\nMarch.05\nNo location"));
    }

    @Test
    public void twelveHourTimeHasAmPmAndChinaHasItsDate() throws Exception {
        int id = placeAt("2026-03-05 21:07", true);
        assertTrue(host.drawn(id).endsWith("\n09\n07\nPM\nMarch.05\nNo location"));
        Locale.setDefault(Locale.CHINA);
        try {
            // The locale changes without placing again; the finally block restores US for later
            // tests.
            assertTrue(host.drawn(id).endsWith("\n09\n07\n下午\n03月05日\nNo location"));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }
}
