/*
 * Nests version data two levels deep, android then version, and either level may be null, so a
 * reader has to check both before using a field.
 */
package com.ralrevia.evcs.http.response

data class UpGradeResponse(val android: Android? = null) {

    data class Android(val version: Version? = null)

    data class Version(
            val versionCode: Int = 0,
            val versionName: String = "",
            val downloadUrl: String = "",
            val updateLog: String = "",
            val force: Boolean = false
    )
}
