/*
 * Shows the signed-in user's profile (nickname, round avatar over a blurred copy, and linked car
 * details when present) and lets the user replace the avatar and nickname. onCreate attaches the
 * presenter, and initViews fills the nickname from the session, wires the listeners and requests
 * user info; the avatar comes from the session if stored, otherwise from a "USER_IMAGE" request.
 * An avatar change runs chooser, runtime permissions, Matisse picker, onActivityResult, Luban
 * compression, multipart upload, then updateHeaderSuccess or updateHeaderFail. picPath links the
 * pick to the success callback, and mLoadingDialog exists only after getUserInfoSuccess, so
 * earlier uploads show no dialog.
 */
package com.ralrevia.evcs.ui.activity.personal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.response.DynamicUIResponse
import com.ralrevia.evcs.http.response.PersonalUserInfoResponse
import com.ralrevia.evcs.presenter.PersonalUserInfoPresenter
import java.io.File
import kotlinx.android.synthetic.main.activity_personal_base_info.*
import unnamed.AppUtils
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.engine.impl.GlideEngine
import unnamed.ImageLoader
import unnamed.LoadingDialog
import top.zibin.luban.Luban
import com.zhihu.matisse.Matisse
import okhttp3.MediaType
import com.zhihu.matisse.MimeType
import okhttp3.MultipartBody
import top.zibin.luban.OnCompressListener
import unnamed.PermissionDialogs
import unnamed.PersonalUserInfoContract
import okhttp3.RequestBody
import com.tbruyelle.rxpermissions2.RxPermissions
import unnamed.UserSession
import io.reactivex.rxkotlin.subscribeBy

/**
 *@Describe 个人信息页面
 */
class PersonalInfoActivity : EvcsBaseActivity(), PersonalUserInfoContract.View {


    /**
     * Created on first access, which is attachView in onCreate; the same instance handles every
     * request and is detached in onDestroy.
     */
    private val mPresenter: PersonalUserInfoPresenter by lazy {
        return@lazy PersonalUserInfoPresenter()
    }

    /**
     * Lazy, so it is built on the first avatar click, when the activity is fully created.
     */
    private val mRxPermissions: RxPermissions by lazy {
        return@lazy RxPermissions(this)
    }

    /**
     * Stays null until initDataView runs, which is why every use goes through a safe call.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Path of the originally picked image, not the compressed copy; written in onActivityResult
     * and shown again by updateHeaderSuccess.
     */
    private lateinit var picPath: String
    private var nickname: String? = null
    private lateinit var userInfo: PersonalUserInfoResponse

    /**
     * Toggles the car section on whether enterpriseCar is present, then lets initDataView
     * overwrite the nickname.
     */
    override fun getUserInfoSuccess(userInfo: PersonalUserInfoResponse) {
        this.userInfo = userInfo

        //显示车辆信息 区域
        if (userInfo.enterpriseCar != null) {
            ll_link_car_info.visibility = View.VISIBLE
            initCarInfo(userInfo.enterpriseCar!!)
        } else {
            ll_link_car_info.visibility = View.GONE
        }
        //显示昵称
        initDataView(userInfo)
    }

    private fun initCarInfo(carInfo: PersonalUserInfoResponse.EnterpriseCar) {
        tv_car_VIN_code.text = carInfo.vin
        tv_car_brand.text = carInfo.brandVersion
        tv_car_number.text = carInfo.vehicleNo
    }

    /**
     * A server nickname replaces the session userName set in initViews only when non-empty;
     * otherwise the session name stays.
     */
    private fun initDataView(userInfo: PersonalUserInfoResponse) {
        mLoadingDialog = LoadingDialog(this, false)
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            tv_no_nick_name.visibility = View.INVISIBLE
            tv_nick_name_content.text = userInfo.nickname
        }
    }

    override fun getUserInfoFail(message: String?) {
        AppUtils.makeShortToast(message)
    }


    override fun complete() {

    }

    override fun showError(throwable: Throwable?) {

    }


    companion object {

        /**
         * Both pickers share REQUEST_CODE_CHOOSE, so camera and gallery results take the same
         * upload path; the PERMISSION_ codes only go to showRationale.
         */
        private const val REQUEST_CODE_CHOOSE = 2
        private const val PERMISSION_WRITE_EXTERNAL_STORAGE = 3
        private const val PERMISSION_CAMERA = 4
        private const val REQUEST_CODE_NICKNAME = 5

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PersonalInfoActivity::class.java)
            context.startActivity(intent)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, since the synthetic view properties look up views in this
        // inflated layout.
        setContentView(R.layout.activity_personal_base_info)
        // Attached before initViews because initViews already fires presenter requests whose
        // callbacks land on this view.
        mPresenter.attachView(this)
        initViews()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate.
        mPresenter.detachView()
    }

    override fun initViews() {

        // Shows the session userName at once as a placeholder until getUserInfoSuccess may replace
        // it.
        tv_no_nick_name.visibility = View.INVISIBLE
        tv_nick_name_content.visibility = View.VISIBLE
        tv_nick_name_content.text = UserSession.current.userName
        initListener()
        mPresenter.getUserInfo() //获取用户信息


        //如果本地保存过头像  直接显示本地保存的
        if (!TextUtils.isEmpty(UserSession.current.avatar)) {
            ImageLoader.loadHeader(iv_header_personal, UserSession.current.avatar)
            ImageLoader.loadBlur(iv_header_blur, UserSession.current.avatar)
        } else {
            //去获取后台头像
            val req = DynamicUIResReq("USER_IMAGE")
            // The answer arrives in getHeaderImgSuccess or getHeaderImgFail.
            mPresenter.getDynamicHeaderImg(req)
        }
    }

    /**********************************修改处理******************************/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result code other than RESULT_OK, so nothing happens.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // Only the first selected path is used, although the camera variant sets no
            // maxSelectable.
            picPath = Matisse.obtainPathResult(data)[0]
            val imageFile = File(picPath)
            //先压缩  再上传
            Luban.with(this)
                .load(imageFile)
                .ignoreBy(100)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        //准备上传
                        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file!!)

                        // Field name is "picFile"; the file name comes from the original pick, not
                        // from Luban's output.
                        val body = MultipartBody.Part.createFormData("picFile", imageFile.name, requestFile)
                        mPresenter.updateHeader(body)
                        mLoadingDialog?.showLoading("正在上传，请稍等")
                    }

                    override fun onError(e: Throwable?) {
                        AppUtils.makeShortToast("压缩失败，请重试")
                    }

                    override fun onStart() {
                    }

                }).launch()
        } else if (requestCode == REQUEST_CODE_NICKNAME && resultCode == Activity.RESULT_OK) {
            // Reads the NICK_NAME extra; if it is absent, nickname is null and the label becomes
            // empty.
            nickname = data?.getStringExtra("NICK_NAME")
            tv_no_nick_name.visibility = View.INVISIBLE
            tv_nick_name_content.visibility = View.VISIBLE
            tv_nick_name_content.text = nickname
            AppUtils.makeShortToast("保存昵称成功")
        }

    }


    /**
     * Camera-enabled picker: capture(true) adds a shooting entry whose output goes through the
     * FileProvider authority named here, which must match the manifest.
     */
    fun takeCamera() {

        Matisse.from(this@PersonalInfoActivity)
            .choose(setOf(MimeType.JPEG, MimeType.PNG, MimeType.BMP)) // 选择 mime 的类型
            .countable(true)
            .capture(true)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.55f)
            .imageEngine(GlideEngine())
            .captureStrategy(CaptureStrategy(true, "com.ralrevia.evcs.fileprovider"))
            .forResult(REQUEST_CODE_CHOOSE)

    }

    /**
     * Gallery-only picker limited to one image.
     */
    fun takePic() {
        Matisse.from(this@PersonalInfoActivity)
            .choose(setOf(MimeType.JPEG, MimeType.PNG, MimeType.BMP)) // 选择 mime 的类型
            .countable(true)
            .capture(false)
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.75f)
            .imageEngine(GlideEngine())
            .forResult(REQUEST_CODE_CHOOSE)

    }

    private fun initListener() {
        iv_take_header.setOnClickListener {
            PermissionDialogs.showChooser(this, object : PermissionDialogs.ChooseListener {
                override fun onChoose(which: Int) {

                    // Index 0 is the camera; any other index takes the gallery branch.
                    if (which == 0) { //拍摄
                        //请求权限
                        mRxPermissions
                            .requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .doOnComplete {
                                if (mRxPermissions.isGranted(Manifest.permission.CAMERA)
                                    && mRxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                ) {
                                    //跳转activity
                                    takeCamera()

                                }
                            }
                            .subscribeBy(onNext = {
                                if (!it.granted) {
                                    // A denial that also has no rationale to show opens the
                                    // settings-style dialog; a plain denial does nothing. Either
                                    // denied permission shows the camera text with
                                    // PERMISSION_CAMERA.
                                    if (!it.shouldShowRequestPermissionRationale) {
                                        PermissionDialogs.showRationale(this@PersonalInfoActivity, "需要相机访问权限才能为您提供完整的拍照服务", PERMISSION_CAMERA)
                                    }
                                }
                            })


                    } else { //相册选取

                        //请求权限
                        mRxPermissions
                            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribeBy(onNext = {
                                if (it.granted) {
                                    // With a single permission, the gallery opens straight from
                                    // onNext.
                                    takePic()
                                } else {
                                    if (!it.shouldShowRequestPermissionRationale) {
                                        PermissionDialogs.showRationale(this@PersonalInfoActivity, "需要存储访问权限才能为您提供完整的上传头像服务", PERMISSION_WRITE_EXTERNAL_STORAGE)
                                    }

                                }
                            })
                    }
                }

            })

        }
        rl_info_nick_name.setOnClickListener {
            // Passes the nickname as currently shown; the edited value returns through
            // onActivityResult with REQUEST_CODE_NICKNAME.
            ChangeNickNameActivity.start(this, tv_nick_name_content.text.toString(), REQUEST_CODE_NICKNAME)
        }


    }

    /**
     * Shows the locally picked file from picPath rather than fetching the uploaded image; the
     * session avatar is not updated here.
     */
    override fun updateHeaderSuccess() {
        mLoadingDialog?.dismiss()
        ImageLoader.loadHeader(iv_header_personal, picPath)
        ImageLoader.loadBlur(iv_header_blur, picPath)
    }

    /**
     * The server message is ignored in favour of a fixed toast.
     */
    override fun updateHeaderFail(msg: String?) {
        mLoadingDialog?.dismiss()
        AppUtils.makeShortToast("上传失败")
    }

    override fun getHeaderImgSuccess(list: List<DynamicUIResponse>) {
        // An empty list falls back to the bundled default images; otherwise only the first entry's
        // imgPath is used.
        if (list.size == 0) {
            iv_header_personal.setImageDrawable(getDrawable(R.drawable.ic_default_header))
            ImageLoader.loadBlurResource(iv_header_blur, R.drawable.ic_default_personal_bg_header)
        } else {
            ImageLoader.loadHeaderUrl(iv_header_personal, list[0].imgPath)
            ImageLoader.loadBlur(iv_header_blur, list[0].imgPath)
        }
    }

    /**
     * Uses the same defaults as the empty-list case, so a failed request looks like having no
     * avatar.
     */
    override fun getHeaderImgFail(message: String?) {
        iv_header_personal.setImageDrawable(getDrawable(R.drawable.ic_default_header))
        ImageLoader.loadBlurResource(iv_header_blur, R.drawable.ic_default_personal_bg_header)
    }


}
