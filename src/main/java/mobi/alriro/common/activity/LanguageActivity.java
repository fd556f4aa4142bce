/*
 * Lists the codes from the language_codes array by their native names and checks the one matching
 * the current info. A tap switches the default Locale and the configuration of both the
 * application and the activity resources, then reopens Settings. Back, by button or key, reopens
 * Settings without changing anything.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import midatix.github.com.base_libs.activity.PermissionBaseActivity;

import java.util.Locale;

import mobi.alriro.common.R;

/**
 * Settings' language row: the languages to choose from, each shown in its own language. A choice
 * becomes PermissionBaseActivity.info and the app's locale; then Settings opens again.
 */
public class LanguageActivity extends PermissionBaseActivity {

    /** The name of a language given as Locale.toString() gives it ("en", "zh_TW"), in itself. */
    public static String getLocaleName(String info) {
        // Null or empty input gives an empty string instead of a name.
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        Locale locale = toLocale(info);
        String name = locale.getDisplayName(locale);
        // Falls back to the code itself when Java has no name for it; otherwise only the first
        // letter is upper-cased in that locale, so "français" becomes "Français".
        return name.isEmpty() ? info : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    static Locale toLocale(String info) {
        // Only the first two parts are used: "zh_TW" gives language zh and country TW, "en" gives
        // a language alone, and anything after a second underscore is ignored.
        String[] parts = info.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    private String[] codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        codes = getResources().getStringArray(R.array.language_codes);
        String[] names = new String[codes.length];
        int current = -1;
        for (int i = 0; i < codes.length; i++) {
            names[i] = getLocaleName(codes[i]);
            // A code matches the exact info or its language prefix, so info "en_US" checks an "en"
            // row; if several rows match, the last one wins.
            if (codes[i].equals(info) || info.startsWith(codes[i] + "_")) {
                current = i;
            }
        }
        ListView list = findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With no match, no row is checked.
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyLanguage(codes[position]);
                backToSettings();
            }
        });
        findViewById(R.id.language_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToSettings();
            }
        });
    }

    private void applyLanguage(String code) {
        Locale locale = toLocale(code);
        // The default Locale serves code that formats without a context; the loop updates the
        // application's and this activity's resources, so strings loaded through either use the
        // new language.
        Locale.setDefault(locale);
        for (Resources res : new Resources[]{getApplicationContext().getResources(), getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        // Written to the inherited info field only after the resources have changed.
        info = code;
    }

    private void backToSettings() {
        // A newly started Settings screen loads its texts under the locale that was just set.
        startActivity(new Intent(this, SettingActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over so that it also reopens Settings instead of only closing this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
