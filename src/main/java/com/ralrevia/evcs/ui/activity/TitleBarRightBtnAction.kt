/*
 * Rebuilds the right side of the host activity's title bar from an array of JS call descriptors
 * when invoked. It clears the existing right buttons, then walks the descriptors in order, casting
 * each params to a button config and adding a text button, a share icon or an image icon by its
 * type. Text and plain icon clicks hand the descriptor back to H5Activity.handleJsCallInfo. The
 * share icon instead parses share info from the callback data and opens a share dialog, which
 * records a campaign when the share status is 1.
 */
package com.ralrevia.evcs.ui.activity

import android.view.View
import com.google.gson.Gson
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.http.request.RecordCampaignReq
import com.ralrevia.evcs.http.response.RechargeShareInfoResponse
import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import com.ralrevia.evcs.ui.activity.H5Activity.JsCallInfoCommon
import com.ralrevia.evcs.ui.activity.H5Activity.JsCallTitleBarBtnConfigInfo
import android.util.Log
import unnamed.PermissionDialogs

/**
 * infos uses a star projection, but each non-null params is cast to JsCallTitleBarBtnConfigInfo,
 * so callers must supply that config type.
 */
internal class TitleBarRightBtnAction(
    private val host: ActWebViewJavascriptInterface,
    private val infos: Array<JsCallInfoCommon<*>>
) : () -> Unit {
    override fun invoke() {
        // delete all right items of title
        host.activity.findViewById<TitleBarView>(R.id.cv_titleBarView)!!.clearRightButtons()
        for (info in infos) {
            // A null params skips the entry entirely; a non-null value of another type throws
            // ClassCastException here.
            val config = info.params as JsCallTitleBarBtnConfigInfo?
            if (config != null) {
                val type = config.type
                val content = config.content
                val callbackType = info.callbackType
                val callbackData = info.callbackData
                // Type matching ignores case, so "TEXT" and "Text" both produce a text button
                // labelled with content.
                if ("text".equals(
                        type,
                        ignoreCase = true
                    )
                ) {
                    // Text
                    host.activity.findViewById<TitleBarView>(R.id.cv_titleBarView)!!.addRightText(
                        content
                    ) { H5Activity.handleJsCallInfo(host.activity, info, null) }
                } else if ("icon".equals(
                        type,
                        ignoreCase = true
                    )
                ) {
                    // Icon
                    when (content) {
                        "site_icon_share" -> {
                            // The share icon is added only for NATIVE callbacks that carry
                            // callback data; otherwise this entry adds nothing.
                            if (callbackType == "NATIVE" && callbackData != null) {
                                try {
                                    // Element 1 of callbackData holds the JSON for
                                    // RechargeShareInfoResponse; a missing element, wrong type or
                                    // bad JSON throws and is caught below, so no icon is added.
                                    val share = Gson().fromJson(
                                        callbackData[1] as String?,
                                        RechargeShareInfoResponse::class.java
                                    )
                                    share?.let {
                                        // Only canShare equal to 1 shows the icon; any other value
                                        // leaves the bar without a share button.
                                        if (it.canShare == 1) {
                                            // The dp_17 dimension is passed for both size
                                            // arguments, and the listener captures the parsed
                                            // share info for later clicks.
                                            host.activity.findViewById<TitleBarView>(R.id.cv_titleBarView)!!
                                                .addRightIcon(
                                                    R.drawable.site_share,
                                                    host.activity.resources.getDimension(R.dimen.dp_17),
                                                    host.activity.resources.getDimension(R.dimen.dp_17),
                                                    object : View.OnClickListener {
                                                        override fun onClick(v: View?) {
                                                            PermissionDialogs.instance.showShareDialog(
                                                                host.activity,
                                                                it.jumpUrl,
                                                                it.subtitle,
                                                                it.content,
                                                                it.imgUrl,
                                                                object : PermissionDialogs.ItemClickListener {
                                                                    override fun onItemClick() {
                                                                        // Share status is read when the dialog item is
                                                                        // clicked, not when the icon is built.
                                                                        val status = H5Activity.getShareStatus(host.activity)
                                                                        if (status == 1) {
                                                                            // A campaign record with the current user id and the
                                                                            // code 3 goes through the activity's presenter only
                                                                            // when the status is 1.
                                                                            H5Activity.getPresenter(host.activity).recordCampaign(
                                                                                RecordCampaignReq(
                                                                                    H5Activity.getUserId(host.activity),
                                                                                    3
                                                                                )
                                                                            )
                                                                        }
                                                                    }
                                                                })
                                                        }
                                                    })
                                        }
                                    }
                                } catch (e: Exception) {}
                            }
                        }
                        else -> host.activity.findViewById<TitleBarView>(R.id.cv_titleBarView)!!
                            .addRightIconImage(
                                content
                            ) { H5Activity.handleJsCallInfo(host.activity, info, null) }
                    }
                } else {
                    // Types other than text and icon add no button; the entry is only logged as a
                    // warning.
                    Log.w(H5Activity.getLogTag(), "unknown type -> $type ")
                }
            }
        }
    }
}
