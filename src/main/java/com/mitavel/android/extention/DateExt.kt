/*
 * Parses and formats date strings with SimpleDateFormat in the device's default locale, and
 * compares dates with today. Each helper builds a new formatter on every call. Most helpers catch
 * ParseException, print it and return null, an empty string or 0 instead of throwing, but getDates
 * and getDisplayTime pass parse failures to the caller. The future and past checks compare a
 * parsed date with the start of today, and getLocalfromUtc reads its input as UTC.
 */
package com.mitavel.android.extention

import android.text.TextUtils
import com.github.marlonlom.utilities.timeago.TimeAgo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Shared pattern strings; the functions below take their patterns as arguments rather than reading
 * these.
 */
const val commonTime = "yyyy-MM-dd'T'HH:mm:ss"
const val activityTime = "MM.dd.yyyy"
const val chatTime = "MM-dd-yyyy"

/**
 * Returns null when dtStart does not match inputFormate, because the ParseException is caught
 * here.
 */
fun stringToDate(dtStart: String?, inputFormate: String?): Date? {
    val format = SimpleDateFormat(inputFormate, Locale.getDefault())
    var date: Date? = null
    try {
        date = format.parse(dtStart)
        println(date)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return date
}

/**
 * Formats with the given pattern in the default locale and default time zone.
 */
fun dateToString(date: Date?, inputFormate: String?): String? {
    val format = SimpleDateFormat(inputFormate, Locale.getDefault())
    var dateString: String? = null
    try {
        dateString = format.format(date)
        println("Current Date Time : " + dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return dateString
}

/**
 * Formats the current moment in the default time zone.
 */
fun getCurrentDate(outputFormate: String): String {
    val outputFormat = SimpleDateFormat(outputFormate, Locale.getDefault())
    return outputFormat.format(Date())
}

fun formatDateFromString(
    inputFormat: String,
    outputFormat: String,
    inputDate: String?
): String {
    // Stays empty if parsing fails, so a bad input gives an empty result rather than an exception.
    var outputDate = ""
    val mParsedDate: Date
    val mInputFormat = SimpleDateFormat(inputFormat, Locale.getDefault())
    val mOutputFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
    try {
        mParsedDate = mInputFormat.parse(inputDate)
        outputDate = mOutputFormat.format(mParsedDate)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return outputDate
}

fun isFutureDate(startDate: String?): Boolean? {
    // Today is formatted as MM/dd/yyyy and parsed back, which drops the time of day and gives
    // midnight today; a start of 10:00 today therefore counts as future. Returns null if startDate
    // does not parse.
    return stringToDate(startDate, "MM/dd/yyyy HH:mm:ss")?.after(stringToDate(getCurrentDate("MM/dd/yyyy"), "MM/dd/yyyy"))
}

fun isFutureDate(startDate: String?, dateFormat: String): Boolean? {
    return stringToDate(startDate, dateFormat)?.after(stringToDate(getCurrentDate("MM/dd/yyyy"), "MM/dd/yyyy"))
}

/**
 * Compares with midnight today, so an earlier time on the current day is not past.
 */
fun isPastDate(startDate: String?, dateFormat: String): Boolean? {
    return stringToDate(startDate, dateFormat)?.before(stringToDate(getCurrentDate("MM/dd/yyyy"), "MM/dd/yyyy"))
}

fun getLocalfromUtc(utc_data: String?, inputPattern: String?, outputPattern: String?): String {
    var formattedData = ""
    // A null or empty input skips all parsing and returns the empty string.
    if (!TextUtils.isEmpty(utc_data)) {
        try {
            val inputFormat = SimpleDateFormat(inputPattern, Locale.getDefault())
            // The input is read as UTC, while dateFormatter keeps the default zone, so the output
            // shows local time.
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            var date: Date? = null
            try {
                date = inputFormat.parse(utc_data)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val dateFormatter = SimpleDateFormat(outputPattern, Locale.getDefault())
            inputFormat.timeZone = TimeZone.getDefault()
            // If parsing failed, date is still null and format throws; the outer catch then leaves
            // the result empty.
            formattedData = dateFormatter.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return formattedData
}

fun getTimeFromDate(date: Date, formate: String): String {
    var formatter = SimpleDateFormat(formate, Locale.getDefault());
    var result = formatter.format(date);
    println(result)
    return result
}

/**
 * Both dates are read with inputFormate. The whole-day count truncates toward zero, e.g. 36
 * hours gives 1. An unparseable date gives 0.
 */
fun getDaysDiffrance(inputFormate: String?, currentDate: String?, endDate: String?): Int {
    val myFormat = SimpleDateFormat(inputFormate, Locale.getDefault())
    var dateDiff = 0
    try {
        val d1 = myFormat.parse(currentDate)
        val d2 = myFormat.parse(endDate)
        // Each zone offset is added back, so a daylight-saving switch between the dates does not
        // cost an hour.
        val diff = d2.time + myFormat.timeZone.getOffset(d2.time) - d1.time - myFormat.timeZone.getOffset(d1.time)
        dateDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt()
        println("Days: $dateDiff")

    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return dateDiff
}

/**
 * Unlike the other parsers here, this one lets ParseException reach the caller.
 */
@Throws(ParseException::class)
fun getDates(inputFormate: String?, currentDate: String?): Date {
    //Instantiating the SimpleDateFormat class
    val formatter = SimpleDateFormat(inputFormate, Locale.getDefault())
    //Parsing the given String to Date object
    return formatter.parse(currentDate)
}

fun getDisplayTime(inputFormate: String?, currentDate: String?): String {
    // A parse failure throws here. TimeAgo turns the epoch milliseconds into a phrase relative to
    // now.
    val time = SimpleDateFormat(inputFormate, Locale.getDefault()).parse(currentDate).time
    return TimeAgo.using(time);
}
