/*
 * Sends a WeChat payment built from the WeiXinPayResponse extra and returns the SDK's answer to
 * the caller as the activity result. The same activity also receives WeChat's callback: onCreate
 * and onNewIntent both pass their intent to handleIntent, which reports pay responses to onResp.
 */
package com.ralrevia.evcs.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：调起微信支付并接收其结果，支付成功返回 RESULT_OK，否则 RESULT_CANCELED
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER")
        api.handleIntent(intent, this)
        // Without the extra, nothing is paid, and the activity only handles the intent it was
        // started with.
        val response = intent.getParcelableExtra<WeiXinPayResponse>("weixin_pay_response") ?: return
        val req = PayReq()
        req.appId = response.appId
        req.partnerId = response.partnerId
        req.prepayId = response.prepayId
        req.packageValue = response.packageValue
        req.nonceStr = response.nonceStr
        req.timeStamp = response.timeStamp
        req.sign = response.sign
        // sendReq returning false means WeChat was not launched, so the caller gets
        // RESULT_CANCELED at once.
        if (!api.sendReq(req)) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the callback intent instead of the launching
        // one.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Responses of any other type are ignored and leave the activity open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            setResult(if (resp.errCode == BaseResp.ErrCode.ERR_OK) RESULT_OK else RESULT_CANCELED)
            finish()
        }
    }
}
