/*
 * Runs a charger QR scanner that takes codes from the live camera, from a picked album image, or
 * from a typed code. Camera and album results both end in onScanQRCodeSuccess, which either
 * handles an environment-switch code or sends the text to ParseQrPresenter. The presenter answers
 * through parseQrSuccess or parseQrFail. A found head id or a typed code goes to
 * ChargingPreHandlerDialog, and on any failure the scanner resumes recognition. The preview runs
 * only between onStart and onStop, and two binding flags track the torch and whether the preview
 * was stopped for code entry.
 */
package com.ralrevia.evcs.ui.activity

import android.Manifest
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.ParseQrReq
import com.ralrevia.evcs.http.response.ParseQrResponse
import com.ralrevia.evcs.presenter.ParseQrPresenter
import kotlinx.android.synthetic.main.activity_qr_code.*
import unnamed.AppUtils
import unnamed.ChargingPreHandlerDialog
import unnamed.CommonDialog
import android.databinding.DataBindingUtil
import unnamed.EnvironmentManager
import unnamed.FlashlightHelper
import com.zhihu.matisse.engine.impl.GlideEngine
import top.zibin.luban.Luban
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.reactivex.Observable
import top.zibin.luban.OnCompressListener
import unnamed.ParseQrContract
import unnamed.PermissionDialogs
import unnamed.QrCodeBinding
import com.tbruyelle.rxpermissions2.RxPermissions
import unnamed.RxSchedulers
import unnamed.ToastUtils
import unnamed.UriFileUtils
import unnamed.UserSession
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

/**
 * 扫码页
 **/
class QrCodeActivity : EvcsBaseActivity(), QRCodeView.Delegate, ParseQrContract.View {

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * Holds the isFlashlightOn and isCameraOpened flags that flashlight and switchInputCodeMode
     * toggle and read.
     */
    private lateinit var mBinding: QrCodeBinding

    private val mFlashlightHelper by lazy {
        FlashlightHelper(this)
    }

    private val mRxPermissions by lazy {
        RxPermissions(this)
    }

    private val mPresenter by lazy {
        ParseQrPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_qr_code)
        initViews()
    }

    override fun initViews() {
        setStatusBarColor(android.R.color.black)

        mPresenter.setView(this)

        cv_zXingView.setDelegate(this)

        fl_closeBtn.setOnClickListener {
            finish()
        }

        fl_albumBtn.setOnClickListener {
            checkStoragePermissions()
        }

        fl_flashlightBtn.setOnClickListener {
            flashlight()
        }

        fl_inputCodeBtn.setOnClickListener {
            switchInputCodeMode()
        }

        et_inputCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The submit button stays disabled while the field is empty, including when it
                // holds only text that is later stripped of spaces.
                btn_code.isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s ?: return
                // A change that does not end at the text's end is a mid-text edit. isLast catches
                // typing at the end that makes the length a multiple of 4: for "123" plus "4", the
                // length is 4, so it becomes "123 4".
                val isEdit = start + count < s.length
                val isLast = !isEdit && s.length > 0 && s.length % 4 == 0
                if (isEdit || isLast) {
                    // Strips every space and regroups the digits into threes. For example, "12x3
                    // 456" becomes "12x 345 6".
                    val temp = s.toString().replace(" ", "")
                    val sb = StringBuilder()
                    for (i in 0 until temp.length step 3) {
                        if (i > 0) {
                            sb.append(" ")
                        }
                        if (i + 3 <= temp.length) {
                            sb.append(temp.substring(i, i + 3))
                        } else {
                            sb.append(temp.substring(i, temp.length))
                        }
                    }
                    // The listener is removed before setText so that the reformatted text does not
                    // fire onTextChanged again and recurse. It is added back at the end.
                    et_inputCode.removeTextChangedListener(this)
                    et_inputCode.setText(sb)
                    if (isEdit && count <= 1) {
                        if (isEdit) {
                            // For a deletion, index equals start. For example, deleting the "4" of
                            // "123 456" gives start 4 and index 4, so the cursor goes to 3, before
                            // the space.
                            if (count == 0) {//删除
                                val index = start - before + 1
                                if (index % 4 == 0) {
                                    et_inputCode.setSelection(if (start - before > 0) start - before else 0)
                                } else {
                                    et_inputCode.setSelection(if (index > sb.length) sb.length else index)
                                }
                            } else {//输入
                                // For an insertion at start 3 in "123 456", the new text is "123
                                // x45 6". Here 3+1 is a multiple of 4, so the cursor skips the
                                // space to 5, just after x, clamped to the text length.
                                if ((start - before + count) % 4 == 0) {//下标4的倍数
                                    et_inputCode.setSelection(
                                        if ((start - before + 1 + count) >= sb.length) sb.length else (start - before + 1 + count)
                                    )
                                } else {
                                    et_inputCode.setSelection(start - before + count)
                                }
                            }
                        }
                    } else {
                        // Appends at the end, pastes of several characters, and end deletions that
                        // leave a trailing space all put the cursor at the end. For example,
                        // deleting "4" from "123 4" leaves a length of 4, so it is reformatted to
                        // "123".
                        et_inputCode.setSelection(sb.length)
                    }
                    et_inputCode.addTextChangedListener(this)
                }
            }

        })

        btn_code.setOnClickListener {
            // Spaces added by the formatter are removed, so the dialog receives the bare code.
            handleChargerHeadQrCode(headCode = et_inputCode.text.toString().replace(" ", ""))
        }
    }

    private fun flashlight() {
        // When isCameraOpened is set, switchInputCodeMode has stopped the preview, so the torch is
        // driven through FlashlightHelper instead of the scanner view.
        mBinding.isFlashlightOn = !mBinding.isFlashlightOn
        if (mBinding.isFlashlightOn) {
            if (mBinding.isCameraOpened) {
                mFlashlightHelper.turnOn()
            } else {
                cv_zXingView.openFlashlight() // 打开闪光灯
            }
        } else {
            if (mBinding.isCameraOpened) {
                mFlashlightHelper.turnOff()
            } else {
                cv_zXingView.closeFlashlight() // 关闭闪光灯
            }
        }
    }

    private fun switchInputCodeMode() {
        // Setting the flag stops the preview for manual entry. Clearing it restarts the preview
        // and recognition.
        mBinding.isCameraOpened = !mBinding.isCameraOpened
        if (mBinding.isCameraOpened) {
            cv_zXingView.stopCamera() // 停止预览
        } else {
            cv_zXingView.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
            cv_zXingView.startSpotAndShowRect() // 显示扫描框，并开始识别
        }
    }

    private fun album() {
        val mimeTypes = setOf(MimeType.JPEG, MimeType.PNG, MimeType.BMP)
        // Opens a single-image picker for JPEG, PNG or BMP without a camera option. The result
        // comes back to onActivityResult under REQUEST_IMAGE_CHOOSE.
        Matisse.from(this)
            .choose(mimeTypes) // Set of MimeType.JPEG, MimeType.PNG ...
            .countable(true)//显示选择的数量
            .capture(false)//是否支持相机
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .imageEngine(GlideEngine())
            .forResult(REQUEST_IMAGE_CHOOSE)
    }

    override fun onScanQRCodeSuccess(result: String) {
        // Only the scanner opened from the settings page switches the environment; elsewhere a
        // switch code is parsed as any other code.
        if (intent.getBooleanExtra(INTENT_KEY_SWITCH_ENVIRONMENT, false) && !TextUtils.isEmpty(result) && result.startsWith(SWITCH_URL_QR_PREFIX)) {
            handleSwitchUrlQrCode(result.replace(SWITCH_URL_QR_PREFIX, ""))
            return
        }
        // Camera scans and album decodes both take this path, so they are parsed the same way.
        mPresenter.parseQr(ParseQrReq(result))
    }

    /**
     * Exactly one source is given: headId from a parsed QR code, or headCode from manual entry.
     * Success closes the scanner. Error resumes recognition so the user can scan again.
     */
    private fun handleChargerHeadQrCode(headId: Long? = null, headCode: String? = null) {
        ChargingPreHandlerDialog(context = this, listener = object : ChargingPreHandlerDialog.OnListener {
            override fun onSuccess() {
                finish()
            }

            override fun onError() {
                cv_zXingView.startSpot() // 继续识别
            }

        }).handle(headId, headCode)
    }

    private fun handleSwitchUrlQrCode(urlContent: String) {
        // Requires the comma and at least four parts, in the order login, EVCS, H5 and config.
        // Parts beyond the fourth are ignored.
        if (TextUtils.isEmpty(urlContent) || !urlContent.contains(SWITCH_QR_CONTENT_SEPARATOR)) {
            ToastUtils.show(this, "地址无效，请检查")
            return
        }
        val values = urlContent.split(SWITCH_QR_CONTENT_SEPARATOR)
        if (values.size < 4) {
            ToastUtils.show(this, "地址长度不够，请检查")
            return
        }
        switchUrl(values[0], values[1], values[2], values[3])
    }

    private fun switchUrl(loginApiUrl: String, evcsApiUrl: String, h5Url: String, evcsConfigUrl: String) {
        CommonDialog.Builder(this).setMessage(
            "登录服务：\n" +
                    "$loginApiUrl\n" +
                    "EVCS服务：\n" +
                    "$evcsApiUrl\n" +
                    "H5：\n" +
                    "$h5Url\n" +
                    "EVCS配置：\n" +
                    evcsConfigUrl
        ).setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
            cv_zXingView.startSpot() // 继续识别
        }.setPositiveButton("切换") { dialog, _ ->
            dialog.dismiss()
            // The session is logged out before the environment changes. The app is then closed,
            // and the user is asked to restart it so the new addresses take effect.
            UserSession.instance.logout()
            EnvironmentManager.instance.switchEnvironment(loginApiUrl, evcsApiUrl, h5Url, evcsConfigUrl)
            CommonDialog.Builder(this).setMessage("已切换环境，请重启应用").setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                finish()
                AppApplication.getInstance().exitApp()
            }.create().show()
        }.create().show()
    }

    override fun onScanQRCodeOpenCameraError() {
        AppUtils.makeLongToast("扫码失败，请重试...")
    }

    override fun onStart() {
        super.onStart()
        // Permission is checked on every onStart because onStop stops the camera, so the preview
        // runs only while the page is visible.
        if (mRxPermissions.isGranted(Manifest.permission.CAMERA)) {
            cv_zXingView.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
            cv_zXingView.startSpotAndShowRect() // 显示扫描框，并开始识别
            cv_zXingView.setOnClickListener { cv_zXingView.cameraPreview.reactNativeShowCameraPreview() }
        } else {
            checkCameraPermissions()
        }
    }

    override fun onStop() {
        cv_zXingView.stopCamera() // 关闭摄像头预览，并且隐藏扫描框
        super.onStop()
    }

    override fun onDestroy() {
        // Both torch paths are switched off because either one may have been used, depending on
        // isCameraOpened.
        cv_zXingView.closeFlashlight()
        mFlashlightHelper.turnOff()
        cv_zXingView.onDestroy() // 销毁二维码扫描控件
        mPresenter.detachView()
        super.onDestroy()
    }

    private fun checkStoragePermissions() {
        mRxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribeBy {
            // Nothing is shown for a plain denial. The settings dialog appears only when the
            // system will no longer show a rationale, meaning the permission was denied
            // permanently.
            if (it.granted) {
                album()
            } else if (!it.shouldShowRequestPermissionRationale) {
                PermissionDialogs.show(this, "需要存储访问权限才能为您提供完整的扫码服务")
            }
        }
    }

    private fun checkCameraPermissions() {
        mRxPermissions.requestEach(Manifest.permission.CAMERA).subscribeBy {
            if (it.granted) {
                cv_zXingView.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
                cv_zXingView.startSpotAndShowRect() // 显示扫描框，并开始识别
            } else if (!it.shouldShowRequestPermissionRationale) {
                // Passing the request code makes onActivityResult request the camera again and, if
                // granted, start scanning when that flow returns.
                PermissionDialogs.show(this, "需要相机访问权限才能为您提供完整的拍照服务", REQUEST_CODE_CAMERA_PERMISSIONS)
            }
        }
    }

    override fun parseQrFail(message: String?) {
        AppUtils.makeLongToast(message)
        // Recognition is restarted so that a bad code does not leave the scanner idle.
        cv_zXingView.startSpot()
    }

    override fun parseQrSuccess(response: ParseQrResponse) {
        handleChargerHeadQrCode(headId = response.headId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CAMERA_PERMISSIONS -> {
                mRxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
                    if (granted) {
                        cv_zXingView.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
                        cv_zXingView.startSpotAndShowRect() // 显示扫描框，并开始识别
                    }
                }
            }

            REQUEST_IMAGE_CHOOSE -> {
                if (resultCode == RESULT_OK) {
                    // The picker allows only one selection, so the first URI is the chosen image.
                    val imgUri = Matisse.obtainResult(data)[0]
                    lubanBitmap(imgUri)
                }
            }
        }
    }

    /**
     * 压缩图片
     */
    private fun lubanBitmap(imageUri: Uri) {
        val file: File? = UriFileUtils.uriToFile(imageUri, this)
        // Luban skips compression for files under 100 KB and rejects empty paths. The compressed
        // or original file is then decoded, and its text is fed to onScanQRCodeSuccess like a
        // camera scan.
        Luban.with(this)
            .load(file)
            .ignoreBy(100)
            .filter {
                !TextUtils.isEmpty(it)
            }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                // Here, file is the callback's compressed output, which shadows the outer
                // original. Decode errors show the scan-failure toast. bindToLifecycle drops the
                // result if the activity ends first.
                override fun onSuccess(file: File?) {
                    Observable.create<String> {
                        it.onNext(QRCodeDecoder.syncDecodeQRCode(file!!.absolutePath))
                    }.compose(RxSchedulers.schedulersIoMain())
                        .compose(bindToLifecycle())
                        .subscribeBy(
                            onError = {
                                onScanQRCodeOpenCameraError()
                            },
                            onNext = {
                                onScanQRCodeSuccess(it)
                            }
                        )
                }

                // On compression failure, file refers to the outer uncompressed file, so decoding
                // is attempted on the original image.
                override fun onError(e: Throwable?) {
                    Observable.create<String> {
                        it.onNext(QRCodeDecoder.syncDecodeQRCode(file!!.absolutePath))
                    }.compose(RxSchedulers.schedulersIoMain())
                        .compose(bindToLifecycle())
                        .subscribeBy(
                            onError = {
                                onScanQRCodeOpenCameraError()
                            },
                            onNext = {
                                onScanQRCodeSuccess(it)
                            }
                        )
                }

            }).launch()


    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    companion object {

        private const val CHARGER_HEAD_QR_PREFIX = "thor1://head/"
        private const val SWITCH_URL_QR_PREFIX = "switch://"
        private const val SWITCH_QR_CONTENT_SEPARATOR = ","
        private const val REQUEST_CODE_CAMERA_PERMISSIONS = 1021
        private const val REQUEST_IMAGE_CHOOSE = 2
        private const val INTENT_KEY_SWITCH_ENVIRONMENT = "intent_key_switch_environment"

        /**
         * The extra enables environment-switch codes in onScanQRCodeSuccess.
         * FLAG_ACTIVITY_NEW_TASK is added because Android requires it when starting an activity
         * from a non-Activity context.
         */
        fun start(context: Context, switchEnvironment: Boolean = false) {
            val intent = Intent(context, QrCodeActivity::class.java)
            intent.putExtra(INTENT_KEY_SWITCH_ENVIRONMENT, switchEnvironment)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startThenBackToMain(context: Context) {
            // Builds a back stack of MainActivity's parents, then MainActivity, then the scanner,
            // so that leaving the scanner returns to MainActivity.
            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addParentStack(MainActivity::class.java)
            stackBuilder.addNextIntent(Intent(context, MainActivity::class.java))
            stackBuilder.addNextIntent(Intent(context, QrCodeActivity::class.java))
            stackBuilder.startActivities()
        }
    }


}
