/*
 * Registers the default settings in a static map when the class loads, keyed by each setting's
 * key, and offers typed getters that cast the stored current value. The static block fills the map
 * before any static getter can run.
 */
package com.dorbefen.locationmanager.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The library's settings, kept as {@link Setting} entries by key.
 */
public class Settings {
    public static final String HTTP_TIMEOUT = "httpTimeout";
    public static final String HEADERS = "headers";

    private static final Map<String, Setting> settings = new HashMap<>();

    static {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        add(new Setting(HTTP_TIMEOUT, Setting.TYPE_B, 60000));
        add(new Setting(HEADERS, Setting.TYPE_G, headers));
    }

    /**
     * A second setting with the same key replaces the first.
     */
    private static void add(Setting setting) {
        settings.put(setting.key, setting);
    }

    /**
     * @return HTTP request timeout in milliseconds
     */
    public static int getHttpTimeout() {
        return (Integer) settings.get(HTTP_TIMEOUT).getCurrentValue();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getHeaders() {
        // The cast is unchecked, so a map of other types only fails when an entry is read;
        // HttpService copies this map before returning it.
        return (Map<String, String>) settings.get(HEADERS).getCurrentValue();
    }
}
