/*
 * Tests bitmap lookup in BaseImageRes and ImageRes, and the ordering of CachedBitmapRes. A context
 * is set before getBitmap so a resource id can be decoded. An item with no icon type or icon gives
 * null instead of failing.
 */
package midatix.github.com.base_libs.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageResTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void iconOfTypeResIsDecodedFromItsId() {
        BaseImageRes res = new BaseImageRes();
        res.setContext(context);
        res.setIconType(BaseImageRes.ResType.RES);
        // A platform drawable, so the test does not depend on the library's own resources.
        res.setIconId(android.R.drawable.ic_delete);
        assertNotNull(res.getBitmap());
    }

    @Test
    public void itemWithoutIconOrTypeHasNoBitmap() {
        BaseImageRes res = new BaseImageRes();
        res.setContext(context);
        // With no icon type set there is nothing to decode, and the result is null.
        assertNull(res.getBitmap());
        ImageRes image = new ImageRes();
        image.setContext(context);
        assertNull(image.getIconBitmap());
    }

    @Test
    public void cachedItemsSortByImageName() {
        List<CachedBitmapRes> list = new ArrayList<>();
        for (String name : new String[]{"c.png", "a.png", "b.png"}) {
            CachedBitmapRes res = new CachedBitmapRes();
            res.setImageFileName(name);
            list.add(res);
        }
        // Uses CachedBitmapRes's natural order, which compares image file names: c, a, b becomes
        // a, b, c.
        Collections.sort(list);
        assertEquals("a.png", list.get(0).getImageFileName());
        assertEquals("c.png", list.get(2).getImageFileName());
    }
}
