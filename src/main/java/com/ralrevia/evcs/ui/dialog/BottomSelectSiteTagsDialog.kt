/*
 * Shows a full-width dialog pinned to the bottom of the screen, in which the user toggles site
 * tags laid out as chips in a flex box and then confirms or resets the choice. Before showing it,
 * the opener supplies the preselected tags, any known tags, and the confirm and reset listeners.
 * onViewCreated attaches the presenter, requests the tag list and builds chips from the tags
 * already held. When the presenter reports success, the chips are rebuilt from the fetched list.
 * Each chip's view tag and hasChooseTags together record the choice, and every build, toggle and
 * reset updates both.
 */
package com.ralrevia.evcs.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.common.widget.SelectorButton
import unnamed.SiteTagsContract
import com.ralrevia.evcs.http.response.responseitem.Dict
import com.ralrevia.evcs.presenter.SiteTagsPresenter
import unnamed.AppUtils

class BottomSelectSiteTagsDialog : DialogFragment() , SiteTagsContract.View{

    /**
     * Holds the tags shown as chips. Chips are built in this list's order, so a chip's click
     * handler uses its index i to point back into this list.
     */
    private val allSiteTags: MutableList<Dict> = mutableListOf()
    /**
     * Holds the chosen tags. They are matched against allSiteTags by text and code together, not
     * by identity, and this same list is handed to the confirm listener.
     */
    private var hasChooseTags: MutableList<Dict> = mutableListOf()
    private var sureButtonListener: OnSureClickListener? = null
    private var resetButtonListener: DialogInterface.OnClickListener? = null

    private val mPresenter by lazy {
        SiteTagsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.bottomGunDialog)
        // A dialog the fragment manager recreates has lost its opener's listeners, so it closes.
        if (sureButtonListener == null) dismiss()
    }

    /**
     * Appends rather than replaces, so a second call keeps the earlier entries. It must run before
     * the view is built for chips to start out selected.
     */
    fun setHasChoosedTags(hasChooseSiteTags: List<Dict>) {
        hasChooseTags.addAll(hasChooseSiteTags)
    }

    fun setAllTags(allTags: List<Dict>) {
        allSiteTags.addAll(allTags)
    }

    fun setResetClickListener(resetButtonListener: DialogInterface.OnClickListener) {
        this.resetButtonListener = resetButtonListener
    }

    fun setSureClickListener(sureButtonListener: OnSureClickListener) {
        this.sureButtonListener = sureButtonListener
    }

    interface OnSureClickListener {
        fun onSureClickListener(dialog: BottomSelectSiteTagsDialog, hasChooseTags: MutableList<Dict>)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_site_tags, container)
    }

    /**
     * Set in onStart because the dialog window exists by then.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog.window!!
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        window.setWindowAnimations(R.style.dialogBottomAnim)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching before the request lets the success or failure callback reach this view.
        mPresenter.attachView(this)
        mPresenter.getSiteTags()
        // Builds tags already passed in through setAllTags; fetched tags are built again in
        // getSiteTagsSuccess.
        initView()
    }

    override fun onDestroy() {
        // Paired with attachView in onViewCreated.
        mPresenter.detach()
        super.onDestroy()
    }

    /**
     * Scans the whole list and returns true when any entry has both the same text and the same
     * code as dict. For example, an entry with equal text but a different code leaves the tag
     * unchosen.
     */
    private fun isChoose(dict: Dict): Boolean {
        var rtn = false
        for (chooseSiteTag in hasChooseTags) {
            rtn = rtn || (TextUtils.equals(chooseSiteTag.text, dict.text) && TextUtils.equals(chooseSiteTag.code, dict.code))
        }
        return rtn
    }

    /**
     * Appends one chip per tag without clearing the flex box first, so a rebuild must remove the
     * old chips itself, as getSiteTagsSuccess does. The loading view stays shown while the list is
     * empty.
     */
    private fun initTags() {
        if (allSiteTags.isNotEmpty()) {
            view!!.findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
        }

        for (i in 0 until allSiteTags.size) {
            val textView = View.inflate(context, R.layout.item_choose_site_tag, null) as DrawableTextView
            val flexBox = view!!.findViewById<FlexboxLayout>(R.id.fl_tags)!!
            textView.text = allSiteTags[i].text
            val margin = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Both the right and top gaps use dp_13, spacing chips within a row and between
            // wrapped rows.
            margin.rightMargin = textView.context.resources.getDimension(R.dimen.dp_13).toInt()
            margin.topMargin = textView.context.resources.getDimension(R.dimen.dp_13).toInt()
            textView.layoutParams = margin
            // the view's tag holds whether this site tag is currently chosen
            if (!isChoose(allSiteTags[i])) {
                textView.tag = false
                AppUtils.setTextColorRes(textView, R.color.color_333333)
                textView.background = textView.context.getDrawable(R.drawable.shape_unchoose_site_tags)
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, textView.context.getDrawable(R.drawable.ic_unchoose_site_tag), null)
            } else {
                textView.tag = true
                AppUtils.setTextColorRes(textView, R.color.white)
                textView.background = textView.context.getDrawable(R.drawable.shape_choose_site_tags)
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, textView.context.getDrawable(R.drawable.ic_choose_site_tag), null)
            }
            // The listener captures i and reads allSiteTags[i] at click time. It relies on each
            // replacement of the list also replacing the chips, which getSiteTagsSuccess does.
            textView.setOnClickListener {
                val isChoose = textView.tag as Boolean
                if (isChoose) {
                    // Removes only the first entry that matches on text and code, then stops, so a
                    // duplicate added through setHasChoosedTags stays in the list.
                    val iterator = hasChooseTags.iterator()
                    loop@ while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (TextUtils.equals(next.text, allSiteTags[i].text) && TextUtils.equals(next.code, allSiteTags[i].code)) {
                            hasChooseTags.remove(next)
                            break@loop
                        }
                    }
                    textView.tag = false
                    AppUtils.setTextColorRes(textView, R.color.color_333333)
                    textView.background = textView.context.getDrawable(R.drawable.shape_unchoose_site_tags)
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, textView.context.getDrawable(R.drawable.ic_unchoose_site_tag), null)
                } else {
                    // Adds the allSiteTags element itself to the chosen list.
                    hasChooseTags.add(allSiteTags[i])
                    textView.tag = true
                    AppUtils.setTextColorRes(textView, R.color.white)
                    textView.background = textView.context.getDrawable(R.drawable.shape_choose_site_tags)
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, textView.context.getDrawable(R.drawable.ic_choose_site_tag), null)
                }
            }

            flexBox.addView(textView)
        }
    }

    /**
     * Runs once per view. The button listeners read the fields at click time, so they also see
     * tags fetched later.
     */
    private fun initView() {
        initTags()
        view!!.findViewById<TextView>(R.id.tv_reset)!!.setOnClickListener {
            // While no tags are loaded, reset and confirm only show a toast.
            if (allSiteTags.isEmpty()){
                AppUtils.makeShortToast("数据异常")
                return@setOnClickListener
            }
            // Clears every chip, not just the chosen ones, and then empties the list, so the view
            // tags and hasChooseTags stay in step.
            for (i in 0 until view!!.findViewById<FlexboxLayout>(R.id.fl_tags)!!.childCount) {
                val textView = view!!.findViewById<FlexboxLayout>(R.id.fl_tags)!!.getChildAt(i) as TextView
                textView.tag = false
                AppUtils.setTextColorRes(textView, R.color.color_333333)
                textView.background = textView.context.getDrawable(R.drawable.shape_unchoose_site_tags)
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, textView.context.getDrawable(R.drawable.ic_unchoose_site_tag), null)
            }

            hasChooseTags.clear()
            // Throws if no reset listener was set. The listener receives the dialog with
            // BUTTON_POSITIVE as the which value.
            resetButtonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }

        view!!.findViewById<SelectorButton>(R.id.btn_confirm)!!.setOnClickListener {
            if (allSiteTags.isEmpty()){
                AppUtils.makeShortToast("数据异常")
                return@setOnClickListener
            }
            // Does not dismiss the dialog. The listener gets this dialog so it can close it.
            sureButtonListener!!.onSureClickListener(this, hasChooseTags)
        }

        view!!.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            dialog.dismiss()
        }

    }

    override fun getSiteTagsSuccess(data: List<Dict>) {
        // Replaces any tags passed in earlier, and their views, with the fetched ones.
        allSiteTags.clear()
        allSiteTags.addAll(data)
        view!!.findViewById<FlexboxLayout>(R.id.fl_tags)!!.removeAllViews()
        initTags()
    }

    /**
     * On failure, the earlier chips and the loading view stay as they are.
     */
    override fun getSiteTagsFail(msg: String?) {
        AppUtils.makeShortToast(msg)
    }

    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
