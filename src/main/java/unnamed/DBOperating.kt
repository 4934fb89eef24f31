/*
 * Initializes Realm, which must happen before any Realm instance is opened.
 */
package unnamed

import android.content.Context
import io.realm.Realm

class DBOperating {
    companion object {
        @JvmStatic
        fun initDB(context: Context) {
            Realm.init(context.applicationContext)
        }
    }
}
