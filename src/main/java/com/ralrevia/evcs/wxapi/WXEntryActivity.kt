/*
 * Lets the sharing library's WeChat callback activity run from this package, adding nothing.
 */
package com.ralrevia.evcs.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class  WXEntryActivity : WXCallbackActivity(){

}
