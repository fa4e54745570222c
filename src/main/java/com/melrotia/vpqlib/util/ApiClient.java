package com.melrotia.vpqlib.util;

import android.os.Handler;
import android.os.Looper;

import com.melrotia.vpqlib.metadata.APIUrl;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of {@link ApiRequest}: Gson bodies on {@link APIUrl#URL_MAIN}, callbacks on
 * the main thread so listeners can touch views.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(APIUrl.URL_MAIN)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
