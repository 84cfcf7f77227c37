/*
 * Stores the chosen store as Gson JSON under the key data in the private store preferences file.
 */
package com.callerix.android.shopping.managers

import android.content.Context
import com.google.gson.Gson

data class APIStoreFlags(val has_delivery: Boolean? = null)

data class APICity(val name: String? = null, val flags: APIStoreFlags? = null)

data class APIStore(val id: Int? = null, val city: APICity? = null)

/** The chosen store, kept as JSON in SharedPreferences. */
class StoreManager(context: Context) {
    private val preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE)

    /**
     * Each get parses the stored JSON again. Setting null stores a null string, which
     * SharedPreferences treats as removing the key.
     */
    var data: APIStore?
        get() = preferences.getString("data", null)?.let { Gson().fromJson(it, APIStore::class.java) }
        set(value) = preferences.edit().putString("data", value?.let { Gson().toJson(it) }).apply()
}
