package io.github.ralvinia.libnetwork;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings of one API client: its base URL and the headers sent with every request. */
public class NetworkConfig {
    public boolean isCustomHttpHeader;
    String baseUrl;
    final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public NetworkConfig(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void addHttpHeaders(String name, String value) {
        httpHeaders.put(name, value);
    }
}
