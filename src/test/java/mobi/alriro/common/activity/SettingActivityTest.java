/*
 * Drives SettingActivity's eight-row list and the screens it opens: size, web page, language and
 * the rating dialog. Rows are read by binding fresh view holders straight from the adapter, and
 * clicks are checked through the next intent Robolectric records. The language test changes the
 * JVM default locale and restores it afterwards. The rating test needs a content URI from
 * FileProvider, whose static roots cache is cleared before each test.
 */
package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class SettingActivityTest {
    // Rows of the FoTo list: size, language, save folder, rate, feedback, unsubscribe, privacy, version.
    private static final int SIZE = 0, LANGUAGE = 1, RATE = 3, PRIVACY = 6, VERSION = 7;

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, and every test has its own
        // storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, reached by reflection. Once it is
        // cleared, the next content URI request rebuilds the roots for the current test's storage
        // folder instead of reusing a folder from an earlier test.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Creates and binds a new holder for the position directly through the adapter, bypassing
     * RecyclerView layout, so any row can be read or clicked whether or not it is on screen.
     */
    private static RecyclerView.ViewHolder row(SettingActivity settings, int position) {
        RecyclerView list = settings.findViewById(R.id.setting_rcy);
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        return holder;
    }

    private static String hint(SettingActivity settings, int position) {
        return ((TextView) row(settings, position).itemView.findViewById(R.id.tv_name_hint)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if the click started no activity.
     */
    private static Intent click(SettingActivity settings, int position) {
        row(settings, position).itemView.findViewById(R.id.ll_item).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenSizePrivacyAndShowTheirValues() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The row count guards the position constants above; if rows are added or reordered, every
        // index-based check shifts.
        assertEquals(8, ((RecyclerView) settings.findViewById(R.id.setting_rcy)).getAdapter().getItemCount());
        // With no size stored yet, the size row shows the "auto" string.
        assertEquals(settings.getString(R.string.auto), hint(settings, SIZE));
        // The version row shows the installed package's versionName, read back here from
        // PackageManager.
        assertEquals(settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName, hint(settings, VERSION));

        assertEquals(SizeActivity.class.getName(), click(settings, SIZE).getComponent().getClassName());

        // The privacy row passes both the page address and the page title as extras.
        Intent web = click(settings, PRIVACY);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://docs.example/privacy-policy", web.getStringExtra(WebViewActivity.WEB_URL));
        assertEquals(settings.getString(R.string.privacy_polic), web.getStringExtra(WebViewActivity.TITLE_NAME));
    }

    @Test
    public void aChosenLanguageBecomesTheLocaleAndSettingsShowsIt() {
        // Choosing a language calls Locale.setDefault, which would leak into later tests in the
        // same JVM. The original locale is therefore restored in the finally block.
        Locale before = Locale.getDefault();
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // Opening the language screen also finishes the settings screen, which is why the
            // language screen later starts a new SettingActivity instead of simply returning.
            Intent open = click(settings, LANGUAGE);
            assertTrue(settings.isFinishing());

            // The language screen is built from the exact intent the settings row sent, so any
            // extras that row adds take effect.
            LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
            ListView list = languages.findViewById(R.id.language_list);
            // Positions in the language list follow the language_codes array, so indexOf gives the
            // row for a code.
            List<String> codes = Arrays.asList(languages.getResources().getStringArray(R.array.language_codes));
            // The device's language (en_US here) is the one checked.
            assertEquals(codes.indexOf("en"), list.getCheckedItemPosition());
            int french = codes.indexOf("fr");
            // A tap on the French row alone applies the choice; there is no confirm step.
            list.performItemClick(null, french, french);

            // The choice is stored in the static PermissionBaseActivity.info and also set as the
            // default Locale.
            assertEquals("fr", PermissionBaseActivity.info);
            assertEquals("fr", Locale.getDefault().getLanguage());
            // After the choice, the language screen starts SettingActivity again with a new
            // intent.
            Intent back = shadowOf(languages).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
            SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class, back).setup().get();
            // The reopened settings screen shows the language by its own name, not by its code.
            assertEquals("Français", hint(reopened, LANGUAGE));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aLowRatingTurnsIntoAFeedbackMailAndAHighOneOpensTheStore() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(settings, RATE);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_bar)).setRating(2);
        rate.findViewById(R.id.rate_submit).performClick();
        // After a rating of 2, the feedback mail is only started once the main looper has run, so
        // the looper is drained before the mail intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The text before the first ":" is the URI scheme, so the attachment must be a content URI
        // (from FileProvider), not a file path.
        assertEquals("content", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().split(":")[0]);

        // The dialog is opened again for the second case, because the first submit leaves no
        // dialog to reuse.
        click(settings, RATE);
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_bar)).setRating(5);
        rate.findViewById(R.id.rate_submit).performClick();
        // The store intent starts from the application context, not the activity, so it is read
        // from the application's shadow.
        Intent store = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
    }
}
