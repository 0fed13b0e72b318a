/*
 * Shows the signed-in user's conversations in a list and keeps the host activity's toolbar and
 * new-message badge in step with it. initViews styles the toolbar, builds the adapter and then
 * requests the inbox from ChatViewModel for the user id; swipe-to-refresh repeats that request.
 * Each result hides the progress indicators, then either fills both the adapter and the list used
 * for click lookups, or hands the error code to AppUtil.logoutUser and shows a snackbar. onResume
 * reapplies the toolbar styling, and onPause hides the badge.
 */
package com.mitavel.android.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.snack
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.visiable
import com.mitavel.android.extention.findColor
import com.mitavel.android.model.Chat
import com.mitavel.android.ui.activity.SingleDiscussionActivity
import com.mitavel.android.ui.adapter.InboxListAdapter
import com.mitavel.android.ui.viewmodel.ChatViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class InboxFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    var inboxListAdapter: InboxListAdapter? = null
    private var conversationList = arrayListOf<Chat>()
    /**
     * Built lazily so the factory, injected in onAttach, is already set when initViews first reads
     * the view model.
     */
    private val inboxViewModel: ChatViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ChatViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is filled before anything in
        // the fragment can touch inboxViewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun initViews() {
        AppUtil.analyticsScreenEvent(requireContext(), "screen_visit", "Inbox")
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text = resources.getString(R.string.inbox_title)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite) )
        // The adapter is created before the first request so the first result has an adapter to
        // receive its data.
        setAdapter()
        getChatList(getLoginData()?.userId.toString())
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.setOnRefreshListener {
            // The swipe spinner is stopped at once; getChatList shows its own progress bar while
            // the reload runs.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
            getChatList(getLoginData()?.userId.toString())
        }

    }

    override fun onResume() {
        super.onResume()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text = resources.getString(R.string.inbox_title)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
    }
    private fun getChatList(userID:String){
        showProgressBar(findColor(R.color.colorYellow))
        inboxViewModel.getInboxList(userID).observe(this) { it ->
            cancelProgressBar()
            // Clears the spinner for a result that arrives while the user is still pulling to
            // refresh.
            if(view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing == true){
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
            }
            when (it) {
                is ResultMapper.Success -> {
                    Logger.d(it.data)
                    conversationList.clear()
                    // The field takes the response's list itself, so a click position indexes the
                    // same rows the adapter was just given.
                    conversationList = it.data.chatList as ArrayList<Chat>
                   inboxListAdapter?.setData(it.data.chatList)
                    // A null count is treated as 0 and hides the badge; a count of 3 shows the
                    // badge with the text "3".
                    if((it.data.totalNewMessages?:0) >0 ){
                        activity?.findViewById<Group>(R.id.groupBadge)?.visiable()
                        activity?.findViewById<TextView>(R.id.tvBadgeCounter)?.text = it.data.totalNewMessages.toString()
                    }else{
                        activity?.findViewById<Group>(R.id.groupBadge)?.gone()
                    }
                }
                is ResultMapper.Failure -> {
                    // The error's code() is passed with prefsHelper to AppUtil.logoutUser before
                    // the generic snackbar is shown on the list.
                    AppUtil.logoutUser(it.errorMessage.code(),getActivity(), prefsHelper)
                    Logger.d(it)
                    view?.findViewById<RecyclerView>(R.id.rvInbox)?.let { rvInbox ->
                        "Something went wrong".snack(rvInbox, false)
                    }
                }
            }
        }
    }
    override fun onPause() {
        super.onPause()
        // The badge is hidden when leaving this screen and is shown again only after the next
        // successful load here.
        activity?.findViewById<Group>(R.id.groupBadge)?.gone()
    }
    private fun setAdapter(){
        inboxListAdapter = InboxListAdapter(Ext.ctx,getLoginData()?.userId.toString(),object : InboxListAdapter.MyClickListner{
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(context, SingleDiscussionActivity::class.java)
                // Opens the chosen conversation by the userNetworkCampaignID of the row at that
                // position in conversationList.
                intent.putExtra("userNetworkCampaignID", conversationList[position]?.userNetworkCampaignId)
                startActivity(intent)
            }

        })
        // If the fragment's view does not exist yet, this block is skipped and the RecyclerView
        // gets no adapter.
        view?.findViewById<RecyclerView>(R.id.rvInbox)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = inboxListAdapter
        }

    }
}
