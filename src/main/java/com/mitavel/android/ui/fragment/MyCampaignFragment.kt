/*
 * Loads the signed-in user's active and past campaigns and shows them in two RecyclerViews inside
 * a scroll container, or an empty-state view when neither list has entries. initViews sets the
 * host activity's toolbar, builds both adapters, hides the container, then asks the view model for
 * the user's campaigns. The observer for that request runs once and picks which views to reveal
 * from which lists have entries. A tap on a row in either list opens CampaignDetailActivity with
 * that campaign's ids, and the button swaps in CampaignFragment without a back-stack entry.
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
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.invisiable
import com.mitavel.android.extention.click
import com.mitavel.android.extention.replaceFragmentWithoutBackstack
import com.mitavel.android.extention.snack
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ActiveCampaign
import com.mitavel.android.model.PastCampaign
import com.mitavel.android.ui.activity.CampaignDetailActivity
import com.mitavel.android.ui.adapter.ActiveCampaignListAdapter
import com.mitavel.android.ui.adapter.PastCampaignListAdapter
import com.mitavel.android.ui.viewmodel.CampaignDetailViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class MyCampaignFragment : BaseFragment() {
    /**
     * Both adapters stay null until setAdapter runs, which is why every setData call on them goes
     * through ?. and is skipped while they are null.
     */
    var activeCampaignListAdapter: ActiveCampaignListAdapter?=null
    var pastCampaignListAdapter: PastCampaignListAdapter?=null
    @Inject
    lateinit var viewModelFactory : ViewModelProvider.Factory

    /**
     * Built on first access, which must come after onAttach has injected viewModelFactory;
     * getCampaignData is the first access.
     */
    private val myCampaignDataViewModel: CampaignDetailViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(CampaignDetailViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_campaign, container, false)
    }

    /**
     * setAdapter must run before getCampaignData so the adapters exist when results arrive.
     */
    override fun initViews() {
        AppUtil.analyticsScreenEvent(requireContext(), "screen_visit", "My Campaign")
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text = resources.getString(R.string.drawer_my_campaigns)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
        setAdapter()
        // Stays hidden until a successful result with at least one non-empty list reveals it.
        view?.findViewById<NestedScrollView>(R.id.clMyCampaign)?.gone()
        // If getLoginData() returns null, Kotlin's toString on null sends the text "null" as the
        // id.
        getCampaignData(getLoginData()?.userId.toString())
        view?.findViewById<AppCompatButton>(R.id.btnGoToCampaign)?.click {
            activity?.supportFragmentManager.replaceFragmentWithoutBackstack(
                CampaignFragment(),
                R.id.container,
                "CAMPAIGNFRAGMENT_TAG"
            )
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before anything can read
        // the lazy view model.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

    }
    /**
     * Re-applies the same toolbar title, logo and background as initViews each time the fragment
     * resumes, not only at first setup.
     */
    override fun onResume() {
        super.onResume()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.visiable()
        activity?.findViewById<ImageView>(R.id.ivStarLogo)?.gone()
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text = resources.getString(R.string.drawer_my_campaigns)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(findColor(R.color.colorWhite))
    }
    private fun getCampaignData(userId: String) {
        showProgressBar(findColor(R.color.colorYellow))
        val myCampaign = myCampaignDataViewModel.getMyCampaign(userId)
        // Removing this fragment's observers on the first emission makes the handler run once per
        // request, so later values from the same LiveData are ignored.
        myCampaign.observe(this){
            myCampaign.removeObservers(this)
            cancelProgressBar()
            // Three outcomes: both lists null or empty shows only emptyCampaign; active entries
            // with no past ones fill only the active list and make the past heading and list
            // invisible, which keeps their space; any past entries fill both lists.
            when (it) {
                is ResultMapper.Success -> {
                    Logger.d(it.data)

                    // When both lists are empty or absent, only the empty-state view appears and
                    // clMyCampaign stays gone.
                    if(it.data.activeCampaign.isNullOrEmpty() && it.data.pastCampaign.isNullOrEmpty()) {
                        view?.findViewById<View>(R.id.emptyCampaign)?.visiable()?: return@observe
                    } else if (it.data.pastCampaign.isNullOrEmpty()){
                        view?.findViewById<NestedScrollView>(R.id.clMyCampaign)?.visiable()
                        // Reaching this branch means pastCampaign is null or empty while
                        // activeCampaign has entries, so the cast gets a non-null list.
                        activeCampaignListAdapter?.setData(it.data.activeCampaign as ArrayList<ActiveCampaign>)
                        view?.findViewById<TextView>(R.id.textView41)?.invisiable()
                        view?.findViewById<RecyclerView>(R.id.rvPastCampaign)?.invisiable()
                    }else {
                        view?.findViewById<NestedScrollView>(R.id.clMyCampaign)?.visiable()
                        // Here activeCampaign may still be null, for example one past campaign and
                        // no active ones, so an empty list stands in and clears the active
                        // adapter.
                        activeCampaignListAdapter?.setData((it.data.activeCampaign ?: arrayListOf<ActiveCampaign>()) as ArrayList<ActiveCampaign>)
                        pastCampaignListAdapter?.setData(it.data.pastCampaign as ArrayList<PastCampaign>)
                    }
                }
                is ResultMapper.Failure -> {
                    // The failure's code goes to AppUtil.logoutUser before the message is shown.
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    // The snackbar is anchored to rvPastCampaign, so no message appears if that
                    // view can't be found.
                    view?.findViewById<RecyclerView>(R.id.rvPastCampaign)?.let { recyclerView ->
                        "Something went wrong".snack(recyclerView, false)
                    }
                }
            }
        }
    }

    /**
     * Both adapters use Ext.ctx rather than the fragment's context. Their click handlers send the
     * same extras and request code, with isParticipated always true.
     */
    private fun setAdapter(){
        activeCampaignListAdapter= ActiveCampaignListAdapter(Ext.ctx,object: ActiveCampaignListAdapter.MyClickListner{

            override fun onItemClick(
                view: View,
                position: Int,
                model: ActiveCampaign
            ) {
                val intent= Intent(Ext.ctx, CampaignDetailActivity::class.java)
                intent.putExtra("networkCampaignID",model.networkCampaignId)
                intent.putExtra("isParticipated",true)
                intent.putExtra("userNetworkCampaignID",model.userNetworkCampaignId)
                // Request code 300 is used for rows from both lists.
                startActivityForResult(intent,300)
            }

        })

        // If the RecyclerView isn't found, the ?. calls leave it unconfigured but the adapter is
        // still kept. Disabling nested scrolling lets the list scroll with the outer
        // NestedScrollView instead of on its own.
        view?.findViewById<RecyclerView>(R.id.rvActiveCampaign).apply {
            this?.layoutManager=LinearLayoutManager(activity)
            this?.adapter=activeCampaignListAdapter
            this?.isNestedScrollingEnabled=false
        }


        pastCampaignListAdapter= PastCampaignListAdapter(Ext.ctx,object: PastCampaignListAdapter.MyClickListner{
            override fun onItemClick(
                view: View,
                position: Int,
                pastCampaign: PastCampaign
            ) {
                val intent= Intent(Ext.ctx, CampaignDetailActivity::class.java)
                intent.putExtra("networkCampaignID",pastCampaign.networkCampaignId)
                intent.putExtra("isParticipated",true)
                intent.putExtra("userNetworkCampaignID",pastCampaign.userNetworkCampaignId)
                startActivityForResult(intent,300)
            }

        })
        view?.findViewById<RecyclerView>(R.id.rvPastCampaign).apply {
            this?.layoutManager=LinearLayoutManager(activity)
            this?.adapter=pastCampaignListAdapter
            this?.isNestedScrollingEnabled=false
        }
    }
}
