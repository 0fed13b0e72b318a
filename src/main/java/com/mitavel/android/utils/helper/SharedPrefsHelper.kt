/*
 * Wraps one SharedPreferences instance, and the get/set overload is picked by the type of the
 * default or value.
 */
package com.mitavel.android.utils.helper

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Typed access to the app preferences; `prefsHelper["key", default]` reads, `prefsHelper["key"] = v`
 * writes. Every write is applied asynchronously.
 */
class SharedPrefsHelper @Inject constructor(private val sharedPreferences: SharedPreferences) {

    /**
     * A key stored with a null string still yields the default, so the result is never null.
     */
    operator fun get(key: String, defaultValue: String): String =
        sharedPreferences.getString(key, defaultValue) ?: defaultValue

    operator fun get(key: String, defaultValue: Boolean): Boolean =
        sharedPreferences.getBoolean(key, defaultValue)

    operator fun get(key: String, defaultValue: Int): Int =
        sharedPreferences.getInt(key, defaultValue)

    operator fun set(key: String, value: String) {
        // apply updates the in-memory values at once, so a read right after the write sees the new
        // value before it reaches disk.
        sharedPreferences.edit().putString(key, value).apply()
    }

    operator fun set(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    operator fun set(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * Removes every key; AppUtil.logoutUser relies on this to drop the saved login.
     */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }
}
