package com.zenvino.myorder.APIWorker

import android.os.Handler
import android.os.Looper

import com.zenvino.myorder.Comman

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit API on each call, so a changed Comman.nav.baseUrl takes effect at once.
 * Replies are handed to the callers' callbacks on the main thread, where they touch views.
 */
object Apiobject {
    fun getApi(): API {
        // Every call builds a new Retrofit and client, so loaddashboard fetches one instance and
        // shares it across its five requests.
        return Retrofit.Builder()
            .baseUrl(Comman.nav.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(API::class.java)
    }
}
