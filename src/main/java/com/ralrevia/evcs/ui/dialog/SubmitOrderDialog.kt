/*
 * Shows a bottom-anchored dialog where the user picks one spec of a product and a quantity, sees
 * the price, and starts an order check. `response` must be present before the view is built.
 * `onViewCreated` then runs `initViews`, which builds the spec radio buttons, fills the UI through
 * `updateUI`, and wires the counter buttons. The fields `selectSpe`, `selectCount`, `salePrice`
 * and `energy` hold the current choice. Spec changes and counter clicks ask the presenter to
 * recalculate the price, and its `calPriceSuccess` callback overwrites the displayed payment. A
 * successful order check opens `ConfirmOrderActivity` with those fields.
 */
package com.ralrevia.evcs.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.google.gson.Gson
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.contract.SubmitOrderContract
import com.ralrevia.evcs.http.request.CreateOrderReq
import com.ralrevia.evcs.http.request.SubmitOrderCheck
import com.ralrevia.evcs.http.response.CalPriceResponse
import com.ralrevia.evcs.http.response.ProductDetailResponse
import com.ralrevia.evcs.presenter.SubmitOrderPresenter
import com.ralrevia.evcs.ui.activity.ConfirmOrderActivity
import unnamed.ActionDialog
import unnamed.AppUtils
import unnamed.TipDialog

class SubmitOrderDialog : DialogFragment(), SubmitOrderContract.View {
    companion object {
        /**
         * response must be set here before show(), since initViews reads the lateinit field; a
         * dialog recreated by the fragment manager gets it back from its arguments in onCreate.
         */
        @JvmStatic
        fun start(context: Context, response: ProductDetailResponse) {
            val dialog = SubmitOrderDialog()
            dialog.setData(response)
            dialog.show((context as EvcsBaseActivity).supportFragmentManager, "")
        }
    }

    /**
     * Created on first use; it is attached in `onCreate` and detached in `onDestroy`, so view
     * callbacks can only arrive between those two points.
     */
    private val mPresenter by lazy { SubmitOrderPresenter() }
    /**
     * Reading this before `setData` or the restore in `onCreate` throws
     * `UninitializedPropertyAccessException`, and every UI method reads it.
     */
    private lateinit var response: ProductDetailResponse
    /**
     * Index into `response.productSpecs`, which is also the id of the matching RadioButton; it
     * stays -1 until `initRadioGroup` picks a spec.
     */
    private var selectSpe = -1
    /**
     * Quantity to order; `updateUI` resets it to 1 on every spec change, or to 0 when a type 1
     * spec has no stock.
     */
    private var selectCount = 0

    /**
     * Start as the selected spec's values in `updateUI`, are replaced by server values in
     * `calPriceSuccess`, and are passed on in `getOrderCheckSuccess`.
     */
    private var energy: String? = null
    private var salePrice: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        // On first creation `setData` already set the field, so this re-parses the same data;
        // after recreation it is the only source of `response`.
        arguments?.getString("response")?.let { response = Gson().fromJson(it, ProductDetailResponse::class.java) }
        // Called in `onCreate` so the style is in place before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialogStyleBottom)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_ec_pay_v2, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    fun initViews() {
        // Type 0 also hides the quantity counter below, so for that type the count stays at
        // whatever `updateUI` sets.
        if (response.type == 0) {
            view!!.findViewById<ImageView>(R.id.ec_img)!!.setBackgroundResource(R.drawable.ic_package)
        } else {
            view!!.findViewById<ImageView>(R.id.ec_img)!!.setBackgroundResource(R.drawable.icon_djq)
        }
        view!!.findViewById<TextView>(R.id.ec_expired)!!.text = response.validPeriod
        view!!.findViewById<ConstraintLayout>(R.id.group_ec_buy_count)!!.visibility =
            if (this.response.type == 0) View.GONE else View.VISIBLE

        // The check uses the spec and count at click time; the outcome arrives in one of the
        // `getOrderCheck*` callbacks.
        view!!.findViewById<TextView>(R.id.order_submit)!!.setOnClickListener {
            mPresenter.getOrderCheck(
                SubmitOrderCheck(
                    response.id, selectCount, response.productSpecs[selectSpe].id
                )
            )
        }
        // The radio group must be set up first because it runs `updateUI`, which sets
        // `selectCount` before the counter handlers can use it.
        initRadioGroup()
        setCounterGroup()
    }

    private fun initRadioGroup() {
        // Picks the first spec with stock; later specs with stock do not replace it because
        // `selectSpe` is no longer negative.
        for (index in 0 until response.productSpecs.size) {
            if (response.productSpecs[index].availableNum > 0 && selectSpe < 0) {
                selectSpe = index
            }
            val rd = layoutInflater.inflate(
                R.layout.layout_radio_button,
                view!!.findViewById<RadioGroup>(R.id.product_standard),
                false
            ) as RadioButton
            rd.text = response.productSpecs[index].name
            // Ids run from 0 to size-1, so the `checkedId` in the listener below can be used
            // directly as the spec index.
            rd.id = index
            view!!.findViewById<RadioGroup>(R.id.product_standard)!!.addView(rd)
        }
        // When no spec has stock, spec 0 is shown; `productSpecs` must not be empty, since index 0
        // is read right after.
        if (selectSpe >= response.productSpecs.size || selectSpe == -1) {
            selectSpe = 0
        }

        // Checked before the listener is set, so this does not fire it; the UI update and price
        // request are made explicitly instead.
        view!!.findViewById<RadioGroup>(R.id.product_standard)!!.check(selectSpe)
        updateUI()
        // The price is only recalculated when the spec has at least one unit in stock.
        if (response.productSpecs[selectSpe].availableNum >= 1) {
            mPresenter.calPrice(
                SubmitOrderCheck(
                    response.id,
                    selectCount,
                    response.productSpecs[selectSpe].id
                )
            )
        }
        // On each selection change, `updateUI` resets the count, and then the price is requested
        // with that new count.
        view!!.findViewById<RadioGroup>(R.id.product_standard)!!
            .setOnCheckedChangeListener { _, checkedId ->
                selectSpe = checkedId
                updateUI()
                if (response.productSpecs[selectSpe].availableNum >= 1) {
                    mPresenter.calPrice(
                        SubmitOrderCheck(
                            response.id, selectCount, response.productSpecs[selectSpe].id
                        )
                    )
                }
            }
    }

    /**
     * Refreshes every spec-dependent view and the quantity state from the spec at `selectSpe`; it
     * makes no presenter calls.
     */
    private fun updateUI() {
        val vo = response.productSpecs[selectSpe]
        if (TextUtils.isEmpty(vo.originalPrice)) {
            // INVISIBLE rather than GONE keeps the space the text takes in the layout.
            view!!.findViewById<TextView>(R.id.ec_original_price)!!.visibility = View.INVISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.ec_original_price)!!.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.ec_original_price)!!.text = "原价${vo.originalPrice}元"
            // ORs the strike-through flag into the existing flags, so other paint flags are kept.
            view!!.findViewById<TextView>(R.id.ec_original_price)!!.paintFlags =
                view!!.findViewById<TextView>(R.id.ec_original_price)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        salePrice = vo.salePrice
        energy = vo.energy
        view!!.findViewById<TextView>(R.id.ec_title)!!.text = vo.name
        view!!.findViewById<TextView>(R.id.ec_expired)!!.text = vo.validPeriod

        // Example: salePrice empty and energy "5" gives "5kg"; salePrice "9.9" and energy empty
        // gives "9.9元"; both set gives "9.9元+5kg".
        if (TextUtils.isEmpty(vo.salePrice)) {
            view!!.findViewById<TextView>(R.id.ec_price)!!.text = vo.energy + "kg"
        } else if (TextUtils.isEmpty(vo.energy)) {
            view!!.findViewById<TextView>(R.id.ec_price)!!.text = vo.salePrice + "元"
        } else {
            view!!.findViewById<TextView>(R.id.ec_price)!!.text =
                vo.salePrice + "元+" + vo.energy + "kg"
        }
        // `return@countState` leaves only this block, so the `can_by_hint` handling after it still
        // runs.
        run countState@{
            // The sold-out state applies only to type 1; a type 0 spec with no stock falls through
            // to the normal state with a count of 1.
            if (vo.availableNum == 0) {
                if (response.type == 1) {
                    view!!.findViewById<TextView>(R.id.order_over)!!.visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.order_submit)!!.visibility = View.GONE

                    selectCount = 0
                    view!!.findViewById<TextView>(R.id.count_selected)!!.text = "0"
                    view!!.findViewById<TextView>(R.id.ec_pay_count)!!.text = "0元"
                    view!!.findViewById<TextView>(R.id.ec_pay_hint)!!.text = "需支付："
                    view!!.findViewById<TextView>(R.id.ec_pay_hint)!!
                        .setTextColor(Color.parseColor("#999999"))
                    view!!.findViewById<TextView>(R.id.ec_pay_count)!!
                        .setTextColor(Color.parseColor("#999999"))

                    view!!.findViewById<ImageView>(R.id.count_minus)!!
                        .setImageDrawable(resources.getDrawable(R.drawable.icon_minus_gray))
                    view!!.findViewById<ImageView>(R.id.count_plus)!!
                        .setImageDrawable(resources.getDrawable(R.drawable.icon_plus_gray))
                    view!!.findViewById<TextView>(R.id.energy_use)!!.visibility = View.GONE
                    return@countState
                }
            }
            // Normal state: the count starts at 1, so the minus icon is gray because the count
            // cannot go lower.
            selectCount = 1
            view!!.findViewById<TextView>(R.id.count_selected)!!.text = "1"
            view!!.findViewById<TextView>(R.id.order_over)!!.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.order_submit)!!.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.ec_pay_hint)!!
                .setTextColor(Color.parseColor("#333333"))
            view!!.findViewById<TextView>(R.id.ec_pay_count)!!
                .setTextColor(Color.parseColor("#FF644E"))
            view!!.findViewById<ImageView>(R.id.count_minus)!!
                .setImageDrawable(resources.getDrawable(R.drawable.icon_minus_gray))
            view!!.findViewById<ImageView>(R.id.count_plus)!!
                .setImageDrawable(resources.getDrawable(R.drawable.icon_plus))
            // Same three-way split as the price line, applied here to the amount due.
            if (TextUtils.isEmpty(vo.salePrice)) {
                view!!.findViewById<TextView>(R.id.ec_pay_hint)!!.text = "需能量："
                view!!.findViewById<TextView>(R.id.ec_pay_count)!!.text = vo.energy + "kg"
                view!!.findViewById<TextView>(R.id.energy_use)!!.visibility = View.GONE
            } else {
                if (TextUtils.isEmpty(vo.energy)) {
                    view!!.findViewById<TextView>(R.id.ec_pay_hint)!!.text = "需支付："
                    view!!.findViewById<TextView>(R.id.ec_pay_count)!!.text = vo.salePrice + "元"
                    view!!.findViewById<TextView>(R.id.energy_use)!!.visibility = View.GONE
                } else {
                    view!!.findViewById<TextView>(R.id.ec_pay_hint)!!.text = "需支付："
                    view!!.findViewById<TextView>(R.id.ec_pay_count)!!.text = vo.salePrice + "元"
                    view!!.findViewById<TextView>(R.id.energy_use)!!.visibility = View.VISIBLE
                    // Example: energy "12" gives "支付后扣除12kg能量值" of length 12; the span covers
                    // positions 5 to 9, so only "12kg" is colored.
                    val text = SpannableString("支付后扣除" + vo.energy + "kg能量值")
                    text.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF644E")),
                        5,
                        text.length - 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    view!!.findViewById<TextView>(R.id.energy_use)!!.text = text
                }
            }
        }
        // With one unit left, 1 is both the minimum and the maximum, so both buttons go gray and
        // the hint stays visible; `return` skips hiding it.
        if (vo.availableNum == 1) {
            if (response.type == 1) {
                view!!.findViewById<ImageView>(R.id.count_minus)!!
                    .setImageDrawable(resources.getDrawable(R.drawable.icon_minus_gray))
                view!!.findViewById<ImageView>(R.id.count_plus)!!
                    .setImageDrawable(resources.getDrawable(R.drawable.icon_plus_gray))
                view!!.findViewById<TextView>(R.id.can_by_hint)!!.visibility = View.VISIBLE
                return
            }
        }
        view!!.findViewById<TextView>(R.id.can_by_hint)!!.visibility = View.GONE
    }

    /**
     * The handlers are bound once and read `selectSpe` at click time, so they follow later spec
     * changes.
     */
    private fun setCounterGroup() {
        view!!.findViewById<ImageView>(R.id.count_minus)!!.setOnClickListener {
            // At a count of 1 or less, a click only grays the icon; the count is unchanged and no
            // price request is made.
            if (selectCount <= 1) {
                view!!.findViewById<ImageView>(R.id.count_minus)!!
                    .setImageDrawable(resources.getDrawable(R.drawable.icon_minus_gray))
            } else {
                view!!.findViewById<ImageView>(R.id.count_minus)!!
                    .setImageDrawable(resources.getDrawable(R.drawable.icon_minus))
                // Decrementing from below the cap always makes plus usable again, so its icon is
                // restored.
                selectCount--
                view!!.findViewById<TextView>(R.id.count_selected)!!.text = "$selectCount"
                view!!.findViewById<ImageView>(R.id.count_plus)!!
                    .setImageDrawable(resources.getDrawable(R.drawable.icon_plus))
                mPresenter.calPrice(
                    SubmitOrderCheck(
                        response.id,
                        selectCount,
                        response.productSpecs[selectSpe].id
                    )
                )
                view!!.findViewById<TextView>(R.id.can_by_hint)!!.visibility = View.GONE
            }
        }
        view!!.findViewById<ImageView>(R.id.count_plus)!!.setOnClickListener {
            val vo = response.productSpecs[selectSpe]

            // Capped at the spec's stock; with a stock of 0 the count is 0 and clicks do nothing.
            if (selectCount < vo.availableNum) {
                selectCount++
                view!!.findViewById<TextView>(R.id.count_selected)!!.text = "$selectCount"
                view!!.findViewById<TextView>(R.id.can_by_hint)!!.visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.count_minus)!!
                    .setImageDrawable(resources.getDrawable(R.drawable.icon_minus))
                mPresenter.calPrice(
                    SubmitOrderCheck(
                        response.id,
                        selectCount,
                        response.productSpecs[selectSpe].id
                    )
                )
                // Reaching the cap shows the limit hint and grays plus, for example at count 3
                // with a stock of 3.
                if (selectCount == vo.availableNum) {
                    view!!.findViewById<TextView>(R.id.can_by_hint)!!.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.count_plus)!!
                        .setImageDrawable(resources.getDrawable(R.drawable.icon_plus_gray))
                }
            }
        }
    }

    /**
     * Applied on every start: the window is full width, sized to its content, pinned to the bottom
     * and given the bottom animation.
     */
    override fun onStart() {
        super.onStart()
        val mWindow = dialog!!.window
        val lp = mWindow!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        mWindow.attributes = lp
        mWindow.setWindowAnimations(R.style.dialogBottomAnim)
    }

    /**
     * Keeps the object directly for immediate use and as JSON in the arguments so that a recreated
     * fragment can restore it in `onCreate`.
     */
    fun setData(response: ProductDetailResponse) {
        this.response = response
        arguments = Bundle().apply { putString("response", Gson().toJson(response)) }
    }

    /**
     * Passes the price and energy from the last successful price calculation, or from the spec if
     * none has arrived yet.
     */
    override fun getOrderCheckSuccess() {
        ConfirmOrderActivity.start(
            requireContext(),
            response.productSpecs[selectSpe].name,
            salePrice,
            CreateOrderReq(response.id, selectCount, response.productSpecs[selectSpe].id),
            energy,
            type = response.type
        )
    }

    override fun getOrderCheckIsConfirm(msg: String) {
        // Returns without showing anything if the fragment is no longer attached when the result
        // arrives.
        TipDialog.Builder(context ?: return).setMessage(msg).create().show()
    }

    override fun getOrderCheckIsTips(msg: String) {
        val ctx = context ?: return
        // The action closes the hosting activity, which is cast to `EvcsBaseActivity` as in
        // `start`.
        ActionDialog.Builder(ctx).setMessage(msg).setAction(
            getString(R.string.see_more_product),
            View.OnClickListener { (ctx as EvcsBaseActivity).finish() }
        ).create().show()
    }

    override fun getOrderCheckFail(msg: String?) {
        // Shows the message as a long toast.
        AppUtils.makeLongToast(msg)
    }

    override fun calPriceFail(msg: String?) {
        // A failed recalculation leaves the previous amount on screen.
        AppUtils.makeLongToast(msg)
    }

    /**
     * Mirrors the payment branch of `updateUI` using server values; the spec price line `ec_price`
     * is left as it was.
     */
    override fun calPriceSuccess(res: CalPriceResponse) {
        salePrice = res.salePrice
        energy = res.energy
        if (TextUtils.isEmpty(res.salePrice)) {
            view!!.findViewById<TextView>(R.id.ec_pay_hint)!!.text = "需能量："
            view!!.findViewById<TextView>(R.id.ec_pay_count)!!.text = res.energy + "kg"
            view!!.findViewById<TextView>(R.id.energy_use)!!.visibility = View.GONE
        } else {
            if (TextUtils.isEmpty(res.energy)) {
                view!!.findViewById<TextView>(R.id.ec_pay_hint)!!.text = "需支付："
                view!!.findViewById<TextView>(R.id.ec_pay_count)!!.text = res.salePrice + "元"
                view!!.findViewById<TextView>(R.id.energy_use)!!.visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.ec_pay_hint)!!.text = "需支付："
                view!!.findViewById<TextView>(R.id.ec_pay_count)!!.text = res.salePrice + "元"
                view!!.findViewById<TextView>(R.id.energy_use)!!.visibility = View.VISIBLE
                val text = SpannableString("支付后扣除" + res.energy + "kg能量值")
                text.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF644E")),
                    5,
                    text.length - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                view!!.findViewById<TextView>(R.id.energy_use)!!.text = text
            }
        }
    }

    /**
     * Both callbacks are intentionally empty; errors reach the user only through the `*Fail`
     * methods.
     */
    override fun showError(e: Throwable?) {
    }

    override fun complete() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches after `super.onDestroy` so that no later presenter result reaches this view.
        mPresenter.detachView()
    }
}
