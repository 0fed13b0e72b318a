/*
 * Binds a list of activity entries into a RecyclerView with one extra header row at adapter
 * position 0, so each data index is the adapter position minus one. The header shows the date of
 * the first entry. Each data row shows its own date header only when its local day differs from
 * the entry before it, which setTime decides. Each data row switches between a message layout and
 * a completed layout by item type, and clicks report the data index to MyClickListner.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mitavel.android.R
import com.mitavel.android.extention.click
import com.mitavel.android.extention.getDisplayTime
import com.mitavel.android.extention.getLocalfromUtc
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.invisiable
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ActivitiesModel

class ActivityListAdapter(
    private val mContext: Context,
    private val data: List<ActivitiesModel>?,
    private val myClickListner: MyClickListner
) :
    RecyclerView.Adapter<ActivityListAdapter.ActivityViewHolder>() {


    /**
     * Holds no cached views, so every bind looks its views up on itemView with findViewById.
     */
    inner class ActivityViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * View type 0, which getItemViewType gives only to position 0, inflates the header layout; any
     * other type inflates the entry layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        val holder: ActivityViewHolder
        if (viewType == 0) {
            view = inflater.inflate(R.layout.row_activity_header, parent, false)
            holder = ActivityViewHolder(view)
        } else {
            view = inflater.inflate(R.layout.activity_item, parent, false)
            holder = ActivityViewHolder(view)
        }
        return holder

    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {

        if (position != 0) {
            // Position 0 is the header, so data items are shifted by one
            val pos = position - 1
            // The listeners capture the data index, so the row at adapter position 3 reports index
            // 2.
            holder.itemView.click { v ->
                myClickListner.onItemClick(v, pos)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.msg_btnOpen).click { v ->
                myClickListner.onOpenClick(v, pos)
            }

            // The first entry hides its top connector line but keeps its space, because invisible
            // does not collapse the view as gone does; later entries show it.
            if (pos == 0)
                holder.itemView.findViewById<View>(R.id.completed_topLine).invisiable()
            else
                holder.itemView.findViewById<View>(R.id.completed_topLine).visiable()

            // Row views are recycled, so the message layout is set as the default on every bind;
            // the type switch below may swap it for the completed layout.
            holder.itemView.findViewById<View>(R.id.cl_completedItem).gone()
            holder.itemView.findViewById<View>(R.id.cl_msgItem).visiable()


            val itemView = holder.itemView

            val item = data?.get(pos)
            val initiatedDate = item?.insertDate

            initiatedDate?.run {

                itemView.findViewById<TextView>(R.id.tvDateManger).run {
                    val groupDate = itemView.findViewById<Group>(R.id.groupDateManager)
                    val line = holder.itemView.findViewById<View>(R.id.dateBottomLine)

                    setTime(initiatedDate, this,groupDate,line,pos)

                }

                // The UTC time is converted to local time in the same pattern and then formatted.
                // A null or empty result leaves the old time text in place. Both layouts get the
                // same text so that either one can be shown.
                getDisplayTime(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    getLocalfromUtc(initiatedDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss")
                )?.takeIf { it.isNotEmpty() }?.run {
                        itemView.findViewById<TextView>(R.id.msg_tvTime).text = this
                        itemView.findViewById<TextView>(R.id.completed_tvTime).text = this
                    }
            }

            // A null or empty manager image hides the avatar but keeps its space; otherwise the
            // avatar is shown and loaded with Glide.
            val avatarImage = item?.managerImage?.takeIf { it.isNotEmpty() } ?: run {
                itemView.findViewById<ImageView>(R.id.msg_ivAvatar).invisiable()
                ""
            }
            if (avatarImage.isNotEmpty()) {
                itemView.findViewById<ImageView>(R.id.msg_ivAvatar).visiable()
                Glide.with(holder.itemView.context).load(item?.managerImage)
                    .apply(RequestOptions().fitCenter())
                    .into(holder.itemView.findViewById<ImageView>(R.id.msg_ivAvatar))
            }

            // The amount is hidden by default and shown only for a type 5 entry that has a
            // totalCredit.
            itemView.findViewById<TextView>(R.id.completed_tvAmount).gone()

            when (item?.type) {

                // Type 5 uses the completed layout and hides the avatar even if one was loaded
                // above.
                5 -> {
                    holder.itemView.findViewById<View>(R.id.cl_completedItem).visiable()
                    holder.itemView.findViewById<View>(R.id.cl_msgItem).gone()
                    itemView.findViewById<ImageView>(R.id.msg_ivAvatar).invisiable()


                    // No reward clears the text a recycled row may hold.
                    itemView.findViewById<TextView>(R.id.completed_tvReward).text = ""
                    item.moneyEarned?.run {

                        itemView.findViewById<TextView>(R.id.completed_tvReward).text =
                            " +$"+this.toInt() + "!"
                    }

                    item.totalCredit?.run {
                        itemView.findViewById<TextView>(R.id.completed_tvAmount).visiable()
                        itemView.findViewById<TextView>(R.id.completed_tvAmount).text = "$"+ this
                    }

                    itemView.findViewById<TextView>(R.id.completed_tvCampaignName).text =
                        item.campaignName.toString()
                }

                else -> {
                    // For every other item
                    holder.itemView.findViewById<View>(R.id.cl_completedItem).gone()
                    holder.itemView.findViewById<View>(R.id.cl_msgItem).visiable()
                }
            }

            // The placeholders are removed, not filled in; replace is case-sensitive here, so only
            // these exact spellings are stripped.
            itemView.findViewById<TextView>(R.id.tvtTitle).text = item?.text?.replace("{brand name}","")?.replace("brand manager","")?.replace("{brand}","")

            // Hidden first, so a recycled row shows the campaign line only when type 4 turns it on
            // again.
            itemView.findViewById<TextView>(R.id.msg_tvCampaignName).gone()

            when (item?.type) {
                // Type 4 shows the open button, and when the brand name is present it shows that
                // name followed by " Brand Manager"; a null or empty name hides the line.
                4 -> {

                    itemView.findViewById<AppCompatTextView>(R.id.msg_btnOpen).visiable()
                    item.brandName?.takeIf { it.isNotEmpty() }?.let { brandName ->

                        itemView.findViewById<TextView>(R.id.msg_tvCampaignName).run {
                            visiable()
                            itemView.findViewById<TextView>(R.id.msg_tvCampaignName).text = brandName.plus(" Brand Manager")
                        }

                    } ?: itemView.findViewById<TextView>(R.id.msg_tvCampaignName).gone()

                }

                else -> {
                    itemView.findViewById<AppCompatTextView>(R.id.msg_btnOpen).gone()
                }
            }


        } else {

            // The header has no item of its own and shows the date of the first data item, if any.
            val item = data?.getOrNull(position)
            val initiatedDate = item?.insertDate
            // The header uses its own view ids and passes a null bottom line, which setTime reads
            // as the header case.
            val tvInitiatedDate = holder.itemView.findViewById<TextView>(R.id.tvDateManger1)
            val groupDate = holder.itemView.findViewById<Group>(R.id.groupDateManager1)
            setTime(initiatedDate, tvInitiatedDate,groupDate,null,position)

        }
    }

    override fun getItemCount(): Int {
        // Adds one row for the header, so an empty list still gives one row; data must be non-null
        // here because of !!.
        return data!!.size + 1
    }

    /**
     * pos is the data index for entry rows and 0 for the header. A pos above 0 is compared with
     * the previous entry. Pos 0 with a null line is the header, which always shows its date. Pos 0
     * with a line is the first entry, which hides its date header because the header row already
     * shows that date.
     */
    private fun setTime(insertDate: String?, tvDate: TextView?, groupDateManager: Group,dateBottomLine:View?,pos:Int) {


        val localDate = getLocalfromUtc(insertDate, "yyyy-MM-dd'T'HH:mm:ss", "MM.dd.yyyy")
        tvDate?.text = localDate

        // Days are compared as the local dates shown. If the current date is null, the visibility
        // stays as it was.
        if (pos > 0) {

            // The date header is shown only when the day differs from the previous item
            val lastItem = data?.get(pos - 1)
            // For example, adapter position 3 binds data[2] and compares its local day with
            // data[1]; equal days hide the date group and its bottom line.
            val lastInitiateDate = lastItem?.insertDate
            val lastDate = lastInitiateDate?.let { getLocalfromUtc(it, "yyyy-MM-dd'T'HH:mm:ss", "MM.dd.yyyy") }
            val cDate = localDate.takeIf { insertDate != null }
            if (cDate != null) {
                if (cDate.equals(lastDate, true)) {
                    dateBottomLine?.gone()
                    groupDateManager.gone()
                } else {
                    dateBottomLine?.visiable()
                    groupDateManager.visiable()
                }
            }
        }else if(pos == 0 && dateBottomLine == null){
            groupDateManager.visiable()
        }else{
            dateBottomLine?.gone()
            groupDateManager.gone()
        }
    }

    /**
     * Only position 0 is the header type; every other position is a data row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }

    interface MyClickListner {
        fun onItemClick(view: View, position: Int)
        fun onOpenClick(view: View, position: Int)
    }
}
