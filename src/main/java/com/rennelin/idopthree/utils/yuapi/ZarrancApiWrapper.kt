/*
 * Builds a Retrofit client for a given base URL, with Gson turning JSON bodies into objects; one
 * shared instance serves every caller.
 */
package com.rennelin.idopthree.utils.yuapi

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients of the app's own server (config and Google login).
 */
class ZarrancApiWrapper {
    /**
     * Each call builds a new client; Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    fun getRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    companion object {
        val instance = ZarrancApiWrapper()
    }
}
