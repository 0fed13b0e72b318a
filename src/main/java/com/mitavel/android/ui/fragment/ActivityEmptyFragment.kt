/*
 * Shows the empty activity screen. It sets the host toolbar title, and its button replaces the
 * contents of R.id.container with a new CampaignFragment.
 */
package com.mitavel.android.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitavel.android.R
import com.mitavel.android.extention.click
import com.mitavel.android.extention.replaceFragment
import kotlinx.android.synthetic.main.fragment_empty_activity.view.*

class ActivityEmptyFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_empty_activity, container, false)
    }

    override fun initViews() {

        activity?.findViewById<TextView>(R.id.toolbarTitle)?.text = resources?.getString(R.string.drawer_activity)

        view?.btnGoToCampaign?.click {
            // A fresh CampaignFragment is built on each tap and placed under the tag
            // "CAMPAIGNFRAGMENT_TAG".
            replaceFragment(activity?.supportFragmentManager, CampaignFragment(), R.id.container, "CAMPAIGNFRAGMENT_TAG")

        }
    }
}
