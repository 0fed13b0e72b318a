/*
 * Process-wide Application holder; call with before reading ctx, or lateinit throws.
 */
package com.mitavel.android.extention

import android.annotation.SuppressLint
import android.app.Application

@SuppressLint("StaticFieldLeak")
object Ext {
    lateinit var ctx: Application

    fun with(app: Application) {
        this.ctx = app
    }
}
