package com.dorbefen.locationmanager.http;

import com.dorbefen.locationmanager.settings.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP service of the library: the headers its requests send.
 */
public class HttpService {
    public static Map<String, String> getHeaders() {
        return new HashMap<>(Settings.getHeaders());
    }
}
