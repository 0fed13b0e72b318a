/*
 * Shows past campaigns as rows, each with the end date, campaign name, earnings, network type and
 * a horizontal strip of participants. setData stores the list and rebinds all rows. bind fills the
 * text views and hands the network indicator to setSocialType and the participant strip to
 * setUsersData, which builds a fresh CampaignMemberAdapter for the nested RecyclerView. Row taps
 * report the view, the position and the PastCampaign itself to MyClickListner.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitavel.android.R
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.formatDateFromString
import com.mitavel.android.extention.setSocialType
import com.mitavel.android.model.Participant
import com.mitavel.android.model.PastCampaign

class PastCampaignListAdapter(private val mContext: Context,private val myClickListner: MyClickListner) :
    RecyclerView.Adapter<PastCampaignListAdapter.PastCampaignViewHolder>() {
    private var data: List<PastCampaign> = emptyList()

    interface MyClickListner {
        fun onItemClick(view: View, position: Int,pastCampaign: PastCampaign)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastCampaignViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.past_campaign_item, parent, false)
        return PastCampaignViewHolder(view)
    }

    override fun onBindViewHolder(holder: PastCampaignViewHolder, position: Int) {
        holder.bind(data[position])
		 // Passing the model along with the position spares the listener a lookup into this
		 // adapter's data.
		 holder.itemView.setOnClickListener { myClickListner.onItemClick(it,position,data[position]) }	
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    fun setData(data: ArrayList<PastCampaign>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class PastCampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(pastCampaign: PastCampaign) {
            setUsersData(itemView, pastCampaign)
            // endDate must be non-null because of the !! below. It is handed to
            // formatDateFromString with the MM/dd/yyyy HH:mm:ss and dd.MM.yyyy patterns, and the
            // result is prefixed with "ended: ".
            itemView.findViewById<TextView>(R.id.tvEndDate).text =
                "ended: " + formatDateFromString(
                    "MM/dd/yyyy HH:mm:ss",
                    "dd.MM.yyyy",
                    pastCampaign.endDate!!
                )
            itemView.findViewById<TextView>(R.id.tvCampaignName).text = pastCampaign.campaignName
            // earned is joined by its string form, so a value of 25 reads "$25 Earned!".
            itemView.findViewById<TextView>(R.id.tvAmount).text =
                "$" + pastCampaign.earned + " Earned!"
            setSocialType(mContext,pastCampaign.networkTypeId,itemView)
        }
    }

    /**
     * Runs on every bind, so a recycled row gets a new member adapter and layout manager rather
     * than reusing the previous ones.
     */
    private fun setUsersData(view: View?, pastCampaign: PastCampaign) {
        val adapter = CampaignMemberAdapter(Ext.ctx, object : CampaignMemberAdapter.MyClickListner {
            override fun onItemClick(view: View, position: Int) {
                // Member clicks are ignored here
            }
        })
        // If the view or its rvPast child is null, the safe calls skip the whole setup.
        view?.findViewById<RecyclerView>(R.id.rvPast)?.apply {
            layoutManager =
                LinearLayoutManager(Ext.ctx, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            // participants must be a non-null ArrayList, since the as cast throws otherwise.
            adapter.setData(pastCampaign.participants as ArrayList<Participant>)
        }
    }

}
