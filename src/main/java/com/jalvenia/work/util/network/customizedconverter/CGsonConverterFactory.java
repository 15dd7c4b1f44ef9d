package com.jalvenia.work.util.network.customizedconverter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The converter of every Retrofit service here: the server's JSON to the Json* classes, and the
 * non-text multipart parts to their JSON form, through Gson.
 */
public class CGsonConverterFactory {
    private CGsonConverterFactory() {
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
