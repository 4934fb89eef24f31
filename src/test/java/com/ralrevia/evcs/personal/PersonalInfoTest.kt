/*
 * Checks the personal-info screen for the seeded user: reaching it from the home tab, the avatar
 * upload, and nickname changes. Each test logs in through the field initializer. openPersonalInfo
 * waits until the shown nickname matches the backend before a test goes on. The avatar tests feed
 * a file into the result handler the album picker would call, then check the stored bytes or the
 * failure toast.
 */
package com.ralrevia.evcs.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.personal.ChangeNickNameActivity
import com.ralrevia.evcs.ui.activity.personal.PersonalInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * A new test instance is built for every test, so each one logs in afresh; the tests expect
     * the user's nickname to be 张伟.
     */
    private val user = loginSeedUser()

    private fun openPersonalInfo(intent: Intent? = null): PersonalInfoActivity {
        val activity = Robolectric.buildActivity(PersonalInfoActivity::class.java, intent).setup().get()
        // Waits until the screen shows the backend's nickname, so the profile has loaded before
        // the test acts.
        Host.idleUntil { activity.view<TextView>(R.id.tv_nick_name_content).text == user.nickname }
        return activity
    }

    /** Picks a picture from the album: the chooser's second item, then the picker (a stand-in that picks nothing) answers with [file]. */
    private fun pickFromAlbum(activity: PersonalInfoActivity, file: File) {
        // The storage permission is granted first so that the album path is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.view<View>(R.id.iv_take_header).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Delivers the album result directly with request code 2, with the file's URI as the
        // picked image.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    // PI1
    @Test
    fun showsNicknameAndLinkedCar() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.view<View>(R.id.rb_main_my).performClick()
        Host.idleUntil { Host.visibleTexts(main.window.decorView).contains("张伟") }
        (main.view<View>(R.id.riv_avatar).parent.parent as View).performClick()
        val activity = openPersonalInfo(shadowOf(main).nextStartedActivity)

        Host.idleUntil { Host.visibleTexts(activity.view(android.R.id.content)).containsAll(listOf("张伟", "川A·D12345", "比亚迪 秦PLUS EV", "LGXCE4CB8N0012345")) }
        // The request log must also show the POST to public/v1/ui/skins.
        Host.idleUntil { Host.backend.requests().contains("POST public/v1/ui/skins") }
    }

    // PI2
    @Test
    fun uploadsThePickedAvatar() {
        val activity = openPersonalInfo()
        val picture = File(activity.cacheDir, "avatar.jpg")
        // Writes a real 8×8 JPEG at quality 90, so the upload has valid image bytes.
        FileOutputStream(picture).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        pickFromAlbum(activity, picture)

        Host.idleUntil { user.avatar.endsWith("_avatar.jpg") }
        // The backend must store exactly the picked file's bytes.
        assertEquals(picture.readBytes().toList(), user.avatarData.toList())
    }

    @Test
    fun avatarFailuresAreShown() {
        val activity = openPersonalInfo()
        // A file that does not exist must fail at compression, with its own toast.
        pickFromAlbum(activity, File(activity.cacheDir, "missing.jpg"))
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "压缩失败，请重试" }

        // A zero-byte file gets past that step but must fail at upload.
        val empty = File(activity.cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) }
        pickFromAlbum(activity, empty)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "上传失败" }
    }

    // PI3
    @Test
    fun changesTheNickname() {
        val activity = openPersonalInfo()
        activity.view<View>(R.id.rl_info_nick_name).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val nickActivity = Robolectric.buildActivity(ChangeNickNameActivity::class.java, started.intent).setup().get()
        assertEquals("张伟", nickActivity.view<EditText>(R.id.et_nick_name).text.toString())

        nickActivity.view<EditText>(R.id.et_nick_name).setText("小张")
        nickActivity.view<TitleBarView>(R.id.cv_titleBarView).defRightButton.performClick()
        Host.idleUntil { nickActivity.isFinishing }
        shadowOf(activity).receiveResult(started.intent, shadowOf(nickActivity).resultCode, shadowOf(nickActivity).resultIntent)

        assertEquals("小张", user.nickname)
        assertEquals("小张", activity.view<TextView>(R.id.tv_nick_name_content).text.toString())
        assertEquals("保存昵称成功", ShadowToast.getTextOfLatestToast())
        // Restores the seeded nickname, which the other tests here expect to be 张伟.
        user.nickname = "张伟"
    }

    @Test
    fun refusedNicknameShowsTheServerMessage() {
        // The nickname screen is opened with no extras, so saving sends an empty name and the
        // server's refusal must be shown, with the nickname unchanged.
        val nickActivity = Robolectric.buildActivity(ChangeNickNameActivity::class.java).setup().get()
        nickActivity.view<TitleBarView>(R.id.cv_titleBarView).defRightButton.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "昵称不能为空" }
        assertEquals("张伟", user.nickname)
    }
}
