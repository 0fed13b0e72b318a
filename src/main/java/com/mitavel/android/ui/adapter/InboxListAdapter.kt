/*
 * Lists chat threads, one row each, with avatar, brand logo, time, campaign name, last message,
 * network icon and unread badge. setData swaps the whole list and rebinds. A row tap is forwarded
 * to the listener with the row's position, which the caller can use to look up its Chat. userId is
 * fixed at construction and decides which last messages get a reply prefix.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitavel.android.R
import com.mitavel.android.extention.getDisplayTime
import com.mitavel.android.extention.getLocalfromUtc
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.setSocialType
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.Chat

class InboxListAdapter(private val mContext: Context, private val userId:String, private val myClickListner: MyClickListner) : RecyclerView.Adapter<InboxListAdapter.InBoxViewHolder>() {
    private var data: List<Chat> = emptyList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InBoxViewHolder {
        return InBoxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.inbox_item, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: InBoxViewHolder, position: Int) {
        holder.bind(data[position])
        // position is captured at bind time; every setData rebinds all rows, so it stays in step
        // with data.
        holder.itemView.setOnClickListener { view ->
            myClickListner.onItemClick(view, position)
        }

    }

    fun setData(data: ArrayList<Chat>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class InBoxViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(chat: Chat?) {
            Glide.with(mContext).load(chat?.campaignOwnerAvatar).into(itemView.findViewById<ImageView>(R.id.ivInboxAvatar))
            Glide.with(mContext).load(chat?.brandLogo).into(itemView.findViewById<ImageView>(R.id.ivInboxBrandLogo))
            // The insert date goes through getLocalfromUtc with the same pattern for input and
            // output, and the result is passed to getDisplayTime with that pattern again.
            itemView.findViewById<TextView>(R.id.tvInboxDateTime).text = getDisplayTime("yyyy-MM-dd'T'HH:mm:ss", getLocalfromUtc(chat?.insertDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"))
            itemView.findViewById<TextView>(R.id.tvInboxUserName).text = chat?.campaignName

            // The ids are compared as strings. With userId "42" and fromUserId 42, the message
            // shows plain. Any other sender gets "re: ", and so does a null chat, whose id becomes
            // "null".
            if (chat?.fromUserId.toString() != userId){
                itemView.findViewById<TextView>(R.id.tvInboxLastMsg).text = "re: "+chat?.message
            }else{
                itemView.findViewById<TextView>(R.id.tvInboxLastMsg).text = chat?.message
            }
            mContext.setSocialType(chat?.networkType,itemView.findViewById<ImageView>(R.id.ivSocial))

            // Unread badge is hidden when there are no new messages or the count is unknown
            chat?.numberOfNewMessages?.toInt()?.let {
                if(it==0){
                    itemView.findViewById<TextView>(R.id.tvInboxUnreadCount).gone()
                    itemView.findViewById<ImageView>(R.id.ivInboxEllipse).gone()
                }else{
                    itemView.findViewById<TextView>(R.id.tvInboxUnreadCount).visiable()
                    itemView.findViewById<ImageView>(R.id.ivInboxEllipse).visiable()
                    itemView.findViewById<TextView>(R.id.tvInboxUnreadCount).text = it.toString()
                }
            }?: kotlin.run {
                itemView.findViewById<TextView>(R.id.tvInboxUnreadCount).gone()
                itemView.findViewById<ImageView>(R.id.ivInboxEllipse).gone()
            }

        }
    }

    interface MyClickListner {
        fun onItemClick(view: View, position: Int)
    }
}
