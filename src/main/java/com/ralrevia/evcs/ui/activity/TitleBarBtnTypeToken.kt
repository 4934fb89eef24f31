/*
 * Gson type token capturing Array<JsCallInfoCommon<JsCallTitleBarBtnConfigInfo>> so the generic
 * element type survives erasure during deserialization.
 */
package com.ralrevia.evcs.ui.activity

import com.google.gson.reflect.TypeToken
import com.ralrevia.evcs.ui.activity.H5Activity.JsCallInfoCommon
import com.ralrevia.evcs.ui.activity.H5Activity.JsCallTitleBarBtnConfigInfo

class TitleBarBtnTypeToken :
    TypeToken<Array<JsCallInfoCommon<JsCallTitleBarBtnConfigInfo>>>()
