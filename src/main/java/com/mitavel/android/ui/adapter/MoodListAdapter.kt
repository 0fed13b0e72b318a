/*
 * Shows mood images, one row per URL string, and reports taps to the caller. setData swaps in a
 * new URL list and rebinds every row. bind loads each URL into the row's image view with Glide,
 * and each row's click listener passes the tapped view and its position to MyClickListner.
 */
package com.mitavel.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.extention.Ext

class MoodListAdapter(private val  myClickListner: MyClickListner): RecyclerView.Adapter<MoodListAdapter.CampaignViewHolder>() {
    private var data: List<String> = emptyList()


    interface MyClickListner {
        fun onItemClick(view: View, position: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mood_list_item, parent, false)
        return CampaignViewHolder(view)
    }

    override fun onBindViewHolder(holder: CampaignViewHolder, position: Int) {
        holder.bind(data[position])

        // The position is captured at bind time; because setData calls notifyDataSetChanged, every
        // row is rebound with positions that match the new list.
        holder.itemView.setOnClickListener { myClickListner.onItemClick(it,position) }
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    /**
     * The caller's list is kept by reference, not copied.
     */
    fun setData(data: ArrayList<String>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class CampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(imageUrl: String) {
            Logger.d(imageUrl)
            // The placeholder is shown until the image at imageUrl finishes loading.
            Glide.with(Ext.ctx)
                .load(imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_launcher_background))
                .into(itemView.findViewById<AppCompatImageView>(R.id.ivMood))

            println("CampaignViewHolder.bind : $imageUrl")
        }
    }
}
