/*
 * Collects extension helpers for view visibility, string fallbacks, float formatting, Jackson JSON
 * conversion, soft-keyboard control, converting between epoch milliseconds and date strings, and
 * running a lambda off the main thread. The JSON, date and task helpers catch exceptions and
 * return an empty string or null instead, so callers must check for those values. createObservable
 * only wraps a lambda in AnyTask, and nothing runs until bind is called on it.
 */
package com.elritia.cloud.beijing.ui.fragment.newchange

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.fasterxml.jackson.databind.ObjectMapper
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

fun View?.setVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.setGone() {
    this?.visibility = View.GONE
}

fun View?.setInVisible() {
    this?.visibility = View.INVISIBLE
}

fun String?.emptyOr(str: String): String {
    // Whitespace-only text counts as empty, so "  ".emptyOr("-") gives "-".
    if (this == null || this.trim().isEmpty()) return str
    return this
}

fun String?.exchange(args: List<String>, back: String): String {
    this ?: return back

    // Returns this only if it appears in args, so "b".exchange(listOf("a", "b"), "x") gives "b"
    // and "c" gives "x".
    return args.find { it == this } ?: back
}

val Any.TAG
    get() = javaClass.simpleName

fun Float.asString(x: Int = 1): String {
    val buffer = StringBuffer()
    buffer.append("#0")
    // With x = 1 the pattern is "#0.0", so 3.14159f becomes "3.1"; x of 0 or less keeps "#0" and
    // drops the decimals.
    if (x > 0) {
        buffer.append('.')
        for (c in 0 until x) {
            buffer.append('0')
        }
    }
    val format = DecimalFormat(buffer.toString())
    val str = format.format(this)
    return str
}

fun Any?.toJson(): String {
    // A null receiver gives an empty string, the same as a serialization failure.
    this ?: return ""
    try {
        val mapper = ObjectMapper()
        val json = mapper.writeValueAsString(this)
        return json
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

fun <T> fromJson(json: String?, clazz: Class<T>): T? {
    json ?: return null
    try {
        val mapper = ObjectMapper()
        val x = mapper.readValue(json, clazz)
        return x
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun Context.hideSoftKeyboard(view: TextView) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.showSoftKeyboard(view: TextView) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
}

fun Long.toTime(fmt: String = "yyyy-MM-dd HH:mm:ss"): String {
    // SimpleDateFormat uses the device's default time zone here.
    val timeStr = SimpleDateFormat(fmt, Locale.ENGLISH).format(Date(this))
    return timeStr
}

fun String.toDate(fmt: String = "yyyy-MM-dd HH:mm:ss"): Long? {
    try {
        // Text that does not match fmt makes parse throw, which returns null.
        val date = SimpleDateFormat(fmt, Locale.ENGLISH).parse(this)
        return date?.time
    } catch (e: Exception) {
        return null
    }
}

/**
 * Starts a new thread at once; if call throws, get() returns null rather than rethrowing.
 */
fun <T> createFutureTask(call: () -> T): FutureTask<T?> {
    val task = FutureTask(Callable<T?> {
        try {
            call.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    })
    Thread(task).start()
    return task
}

fun <T> createObservable(run: () -> T): AnyTask<T> {
    return AnyTask(run)
}
