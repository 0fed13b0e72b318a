/*
 * Loads the logged-in user's activity list through ProfileViewModel and shows it in a
 * RecyclerView, or shows emptyView when there is nothing to list. Dagger fills viewModelFactory in
 * onAttach before the lazy viewModel is first read. initViews styles the host toolbar, wires the
 * campaign button and starts getActivitiesData. That method shows a progress bar, takes one result
 * and either builds the adapter or reveals emptyView. Tapping open on a row starts
 * SingleDiscussionActivity with that row's userNetworkCampaignId.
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.click
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.replaceFragmentWithoutBackstack
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ActivitiesModel
import com.mitavel.android.ui.activity.SingleDiscussionActivity
import com.mitavel.android.ui.adapter.ActivityListAdapter
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import dagger.android.support.AndroidSupportInjection
import kotlinx.android.synthetic.main.fragment_activity.view.*
import java.io.Serializable
import javax.inject.Inject

class ActivityFragment : BaseFragment() {

    /**
     * Replaced on each non-empty successful load; stays null until the first one arrives.
     */
    private var activityListAdapter: ActivityListAdapter? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the lateinit viewModelFactory is read only at first use, after onAttach has
     * injected it; reading it earlier would throw UninitializedPropertyAccessException.
     */
    private val viewModel: ProfileViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity, container, false)
    }

    override fun initViews() {

        // Hidden at the start, so it shows only once a load result is known.
        view?.emptyView?.gone()
        AppUtil.analyticsScreenEvent(requireContext(), "screen_visit", "Activity")

        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text = resources?.getString(R.string.drawer_activity)
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))

        view?.btnGoToCampaign?.click {
            replaceFragmentWithoutBackstack(activity?.supportFragmentManager, CampaignFragment(), R.id.container, "CAMPAIGNFRAGMENT_TAG")
        }
        getActivitiesData()
    }

    /**
     * Applies the same toolbar title, logo and colour as initViews on every resume, so the shared
     * host toolbar is restored if another screen has changed it.
     */
    override fun onResume() {
        super.onResume()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text = resources?.getString(R.string.drawer_activity)
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
    }

    private fun setAdapter(data: List<ActivitiesModel>) {
        val context = requireActivity()
        // onItemClick does nothing; only the open action on a row has an effect.
        val listner = object : ActivityListAdapter.MyClickListner {
            override fun onItemClick(view: View, position: Int) {
            }

            override fun onOpenClick(view: View, position: Int) {
                val discussionIntent = Intent(this@ActivityFragment.context, SingleDiscussionActivity::class.java)
                 // position indexes the same list given to the adapter. The cast to Serializable?
                 // selects the Serializable overload of putExtra.
                 discussionIntent.putExtra("userNetworkCampaignID", data[position]?.userNetworkCampaignId as Serializable?)
                 startActivity(discussionIntent)
             }
        }

        activityListAdapter = ActivityListAdapter(context, data, listner)
        view?.rvActivity?.layoutManager = LinearLayoutManager(Ext.ctx)
        view?.rvActivity?.adapter = activityListAdapter
    }

    private fun getActivitiesData() {
        // A null login record or userId becomes the string "null" through toString, and that
        // string is still sent.
        val activitiesData = viewModel.getActivitiesData(getLoginData()?.userId.toString())
        showProgressBar(findColor(R.color.colorYellow))
        activitiesData.observe(this) { result ->

            cancelProgressBar()
            // Detaching right after the first delivery makes this a one-shot read, so later
            // emissions cannot rebuild the list or cancel the progress bar again.
            activitiesData.removeObservers(this)

            when (result) {
                is ResultMapper.Success -> {
                    // An empty success shows emptyView but keeps any adapter from an earlier load.
                    if (result.data.isEmpty()) {
                        view?.emptyView?.visiable()
                    } else {
                        view?.emptyView?.gone()
                        Logger.d(result.data)
                        setAdapter(result.data)

                    }
                }
                is ResultMapper.Failure -> {
                    // The error's code and prefsHelper go to AppUtil.logoutUser. After that call,
                    // the generic toast and emptyView are still shown.
                    AppUtil.logoutUser(result.errorMessage.code(), activity, prefsHelper)
                    Logger.d(result)
                    getString(R.string.anonymous_error).toast()
                    view?.emptyView?.visiable()
                }
            }
        }
    }
}
