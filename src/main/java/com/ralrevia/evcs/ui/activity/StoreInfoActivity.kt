/*
 * Shows the detail page of one store by adding a food, shop or wash fragment chosen by store type.
 * A launch comes either from start, which puts the id, the type and a native flag into the extras,
 * or from a link whose query carries storeId and type. getStoreId lets the link values replace the
 * extras, and sends a link without the flag on to MainActivity while closing this page. The title
 * bar's share icon acts on whichever fragment was added.
 */
package com.ralrevia.evcs.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.ui.fragment.SiteFoodFragment
import com.ralrevia.evcs.ui.fragment.SiteShopFragment
import com.ralrevia.evcs.ui.fragment.SiteWashFragment
import com.ralrevia.evcs.ui.fragment.StoreInfoBaseFragment
import kotlinx.android.synthetic.main.activity_site_info.*
import unnamed.showToast

/**
 * file: StoreInfoActivity
 * description: StoreInfoActivity  门店详情
 */
class StoreInfoActivity : EvcsBaseActivity() {
    /**
     * All three fragments are built with the activity, but initViews adds at most one of them.
     */
    private var siteFoodFragment = SiteFoodFragment()
    private var siteShopFragment = SiteShopFragment()
    private var siteWashFragment = SiteWashFragment()

    var storeId: Long = 0          // 门店id
    private var storeType: Int = 0           // 门店类型  0 餐饮  1 超市  2 洗车
    /**
     * Stays null when storeType is not 0, 1 or 2, so the share icon then does nothing.
     */
    private var currentFragment: StoreInfoBaseFragment? = null


    companion object {
        private const val INTENT_KEY_STORE_ID = "intent_key_store_id"
        private const val INTENT_KEY_STORE_TYPE = "intent_key_store_type"

        fun start(activity: Activity, storeId: Long, storeType: Int) {
            val intent = Intent(activity, StoreInfoActivity::class.java)
            intent.putExtra(INTENT_KEY_STORE_ID, storeId)            //门店id
            intent.putExtra(INTENT_KEY_STORE_TYPE, storeType)        //门店类型
            // This key, trailing space included, must match the one read in getStoreId; true here
            // keeps the page from being forwarded to MainActivity.
            intent.putExtra("uri_jump_from_native ", true)
            activity.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_info)
        initViews()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Only storeId and storeType change here, unless the page is forwarded and closed; the
        // fragment already added is not replaced.
        getStoreId(intent)
    }

    // 解析链接中的门店参数，非本地跳转时交给 MainActivity 处理并关闭当前页
    private fun getStoreId(intent: Intent?) : Boolean{
        if (intent == null) {
            return false
        }
        val data = intent.data
        if (data == null) {
            return false
        }
        val idParam = data.getQueryParameter("storeId")
        val typeParam = data.getQueryParameter("type")
        try {
            // A missing parameter makes !! throw, and the method returns false; if the type fails
            // to parse after the id succeeded, storeId keeps the link value.
            this.storeId = idParam!!.toLong()
            this.storeType = typeParam!!.toInt()

            val isJumpFromNative = intent.getBooleanExtra("uri_jump_from_native ", false)
            // Example: a link with storeId=12 and type=1 and no flag goes to
            // MainActivity.openIfExists and this page finishes; with the flag, the page stays and
            // shows store 12 as a shop.
            if (!isJumpFromNative) {
                MainActivity.openIfExists(this, data)
                finish()
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    override fun initViews() {
        cv_titleBarView.addRightIcon(R.drawable.site_share, resources.getDimension(R.dimen.dp_17), resources.getDimension(R.dimen.dp_17), View.OnClickListener {
            currentFragment?.shareStoreInfo()
        })

        val transaction = supportFragmentManager.beginTransaction()

        // The extras are read first so that link parameters parsed in getStoreId can override
        // them.
        storeType = intent.getIntExtra(INTENT_KEY_STORE_TYPE, 0)
        storeId = intent.getLongExtra(INTENT_KEY_STORE_ID, 0)


        if (getStoreId(intent)) {
            // Returning here skips adding a fragment and committing, because the page is already
            // finishing.
            return
        }

        when (storeType) {
            0 -> {
                siteFoodFragment.storeId = storeId
                transaction.add(R.id.fl_fragment_container, siteFoodFragment)
                currentFragment = siteFoodFragment
            }
            1 -> {
                siteShopFragment.storeId = storeId
                transaction.add(R.id.fl_fragment_container, siteShopFragment)
                currentFragment = siteShopFragment
            }
            2 -> {
                siteWashFragment.storeId = storeId
                transaction.add(R.id.fl_fragment_container, siteWashFragment)
                currentFragment = siteWashFragment
            }
            else -> {
                showToast("无该类型配套服务")
            }
        }

        transaction.commit()
    }


}
