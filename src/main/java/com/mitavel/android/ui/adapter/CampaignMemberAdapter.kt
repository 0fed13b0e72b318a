/*
 * Shows a list of participants as circular avatar images in a RecyclerView. setData replaces the
 * list and rebinds all rows. onBindViewHolder passes each participant's userImage to the holder's
 * Glide load and sets a click listener that reports the row view and position through
 * MyClickListner.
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
import com.mitavel.android.model.Participant

import de.hdodenhof.circleimageview.CircleImageView

class CampaignMemberAdapter(
    private val mContext: Context,
    private val myClickListner: MyClickListner
) :
    RecyclerView.Adapter<CampaignMemberAdapter.CampaignJoinedViewHolder>() {

    private var data: List<Participant> = listOf()

    /**
     * Stores the caller's list itself, not a copy, and rebinds every visible row.
     */
    fun setData(data: ArrayList<Participant>) {
        this.data = data
        notifyDataSetChanged()
    }

    interface MyClickListner {
        fun onItemClick(v: View, position: Int)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignJoinedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.campaign_joined_member_item, parent, false)
        return CampaignJoinedViewHolder(view)
    }

    override fun onBindViewHolder(holder: CampaignJoinedViewHolder, position: Int) {
        // A participant whose userImage is null gets the placeholder avatar.
        holder.bind(data[position].userImage)
        // The listener is set again on every bind, replacing the previous one, and captures this
        // bind's position.
        holder.itemView.setOnClickListener {
            myClickListner.onItemClick(it, position)
        }
    }

    inner class CampaignJoinedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            image: String?
        ) {
            // fallback is the image Glide shows when the model passed to load is null; any loaded
            // image is fitted inside the circular view.
            Glide.with(mContext)
                .load(image)
                .apply(
                    RequestOptions()
                        .fitCenter()
                        .fallback(R.drawable.ic_drawer_dude)
                )
                .into(itemView.findViewById<CircleImageView>(R.id.ivCpJoinedMember))
        }
    }

}
