package mobi.alriro.common.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.download.ResourceDownloader;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class HcTestPageTest {

    @Test
    public void hubOpensTheTestScreensWhoseLogButtonsShowAndDeleteTheCrashLog() {
        HcTestPage hub = Robolectric.buildActivity(HcTestPage.class).setup().get();
        hub.findViewById(R.id.hc_test2).performClick();
        assertEquals(Test2Activity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.hc_test).performClick();
        Intent test = shadowOf(hub).getNextStartedActivity();
        assertEquals(testActivity.class.getName(), test.getComponent().getClassName());

        File log = new File(ResourceDownloader.sdCardPath + "/fotoeditor/.log/crash.log");
        FileUtils.writeFile("java.lang.OutOfMemoryError", log.getPath());
        testActivity screen = Robolectric.buildActivity(testActivity.class, test).setup().get();

        screen.findViewById(R.id.log).performClick();
        testLogActivity logScreen = Robolectric.buildActivity(testLogActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("java.lang.OutOfMemoryError", ((TextView) logScreen.findViewById(R.id.log)).getText().toString());

        screen.findViewById(R.id.del_log).performClick();
        assertFalse(log.exists());
    }
}
