package com.ralrevia.evcs.ui.activity

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.ui.fragment.EnterpriseAccountFragment
import com.ralrevia.evcs.ui.fragment.PersonalAccountFragment
import com.ralrevia.evcs.ui.view.slidingtab.SlidingTabLayout
import unnamed.ListFragPageAdapter

/**
 * 我的电力界面
 */
class MyPowerActivity : EvcsBaseActivity() {

    /**
     * Reassigned to the instance the adapter reports through the listener, so this field points at
     * the fragment actually attached.
     */
    private var personalFragment = PersonalAccountFragment()

    private var enterpriseFragment = EnterpriseAccountFragment()

    private lateinit var fragmentAdapter: ListFragPageAdapter

    private var multiChoiceTags: ArrayList<String>? = null

    /**
     * Launchers that put the enterprise flag into the intent that initViews reads.
     */
    companion object MyPowerLauncher {

        /**
         * Intent extra key shared by both launchers and initViews; a missing extra reads as false.
         */
        private const val NO_ENTERPRISE_EXTRA = "IS_NO_ENTERPRISE"

        @JvmStatic
        fun start(context: Context, isNoEnterprise: Boolean) {
            val intent = Intent(context, MyPowerActivity::class.java)
            intent.putExtra(NO_ENTERPRISE_EXTRA, isNoEnterprise)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startThenBackToMain(context: Context, isNoEnterprise: Boolean) {

            // Builds a back stack of MainActivity's declared parents, then MainActivity, then this
            // screen, so Back from here returns to MainActivity.
            TaskStackBuilder.create(context).apply {
                addParentStack(MainActivity::class.java)
                addNextIntent(Intent(context, MainActivity::class.java))
                addNextIntent(Intent(context, MyPowerActivity::class.java).apply {
                    putExtra(NO_ENTERPRISE_EXTRA, isNoEnterprise)
                })
            }.startActivities()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_power)
        initViews()
    }

    override fun initViews() {
        // a true extra shows both account tabs
        if (intent.getBooleanExtra(NO_ENTERPRISE_EXTRA, false)) {
            initHasEnterpriseView()
        } else {
            initNoEnterpriseView()
        }
    }

    /** 有企业界面 **/
    private fun initHasEnterpriseView() {

        findViewById<SlidingTabLayout>(R.id.cv_slidingTabLayout)!!.apply {
            visibility = View.VISIBLE
        }

        val fragments = arrayListOf<EvcsBaseFragment>(personalFragment, enterpriseFragment)

        // Keeps every page in memory (two pages give a limit of 2), so switching tabs does not
        // tear down either fragment.
        findViewById<ViewPager>(R.id.vp_content)!!.offscreenPageLimit = fragments.size

        // Titles must line up with the fragments list: personal first, enterprise second.
        fragmentAdapter = ListFragPageAdapter(supportFragmentManager, fragments,
                arrayOf("个人账户", "企业账户"))
        findViewById<ViewPager>(R.id.vp_content)!!.adapter = fragmentAdapter

        // The casts rely on page order matching the fragments list, index 0 personal and index 1
        // enterprise.
        fragmentAdapter.setOnFragmentInstantiatedListener(object : ListFragPageAdapter.OnFragmentInstantiatedListener {
            override fun onFragmentInstantiated(index: Int, fragment: EvcsBaseFragment?) {
                when (index) {
                    0 -> {
                        personalFragment = fragment as PersonalAccountFragment
                    }

                    1 -> {
                        enterpriseFragment = fragment as EnterpriseAccountFragment
                    }

                    else -> {
                    }
                }
            }
        })

        findViewById<SlidingTabLayout>(R.id.cv_slidingTabLayout)!!.setViewPager(findViewById<ViewPager>(R.id.vp_content))
    }

    /** 没有企业 **/
    private fun initNoEnterpriseView() {
        // With a single page the tab strip is hidden and never bound to the pager.
        findViewById<SlidingTabLayout>(R.id.cv_slidingTabLayout)!!.apply {
            visibility = View.GONE
        }

        val fragments = arrayListOf<EvcsBaseFragment>(personalFragment)

        findViewById<ViewPager>(R.id.vp_content)!!.offscreenPageLimit = fragments.size

        // No titles are passed because the tab strip is not shown for one page.
        fragmentAdapter = ListFragPageAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.vp_content)!!.adapter = fragmentAdapter

        fragmentAdapter.setOnFragmentInstantiatedListener(object : ListFragPageAdapter.OnFragmentInstantiatedListener {
            override fun onFragmentInstantiated(index: Int, fragment: EvcsBaseFragment?) {
                when (index) {
                    0 -> {
                        personalFragment = fragment as PersonalAccountFragment
                    }

                    else -> {
                    }
                }
            }
        })
    }
}
