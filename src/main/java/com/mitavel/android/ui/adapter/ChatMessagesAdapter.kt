/*
 * Renders a chat conversation in a RecyclerView, where each row inflates one layout that holds
 * both the own-message and opponent views and shows one group. setData supplies the current user
 * id and the list. bind compares each message's sender with that id to pick a side, then sets its
 * image or video preview, the opponent bubble style by type, the status label and publish field by
 * status, and the date header by comparing with the previous message. Taps go to MyClickListner,
 * and media taps open ImagePreviewDialog through the fragment manager or an external video player.
 */
package com.mitavel.android.ui.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mitavel.android.R
import com.mitavel.android.extention.click
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.findDrawable
import com.mitavel.android.extention.getDisplayTime
import com.mitavel.android.extention.getLocalfromUtc
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ChatMessage
import com.mitavel.android.ui.dialog.ImagePreviewDialog

/**
 * mContext is used both for Glide loads and for starting the video player. supportFragmentManager
 * hosts every image preview dialog opened from a row.
 */
class ChatMessagesAdapter(
    private val mContext: Context,
    private val myClickListner: MyClickListner,
    private val supportFragmentManager: FragmentManager
) :
    RecyclerView.Adapter<ChatMessagesAdapter.ChatMessageViewHolder>() {

    /**
     * Read by bind for the previous row's date and by the long-click handler, so it must stay the
     * list whose size getItemCount reports; it is empty until setData is called.
     */
    private var data = listOf<ChatMessage>()
    /**
     * While this is null no string equals it, so every row renders on the opponent side.
     */
    var userID: String? = null
    // The numbers of the latest post and story in the list, null while it has none.
    val postNumber: Int? get() = data.lastOrNull { it.postOrStory == 1 }?.postOrStoryNumber
    val storyNumber: Int? get() = data.lastOrNull { it.postOrStory == 2 }?.postOrStoryNumber

    /**
     * Replaces the whole list and redraws every row; the id is stored before the notify call
     * because it decides which side each message takes.
     */
    fun setData(userId: String?, data: ArrayList<ChatMessage>) {
        this.userID = userId
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Redraws all rows without swapping the list, for callers that changed messages in place.
     */
    fun notifyDataSetChanges() {
        notifyDataSetChanged()
    }


    /**
     * Rows are reused for other messages, so bind resets each view it may change instead of
     * relying on the layout's defaults.
     */
    inner class ChatMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Searches itemView on every call; the type given at each call site must match the view
         * class in chat_item.
         */
        private fun <T : View?> find(id: Int): T {
            return itemView.findViewById(id)
        }

        /**
         * Sets up one row in order: sender side and media, then status label and publish field,
         * then the date header. position is used both to look up the previous message and to
         * report publishes.
         */
        fun bind(chatMessage: ChatMessage, position: Int) {

            // fromUserId is turned into text so it can match the string id, e.g. fromUserId 42
            // matches userID "42".
            if (chatMessage.fromUserId.toString() == userID) {
                find<Group>(R.id.groupMyMessage).visiable()
                find<Group>(R.id.groupOpponent).gone()
                setMessageData(
                    chatMessage,
                    find(R.id.tvChatDate),
                    find(R.id.tvMyMessageText),
                    find(R.id.tvMyMessageTime),
                    true
                )

                // Without an image every own-side media view is hidden, including the number
                // label, so a recycled media row loses them.
                if (chatMessage.image.isNullOrEmpty()) {
                    find<ImageView>(R.id.imgPic).gone()
                    find<ImageView>(R.id.imgPicBg).gone()
                    find<ImageView>(R.id.imgVideoThumb).gone()
                    find<TextView>(R.id.tvPostOrStoryNumber).gone()
                } else {
                    find<TextView>(R.id.tvPostOrStoryNumber).visiable()
                    find<TextView>(R.id.tvPostOrStoryNumber).apply {
                        // A null postOrStoryNumber leaves the label's text null rather than empty.
                        text = chatMessage.postOrStoryNumber?.let {
                            getPostOrStoryNumber(chatMessage.postOrStory, it)
                        }
                    }
                    find<ImageView>(R.id.imgPic).visiable()
                    find<ImageView>(R.id.imgPicBg).visiable()
                    // Video is detected by the substring .mp4 anywhere in the URL, so a URL such
                    // as clip.mp4?x=1 also counts.
                    if (chatMessage.image?.contains(".mp4") == true) {
                        find<ImageView>(R.id.imgVideoThumb).visiable()
                        find<ImageView>(R.id.imgPic).click {
                            try {
                                val intent = Intent()
                                // NEW_TASK lets the intent start from mContext even when it is not
                                // an Activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.action = Intent.ACTION_VIEW
                                // The explicit MIME type lets the system offer video players; when
                                // none can handle it, the catch below shows a toast.
                                intent.setDataAndType(Uri.parse(chatMessage.image), "video/mp4")
                                mContext.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                "Please install video player app from play store".toast()
                            }
                        }

                    } else {
                        find<ImageView>(R.id.imgVideoThumb).gone()
                        find<ImageView>(R.id.imgPic).click {
                            ImagePreviewDialog.newInstance(chatMessage.image).show(
                                supportFragmentManager,
                                ImagePreviewDialog::class.java.simpleName
                            )
                        }
                    }
                    // Glide replaces any earlier request on the same ImageView, so a recycled row
                    // does not keep showing the previous message's picture.
                    chatMessage.run {
                        Glide.with(mContext).load(image).apply(RequestOptions().fitCenter())
                            .into(find(R.id.imgPic))
                    }
                }

            } else {
                // ic_mark is hidden here and shown again only for types 3 and 4 below.
                find<Group>(R.id.groupMyMessage).gone()
                find<ImageView>(R.id.ic_mark).gone()
                find<Group>(R.id.groupOpponent).visiable()
                if (chatMessage.image.isNullOrEmpty()) {
                    find<ImageView>(R.id.imgOpponentPic).gone()
                    find<ImageView>(R.id.imgOpponentPicBg).gone()
                } else {
                    find<ImageView>(R.id.imgOpponentPic).visiable()
                    find<ImageView>(R.id.imgOpponentPicBg).visiable()
                    // Opponent media always opens in ImagePreviewDialog; this side has no video
                    // branch.
                    find<ImageView>(R.id.imgOpponentPic).click {
                        ImagePreviewDialog.newInstance(chatMessage.image)
                            .show(supportFragmentManager, ImagePreviewDialog::class.java.simpleName)
                    }
                    chatMessage.run {
                        Glide.with(mContext).load(image).apply(RequestOptions().fitCenter())
                            .into(find(R.id.imgOpponentPic))
                    }
                }

                // Type 3 gets a tick and the green bubble. Type 4 gets a cross, white text and the
                // decline bubble. The text colours start from the layout's, as the row may be recycled.
                find<TextView>(R.id.tvOpponentMessageText).setTextColor(findColor(R.color.colorChatText))
                find<TextView>(R.id.tvOpponentMessageTime).setTextColor(findColor(R.color.colorChatTime))
                // Every branch sets the background, so no bubble style from a recycled row
                // survives.
                when (chatMessage.type) {
                    3 -> {
                        find<ImageView>(R.id.ic_mark).visiable()
                        find<ImageView>(R.id.ic_mark).setImageResource(R.drawable.ic_right_mark)
                        find<ConstraintLayout>(R.id.cvOpponentMessage).background =
                            findDrawable(R.drawable.ic_green_chat_buble)

                    }
                    4 -> {
                        find<ImageView>(R.id.ic_mark).visiable()
                        find<ImageView>(R.id.ic_mark).setImageResource(R.drawable.ic_decline_cross)
                        find<TextView>(R.id.tvOpponentMessageText).setTextColor(findColor(R.color.colorWhite))
                        find<TextView>(R.id.tvOpponentMessageTime).setTextColor(findColor(R.color.colorWhite))
                        find<ConstraintLayout>(R.id.cvOpponentMessage).background =
                            findDrawable(R.drawable.ic_message_decline)
                    }
                    else -> {
                        find<ConstraintLayout>(R.id.cvOpponentMessage).background =
                            findDrawable(R.drawable.ic_oponent_message)

                    }
                }

                // Called after the styling, so only the texts change here; with isMyMessage false
                // the opponent side never gets the published-URL text.
                setMessageData(
                    chatMessage,
                    find(R.id.tvChatDate),
                    find(R.id.tvOpponentMessageText),
                    find(R.id.tvOpponentMessageTime),
                    false
                )
            }

            // The label starts hidden and is shown only by the status 3, 4 or 5 checks below; any
            // other status leaves it hidden.
            val tvPostStatus: TextView = itemView.findViewById(R.id.tvPostStatus)
            tvPostStatus.gone()
            when (chatMessage.status) {
                3 -> {
                    find<TextView>(R.id.tvPostStatus).visiable()
                    find<TextView>(R.id.tvPostStatus).text = "Approved"
                    find<TextView>(R.id.tvPostStatus).setTextColor(
                        findColor(
                            R.color.chat_content_approved_bg
                        )
                    )
                    find<LinearLayout>(R.id.lnvPublishPost).visiable()
                    // The field is read when the button is tapped, not when the row is bound.
                    find<TextView>(R.id.btnPublishUrlPost).click {
                        // The URL is matched and handed to onPublishPost trimmed.
                        if (Patterns.WEB_URL.matcher(find<AppCompatEditText>(R.id.edtPublishUrl).text!!.trim())
                                .matches()
                        ) {
                            // The bound position is passed so the caller can find the message
                            // again, along with its id, which may be null.
                            myClickListner.onPublishPost(
                                find<AppCompatEditText>(R.id.edtPublishUrl).text.toString().trim(),
                                chatMessage.id,
                                position
                            )
                        } else {
                            Toast.makeText(itemView.context, "Enter Valid Url", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
                else -> {
                    find<LinearLayout>(R.id.lnvPublishPost).gone()
                }
            }

            // Status 5 only changes the label; the publish field was already hidden by the else
            // branch above, as it is for status 4.
            if (chatMessage.status == 5) {
                find<TextView>(R.id.tvPostStatus).visiable()
                find<TextView>(R.id.tvPostStatus).text = "Published"
                find<TextView>(R.id.tvPostStatus).setTextColor(
                    findColor(
                        R.color.chat_content_approved_bg
                    )
                )
            }

            if (chatMessage.status == 4) {
                find<TextView>(R.id.tvPostStatus).visiable()
                find<TextView>(R.id.tvPostStatus).text = "Disapproved"
                find<TextView>(R.id.tvPostStatus).setTextColor(
                    findColor(
                        R.color.chat_content_disapproved_bg
                    )
                )
            }


            // The date header is shown only when the day differs from the previous message
            if (position > 0) {
                // The local days shown in the header are compared, so two messages of one local
                // day share one header whatever their UTC days. This relies on data being in
                // chronological order. When the current insertDate is null, the header keeps
                // whatever visibility the recycled row had.
                val previousDate = data[position - 1].insertDate?.getLocalfromUtc("yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy")
                val currentDate = chatMessage.insertDate?.getLocalfromUtc("yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy")
                if (currentDate != null) {
                    if (currentDate.equals(previousDate, true)) {
                        find<TextView?>(R.id.tvChatDate)?.gone()
                    } else {
                        find<TextView?>(R.id.tvChatDate)?.visiable()
                    }
                }
            } else {
                // The first row always shows its header.
                find<TextView?>(R.id.tvChatDate)?.visiable()
            }

        }
    }

    /**
     * Every row inflates chat_item and viewType is ignored, because both sides live in one layout
     * and bind toggles them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        return ChatMessageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.chat_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        // bind may read data[position - 1], so data must be the list the adapter was last notified
        // about.
        holder.bind(data[position], position)
        // Both listeners are set again on each bind, replacing those from the message the row
        // showed before.
        holder.itemView.setOnClickListener {
            myClickListner.onItemClick(it, position)
        }
        holder.itemView.setOnLongClickListener {
            myClickListner.onItemLongClick(data[position].message)
            // Returning false leaves the long click unconsumed, so the view's default long-click
            // handling can still run.
            return@setOnLongClickListener false
        }
    }

    /**
     * onPublishPost receives a URL that matched Patterns.WEB_URL after trimming, the message id
     * and the row position.
     */
    interface MyClickListner {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(message: String?)
        fun onPublishPost(url: String, chatMessageId: Int?, position: Int)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * insertDate is converted twice: to local time in the same pattern for the clock text, and to
     * MM-dd-yyyy for the date header.
     */
    private fun setMessageData(
        chatMessage: ChatMessage,
        tvChatDate: TextView?,
        messageText: TextView?,
        messageTime: TextView?,
        isMyMessage: Boolean,
    ) {
        // Type 5 on the own side shows the message as a published URL; otherwise a prefix is
        // added, e.g. postOrStory 2 and message "hi" give "Story - hi".
        val msgText = if (chatMessage.type == 5 && isMyMessage) {
            "Your published post URL: ${chatMessage.message}"
        } else {
            "${getPostOrStory(chatMessage.postOrStory)}${chatMessage.message}"
        }
        messageText?.text = msgText
        messageTime?.text = "yyyy-MM-dd'T'HH:mm:ss".getDisplayTime(
            chatMessage.insertDate.getLocalfromUtc("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss")
        )
        val messageDate =
            chatMessage.insertDate.getLocalfromUtc("yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy")
        tvChatDate?.text = messageDate
    }


    /**
     * Maps 1 to a post prefix and 2 to a story prefix; any other value, including null, gives no
     * prefix.
     */
    private fun getPostOrStory(type: Int?): String {
        return when (type) {
            1 -> {
                "Post - "
            }
            2 -> {
                "Story - "
            }
            else -> {
                ""
            }
        }
    }

    /**
     * For example, type 1 with number 3 gives "Post number: 3"; a number of 0 or less, or any type
     * other than 1 or 2, gives an empty string.
     */
    private fun getPostOrStoryNumber(type: Int?, number: Int): String {
        return when (type) {
            1 -> {
                if (number > 0) {
                    "Post number: $number"
                } else {
                    ""
                }
            }
            2 -> {
                if (number > 0) {
                    "Story number: $number"
                } else {
                    ""
                }
            }
            else -> {
                ""
            }
        }
    }
}
