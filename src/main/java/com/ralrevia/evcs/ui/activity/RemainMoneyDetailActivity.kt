/*
 * Shows a paged list of wallet records with sticky date headers and a filter panel for all,
 * recharge or consume records. onCreate attaches the presenter to this view and asks for the first
 * page. Pull-to-refresh and the filter options reset currentPage to START_PAGE, while load-more
 * keeps it, and every request goes through requestData, which writes the page and type into one
 * reused request object. The presenter answers through getDetailListSuccess or getDetailListFail;
 * on success each record takes the totals of its daily summary row before the adapter's data is
 * replaced or appended. currentPage moves on only after a full page arrives.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils

import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import unnamed.WalletDetailContract
import com.ralrevia.evcs.http.request.FindWalletDetailReq
import com.ralrevia.evcs.http.response.WalletDetailListResponse
import com.ralrevia.evcs.http.response.responseitem.WalletDetailItem
import com.ralrevia.evcs.presenter.FindWalletDetailPresenter
import unnamed.RemainMoneyDetailAdapter
import kotlinx.android.synthetic.main.activity_remain_money_detail.*
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import unnamed.UserAgreementHelper
import unnamed.makeShortToast
import unnamed.setTextColorRes

class RemainMoneyDetailActivity : EvcsBaseActivity(), WalletDetailContract.View {
  private val detailAdapter = RemainMoneyDetailAdapter()
  /**
   * Created lazily on first use in onCreate, where it gets this view attached; it is detached
   * again in onDestroy.
   */
  private val mPresenter: FindWalletDetailPresenter by lazy { FindWalletDetailPresenter() }
  /**
   * Page number of the next request; it is reset by refresh and by the filter options, and raised
   * in getDetailListSuccess only after a full page.
   */
  private var currentPage = START_PAGE
  /**
   * Built once, so its constructor values matter only until requestData overwrites pageNo and type
   * before each call.
   */
  private val request = FindWalletDetailReq(currentPage, PAGE_SIZE,null)
  /**
   * null asks for all records; RECHARGE_TYPE or CONSUME limits the list, and the adapter is given
   * the same value.
   */
  private var showType: Int? = null

  companion object {
    /**
     * A response with fewer rows than this is taken as the last page.
     */
    const val PAGE_SIZE = 15
    const val START_PAGE = 1
    const val RECHARGE_TYPE =0
    const val CONSUME = 1
    @JvmStatic
    fun start(context: Context) {
      context.startActivity(Intent(context, RemainMoneyDetailActivity::class.java))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_remain_money_detail)
    mPresenter.attachView(this)
    initViews()
    requestData()
  }

  /**
   * Load-more is turned back on only for a first-page request, because getDetailListSuccess turns
   * it off once a short page marks the end of the list.
   */
  private fun requestData() {
    if (currentPage == START_PAGE) {
      urv_remain_money_detail_list.setLoadMoreEnabled(true)
    }
    request.pageNo = currentPage
    request.type = showType
    mPresenter.getWalletDetailList(request)
  }

  override fun onDestroy() {
    mPresenter.detachView()
    super.onDestroy()
  }

  /**
   * Hides the dimmed backdrop, the option list and the panel container, each with its exit
   * animation; it undoes what the title-bar button shows.
   */
  private fun hideSelectPanel(){
    rl_empty.animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
    rl_empty.visibility = View.GONE
    rl_select_items.animation = AnimationUtils.loadAnimation(this, R.anim.button_to_top)
    rl_select_items.visibility = View.GONE
    rl_select.animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
    rl_select.visibility = View.GONE
  }
  override fun initViews() {
    bindItemClick()
    cv_loadingView.hide()
    urv_remain_money_detail_list.setAdapter(detailAdapter)
    val headerDecoration = StickyRecyclerHeadersDecoration(detailAdapter)
    urv_remain_money_detail_list.addItemDecoration(headerDecoration)
    detailAdapter.setStickyHeaderrDecoration(headerDecoration)
    //设置下拉刷新listener
    urv_remain_money_detail_list.setOnPullRefreshListener(object : SMRefreshRecyclerView.PullRefreshCallback {
      override fun onPullRefresh() {
        //下拉刷新列表
        currentPage = START_PAGE
        requestData()
      }
    })

    //设置上拉加载更多listener
    urv_remain_money_detail_list.setOnLoadMoreListener(object : SMRefreshRecyclerView.LoadMoreCallback {
      override fun onLoadMore() {
        //上拉加载更多列表
        requestData()
      }
    })


    // The option listeners are set again on every open, so each open replaces the listeners from
    // the open before.
    cv_titleBarView.setRightButtonClickListener(object :View.OnClickListener{
      override fun onClick(view: View?) {
        rl_select.visibility = View.VISIBLE
        rl_empty.visibility = View.VISIBLE
        rl_empty.animation = AnimationUtils.loadAnimation(this@RemainMoneyDetailActivity, R.anim.fade_in)
        rl_select_items.visibility = View.VISIBLE
        rl_select_items.animation = AnimationUtils.loadAnimation(this@RemainMoneyDetailActivity, R.anim.top_to_buttom)
        // Each option highlights itself, greys the other two, closes the panel, goes back to the
        // first page, stores its type for the request and the adapter, scrolls to the top and
        // starts a refresh.
        tv_type_charging.setOnClickListener(object :View.OnClickListener{
          override fun onClick(view: View?) {
            tv_type_charging.setTextColorRes(R.color.white)
            tv_type_charging.background = getDrawable(R.drawable.shape_primary_round_bg)
            tv_type_all.setTextColorRes(R.color.color_666666)
            tv_type_all.background = getDrawable(R.drawable.shape_gray_large_corner_bg)
            tv_type_consume.setTextColorRes(R.color.color_666666)
            tv_type_consume.background = getDrawable(R.drawable.shape_gray_large_corner_bg)
            hideSelectPanel()
            currentPage = START_PAGE
            // The adapter gets the same value as the request so both agree on the filter.
            showType = RECHARGE_TYPE
            detailAdapter.setShowType(RECHARGE_TYPE)
            urv_remain_money_detail_list.smoothScrollToPosition(0)
            urv_remain_money_detail_list.autoRefresh()

          }

        })

        tv_type_all.setOnClickListener(object :View.OnClickListener{
          override fun onClick(view: View?) {
            tv_type_all.setTextColorRes(R.color.white)
            tv_type_all.background = getDrawable(R.drawable.shape_primary_round_bg)
            tv_type_charging.setTextColorRes(R.color.color_666666)
            tv_type_charging.background = getDrawable(R.drawable.shape_gray_large_corner_bg)
            tv_type_consume.setTextColorRes(R.color.color_666666)
            tv_type_consume.background = getDrawable(R.drawable.shape_gray_large_corner_bg)
            hideSelectPanel()
            currentPage = START_PAGE
            showType = null
            detailAdapter.setShowType(null)
            urv_remain_money_detail_list.smoothScrollToPosition(0)
            urv_remain_money_detail_list.autoRefresh()
          }

        })

        tv_type_consume.setOnClickListener(object :View.OnClickListener{
          override fun onClick(view: View?) {
            tv_type_consume.setTextColorRes(R.color.white)
            tv_type_consume.background = getDrawable(R.drawable.shape_primary_round_bg)
            tv_type_charging.setTextColorRes(R.color.color_666666)
            tv_type_charging.background = getDrawable(R.drawable.shape_gray_large_corner_bg)
            tv_type_all.setTextColorRes(R.color.color_666666)
            tv_type_all.background = getDrawable(R.drawable.shape_gray_large_corner_bg)
            hideSelectPanel()
            currentPage = START_PAGE
            showType = CONSUME
            detailAdapter.setShowType(CONSUME)
            urv_remain_money_detail_list.smoothScrollToPosition(0)
            urv_remain_money_detail_list.autoRefresh()
          }

        })
        // Tapping the backdrop closes the panel and leaves the filter and page unchanged.
        rl_empty.setOnClickListener(object :View.OnClickListener{
          override fun onClick(v: View?) {
            hideSelectPanel()
          }

        })
      }

    })

  }

  private fun bindItemClick() {
    detailAdapter.setItemClickListener(object :RemainMoneyDetailAdapter.OnListItemClickListener{
      // An id of 0 opens the record's order detail with its order number and transaction type; any
      // other id opens the agreement page for preId.
      override fun onItemClick(position: Int, id: Int, preId: Long) {
        if (id == 0) {
          ReChargeMoneySuccessOrDetailActivity.start(this@RemainMoneyDetailActivity,
              detailAdapter.getItemData(position).orderNum, detailAdapter.getItemData(position).transactionType, 2)
        } else {
          UserAgreementHelper.open(this@RemainMoneyDetailActivity, preId)
        }
      }

    })
  }

  /**
   * Rows with dataType 1 are daily summaries and all other rows are records; the summaries are
   * used only to fill in the records and are never shown as rows themselves.
   */
  override fun getDetailListSuccess(response: WalletDetailListResponse) {
    val detailList = ArrayList<WalletDetailItem>()
    val dateItems = ArrayList<WalletDetailItem>()
    val recordItems = ArrayList<WalletDetailItem>()
    for (i in 0 until response.page.size) {
      if (response.page[i].dataType == 1) {
        dateItems.add(response.page[i])
      } else {
        recordItems.add(response.page[i])
      }
    }
    // 每条记录取其创建时间所在日期的汇总数据
    for (i in 0 until recordItems.size) {
      for (j in 0 until dateItems.size) {
        // The first summary whose date is a prefix of the record's createTime wins, because of the
        // break; a record that matches no summary on this page is left out of detailList.
        if (recordItems[i].createTime.startsWith(dateItems[j].date)) {
          recordItems[i].date = dateItems[j].date
          recordItems[i].expenseAmount = dateItems[j].expenseAmount
          recordItems[i].rechargeAmount = dateItems[j].rechargeAmount
          detailList.add(recordItems[i])
          break
        }
      }

    }
    // A first-page response replaces the adapter's data and ends the refresh, while a later page
    // is appended to it.
    if (currentPage == START_PAGE) {
      urv_remain_money_detail_list.refreshComplete()
      detailAdapter.setData(detailList)
    } else {
      urv_remain_money_detail_list.startLoadMore()
      detailAdapter.addData(detailList)
    }
    // The count includes summary rows as well as records. With PAGE_SIZE 15, a response of 15 rows
    // moves currentPage from 1 to 2, while 14 rows turns off load-more and currentPage stays at 1.
    if (response.page.size < PAGE_SIZE) {
      urv_remain_money_detail_list.setLoadMoreEnabled(false)
    } else {
      currentPage++
    }
  }

  /**
   * Both the refresh and the load-more states are ended, and currentPage is left as it was, so the
   * next pull or load-more asks for the same page again.
   */
  override fun getDetailListFail(msg: String?) {
    msg.makeShortToast()
    urv_remain_money_detail_list.refreshComplete()
    urv_remain_money_detail_list.startLoadMore()
  }

  override fun complete() {
  }

  override fun showError(e: Throwable?) {
  }
}
