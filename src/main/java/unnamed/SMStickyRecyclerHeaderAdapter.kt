/*
 * Remembers the items shown under each sticky header and later reports whether they changed.
 * putShowedValue stores snapshots, and isItemChange compares one with the item now at the same
 * list index.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.ralrevia.evcs.base.view.stickyheader.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

abstract class SMStickyRecyclerHeaderAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Keys are "headerId:index", e.g. "1234:3". Values are the item as it was when stored.
     */
    private var headContentMap: HashMap<String, T> = HashMap()

    override fun putShowedValue(headerId: Long) {
        for (i in getAllDatas().indices) {
            // An item belongs to a header when its date without dashes equals headerId, e.g.
            // "12-34" gives 1234.
            if (getDate(getAllDatas()[i]).replace("-", "").toLong() == headerId) {
                headContentMap["$headerId:$i"] = getAllDatas()[i]
            }
        }
    }

    override fun isItemChange(headerId: Long): Boolean {
        try {
            var key1 = ""
            for ((key) in headContentMap.entries) {
                if (key.startsWith("" + headerId)) {
                    key1 = key
                    break
                }
            }
            if (!TextUtils.isEmpty(key1)) {
                val keys = key1.split(":")
                val oldObj = headContentMap[key1] as T
                val newObj = getAllDatas()[Integer.parseInt(keys[1])]
                // Returns false only when the date, expense and recharge strings all match.
                return !(TextUtils.equals(getDate(oldObj), getDate(newObj)) && TextUtils.equals(getExpenseAmount(oldObj), getExpenseAmount(newObj))
                        && TextUtils.equals(getRechargeAmount(oldObj), getRechargeAmount(newObj)))
            }
            // A header with no stored entry counts as changed, as do an index past the current
            // list's end and a null.
            return true
        } catch (e: IndexOutOfBoundsException) {
            return true
        } catch (e: NullPointerException) {
            return true
        }

    }

    abstract fun getAllDatas(): List<T>

    abstract fun getDate(data: T): String

    abstract fun getRechargeAmount(data: T): String

    abstract fun getExpenseAmount(data: T): String


}
