/*
 * Checks what AppApplication.onCreate sets up, depending on the process it runs in. Both tests
 * write a stored login into Hawk before onCreate runs. In the main process, onCreate must restore
 * that login and the saved environment URLs, remove the dynamic shortcuts, and register exactly
 * the WeChat and QQ share platforms. In a process whose name ends with :channel, only push setup
 * runs. The session then stays logged out, while a delivered push device token still reaches
 * UserSession.
 */
package com.ralrevia.evcs

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Looper
import android.os.Process
import com.orhanobut.hawk.Hawk
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.EnvironmentManager
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class AppApplicationTest {

    private val app = RuntimeEnvironment.getApplication() as AppApplication

    private fun storeSession() {
        // Runs before the keys are written, so a logged-in session after onCreate has to come from
        // reading them.
        UserSession.setLoginInfo(-1, null)
        Hawk.put("ls_key_user_id", 10001L)
        Hawk.put("ls_key_app_token", "token-10001")
        Hawk.put("ls_key_user_name", "张伟")
    }

    // EL1
    @Test
    fun mainProcessRestoresSessionAndEnvironmentAndClearsShortcuts() {
        storeSession()
        Hawk.put("has_agree_privacy_policy", true)
        // Emptied first, so the key set checked at the end holds only what onCreate registers.
        PlatformConfig.configs.clear()
        // A list of four URLs; the assertions expect the second entry as the API URL and the third
        // as the H5 URL.
        Hawk.put("key_environment", listOf("http://login/", "http://api/", "http://h5/", "http://config/"))
        val shortcuts = app.getSystemService(ShortcutManager::class.java)!!
        // A leftover shortcut that onCreate is expected to remove.
        shortcuts.addDynamicShortcuts(listOf(ShortcutInfo.Builder(app, "old").setShortLabel("old")
                .setIntent(Intent(Intent.ACTION_VIEW)).build()))

        app.onCreate()

        assertTrue(UserSession.isLogin())
        assertEquals(10001L, UserSession.getUid())
        assertEquals("张伟", UserSession.getUserName())
        assertEquals("http://api/", EnvironmentManager.evcsApiUrl)
        assertEquals("http://h5/", EnvironmentManager.h5Url)
        assertTrue(shortcuts.dynamicShortcuts.isEmpty())
        assertEquals(setOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ), PlatformConfig.configs.keys)
    }

    @Test
    fun channelProcessSetsUpPushOnly() {
        storeSession()
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Makes the current pid report a name ending in :channel, which is what this test relies
        // on to select the push-only path.
        shadowOf(activityManager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            pid = Process.myPid()
            processName = app.packageName + ":channel"
        }))

        app.onCreate()
        PushAgent.deliverDeviceToken("device-token-1")
        // Drains the main looper so any work the token delivery posted has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(UserSession.isLogin())
        assertEquals("device-token-1", UserSession.getUmengToken())
    }
}
