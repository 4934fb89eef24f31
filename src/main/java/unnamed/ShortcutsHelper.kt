/*
 * Publishes the app's launcher shortcuts on API 26+ and switches between layouts with and without
 * an enterprise entry. Each shortcut is a ShortcutInfo.Builder kept as a field and paired with an
 * Intent to ShortcutsRouterActivity, the intents differing only by action string. Builders are
 * kept rather than built ShortcutInfo objects, so the update methods can relabel the personal
 * entry and rebuild. setupShortcuts publishes the three base shortcuts, after which
 * updateWhenHasEnterprise or updateWhenDoesNotHasEnterprise switch the layout. The ShortcutManager
 * is looked up lazily on first access.
 */
package unnamed

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.support.annotation.RequiresApi
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.R
import com.ralrevia.evcs.ui.activity.ShortcutsRouterActivity

@RequiresApi(26)
object ShortcutsHelper {
    /**
     * Object fields are initialized in declaration order when the object is first touched, so
     * appContext must come before the intents and builders that read it.
     */
    private val appContext: AppApplication = AppApplication.getInstance()
    /**
     * The !! throws if the system returns no ShortcutManager, and lazy defers that lookup until
     * shortcutManager is first read.
     */
    private val shortcutManagerLazy = lazy { AppApplication.getInstance().getSystemService(ShortcutManager::class.java)!! }


    private val personalIntent =
        Intent(appContext, ShortcutsRouterActivity::class.java)
                .setPackage(appContext.packageName)
                .setAction("action.chargeclick.personal")

    private val personalShortcut =
        ShortcutInfo.Builder(AppApplication.getInstance(), appContext.getString(R.string.shortcuts_personal_id))
                .setShortLabel(appContext.getText(R.string.shortcuts_only_personal))
                .setLongLabel(appContext.getText(R.string.shortcuts_only_personal))
                .setIcon(Icon.createWithResource(appContext, R.drawable.shortcuts_personal))
                .setIntent(personalIntent)

    private val accountIntent =
        Intent(appContext, ShortcutsRouterActivity::class.java)
                .setPackage(appContext.packageName)
                .setAction("action.chargeclick.account")

    private val accountShortcut =
        ShortcutInfo.Builder(AppApplication.getInstance(), appContext.getString(R.string.shortcuts_account_id))
                .setShortLabel(appContext.getText(R.string.shortcuts_account))
                .setLongLabel(appContext.getText(R.string.shortcuts_account))
                .setIcon(Icon.createWithResource(appContext, R.drawable.shortcuts_account))
                .setIntent(accountIntent)

    private val quickRechargeIntent =
        Intent(appContext, ShortcutsRouterActivity::class.java)
                .setPackage(appContext.packageName)
                .setAction("action.chargeclick.quickrecharge")

    private val quickRechargeShortcut =
        ShortcutInfo.Builder(AppApplication.getInstance(), appContext.getString(R.string.shortcuts_quick_recharge_id))
                .setShortLabel(appContext.getText(R.string.shortcuts_quick_recharge))
                .setLongLabel(appContext.getText(R.string.shortcuts_quick_recharge))
                .setIcon(Icon.createWithResource(appContext, R.drawable.shortcuts_quick_recharge))
                .setIntent(quickRechargeIntent)

    private val enterpriseIntent =
        Intent(appContext, ShortcutsRouterActivity::class.java)
                .setPackage(appContext.packageName)
                .setAction("action.chargeclick.enterprise")

    private val enterpriseShortcut =
        ShortcutInfo.Builder(AppApplication.getInstance(), appContext.getString(R.string.shortcuts_enterprise_id))
                .setShortLabel(appContext.getText(R.string.shortcuts_enterprise))
                .setLongLabel(appContext.getText(R.string.shortcuts_enterprise))
                .setIcon(Icon.createWithResource(appContext, R.drawable.shortcuts_enterprise))
                .setIntent(enterpriseIntent)


    /**
     * setDynamicShortcuts replaces the whole dynamic set, so an enterprise shortcut added earlier
     * is dropped here.
     */
    @RequiresApi(26)
    fun setupShortcuts() {
        // add dynamic shortcuts
        shortcutManager.setDynamicShortcuts(listOf(
                personalShortcut.build(),
                accountShortcut.build(),
                quickRechargeShortcut.build()
        ))
    }

    /**
     * Sets the personal entry back to its only-personal label and removes the enterprise shortcut
     * by id. updateShortcuts then refreshes the remaining three. updateShortcuts only changes
     * shortcuts that are already published, so it depends on setupShortcuts having run.
     */
    fun updateWhenDoesNotHasEnterprise() {
        personalShortcut.setShortLabel(appContext.getText(R.string.shortcuts_only_personal))
                .setLongLabel(appContext.getText(R.string.shortcuts_only_personal))

        shortcutManager.removeDynamicShortcuts(listOf(AppApplication.getInstance().getString(R.string.shortcuts_enterprise_id)))
        shortcutManager.updateShortcuts(listOf(
                personalShortcut.build(),
                accountShortcut.build(),
                quickRechargeShortcut.build()
        ))
    }

    /**
     * The personal entry gets its other label. addDynamicShortcuts updates entries whose ids are
     * already published and adds the enterprise one, so repeated calls do not duplicate shortcuts.
     */
    fun updateWhenHasEnterprise() {
        personalShortcut.setShortLabel(appContext.getText(R.string.shortcuts_personal))
                .setLongLabel(appContext.getText(R.string.shortcuts_personal))

        shortcutManager.addDynamicShortcuts(listOf(
                enterpriseShortcut.build(),
                personalShortcut.build(),
                accountShortcut.build(),
                quickRechargeShortcut.build()
        ))

    }


    /**
     * Delegates to shortcutManagerLazy, so the system service is looked up once and then reused.
     */
    val shortcutManager: ShortcutManager by shortcutManagerLazy
}
