/*
 * Carries one pack's translated names with readers only; the fields are filled by whatever parses
 * the json.
 */
package midatix.github.com.base_libs.bean;

import java.util.Map;

/**
 * The name of one pack in other languages, from json/shop/shop_language.json: key is the pack's
 * icon, text maps a language code ("fr", "zh") to the name.
 */
public class LanguageBean extends ShopBean {
    private String key;
    private Map<String, String> text;

    public String getKey() {
        return key;
    }

    /** The pack's name in that language, or null when there is none. */
    public String getText(String languageCode) {
        return text == null ? null : text.get(languageCode);
    }
}
