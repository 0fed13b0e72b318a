/*
 * Shows a list of strings in RecyclerView rows and tints each row's text and star icon as one
 * group: every row is red when isCool is false and green when it is true. setData replaces the
 * list and the flag together, then redraws every row, so the colours always match the last call.
 */
package com.mitavel.android.ui.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.mitavel.android.R
import com.mitavel.android.extention.findColor

class CoolUnCoolListAdapter : RecyclerView.Adapter<CoolUnCoolListAdapter.CampaignViewHolder>() {

    private var data: List<String> = emptyList()
    /**
     * Read on every bind, so changing it directly only shows in rows that are bound again
     * afterwards.
     */
    var isCool: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignViewHolder {
        return CampaignViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cool_uncool_item, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CampaignViewHolder, position: Int) {
        holder.bind(data[position])

        // The text and the star share one red in the uncool case, but take two different greens in
        // the cool case.
        if (!isCool) {
            holder.itemView.findViewById<TextView>(R.id.tvCoolUnCool).setTextColor(findColor(R.color.colorRedUnCool))
           holder.itemView.findViewById<AppCompatImageView>(R.id.ivCoolUncoolStar).setColorFilter(findColor(R.color.colorRedUnCool), PorterDuff.Mode.SRC_IN);

        } else {
             holder.itemView.findViewById<TextView>(R.id.tvCoolUnCool).setTextColor(findColor( R.color.colorGreenDark))
             holder.itemView.findViewById<AppCompatImageView>(R.id.ivCoolUncoolStar).setColorFilter(findColor(R.color.colorGreen), PorterDuff.Mode.SRC_IN);
        }

    }

    fun setData(isCool:Boolean, data: ArrayList<String>) {
        this.data = data
        this.isCool = isCool
        notifyDataSetChanged()
    }

    inner class CampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(string: String) {
            itemView.findViewById<TextView>(R.id.tvCoolUnCool).text = string
        }
    }
}
