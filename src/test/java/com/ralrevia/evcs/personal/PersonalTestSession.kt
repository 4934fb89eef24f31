package com.ralrevia.evcs.personal

import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.stub.server.State
import unnamed.UserSession

/** Logs the seed user (uid 10001) in against the stand-in: test setup, not a job path. */
fun loginSeedUser(): State.User {
    Host.pointAtBackend()
    val state = Host.backend.state()
    val user = state.users.first { it.uid == 10001L }
    UserSession.setLoginInfo(user.uid, state.issueToken(user))
    Hawk.put("phone_num", user.phone)
    return user
}

fun <T : android.view.View> android.app.Activity.view(id: Int): T = findViewById<T>(id)!!
