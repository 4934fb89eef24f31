package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.response.MessageListResponse
import com.ralrevia.evcs.http.response.UnReadMessageCountResponse
import com.ralrevia.evcs.http.response.UpdateMessageResponse
import com.ralrevia.evcs.presenter.MessagePresenter
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MessageCenterActivity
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
import unnamed.MessageContract
import unnamed.UpdateMyPageInfoEvent
import unnamed.UserAgreementHelper
import unnamed.UserSession

/**
 * 我的：头像、昵称与登录入口，订单、消息、钱包、设置和常见问题
 */
class MyFragment : EvcsBaseFragment(), MessageContract.View {

    private lateinit var binding: FragmentMyBinding
    private val messagePresenter = MessagePresenter()

    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        messagePresenter.attachView(this)
        // Settings and the problem row work without login; every other row sends a logged-out user
        // to login.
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
                v === binding.messageRow -> MessageCenterActivity.start(requireContext())
                // hasEnterpriseWallet is read at click time, not when the view was built.
                v === binding.walletRow -> MyPowerActivity.start(requireContext(), UserSession.hasEnterpriseWallet())
            }
        }
        refresh()
    }

    /**
     * Every session-dependent field is reread here, so one call covers login, logout and profile
     * updates.
     */
    private fun refresh() {
        binding.setOnline(UserSession.isLogin())
        binding.userName = UserSession.getUserName()
        binding.subtitle = UserSession.getEnterpriseName()
        ImageLoader.loadHeader(binding.roundAvatar, UserSession.getAvatar())
        // Forces the bound values onto the views now rather than on the next frame.
        binding.executePendingBindings()
        // The unread count is fetched only when logged in; logged-out users get an empty label.
        if (UserSession.isLogin()) messagePresenter.getUnReadCount() else binding.msgButtonText.text = ""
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

    override fun getUnReadCountSuccess(response: UnReadMessageCountResponse) {
        // A zero or negative count clears the label instead of showing "0条未读".
        binding.msgButtonText.text = if (response.count > 0) "${response.count}条未读" else ""
    }

    override fun getUnReadCountFail(message: String?) {
    }

    override fun getMessageListSuccess(response: MessageListResponse) {
    }

    override fun getMessageListFail(message: String?) {
    }

    override fun readMessageSuccess(response: UpdateMessageResponse) {
    }

    override fun readMessageFail(message: String?) {
    }

    override fun complete() {
    }

    override fun showError(throwable: Throwable?) {
    }

    /**
     * Pairs with the register/attach in initViews; both stay live until the fragment is destroyed.
     */
    override fun onDestroy() {
        messagePresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun isPrimaryFragment(): Boolean = true
}
