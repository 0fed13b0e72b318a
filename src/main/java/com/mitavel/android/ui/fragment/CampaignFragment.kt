/*
 * Shows the logged-in user's campaign list and chooses which empty-state panel to display. A full
 * load fetches side-menu data first and, only on a 200 response, chains into the campaign list
 * fetch. Swipe-to-refresh reloads only the list and reuses the last sideMenuData. Each observer
 * removes itself on its first delivery, so one call yields one update. Tapping an open campaign
 * launches the detail screen with its identifiers, and the connect-profiles button swaps in the
 * profile screen.
 */
package com.mitavel.android.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.click
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.replaceFragmentWithoutBackstack
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.CampaignListModel
import com.mitavel.android.model.SideMenuData
import com.mitavel.android.ui.activity.CampaignDetailActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.adapter.CampaignListAdapter
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe

import dagger.android.support.AndroidSupportInjection

import java.io.Serializable

import javax.inject.Inject

import kotlin.collections.ArrayList

class CampaignFragment : BaseFragment() {
    /**
     * Stays null until setAdapter runs; getCampaignList updates it through a safe call, so results
     * arriving while it is null reach only campaignList.
     */
    var campaignListAdapter: CampaignListAdapter? = null
    /**
     * Holds the last successful result; row clicks index into it by adapter position, so it is
     * assigned together with the adapter's data.
     */
    var campaignList: List<CampaignListModel> = emptyList()

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so viewModelFactory must already be injected (in onAttach) before the first access.
     */
    private val viewModel: ProfileViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
    }
    /**
     * Assigned only from a 200 side-menu response; otherwise it keeps its previous value, which
     * the empty-state logic then reads.
     */
    var sideMenuData: SideMenuData? = null
    override fun onAttach(context: Context) {
        // Injection runs first so the lazy viewModel finds its factory.
        AndroidSupportInjection.inject(this)

        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.gone()
        activity?.findViewById<ImageView?>(R.id.ivStarLogo)?.visiable()
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_campaign, container, false)
    }

    override fun initViews() {

        AppUtil.analyticsScreenEvent(
            requireContext(), "screen_visit", "Campaign List"
        )

        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.gone()
        activity?.findViewById<ImageView?>(R.id.ivStarLogo)?.visiable()
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
        // If there is no login data, the user id becomes the string "null", because toString on a
        // null value gives that text.
        getSideMenuData(getLoginData()?.userId.toString(), true)
        setAdapter()
        setRetainInstance(true)

        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.setOnRefreshListener {
            // The refresh spinner is cleared at once, and the list reloads without the progress
            // bar; side-menu data is not refetched.
            view?.findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)?.isRefreshing =
                    false
            getCampaignList(true)
        }

        view?.findViewById<AppCompatButton?>(R.id.btnConnectProfiles)?.click {

            // Replaces the container only when its current fragment is not already tagged as the
            // profile screen; the host context must be a MainActivity for the cast.
            if (!(context as MainActivity).supportFragmentManager.findFragmentById(R.id.container)!!.tag.equals("PROFILEFRAGMENT_TAG"))
                (context as MainActivity).supportFragmentManager.replaceFragmentWithoutBackstack(
                        ProfileFragment(),
                        R.id.container,
                        "PROFILEFRAGMENT_TAG"
                )

        }
    }


    private fun getSideMenuData(userId: String, isLoadingShow: Boolean) {
        val observal = viewModel.getSideMenuData(userId)
        observal.observe(this, {
            // Detaching here means later emissions cannot rerun the chain into getCampaignList.
            observal.removeObservers(this)
            if (it is ResultMapper.Success) {
                // Any other success code stops here, leaving sideMenuData and the list as they
                // were.
                if (it.data.code() == 200) {
                    Logger.d(it.data)
                    this.sideMenuData = it.data.body()

                    getCampaignList(isLoadingShow)
                }
            } else if (it is ResultMapper.Failure) {
                // The HTTP code is passed to logoutUser, which decides from it what to do with the
                // session.
                AppUtil.logoutUser(it.errorMessage.code(), requireContext(), prefsHelper)
                Logger.d(it)
            }
        })
    }

    /**
     * Called after side-menu data loads and directly by swipe-to-refresh; isLoadingShow only
     * controls the progress bar.
     */
    fun getCampaignList(isLoadingShow: Boolean) {
        if (isLoadingShow) {
            showProgressBar()
        }

        val campaignListData = viewModel.getCampaignList(getLoginData()?.userId.toString())
        campaignListData.observe(this, {
            campaignListData.removeObservers(this)
            // The progress bar is cancelled for every outcome, including failure.
            cancelProgressBar()


            if (view?.findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)?.isRefreshing == true) {
                view?.findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)
                    ?.isRefreshing = false
            }
            if (it is ResultMapper.Success) {
                campaignList = it.data
                // The result must be an ArrayList at runtime, or this cast throws.
                campaignListAdapter?.setData(it.data as ArrayList<CampaignListModel>)
                Logger.d(it.data)

                // A swipe refresh reaches here without reloading sideMenuData; a missing one or a
                // missing flag counts as false. An incomplete profile shows the connect-profiles
                // prompt; a complete one shows the empty text when the list is empty, and otherwise
                // the empty panel is hidden.
                if (sideMenuData?.isProfileCompleted != true || sideMenuData?.isSocialNetworkConnected != true) {
                    if (sideMenuData?.isProfileCompleted != true) {
                        view?.findViewById<TextView?>(R.id.lblEmpryCampaign)?.text =
                                getString(R.string.empty_campaign_text)
                        view?.findViewById<AppCompatButton?>(R.id.btnConnectProfiles)?.visiable()
                        view?.findViewById<View?>(R.id.include_emptyCampaign)?.visiable()

                    } else if (sideMenuData?.isSocialNetworkConnected == true) {
                        view?.findViewById<TextView?>(R.id.lblEmpryCampaign)?.text =
                                getString(R.string.empty_campaign_text)
                        view?.findViewById<AppCompatButton?>(R.id.btnConnectProfiles)?.visiable()
                        view?.findViewById<View?>(R.id.include_emptyCampaign)?.visiable()

                    } else {
                        // Reached when the profile is complete but the network flag is not true;
                        // it is handled like the fully connected case below.
                        if (campaignList.isEmpty()) {
                            view?.findViewById<TextView?>(R.id.lblEmpryCampaign)?.text =
                                    getString(R.string.empty_campaign_list)
                            view?.findViewById<AppCompatButton?>(R.id.btnConnectProfiles)?.gone()
                            view?.findViewById<View?>(R.id.include_emptyCampaign)?.visiable()
                        } else
                            view?.findViewById<View?>(R.id.include_emptyCampaign)?.gone()
                    }
                } else if (campaignList.isEmpty()) {
                    view?.findViewById<TextView?>(R.id.lblEmpryCampaign)?.text =
                            getString(R.string.empty_campaign_list)
                    view?.findViewById<AppCompatButton?>(R.id.btnConnectProfiles)?.gone()
                    view?.findViewById<View?>(R.id.include_emptyCampaign)?.visiable()
                } else {
                    view?.findViewById<View?>(R.id.include_emptyCampaign)?.gone()
                }


            } else if (it is ResultMapper.Failure) {
                // Same logout check as the side-menu failure, but given the activity, which can be
                // null once the fragment is detached.
                AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                Logger.d(it)
            }
        })
    }

    private fun setAdapter() {
        campaignListAdapter =
                CampaignListAdapter(Ext.ctx, object : CampaignListAdapter.MyClickListner {
                    override fun onItemClick(view: View, position: Int) {
                        // A null flag is written back as false on the model itself, so the item
                        // counts as open from then on.
                        if (campaignList[position].isClosed == null)
                            campaignList[position].isClosed = false

                        campaignList[position].isClosed?.let {
                            Log.d("sdsa", it.toString())
                            // Closed campaigns ignore taps.
                            if (!it) {
                                val intent = Intent(Ext.ctx, CampaignDetailActivity::class.java)
                                intent.putExtra(
                                        "networkCampaignID",
                                        campaignList[position].networkCampaignID as Serializable?
                                )
                                intent.putExtra(
                                        "isParticipated",
                                        campaignList[position].isParticipated as Serializable?
                                )
                                intent.putExtra(
                                        "userNetworkCampaignID",
                                        campaignList[position].userNetworkCampaignID as Serializable?
                                )
                                // The detail screen is started for a result under request code
                                // 300.
                                startActivityForResult(intent, 300)
                            }

                        }
                    }

                })
        // Needs the fragment's view to exist; if it is null, the RecyclerView is never given the
        // adapter.
        view?.findViewById<RecyclerView?>(R.id.recyclerview)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = campaignListAdapter
        }

    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When a pager makes the fragment visible while it is already resumed, onResume runs again
        // to restyle the toolbar and reload data.
        if (isVisibleToUser && isResumed) {
            onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.gone()
        activity?.findViewById<ImageView?>(R.id.ivStarLogo)?.visiable()
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipeContainer)?.isRefreshing = false
        // Every resume reloads side-menu data and then the list, with no progress bar.
        getSideMenuData(getLoginData()?.userId.toString(), false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The toolbar belongs to the activity, so the same styling from onAttach, initViews and
        // onResume is applied once more after state restoration.
        activity?.findViewById<TextView?>(R.id.toolbarTitle)?.gone()
        activity?.findViewById<ImageView?>(R.id.ivStarLogo)?.visiable()
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
    }
}
