package com.example.data.network

import com.example.data.preferences.PreferencesManager
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object MovieBoxRetrofitClient {
    /**
     * A client for the base URL in [PreferencesManager.mockHost] that sends and keeps the session
     * cookie. The generated *JsonAdapter classes are found by name, so plain Moshi is enough.
     */
    fun getApi(preferencesManager: PreferencesManager): MovieBoxApi {
        val client = OkHttpClient.Builder()
            .addInterceptor(CookieInterceptor(preferencesManager))
            .build()
        return Retrofit.Builder()
            .baseUrl(preferencesManager.mockHost)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build()
            .create(MovieBoxApi::class.java)
    }
}
