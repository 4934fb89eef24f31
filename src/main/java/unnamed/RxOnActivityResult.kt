/*
 * Starts an activity for result and returns the outcome as an Observable, routed through a
 * headless RxOnActivityResultFragment attached to the host's fragment manager. The public
 * constructors pick the activity's supportFragmentManager or a fragment's childFragmentManager,
 * read each time startForResult runs. getResultFragment reuses the fragment found by tag or adds
 * one, and startForResult then calls its start.
 */
package unnamed

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.ralrevia.evcs.base.util.ResultInfo
import com.ralrevia.evcs.base.util.RxOnActivityResultFragment
import io.reactivex.Observable

/**
 * 以 Observable 的方式打开页面并拿到返回结果，结果由一个无界面的 RxOnActivityResultFragment 接收
 */
class RxOnActivityResult private constructor(private val fragmentManager: () -> FragmentManager) {

    /**
     * The lambda defers reading the manager until startForResult is called.
     */
    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    /**
     * Uses the child manager, so the helper fragment is nested inside this fragment.
     */
    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    fun startForResult(intent: Intent): Observable<ResultInfo> = getResultFragment().start(intent)

    private fun getResultFragment(): RxOnActivityResultFragment {
        val manager = fragmentManager()
        // Lookup by TAG lets repeated calls on the same manager share one helper fragment.
        var fragment = manager.findFragmentByTag(TAG) as RxOnActivityResultFragment?
        if (fragment == null) {
            fragment = RxOnActivityResultFragment()
            // commitNow attaches the fragment synchronously, so it is added before start(intent)
            // runs.
            manager.beginTransaction().add(fragment, TAG).commitNow()
        }
        return fragment
    }

    companion object {
        private const val TAG = "RxOnActivityResult"
    }
}

/**
 * Other names for the same types.
 */
typealias RxActivityResultHelper = RxOnActivityResult

typealias ActivityResult = ResultInfo
