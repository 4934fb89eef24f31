/*
 * Collects a vehicle plate for one billing record as a province character picked from a grid plus
 * typed remainder, saves it through the repository and, on success, stores it locally and hands it
 * to the caller. Callers use start, which calls setData before show, so the record id, initial
 * plate and callback are set before onViewCreated runs initViews. The province grid and the soft
 * keyboard take turns: tapping the province label shows the grid and hides the keyboard, while
 * picking a province or tapping the input hides the grid again.
 */
package com.ralrevia.evcs.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.SaveCarNumReq
import unnamed.ProvinceListAdapter

import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.dialog_add_car_num.*

import unnamed.ApiException
import unnamed.AppUtils
import unnamed.BillingRecordRepository
import unnamed.KeyboardUtils
import unnamed.RxSchedulers

class BottomAddCarNumDialog : DialogFragment() {

    /**
     * Lazy because requireContext only works once the fragment is attached; it is first touched in
     * initViews.
     */
    private val mAdapter: ProvinceListAdapter by lazy {
        ProvinceListAdapter(requireContext())
    }

    /**
     * Initial plate from setData; initViews reads it only to prefill the province label and input.
     */
    private var carNum: String = ""

    private var billingRecordId: Long = 0L

    private var carNumCallback: CarNumCallback? = null

    /**
     * The item click handler indexes this same list by position, so its order must match what the
     * adapter was given.
     */
    private val provinces: MutableList<String> = mutableListOf(
        "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑",
        "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋",
        "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style here; width, gravity and animation are applied in onStart, once the
        // dialog window exists.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.bottomGunDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_car_num, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // The !! throws if the dialog has no window.
        val window = dialog.window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        window.setWindowAnimations(R.style.dialogBottomAnim)
    }

    fun initViews() {
        AppUtils.showKeyboardDelayed(requireContext(), et_car_num)
        et_car_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The length counts only the typed part, since the province sits in a separate
                    // label: "A12345" (6) enables confirm, "A1234" (5) does not.
                    tv_confirm.isEnabled = s.length > 5
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // An incoming plate longer than 8 characters is replaced by the locally saved plate. A
        // shorter non-empty one is split directly: the first character goes to the province label
        // and the rest to the input; an empty one leaves both as the layout has them.
        if (carNum.length > 8) {
            // The storage key is the saved "phone_num" value (or "car_number" when that is absent)
            // followed by "car_number", so each phone number keeps its own plate. The save below writes
            // to the same key.
            carNum = Hawk.get(Hawk.get<String>("phone_num", "car_number") + "car_number", "")
            if (!TextUtils.isEmpty(carNum)) {
                tv_province.text = carNum.substring(0, 1)
                et_car_num.setText(carNum.substring(1, carNum.length))
                // carNum.length - 1 equals the length of the text just set, which puts the cursor
                // at its end: "京A12345" sets "A12345" and selects 6.
                et_car_num.setSelection(carNum.length - 1)
            }
        } else if (carNum.isNotEmpty()) {
            tv_province.text = carNum.substring(0, 1)
            et_car_num.setText(carNum.substring(1, carNum.length))
            et_car_num.setSelection(carNum.length - 1)
        }

        // Nine columns lay out the 31 provinces as three full rows plus a row of four.
        rlv_province.layoutManager = GridLayoutManager(requireContext(), 9)
        rlv_province.adapter = mAdapter
        mAdapter.setData(provinces)
        mAdapter.setOnItemClickListener {
            rlv_province.visibility = View.INVISIBLE
            // it is the clicked adapter position.
            tv_province.text = provinces[it]
            AppUtils.showKeyboardDelayed(requireContext(), et_car_num)
        }
        tv_province.setOnClickListener {
            rlv_province.visibility = View.VISIBLE
            KeyboardUtils.hideKeyboard(et_car_num)
        }
        et_car_num.setOnClickListener {
            rlv_province.visibility = View.INVISIBLE
        }
        tv_confirm.setOnClickListener {
            val province = tv_province.text.toString()
            // This local carNum shadows the field, so the field keeps its initial value after a
            // save.
            val carNum = province + et_car_num.text.toString()
            BillingRecordRepository.saveCarNum(SaveCarNumReq(billingRecordId, carNum))
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = {
                    if (it) {
                        Hawk.put(Hawk.get<String>("phone_num", "car_number") + "car_number", carNum)
                        carNumCallback?.setCarNum(carNum)
                        dismiss()
                    } else {
                        AppUtils.makeLongToast("添加失败")
                    }
                }, onError = {
                    if (it is ApiException) {
                        AppUtils.makeLongToast(it.message)
                    } else {
                        AppUtils.makeLongToast("添加失败")
                    }
                })
        }
        iv_close.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        // Hiding the keyboard first covers every close path: the close icon, a successful save and
        // outside callers.
        KeyboardUtils.hideKeyboard(et_car_num)
        super.dismiss()
    }

    /**
     * Must run before the dialog is shown, because initViews reads these fields once the view is
     * created.
     */
    fun setData(billingRecordId: Long, carNum: String, carNumCallback: CarNumCallback) {
        this.billingRecordId = billingRecordId
        this.carNum = carNum
        this.carNumCallback = carNumCallback
    }

    companion object {

        @JvmStatic
        fun start(
            context: Context,
            billingRecordId: Long,
            carNum: String,
            carNumCallback: CarNumCallback
        ) {
            val dialog = BottomAddCarNumDialog()
            dialog.setData(
                billingRecordId,
                carNum,
                carNumCallback
            )
            // context must be an EvcsBaseActivity, otherwise the cast throws ClassCastException.
            dialog.show((context as EvcsBaseActivity).supportFragmentManager, "")
        }
    }

    interface CarNumCallback {
        /**
         * Receives the full plate, province included, only after a successful save.
         */
        fun setCarNum(carNum: String)
    }
}
