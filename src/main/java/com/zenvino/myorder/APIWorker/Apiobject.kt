package com.zenvino.myorder.APIWorker

import com.zenvino.myorder.Comman

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit API on each call, so a changed Comman.nav.baseUrl takes effect at once.
 */
object Apiobject {
    fun doLogin(): API {
        return Retrofit.Builder()
            .baseUrl(Comman.nav.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(API::class.java)
    }
}
