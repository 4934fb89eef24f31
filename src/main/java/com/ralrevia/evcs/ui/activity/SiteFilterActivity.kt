/*
 * Builds check boxes for the charge-type options and for the tags fetched from SiteTagsPresenter,
 * pre-checked from the selections passed in. Each box adds or removes its code in the shared
 * mChargeTypes or mTags list as it toggles. The confirm button returns those lists and the
 * free-only flag as RESULT_OK extras under the same keys that start writes. start only builds the
 * Intent; the caller has to launch it and read the result.
 */
package com.ralrevia.evcs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.CheckBox
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.response.responseitem.Dict
import com.ralrevia.evcs.presenter.SiteTagsPresenter
import kotlinx.android.synthetic.main.activity_site_filter.*
import unnamed.AppUtils
import unnamed.SiteTagsContract

/**
 * file: SiteFilterActivity
 * description: 场站列表的筛选：只看空闲、充电类型、场站服务，确定后放在 Intent 里返回
 */
class SiteFilterActivity : EvcsBaseActivity(), SiteTagsContract.View {

    companion object {
        private const val SITE_IS_FREE = "site_is_free"
        private const val SITE_CHARGE_TYPES = "site_charge_types"
        private const val SITE_FILTER_TAGS = "site_filter_tags"

        @JvmStatic
        fun start(context: Context, isFree: Boolean?, chargeTypes: ArrayList<String>?, tags: ArrayList<String>?): Intent {
            val intent = Intent(context, SiteFilterActivity::class.java)
            // A null isFree is stored as false.
            intent.putExtra(SITE_IS_FREE, isFree ?: false)
            intent.putStringArrayListExtra(SITE_CHARGE_TYPES, chargeTypes)
            intent.putStringArrayListExtra(SITE_FILTER_TAGS, tags)
            return intent
        }
    }

    private val mPresenter: SiteTagsPresenter by lazy { SiteTagsPresenter() }
    /**
     * These lists are changed in place by the check box listeners and returned as they are.
     */
    private lateinit var mChargeTypes: ArrayList<String>
    private lateinit var mTags: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_filter)
        mPresenter.attachView(this)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initViews() {
        cb_isFree.isChecked = intent.getBooleanExtra(SITE_IS_FREE, false)
        // A missing list starts empty so that toggles can add to it.
        mChargeTypes = intent.getStringArrayListExtra(SITE_CHARGE_TYPES) ?: ArrayList()
        mTags = intent.getStringArrayListExtra(SITE_FILTER_TAGS) ?: ArrayList()
        // Charge types are fixed to FAST and SLOW. Tags are added only after getSiteTags succeeds.
        addOptions(fl_chargeTypes, listOf(Dict("FAST", "快充"), Dict("SLOW", "慢充")), mChargeTypes)
        tv_sureBtn.setOnClickListener {
            // The result uses the same keys as start, so the caller can read them back the same
            // way and pass them to start again next time.
            setResult(Activity.RESULT_OK, Intent().putExtra(SITE_IS_FREE, cb_isFree.isChecked)
                    .putStringArrayListExtra(SITE_CHARGE_TYPES, mChargeTypes)
                    .putStringArrayListExtra(SITE_FILTER_TAGS, mTags))
            finish()
        }
        mPresenter.getSiteTags()
    }

    /**
     * isChecked is set before the listener is attached, so pre-checking does not add a duplicate.
     * For example, chosen [FAST] checks the FAST box and leaves the list as [FAST].
     */
    private fun addOptions(container: ViewGroup, options: List<Dict>, chosen: ArrayList<String>) {
        for (option in options) {
            val checkBox = CheckBox(this)
            checkBox.text = option.text
            checkBox.isChecked = chosen.contains(option.code)
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) chosen.add(option.code) else chosen.remove(option.code)
            }
            container.addView(checkBox)
        }
    }

    override fun getSiteTagsSuccess(data: List<Dict>) {
        // The server tags are pre-checked against mTags, which holds the selection passed in plus
        // any toggles made so far.
        addOptions(fl_tags, data, mTags)
    }

    override fun getSiteTagsFail(msg: String?) {
        AppUtils.makeShortToast(msg)
    }

    override fun complete() {

    }

    override fun showError(throwable: Throwable?) {

    }
}
