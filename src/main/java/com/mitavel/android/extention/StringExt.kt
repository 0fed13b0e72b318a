package com.mitavel.android.extention

import android.util.Patterns
import android.view.View

/*
 * Receiver forms of helpers whose plain forms live in ViewExt.kt and DateExt.kt; they are kept in
 * this file because each pair compiles to the same JVM signature.
 */

fun String.toast() = toast(this)

fun String.snack(view: View, isLong: Boolean) = snack(this, view, isLong)

fun Int.findColor(): Int = findColor(this)

fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.equalsIgnoreCase(other: String): Boolean = equals(other, ignoreCase = true)

/**
 * A value that was null before toString() ("null") shows as empty text.
 */
fun String.validate(): String = if (this == "null") "" else this

/**
 * The receiver is the input format of the date.
 */
fun String.getDisplayTime(currentDate: String?): String = getDisplayTime(this, currentDate)

fun String?.getLocalfromUtc(inputPattern: String?, outputPattern: String?): String =
    getLocalfromUtc(this, inputPattern, outputPattern)
