/*
 * Keeps push messages in their own Realm file and handles saving, marking as read and listing.
 * Each method opens and closes its own Realm through use, and lists are returned as unmanaged
 * copies that stay usable after that close. Messages with receiveUid 0 count for every user.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort

object PushMessageDBHelper {
    /**
     * Built on first use; a schema mismatch deletes the whole file instead of migrating, so stored
     * messages are lost.
     */
    private val mRealmConfiguration by lazy {
        RealmConfiguration.Builder()
                .name("push_msg_evcs.realm")
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build()
    }

    fun add(pushMessagePo: PushMessagePo): PushMessagePo {
        Realm.getInstance(mRealmConfiguration).use {
            it.beginTransaction()
            // Inserts, or replaces the row with the same primary key; the managed result is
            // detached before returning.
            val retPushMessagePo = it.copyToRealmOrUpdate(pushMessagePo)
            it.commitTransaction()
            return it.copyFromRealm(retPushMessagePo)
        }
    }

    fun read(id: String): Boolean {
        Realm.getInstance(mRealmConfiguration).use {
            val pushMessagePo: PushMessagePo? = it.where(PushMessagePo::class.java).equalTo("id", id).findFirst()
            // An unknown id returns false without starting a transaction.
            if (pushMessagePo == null) {
                return false
            }
            it.beginTransaction()
            // The object is managed, so this write must happen inside the transaction.
            pushMessagePo.isRead = true
            it.copyToRealmOrUpdate(pushMessagePo)
            it.commitTransaction()
        }

        return true
    }

    fun list(uid : Long) : List<PushMessagePo> {
        Realm.getInstance(mRealmConfiguration).use {
            val poList = it.where(PushMessagePo::class.java).equalTo("receiveUid", uid).or().equalTo("receiveUid", 0L).sort("time", Sort.DESCENDING).findAll()
            return it.copyFromRealm(poList)
        }
    }

    fun unReadList(uid: Long) : List<PushMessagePo> {
        Realm.getInstance(mRealmConfiguration).use {
            // The group keeps the uid-or-0 test together so that isRead false applies to both
            // branches.
            val poList = it.where(PushMessagePo::class.java).beginGroup().equalTo("receiveUid", uid).or().equalTo("receiveUid", 0L).endGroup().equalTo("isRead", false).sort("time", Sort.DESCENDING).findAll()
            return it.copyFromRealm(poList)
        }
    }
}
