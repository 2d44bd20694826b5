package com.cylelix.lom.wsTom.services.api

/**
 * A service object whose Retrofit proxy RetrofitProvider rebuilds when the server changes.
 */
interface RetrofitService {
    fun updateService()
}
