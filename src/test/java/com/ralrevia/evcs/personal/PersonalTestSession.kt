package com.ralrevia.evcs.personal

import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.stub.server.State

/** Logs the seed user (uid 10001) in against the stand-in: test setup, not a job path. */
fun loginSeedUser(): State.User {
    // Throws if the backend has no user with uid 10001.
    val user = Host.backend.state().users.first { it.uid == 10001L }
    Host.logIn(user)
    return user
}

/**
 * Throws NullPointerException if the id is not in the current layout.
 */
fun <T : android.view.View> android.app.Activity.view(id: Int): T = findViewById<T>(id)!!
