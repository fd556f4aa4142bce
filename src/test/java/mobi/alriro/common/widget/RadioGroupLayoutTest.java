/*
 * Builds a RadioGroupLayout and checks that the single click listener set on the layout gets
 * clicks from its high, middle and auto choices, each time with the clicked child as the view. The
 * listener records view ids in click order, so the assertions show that each click arrived exactly
 * once and carried the child's own id rather than the layout's.
 */
package mobi.alriro.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;

@RunWith(RobolectricTestRunner.class)
public class RadioGroupLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachQualityChoiceReportsItsOwnViewToTheOneListener() {
        RadioGroupLayout quality = new RadioGroupLayout(context);
        final List<Integer> clicked = new ArrayList<>();
        quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are stored in arrival order so the check can match each id to its click.
                clicked.add(v.getId());
            }
        });
        quality.findViewById(R.id.hightv).performClick();
        quality.findViewById(R.id.radio_middle).performClick();
        quality.findViewById(R.id.autotv).performClick();
        assertEquals(3, clicked.size());
        assertEquals(R.id.hightv, (int) clicked.get(0));
        assertEquals(R.id.radio_middle, (int) clicked.get(1));
        assertEquals(R.id.autotv, (int) clicked.get(2));
    }
}
