/*
 * Lists charger heads in an SMRefreshRecyclerView with pull-to-refresh turned off. Heads passed to
 * setHeads before the view exists are shown by initViews, and refreshData and loadData replace the
 * list afterwards. Every non-empty list gets one extra ChargerHead with id -1 and empty fields
 * appended at the end. Tapping an item's status button sends a user who is not logged in to login.
 * Otherwise it records the wallet choice and hands the head's id to ChargingPreHandlerDialog.
 */
package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.response.responseitem.ChargerHead
import com.ralrevia.evcs.ui.activity.LoginActivity

import unnamed.AppUtils
import unnamed.ChargingPreHandlerDialog
import unnamed.DataBindingAdapter
import unnamed.ItemChargerHeadBinding
import unnamed.PermissionDialogs
import unnamed.UserSession

class ChargerHeadListFragment : EvcsBaseFragment() {

    /**
     * Read from the arguments that newInstance writes, and stays false when there are no
     * arguments.
     */
    private var isPrimary: Boolean = false

    private var heads: List<ChargerHead>? = null

    /**
     * Assigned in initViews; refreshData, loadData and dataSize throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var mAdapter: DataBindingAdapter<ChargerHead, ItemChargerHeadBinding>

    override fun isPrimaryFragment() = isPrimary

    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let {
            isPrimary = it.getBoolean(INTENT_KEY_IS_PRIMARY_FRAGMENT)
        }
        return layoutInflater.inflate(R.layout.fragment_charger_head_list, container, false)
    }

    override fun initViews() {
        val refreshRecyclerView = requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!
        refreshRecyclerView.setPullRefreshEnabled(false)
        mAdapter = object : DataBindingAdapter<ChargerHead, ItemChargerHeadBinding>(context, R.layout.item_charger_head) {
            override fun bindItem(itemChargerHeadBinding: ItemChargerHeadBinding, chargerHead: ChargerHead, position: Int) {
                itemChargerHeadBinding.setChargerHead(chargerHead)
                itemChargerHeadBinding.statusButton.setOnClickListener {
                    if (UserSession.instance.isLogin) {
                        // With an enterprise wallet the user picks a wallet in a dialog, and the
                        // pre-charge step waits for that choice.
                        if (UserSession.instance.hasEnterpriseWallet) {
                            PermissionDialogs.show(requireContext(), object : PermissionDialogs.Listener {
                                override fun onResult(type: Int) {
                                    // A result type of 0 records the enterprise wallet as chosen,
                                    // and any other value records it as not chosen.
                                    UserSession.instance.setChooseEnterpriseWallet(type == 0)
                                    ChargingPreHandlerDialog(requireActivity()).handle(chargerHead.id)
                                }
                            })
                        } else {
                            // Without an enterprise wallet the choice is always cleared before the
                            // pre-charge dialog runs.
                            UserSession.instance.setChooseEnterpriseWallet(false)
                            ChargingPreHandlerDialog(requireActivity()).handle(chargerHead.id)
                        }
                    } else {
                        LoginActivity.start(requireContext())
                    }
                }
            }
        }
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.setAdapter(mAdapter)
        // A null or empty heads list clears the adapter instead of showing a lone trailing item.
        if (null != heads && heads?.isNotEmpty()!!) {
            val chargerHeads = arrayListOf<ChargerHead>()
            chargerHeads.addAll(0, heads!!)
            // The trailing item comes after the real heads, so three heads become four rows and
            // the list scrolls back to the first.
            chargerHeads.add(ChargerHead(-1, "", "", "", "", 0, null, null))
            mAdapter.setData(chargerHeads)
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.scrollToPosition(0)
        } else {
            mAdapter.clear()
        }
    }

    fun setHeads(heads: List<ChargerHead>) {
        this.heads = heads
    }

    /**
     * Uses view?. so that scrolling is skipped when there is no view, but the adapter must already
     * exist.
     */
    fun refreshData(heads: List<ChargerHead>) {
        if (heads.isNotEmpty()) {
            val chargerHeads = arrayListOf<ChargerHead>()
            chargerHeads.addAll(0, heads)
            chargerHeads.add(ChargerHead(-1, "", "", "", "", 0, null, null))
            mAdapter.setData(chargerHeads)
            view?.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)
                    ?.scrollToPosition(0)
        } else {
            mAdapter.clear()
        }
    }

    fun loadData(list: List<ChargerHead>?) {
        // The else branch asserts that list is non-null with !!, and it uses requireView, which
        // throws when the fragment has no view.
        if (AppUtils.isEmpty(list)) {
            mAdapter.clear()
        } else {
            val chargerHeads = arrayListOf<ChargerHead>()
            chargerHeads.addAll(0, list!!)
            chargerHeads.add(ChargerHead(-1, "", "", "", "", 0, null, null))
            mAdapter.setData(chargerHeads)
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.scrollToPosition(0)
        }
    }

    /**
     * Counts the adapter's rows, including the trailing id -1 item whenever the list is non-empty.
     */
    val dataSize: Int
        get() = mAdapter.dataSize

    /**
     * Requires the view; the empty view is pinned to the top with the given margin.
     */
    fun setEmptyViewTop(topMargin: Int) {
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.setEmptyViewAlignTop(true, topMargin)
    }

    companion object {
        private const val INTENT_KEY_IS_PRIMARY_FRAGMENT = "intent_key_is_primary_fragment"
        /**
         * Stores the primary flag in the arguments bundle, and getFragmentView reads it back from
         * there.
         */
        fun newInstance(isPrimaryFragment: Boolean = false): ChargerHeadListFragment {
            val fragment = ChargerHeadListFragment()
            val bundle = Bundle()
            bundle.putBoolean(INTENT_KEY_IS_PRIMARY_FRAGMENT, isPrimaryFragment)
            fragment.arguments = bundle
            return fragment
        }
    }

}
