/*
 * Bottom-sheet dialog showing a station's fast and slow charger counts and its gun list in a child
 * ChargerHeadListFragment. The count fields and chargerHeadList are read once in onViewCreated, so
 * counts set after that do not show. Later head lists go through updateChargerHeadList. The
 * dismiss callback lets the opener react when the sheet closes.
 */
package com.ralrevia.evcs.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.ChargerHeadListResponse
import com.ralrevia.evcs.ui.fragment.ChargerHeadListFragment

/**
 * 站点充电枪列表弹窗
 */
class BottomChargingGunDialog : DialogFragment() {

    var acFreeCount: Int = 0
    var acTotalCount: Int = 0
    var dcFreeCount: Int = 0
    var dcTotalCount: Int = 0
    var chargerHeadList: ChargerHeadListResponse = ChargerHeadListResponse()

    private var onDismissListener: (() -> Unit)? = null

    private val mHeadListFragment by lazy { ChargerHeadListFragment.newInstance() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.bottomGunDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_charging_gun, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_dcCount)!!.text = "快充 空闲$dcFreeCount/共$dcTotalCount"
        view.findViewById<TextView>(R.id.tv_acCount)!!.text = "慢充 空闲$acFreeCount/共$acTotalCount"
        mHeadListFragment.setHeads(chargerHeadList.heads)
        // commitNow attaches the child fragment synchronously, so its view exists as soon as
        // onViewCreated returns.
        childFragmentManager.beginTransaction().replace(R.id.fl_gunList, mHeadListFragment).commitNow()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            // Applied in onStart, once the dialog window exists, to pin it to the bottom at full
            // width.
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    fun updateChargerHeadList(response: ChargerHeadListResponse) {
        chargerHeadList = response
        // Before the child view exists, only the stored value changes; onViewCreated later passes
        // it in through setHeads.
        if (mHeadListFragment.view != null) {
            mHeadListFragment.refreshData(response.heads)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
}
