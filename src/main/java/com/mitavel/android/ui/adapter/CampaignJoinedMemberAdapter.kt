/*
 * Shows the profile images of users who joined a campaign, one circular image per row, loaded with
 * Glide. The list starts empty and is replaced as a whole by setData, which redraws every row.
 * Taps report the row's position to MyClickListner.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mitavel.android.R
import com.mitavel.android.model.AlreadyJoineUsers

import de.hdodenhof.circleimageview.CircleImageView

class CampaignJoinedMemberAdapter(private val mContext: Context,private val myClickListner: MyClickListner) :
    RecyclerView.Adapter<CampaignJoinedMemberAdapter.CampaignJoinedViewHolder>() {

    private var data: List<AlreadyJoineUsers> = emptyList()

    /**
     * Replaces the list without diffing, so every visible row is bound again.
     */
    fun setData(data: List<AlreadyJoineUsers>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignJoinedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.campaign_joined_member_item,parent,false)
        return CampaignJoinedViewHolder(view)
    }

    override fun onBindViewHolder(holder: CampaignJoinedViewHolder, position: Int) {
        val data = data[position]
        holder.bind(data)
        // The listener captures the position at bind time, which is also the index into data.
        holder.itemView.setOnClickListener {
            myClickListner.onItemClick(it,position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class CampaignJoinedViewHolder(view:View) : RecyclerView.ViewHolder(view) {

        fun bind(alreadyJoineUsers: AlreadyJoineUsers) {
            val options = RequestOptions()
            options.fitCenter()

            // Glide is tied to the adapter's context rather than to the row's view.
            Glide.with(mContext)
                .load(alreadyJoineUsers.userImage)
                .apply(options)
                .into(itemView.findViewById<CircleImageView>(R.id.ivCpJoinedMember))

        }
    }

    interface MyClickListner {
        fun onItemClick(view: View, position: Int)
    }
}
