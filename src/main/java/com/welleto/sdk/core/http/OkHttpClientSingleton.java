package com.welleto.sdk.core.http;

import f.w;

public class OkHttpClientSingleton {
    public static final w ourInstance = new w(new w.b_2());
    public static w getInstance() {
        return ourInstance;
    }
}
