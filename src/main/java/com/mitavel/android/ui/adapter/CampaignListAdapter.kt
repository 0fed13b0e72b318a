/*
 * Shows a list of campaigns as styled cards in a RecyclerView. setData swaps in the whole list and
 * rebinds every row. onCreateViewHolder inflates one card layout. onBindViewHolder first lets
 * CampaignViewHolder.bind fill in images, text, status, remaining days, price and deliverables,
 * then tilts the card and sets the footer margins by row parity. Row taps go back through
 * MyClickListner with the bound position, and holders are marked non-recyclable so each position
 * keeps its own views.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.mitavel.android.R
import com.mitavel.android.extention.getCurrentDate
import com.mitavel.android.extention.getDaysDiffrance
import com.mitavel.android.extention.invisiable
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.CampaignListModel
import com.mitavel.android.utils.AppUtil

import kotlin.math.abs

/**
 * mContext is used for Glide requests and for reading dimension resources; myClickListner receives
 * every row tap.
 */
class CampaignListAdapter(private val mContext: Context, private val myClickListner: MyClickListner) :
    RecyclerView.Adapter<CampaignListAdapter.CampaignViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private var data: List<CampaignListModel> = listOf()

    /**
     * Keeps a reference to the caller's list rather than a copy, and notifyDataSetChanged rebinds
     * all visible rows; changes made to that list later appear only after another notify.
     */
    fun setData(data: ArrayList<CampaignListModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Called with the tapped card view and the position that was passed to bind for that row.
     */
    interface MyClickListner {
        fun onItemClick(v: View, position: Int)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.campaing_item, parent, false)
        return CampaignViewHolder(view)
    }

    override fun onBindViewHolder(holder: CampaignViewHolder, position: Int) {
        // bind runs before the parity styling, so content and visibility are set first and the
        // tilt, footer and margins are applied on top.
        holder.bind(data[position], position)

        // A holder marked non-recyclable is not returned to the pool, so the parity styling and
        // visibility changes made for one position are not carried into another row.
        holder.setIsRecyclable(false)

        // Alternate the tilt and footer strip between even and odd rows
        if (position % 2 == 0) {
            // Rotation is in degrees: even rows tilt 1.8 degrees counterclockwise, odd rows the
            // same amount clockwise.
            holder.itemView.findViewById<ConstraintLayout>(R.id.cmpItem_Image_main).rotation =
                -1.8f
            holder.itemView.findViewById<ImageView>(R.id.cmpItem_ivFooter)
                .setImageResource(R.drawable.black_strip_1)
            // A new LayoutParams replaces the footer's existing ones, so only bottomToBottom and
            // these margins constrain it; even rows use a 16sdp start and 12sdp end margin, odd
            // rows the mirror of that.
            var params: ConstraintLayout.LayoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            params.setMargins(
                mContext.resources.getDimensionPixelOffset(R.dimen._16sdp),
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen._12sdp),
                0
            )
            params.bottomToBottom = R.id.cp_bottomCard
            holder.itemView.findViewById<View>(R.id.ll_footer).layoutParams = params
            // The existing params are edited in place and assigned back so the view requests a new
            // layout; the cast throws if the text view's parent is not a ConstraintLayout.
            var params1 = holder.itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).layoutParams
            (params1 as ConstraintLayout.LayoutParams).setMargins(
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen._6sdp),
                mContext.resources.getDimensionPixelOffset(R.dimen._16sdp),
                mContext.resources.getDimensionPixelOffset(R.dimen._4sdp)
            )
            holder.itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).layoutParams = params1
        } else {
            // Only odd rows set a background here; even rows keep whatever cm_item_bg has from the
            // inflated layout.
            holder.itemView.findViewById<View>(R.id.cm_item_bg).setBackgroundResource(R.drawable.bg_yellow)
            holder.itemView.findViewById<ConstraintLayout>(R.id.cmpItem_Image_main).rotation =
                1.8f
            holder.itemView.findViewById<ImageView>(R.id.cmpItem_ivFooter)
                .setImageResource(R.drawable.black_strip_2)
            var params: ConstraintLayout.LayoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            params.setMargins(
                mContext.resources.getDimensionPixelOffset(R.dimen._12sdp),
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen._16sdp),
                0
            )
            params.bottomToBottom = R.id.cp_bottomCard
            holder.itemView.findViewById<View>(R.id.ll_footer).layoutParams = params
            // Same as the even branch, but with a 20sdp end margin on the remaining-days text.
            var params1 = holder.itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).layoutParams
            (params1 as ConstraintLayout.LayoutParams).setMargins(
                0,
                mContext.resources.getDimensionPixelOffset(R.dimen._6sdp),
                mContext.resources.getDimensionPixelOffset(R.dimen._20sdp),
                mContext.resources.getDimensionPixelOffset(R.dimen._4sdp)
            )
            holder.itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).layoutParams = params1
        }
    }

    /**
     * Declared inner so bind can reach mContext and myClickListner from the adapter.
     */
    inner class CampaignViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            brand: CampaignListModel,
            position: Int
        ) {
            // The logo is fitted inside its view; the campaign image below is center-cropped to
            // fill its view.
            Glide.with(mContext)
                .load(brand.brandLogo)
                .apply(
                    RequestOptions()
                        .fitCenter()
                )
                .into(itemView.findViewById<AppCompatImageView>(R.id.cmpItem_ivBrandLogo))

            Glide.with(mContext)
                .load(brand.campaignImage)
                .apply(
                    RequestOptions()
                        .centerCrop()
                )
                .into(itemView.findViewById<RoundedImageView>(R.id.cmpItem_ivProduct))
            itemView.findViewById<TextView>(R.id.cmpItem_tvProductDesc).text = brand.whatToDo
            itemView.findViewById<TextView>(R.id.cmpItem_tvBrandName).text = "By ${brand.company}"
            itemView.findViewById<TextView>(R.id.cmpItem_tvExtraDetail).text = brand.campaignName
            itemView.findViewById<TextView>(R.id.cmpItem_tvStars).text =
                "+${brand.starRewards} stars"
            itemView.findViewById<TextView>(R.id.cmpItem_tvSocial).visibility = View.VISIBLE

            // status is compared as text, so only a value whose toString is exactly -3 shows the
            // close icon, hides the product image and halves the gradient's opacity; a null status
            // leaves those three views as the layout set them.
            if (brand.status != null) {
                var status = brand.status.toString()
                when (status) {
                    "-3" -> {
                        itemView.findViewById<AppCompatImageView>(R.id.imgClose).visiable()
                        itemView.findViewById<RoundedImageView>(R.id.cmpItem_ivProduct).invisiable()
                        itemView.findViewById<AppCompatImageView>(R.id.imgGradientRight).alpha = 0.5f
                    }
                    else -> {
                        itemView.findViewById<RoundedImageView>(R.id.cmpItem_ivProduct).visiable()
                        itemView.findViewById<AppCompatImageView>(R.id.imgGradientRight).alpha = 1f
                        itemView.findViewById<AppCompatImageView>(R.id.imgClose).invisiable()
                    }
                }
            }


            // The lambda captures the position passed to bind, and that value is what onItemClick
            // receives.
            itemView.setOnClickListener {
                myClickListner.onItemClick(it, position)
            }

            // Example: a difference of -3 gives target 3 and "3 days to go!"; 0 gives "Today"; 1
            // shows the campaign-end label and "1 day ago!". If the date helpers throw, the empty
            // catch leaves both text views as they were.
            try {
                // Negative difference means the campaign end date is still ahead
                var days =
                    getDaysDiffrance("yyyy-MM-dd'T'HH:mm:ss", brand.endDate, getCurrentDate("yyyy-MM-dd'T'HH:mm:ss")).toString()

                if (days.toInt() == 0) {
                    itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).text = "Today"
                } else if (days.toInt() < 0) {
                    var target = abs(days.toInt())
                    if (target == 1) {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).text = "$target day to go!"
                    } else {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).text = "$target days to go!"
                    }
                } else {
                    if (days.toInt() == 1) {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvCampingEnd).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).text = "$days day ago!"
                    } else {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvCampingEnd).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.cmpItem_tvRemainDays).text = "$days days ago!"
                    }
                }

            } catch (ex: Exception) {
            }


            // A null or empty campaignLabel falls back to a dollar sign followed by AppUtil's
            // formatting of budget; any other label is shown as is.
            var budgetLabel = brand.campaignLabel
            if (budgetLabel.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.cmpItem_tvPrice)
                    .text = "$${
                    AppUtil.getFormattedAmount(brand.budget)
                }"
            } else {
                itemView.findViewById<TextView>(R.id.cmpItem_tvPrice).text = budgetLabel
            }

            // Null counts become 0 on the model itself, so the text below shows 0 instead of null;
            // the ?:return checks further down end bind early only if a count is null when read.
            if (brand.amountOfPosts == null) brand.amountOfPosts = 0
            if (brand.amountOfStoriesOrMoments == null) brand.amountOfStoriesOrMoments = 0


            // network must match exactly, including case; any other value, null included, gets the
            // WordPress icon and the posts-only text. Example for Instagram with 2 posts and 1
            // story: "2 Posts, 1 Story".
            when (brand.network) {
                "Instagram" -> {
                    Glide.with(mContext).load(R.drawable.ic_instagram)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.cmpItem_ivSocial))

                    if (brand.amountOfPosts?:return == 1) {
                        if (brand.amountOfStoriesOrMoments?:return == 1) {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Post, ${brand.amountOfStoriesOrMoments} Story"
                        } else {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Post, ${brand.amountOfStoriesOrMoments} Stories"
                        }
                    } else {
                        if (brand.amountOfStoriesOrMoments?:return == 1) {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Posts, ${brand.amountOfStoriesOrMoments} Story"
                        } else {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Posts, ${brand.amountOfStoriesOrMoments} Stories"
                        }
                    }
                }
                "Twitter" -> {
                    Glide.with(mContext).load(R.drawable.ic_twitter)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.cmpItem_ivSocial))
                    if (brand.amountOfPosts ?:return == 1) {
                        if (brand.amountOfStoriesOrMoments?:return == 1) {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Post, ${brand.amountOfStoriesOrMoments} Moment"
                        } else {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Post, ${brand.amountOfStoriesOrMoments} Moments"
                        }
                    } else {
                        if (brand.amountOfStoriesOrMoments?:return == 1) {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Posts, ${brand.amountOfStoriesOrMoments} Moment"
                        } else {
                            itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                                "${brand.amountOfPosts} Posts, ${brand.amountOfStoriesOrMoments} Moments"
                        }
                    }
                }
                "YouTube" -> {
                    // The YouTube and fallback branches show only the post count;
                    // amountOfStoriesOrMoments is not used there.
                    Glide.with(mContext).load(R.drawable.ic_youtube)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.cmpItem_ivSocial))
                    if (brand.amountOfPosts?:return == 1) {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                            "${brand.amountOfPosts} Post"
                    } else {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                            "${brand.amountOfPosts} Posts"
                    }
                }
                else -> {
                    Glide.with(mContext).load(R.drawable.ic_wordpress)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.cmpItem_ivSocial))
                    if (brand.amountOfPosts ?:return == 1) {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                            "${brand.amountOfPosts} Post"
                    } else {
                        itemView.findViewById<TextView>(R.id.cmpItem_tvFixPrice).text =
                            "${brand.amountOfPosts} Posts"
                    }
                }
            }
        }

    }


}
