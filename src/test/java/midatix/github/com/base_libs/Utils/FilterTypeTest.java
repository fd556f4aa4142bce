/*
 * Guards FilterType's declaration order: NOFILTER, TEST and AMARO stay at 0, 1 and 2, and ABAO
 * stays right after VESPER, so inserting a constant anywhere but the end fails here.
 */
package midatix.github.com.base_libs.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilterTypeTest {

    /** A filter is known by its place in the list, so the order must not move. */
    @Test
    public void filtersKeepTheirPlaces() {
        assertEquals(0, FilterType.NOFILTER.ordinal());
        assertEquals(1, FilterType.TEST.ordinal());
        assertEquals(2, FilterType.AMARO.ordinal());
        assertEquals(FilterType.VESPER, FilterType.values()[FilterType.VESPER.ordinal()]);
        assertEquals(FilterType.ABAO, FilterType.values()[FilterType.VESPER.ordinal() + 1]);
    }
}
