/*
 * Shows the app's prompt dialogs and starts the intents they lead to. These cover a settings
 * redirect after a permission denial, a camera request before the scan page, dialing, sharing,
 * navigation through installed map apps, in-app URL forwarding for banners, animated tips and two
 * index choosers. The object holds no mutable state; its shared data are the default request code,
 * the scan activity class name and the map package table. Many public functions are alternative
 * names for one implementation, and PermissionDialog, CallPhoneHelper and MapUtils at the end also
 * forward here. CenterDialog button handlers dismiss before acting, and settings redirects use
 * startActivityForResult, so the caller gets its request code back.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.ralrevia.evcs.data.SiteListBannerInfo
import com.ralrevia.evcs.http.response.responseitem.Position
import com.ralrevia.evcs.ui.activity.H5Activity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 各类提示对话框：权限说明、拨打电话、分享、地图导航、站内跳转、图片提示和选择框
 */
object PermissionDialogs {

    /**
     * Returns this same object as an instance-style accessor; it adds no state.
     */
    val instance get() = this

    /**
     * Request code used when callers give none, as in show(activity, msg) and
     * showPermissionRationale; it comes back to onActivityResult after the settings page.
     */
    private const val REQUEST_CODE_SETTINGS = 1000

    /**
     * The scan page is started by class name through setClassName, so an activity with exactly
     * this name must be declared in this app.
     */
    private const val QR_CODE_ACTIVITY = "com.ralrevia.evcs.ui.activity.QrCodeActivity"

    /**
     * Insertion-ordered map from package name to display label. The navigation list keeps this
     * order, and startNavigate matches the same keys to build each URI.
     */
    private val mapApps = linkedMapOf(
            "com.autonavi.minimap" to "高德地图",
            "com.baidu.BaiduMap" to "百度地图",
            "com.tencent.map" to "腾讯地图")

    /**
     * Called after a share target has been picked, right after the ShareUtils call returns.
     */
    interface ItemClickListener {
        fun onItemClick()
    }

    /**
     * Receives the tapped item index from showChooser.
     */
    interface ChooseListener {
        fun onChoose(which: Int)
    }

    /**
     * Receives the tapped item index from the wallet chooser show(Context, Listener).
     */
    interface Listener {
        fun onResult(type: Int)
    }

    // ---------------- 权限 ----------------

    /** 权限被拒且不再询问：说明原因，“去设置”打开应用详情页，返回时带 requestCode */
    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity, msg: String, requestCode: Int = REQUEST_CODE_SETTINGS) {
        // The positive button opens this app's details settings page for result, so the caller's
        // onActivityResult sees requestCode and can check the permission again.
        settingsDialog(activity, msg, null) { activity.startActivityForResult(settingsIntent(activity), requestCode) }
    }

    @JvmStatic
    @JvmOverloads
    fun showPermissionDialog(activity: Activity, msg: String, requestCode: Int, cancelListener: DialogInterface.OnClickListener? = null) {
        // Same flow as show, plus an optional callback after the cancel button dismisses the
        // dialog.
        settingsDialog(activity, msg, cancelListener) { activity.startActivityForResult(settingsIntent(activity), requestCode) }
    }

    @JvmStatic
    @JvmOverloads
    fun showPermissionDialog(fragment: Fragment, msg: String, requestCode: Int, cancelListener: DialogInterface.OnClickListener? = null) {
        // A fragment that is not attached has no context, and then no dialog is shown.
        val context = fragment.context ?: return
        // Started from the fragment, so the fragment's own onActivityResult receives requestCode.
        settingsDialog(context, msg, cancelListener) { fragment.startActivityForResult(settingsIntent(context), requestCode) }
    }

    /**
     * Alias of the Activity showPermissionDialog that takes an explicit cancel callback.
     */
    @JvmStatic
    fun showPermissionDenied(activity: Activity, msg: String, requestCode: Int, cancelListener: DialogInterface.OnClickListener?) =
            showPermissionDialog(activity, msg, requestCode, cancelListener)

    /**
     * Alias with no cancel callback.
     */
    @JvmStatic
    fun showRationale(activity: Activity, msg: String, requestCode: Int) = showPermissionDialog(activity, msg, requestCode)

    /**
     * Fragment alias that uses the default request code 1000.
     */
    @JvmStatic
    fun showPermissionRationale(fragment: Fragment, msg: String) = showPermissionDialog(fragment, msg, REQUEST_CODE_SETTINGS)

    /** 扫码：先申请相机权限，允许后打开扫码页 */
    @JvmStatic
    fun requestScanPermission(activity: Activity) {
        // The cast throws unless the activity is a FragmentActivity. RxPermissions emits one
        // Boolean, true when the camera permission is granted.
        RxPermissions(activity as FragmentActivity).request(Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                activity.startActivity(Intent().setClassName(activity, QR_CODE_ACTIVITY))
            } else {
                // On denial, falls back to the settings dialog with the default request code.
                show(activity, "需要相机访问权限才能为您提供完整的扫码服务")
            }
        }
    }

    /**
     * Same as requestScanPermission: it asks for the camera and opens the scan page when granted.
     */
    @JvmStatic
    fun showPermissionSettings(activity: Activity) = requestScanPermission(activity)

    /**
     * A package: URI for this app's own package, so the details page shown is this app's.
     */
    private fun settingsIntent(context: Context) =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    /**
     * Both buttons dismiss first and then act. When a cancelListener is given, the negative button
     * passes it the dialog and the button index.
     */
    private fun settingsDialog(context: Context, msg: String, cancelListener: DialogInterface.OnClickListener?, toSettings: () -> Unit) {
        CenterDialog.DialogBuilder(context)
                .title("权限申请")
                .message(msg)
                .negativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    cancelListener?.onClick(dialog, which)
                })
                .positiveButton("去设置", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    toSettings()
                })
                .create()
                .show()
    }

    // ---------------- 电话 ----------------

    /** 一个号码时确认后拨打，多个号码时先选择 */
    @JvmStatic
    fun callPhone(context: Context, phones: List<String>?) {
        // A null or empty list shows nothing.
        if (phones == null || phones.isEmpty()) return
        if (phones.size == 1) {
            // With one number, the shown text and the dialed number are the same, and confirmation
            // is on.
            showCallDialog(context, phones[0], phones[0], true)
        } else {
            // With several numbers, tapping one dials it at once: for ["0100", "0200"], tapping
            // the second dials "0200". Cancel dials nothing.
            AlertDialog.Builder(context)
                    .setTitle("联系电话")
                    .setItems(phones.toTypedArray()) { _, which -> dial(context, phones[which]) }
                    .setNegativeButton("取消", null)
                    .show()
        }
    }

    /**
     * Alias of callPhone; the four-argument showCallDialog below is a different function.
     */
    @JvmStatic
    fun showCallDialog(context: Context, phones: List<String>?) = callPhone(context, phones)

    /**
     * Alias of callPhone.
     */
    @JvmStatic
    fun showPhoneCallDialog(context: Context, phones: List<String>?) = callPhone(context, phones)

    /**
     * Alias of callPhone.
     */
    @JvmStatic
    fun showPhoneDialog(context: Context, phones: List<String>?) = callPhone(context, phones)

    /** text 为显示的号码，phone 为拨打的号码；confirm 为 false 时直接拨打 */
    @JvmStatic
    fun showCallDialog(context: Context, text: String, phone: String, confirm: Boolean) {
        // When confirm is false, the dialog is skipped and the dialer opens right away.
        if (!confirm) {
            dial(context, phone)
            return
        }
        // The dialog shows text, but the call button dials phone, so the label can differ from the
        // dialed number.
        CenterDialog.DialogBuilder(context)
                .message(text)
                .negativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .positiveButton("呼叫", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    dial(context, phone)
                })
                .create()
                .show()
    }

    private fun dial(context: Context, phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        // Starting an activity from a non-Activity context requires a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If no app handles tel: URIs, a toast replaces the crash.
            AppUtils.makeShortToast("无法拨打电话")
        }
    }

    // ---------------- 分享 ----------------

    @JvmStatic
    fun share(activity: Activity, url: String?, title: String?, desc: String?, imgUrl: String?) =
            showShareDialog(activity, url, title, desc, imgUrl, null)

    /** 选择分享平台；选中后回调 listener */
    @JvmStatic
    fun showShareDialog(activity: Activity, url: String?, title: String?, desc: String?, imgUrl: String?, listener: ItemClickListener?) {
        // The item index picks the target: 0 and 1 pick the first two, and any other index picks
        // the third.
        AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(arrayOf("微信好友", "微信朋友圈", "QQ")) { _, which ->
                    when (which) {
                        0 -> ShareUtils.shareToWX(activity, url, title, desc, imgUrl)
                        1 -> ShareUtils.shareToWXCircle(activity, url, title, desc, imgUrl)
                        else -> ShareUtils.shareToQQ(activity, url, title, desc, imgUrl)
                    }
                    listener?.onItemClick()
                }
                .setNegativeButton("取消", null)
                .show()
    }

    // ---------------- 地图 ----------------

    /** 当前定位到 position 的直线距离，如 "3.2KM"；没有定位时为空 */
    @JvmStatic
    fun formatDistance(position: Position?): String {
        val current = LocationManager.getCurrentPosition()
        // Either position missing gives an empty string.
        if (position == null || current == null) return ""
        // Haversine great-circle distance. Latitudes and the longitude difference go to radians, a
        // is the haversine of the central angle, and the distance is 2·atan2(√a, √(1−a)) times the
        // 6371 km radius.
        val lat1 = Math.toRadians(current.latitude)
        val lat2 = Math.toRadians(position.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(position.longitude - current.longitude)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
        // Example: two points 0.01° of latitude apart give 0.01·π/180·6371 ≈ 1.11 km.
        val km = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        // Keeps one decimal, so that example prints "1.1KM".
        return String.format("%.1fKM", km)
    }

    /**
     * Alias of showNavigateDialog.
     */
    @JvmStatic
    fun navigateTo(context: Context?, name: String?, position: Position?) = showNavigateDialog(context, name, position)

    /** 列出已安装的地图应用，选择后导航到 position */
    @JvmStatic
    fun showNavigateDialog(context: Context?, name: String?, position: Position?) {
        // A missing context or position returns silently.
        if (context == null || position == null) return
        // filter keeps the mapApps order, so labels and packages line up by index below.
        val installed = mapApps.keys.filter { isInstalled(context, it) }
        // With no map app installed, a toast is shown and no dialog opens.
        if (installed.isEmpty()) {
            AppUtils.makeShortToast("您还没有安装地图软件")
            return
        }
        // Labels and installed share indices, so which selects the matching package; a null name
        // becomes "".
        AlertDialog.Builder(context)
                .setItems(installed.map { mapApps[it] }.toTypedArray()) { _, which ->
                    startNavigate(context, installed[which], name ?: "", position)
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private fun isInstalled(context: Context, pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun startNavigate(context: Context, pkg: String, name: String, p: Position) {
        // Each map app takes its own URI scheme and parameters. The name is URI-encoded so spaces
        // or separators cannot break the query, and only the second app's URI declares gcj02
        // coordinates. The else branch serves the third package, the only remaining key.
        val uri = when (pkg) {
            "com.autonavi.minimap" -> "androidamap://route?sourceApplication=${context.packageName}&dlat=${p.latitude}&dlon=${p.longitude}&dname=${Uri.encode(name)}&dev=0&t=0"
            "com.baidu.BaiduMap" -> "baidumap://map/direction?destination=latlng:${p.latitude},${p.longitude}|name:${Uri.encode(name)}&coord_type=gcj02&mode=driving"
            else -> "qqmap://map/routeplan?type=drive&tocoord=${p.latitude},${p.longitude}&to=${Uri.encode(name)}&referer=${context.packageName}"
        }
        // setPackage sends the intent only to the chosen app.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg)
        // A non-Activity context needs a new task, as in dial.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Shows a toast if the chosen app cannot handle the URI.
            AppUtils.makeShortToast("您还没有安装地图软件")
        }
    }

    // ---------------- 站内跳转 ----------------

    /** 广告的站内跳转地址：交给本应用内能处理该地址的页面 */
    @JvmStatic
    fun forward(context: Context, url: String?) {
        // A null or empty URL does nothing.
        if (url.isNullOrEmpty()) return
        // Limited to this app's package, so only its own activities can receive the URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName)
        // If no activity here matches, the method returns silently instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) == null) return
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Alias of forward.
     */
    @JvmStatic
    fun forwardTo(context: Context, url: String?) = forward(context, url)

    /**
     * Alias of forward.
     */
    @JvmStatic
    fun openInnerForward(context: Context, url: String?) = forward(context, url)

    /** 点击一条广告 */
    @JvmStatic
    fun openBanner(context: Context, siteBannerInfo: SiteListBannerInfo) {
        // Dispatches on advertType. INNER_FORWARD opens the in-app URL and HTML opens the web page
        // when a URL exists. TEXT does nothing, and any unlisted type is ignored.
        when (siteBannerInfo.advertType) {
            "INNER_FORWARD" -> openInnerForward(context, siteBannerInfo.innerForwardUrl)
            "HTML" -> {
                if (!TextUtils.isEmpty(siteBannerInfo.h5ForwardUrl)) {
                    H5Activity.start(context, siteBannerInfo.h5ForwardUrl, siteBannerInfo.title, siteBannerInfo.refId, siteBannerInfo.refType)
                }
            }
            "TEXT" -> {
            }
            "H5_AND_INNER_FORWARD" -> if (!TextUtils.isEmpty(siteBannerInfo.innerForwardUrl)) {
                // The mixed type prefers the in-app URL: when both URLs are set, innerForwardUrl
                // is opened and the web page is only a fallback.
                openInnerForward(context, siteBannerInfo.innerForwardUrl)
            } else if (!TextUtils.isEmpty(siteBannerInfo.h5ForwardUrl)) {
                H5Activity.start(context, siteBannerInfo.h5ForwardUrl, siteBannerInfo.title, siteBannerInfo.refId, siteBannerInfo.refType)
            }
        }
    }

    // ---------------- 图片提示 ----------------

    /** 图片加文字的提示，图片播放 repeatCount 次后自动关闭 */
    @JvmStatic
    fun showImageTips(activity: Activity, @StringRes textRes: Int, @DrawableRes imageRes: Int, repeatCount: Int) {
        // textRes and imageRes are resource ids; repeatCount goes to the builder unchanged.
        AnimCenterDialog.Builder(activity)
                .setTipRes(textRes)
                .setAnimRes(imageRes)
                .setRepeatCount(repeatCount)
                .create()
                .show()
    }

    /**
     * Alias of showImageTips.
     */
    @JvmStatic
    fun showTips(activity: Activity, @StringRes textRes: Int, @DrawableRes imageRes: Int, repeatCount: Int) =
            showImageTips(activity, textRes, imageRes, repeatCount)

    // ---------------- 选择框 ----------------

    /** 头像来源：0 拍照，1 相册 */
    @JvmStatic
    fun showChooser(activity: Activity, listener: ChooseListener) {
        // The cancel button closes the dialog without calling the listener.
        AlertDialog.Builder(activity)
                .setItems(arrayOf("拍照", "从相册选择")) { _, which -> listener.onChoose(which) }
                .setNegativeButton("取消", null)
                .show()
    }

    /** 支付钱包：0 企业钱包，1 个人钱包 */
    @JvmStatic
    fun show(context: Context, listener: Listener) {
        // Overloads show(Activity, String) by parameter types. The listener gets index 0 or 1, and
        // cancel does not call it.
        AlertDialog.Builder(context)
                .setTitle("选择支付钱包")
                .setItems(arrayOf("企业钱包", "个人钱包")) { _, which -> listener.onResult(which) }
                .setNegativeButton("取消", null)
                .show()
    }
}

/**
 * Builds the message from what and shows the settings dialog with request code 1000; what = "定位"
 * gives "需要定位访问权限才能为您提供完整的服务".
 */
object PermissionDialog {

    /** what 为权限名称，如“定位” */
    @JvmStatic
    fun show(activity: Activity, what: String) =
            PermissionDialogs.show(activity, "需要${what}访问权限才能为您提供完整的服务")
}

/**
 * Forwards to PermissionDialogs.callPhone.
 */
object CallPhoneHelper {

    @JvmStatic
    fun show(activity: Activity, phones: List<String>?) = PermissionDialogs.callPhone(activity, phones)
}

/**
 * Distance and navigation entry points that forward to PermissionDialogs.
 */
object MapUtils {

    @JvmStatic
    fun formatDistance(position: Position?): String = PermissionDialogs.formatDistance(position)

    @JvmStatic
    fun navigate(context: Context?, name: String?, position: Position?) = PermissionDialogs.showNavigateDialog(context, name, position)
}
