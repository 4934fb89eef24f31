package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import com.ralrevia.evcs.ui.activity.MyPowerActivity
import com.ralrevia.evcs.ui.activity.SettingsActivity
import com.ralrevia.evcs.ui.activity.personal.PersonalInfoActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.FragmentMyBinding
import unnamed.ImageLoader
import unnamed.LoginEvent
import unnamed.LogoutEvent
import unnamed.UpdateMyPageInfoEvent
import unnamed.UserAgreementHelper
import unnamed.UserSession

/**
 * 我的：头像、昵称与登录入口，订单、消息、钱包、设置和常见问题
 */
class MyFragment : EvcsBaseFragment() {

    private lateinit var binding: FragmentMyBinding

    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        binding.clickListener = View.OnClickListener { v ->
            if (v === binding.settingRow) {
                SettingsActivity.start(requireContext(), UserSession.getIsOpenAutoPay())
                return@OnClickListener
            }
            if (v === binding.problemRow) {
                UserAgreementHelper.show(requireContext())
                return@OnClickListener
            }
            if (!UserSession.isLogin()) {
                LoginActivity.start(requireContext())
                return@OnClickListener
            }
            when {
                v === binding.infoContainer -> PersonalInfoActivity.start(requireContext())
                v === binding.orderRow -> MyOrderListActivity.start(requireContext())
                v === binding.walletRow -> MyPowerActivity.start(requireContext(), UserSession.hasEnterpriseWallet())
            }
        }
        refresh()
    }

    private fun refresh() {
        binding.setOnline(UserSession.isLogin())
        binding.userName = UserSession.getUserName()
        binding.subtitle = UserSession.getEnterpriseName()
        ImageLoader.loadHeader(binding.roundAvatar, UserSession.getAvatar())
        binding.executePendingBindings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        // 退出登录事件在清除会话之前发出
        binding.root.post { refresh() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMyPageInfoEvent(event: UpdateMyPageInfoEvent) {
        refresh()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun isPrimaryFragment(): Boolean = true
}
