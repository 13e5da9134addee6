/*
 * Holds one OkHttpClient with default settings, built when the class loads and shared by every
 * caller of getInstance().
 */
package com.welleto.sdk.core.http;

import okhttp3.OkHttpClient;

public class OkHttpClientSingleton {
    public static final OkHttpClient ourInstance = new OkHttpClient.Builder().build();
    public static OkHttpClient getInstance() {
        return ourInstance;
    }
}
