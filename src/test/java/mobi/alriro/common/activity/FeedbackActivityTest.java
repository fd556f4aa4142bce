/*
 * Checks the feedback screen. Send stays disabled until the text box holds text and is disabled
 * again when it is emptied. Send fires an ACTION_SEND mail with the trimmed text as body and a
 * subject starting "Feedback to FoTo". The crash log is attached as a content Uri under the
 * package's own FileProvider authority.
 */
package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class FeedbackActivityTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, and every test has its own
        // storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void textEnablesSendWhichMailsItWithTheCrashLog() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Button send = feedback.findViewById(R.id.facebook_send);
        EditText text = feedback.findViewById(R.id.facebook_content_edit);
        assertFalse(send.isEnabled());

        // Spaces on both sides are there to show the body is trimmed before sending.
        text.setText("  The save button is hidden  ");
        assertTrue(send.isEnabled());
        send.performClick();

        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback to FoTo"));
        assertEquals("The save button is hidden", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment's authority equals the package name, and its path ends in the crash log
        // below the fotoeditor folder.
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(feedback.getPackageName(), log.getAuthority());
        assertTrue(log.getPath().endsWith("/fotoeditor/.log/crash.log"));

        // Clearing the text must turn send off again.
        text.setText("");
        assertFalse(send.isEnabled());
    }
}
