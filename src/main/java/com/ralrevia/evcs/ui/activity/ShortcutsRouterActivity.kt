/*
 * Turns a launch intent into a broadcast with the same action, limited to this app's package, and
 * finishes at once without showing anything. Only the four listed actions are forwarded, and any
 * other action sends nothing.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class ShortcutsRouterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        route()
        // Called right after routing, so the activity never stays on screen.
        finish()
    }

    fun route() {
        when (intent.action) {
            "action.chargeclick.personal" ->{
                sendBroadcast(
                    Intent("action.chargeclick.personal")
                        .setPackage(packageName)
                )
            }
            "action.chargeclick.enterprise" ->{
                sendBroadcast(
                    Intent("action.chargeclick.enterprise")
                        .setPackage(packageName)
                )
            }
            "action.chargeclick.account" ->{
                sendBroadcast(
                    Intent("action.chargeclick.account")
                        .setPackage(packageName)
                )
            }
            "action.chargeclick.quickrecharge" ->{
                sendBroadcast(
                    Intent("action.chargeclick.quickrecharge")
                        .setPackage(packageName)
                )
            }
        }
    }
}
