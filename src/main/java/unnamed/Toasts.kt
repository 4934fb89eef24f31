/*
 * Top-level Kotlin shortcuts and type aliases that forward to AppUtils or ToastUtils, so older
 * helper names keep working without implementations of their own.
 */
package unnamed

import android.support.annotation.ColorRes
import android.widget.TextView

/**
 * The JvmName is needed because, seen from Java, this and the String? extension below compile to
 * the same static makeShortToast(String) signature and would clash.
 */
@JvmName("makeShortToastOf")
fun makeShortToast(msg: String?) = AppUtils.makeShortToast(msg)

fun String?.makeShortToast() = AppUtils.makeShortToast(this)

@JvmName("makeLongToastOf")
fun makeLongToast(msg: String?) = AppUtils.makeLongToast(msg)

fun String?.makeLongToast() = AppUtils.makeLongToast(this)

fun showToast(msg: String?) = AppUtils.showToast(msg)

fun TextView.setTextColorRes(@ColorRes colorRes: Int) = AppUtils.setTextColorRes(this, colorRes)

fun centsToYuan(cents: Long): String = AppUtils.centsToYuan(cents)

fun centsToYuan(cents: Int): String = AppUtils.centsToYuan(cents)

fun centsToYuanLong(cents: Long): String = AppUtils.centsToYuanLong(cents)

typealias DateFormatUtil = AppUtils

typealias CommonUtils = AppUtils

typealias ToastHelper = AppUtils

typealias ToastUtil = ToastUtils

fun formatMonth(date: String?): String = AppUtils.formatMonth(date)
