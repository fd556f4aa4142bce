/*
 * Checks the list of ratios that RatioList builds from its two boolean flags. The ratios helper
 * joins the entries as "w:h" pairs separated by spaces, so a whole list can be compared in one
 * string.
 */
package mobi.alriro.common.widget.ratio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioListTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Walks indices 0 to getCount()-1 and appends width, colon, height and a space for each entry.
     * trim drops the last space, so an empty list gives "".
     */
    private static String ratios(RatioList list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            sb.append(list.getItem(i).getWidthRatio()).append(':').append(list.getItem(i).getHeightRatio()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void theNoRatioEntryLeadsOnlyWhenWantedAndNotLocked() {
        // With flags true,false a 0:0 entry leads the eleven ratios. With true,true it is absent.
        // With false,false the count is 11, the same list without it.
        assertEquals("0:0 1:1 4:5 9:16 3:4 4:3 2:3 3:2 5:4 16:9 7:10 5:7", ratios(new RatioList(context, true, false)));
        assertEquals("1:1 4:5 9:16 3:4 4:3 2:3 3:2 5:4 16:9 7:10 5:7", ratios(new RatioList(context, true, true)));
        assertEquals(11, new RatioList(context, false, false).getCount());
    }
}
