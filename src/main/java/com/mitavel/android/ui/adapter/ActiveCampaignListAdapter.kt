/*
 * Renders ActiveCampaign items as rows, each with a five-step progress bar driven by status,
 * optional purchase and click counts, a social-type marker, a start or end countdown, an image and
 * a name. setData stores the list and calls notifyDataSetChanged, which makes RecyclerView call
 * onBindViewHolder for the visible rows. Each bind fills the row through
 * ActiveCampaignViewHolder.bind, then attaches a click listener that passes the row's position and
 * model to MyClickListner. The list starts empty, so no rows appear until setData is called.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitavel.android.R
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.getCurrentDate
import com.mitavel.android.extention.getDaysDiffrance
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.isFutureDate
import com.mitavel.android.extention.setSocialType
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.ActiveCampaign
import kotlinx.android.synthetic.main.active_campaign_item.view.*

class ActiveCampaignListAdapter(private val mContext: Context, private val myClickListner: MyClickListner) :
    RecyclerView.Adapter<ActiveCampaignListAdapter.ActiveCampaignViewHolder>() {

    // Read by getItemCount, onBindViewHolder and the click listeners, and replaced as a whole by
    // setData.
    private var data = listOf<ActiveCampaign>()

    // Receives the clicked row view, the position captured when that row was bound, and the model
    // read from the current list when the click happens.
    interface MyClickListner {
        fun onItemClick(view: View, position: Int, model: ActiveCampaign)
    }

    inner class ActiveCampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Every visibility and text this method touches is written on each call, so a recycled row
         * does not keep values from the campaign it showed before.
         */
        fun bind(activeCampaign: ActiveCampaign) {

            setProgress(activeCampaign.status, itemView)

            // Only a label equal to the empty string hides the counts. A null label is not equal
            // to it, so it takes the else branch and the counts are shown.
            if (activeCampaign.campaignLabel == "") {
                itemView?.clickAndConverstionValue?.visibility = View.GONE
                itemView?.clickAndConverstionLabel?.visibility = View.GONE
            } else {
                itemView?.clickAndConverstionValue?.visibility = View.VISIBLE
                itemView?.clickAndConverstionLabel?.visibility = View.VISIBLE
                // A null count shows a dash placeholder instead of the text "null".
                if (activeCampaign.conversionPurchases == null) {
                    itemView?.tvTotalPurchases?.text = ": -"
                } else itemView?.tvTotalPurchases?.text = ": " + activeCampaign.conversionPurchases

                if (activeCampaign.conversionClicks == null) {
                    itemView?.tvTotalClicks?.text = ": -"
                } else itemView?.tvTotalClicks?.text = ":" + activeCampaign.conversionClicks
            }

            setSocialType(mContext,activeCampaign.networkTypeId,itemView)
            setRemainingDays(activeCampaign.startDate, activeCampaign.endDate, itemView?.tvDate)
            // Glide loads the image asynchronously. A new load into the same ImageView replaces
            // the request a recycled row made earlier.
            Glide.with(mContext).load(activeCampaign.campaignImage).into(itemView?.ivCampaign!!)
            itemView.tvCampaignName.text = activeCampaign.campaignName
        }
    }

    // Start date is checked before end date, so a campaign that has not started shows "Starts in"
    // even when its end date is also ahead. Both dates are parsed as MM/dd/yyyy. If any step
    // throws, including a null from isFutureDate, the exception is swallowed and tvDate is cleared.
    private fun setRemainingDays(startDate: String?, endDate: String?, tvDate: TextView?) {
        try {
            // The current date is formatted with the same pattern as the stored dates, so
            // getDaysDiffrance compares two strings in one format.
            if (isFutureDate(startDate)!!) {
                tvDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                tvDate?.text =
                    "Starts in\n" + getDaysDiffrance("MM/dd/yyyy", getCurrentDate("MM/dd/yyyy"), startDate) + " days"
            } else {
                if (isFutureDate(endDate)!!) {
                    tvDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                    tvDate?.text =
                        "Ends in\n" + getDaysDiffrance("MM/dd/yyyy", getCurrentDate("MM/dd/yyyy"), endDate) + " days"
                } else {
                    // Each branch sets its own text size, so a row recycled from a "Starts in" or
                    // "Ends in" campaign does not keep 16sp for "Ended".
                    tvDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
                    tvDate?.text = "Ended"
                }
            }
        } catch (e: Exception) {
            tvDate?.text = ""
        }
    }

    // Highlights every step up to and including the given status
    private fun setProgress(status: Int?, itemView: View) {
        // Every step starts inactive, as a recycled row may hold another campaign's steps.
        itemView.apply {
            // The dash views between steps are reset together with the step views, since
            // setActiveView colours both.
            listOf(vStep1, vStepDash1, vStep2, vStepDash2, vStep3, vStepDash3, vStep4, vStepDash4, vStep5, vStepDash5)
                .forEach { it.setBackgroundColor(findColor(R.color.colorProfileSocialGray)) }
            listOf(tvStep1, tvStep2, tvStep3, tvStep4, tvStep5).forEach { it.setTextColor(findColor(R.color.colorProfileSocialGray)) }
            listOf(ivProgressDone1, ivProgressDone2, ivProgressDone3, ivProgressDone4, ivProgressDone5).forEach { it.gone() }
        }
        // Only statuses 1 to 5 highlight steps. Null or any other value leaves every step inactive.
        if (status == 1) {
            itemView.apply {
                setActiveView(itemView.vStep1, itemView.vStepDash1, itemView.tvStep1)
                itemView.ivProgressDone1.visiable()
            }
        } else if (status == 2) {
            itemView.apply {
                setActiveView(itemView.vStep1, itemView.vStepDash1, itemView.tvStep1)
                itemView.ivProgressDone1.visiable()

                setActiveView(itemView.vStep2, itemView.vStepDash2, itemView.tvStep2)
                itemView.ivProgressDone2.visiable()
            }

        } else if (status == 3) {
            itemView.apply {
                setActiveView(itemView.vStep1, itemView.vStepDash1, itemView.tvStep1)
                itemView.ivProgressDone1.visiable()

                setActiveView(itemView.vStep2, itemView.vStepDash2, itemView.tvStep2)
                itemView.ivProgressDone2.visiable()

                setActiveView(itemView.vStep3, itemView.vStepDash3, itemView.tvStep3)
                itemView.ivProgressDone3.visiable()
            }

        } else if (status == 4) {
            itemView.apply {
                setActiveView(itemView.vStep1, itemView.vStepDash1, itemView.tvStep1)
                itemView.ivProgressDone1.visiable()

                setActiveView(itemView.vStep2, itemView.vStepDash2, itemView.tvStep2)
                itemView.ivProgressDone2.visiable()

                setActiveView(itemView.vStep3, itemView.vStepDash3, itemView.tvStep3)
                itemView.ivProgressDone3.visiable()

                setActiveView(itemView.vStep4, itemView.vStepDash4, itemView.tvStep4)
                itemView.ivProgressDone4.visiable()
            }

        } else if (status == 5) {
            itemView.apply {
                setActiveView(itemView.vStep1, itemView.vStepDash1, itemView.tvStep1)
                itemView.ivProgressDone1.visiable()

                setActiveView(itemView.vStep2, itemView.vStepDash2, itemView.tvStep2)
                itemView.ivProgressDone2.visiable()

                setActiveView(itemView.vStep3, itemView.vStepDash3, itemView.tvStep3)
                itemView.ivProgressDone3.visiable()

                setActiveView(itemView.vStep4, itemView.vStepDash4, itemView.tvStep4)
                itemView.ivProgressDone4.visiable()

                setActiveView(itemView.vStep5, itemView.vStepDash5, itemView.tvStep5)
                itemView.ivProgressDone5.visiable()
            }
        }

    }

    // Colours one step's block, its trailing dash and its label. A null view is skipped.
    private fun setActiveView(vStep: View?, vStepDash: View?, tvStep: TextView?) {
        vStep?.setBackgroundColor(findColor(R.color.colorPrimaryDark))
        vStepDash?.setBackgroundColor(findColor(R.color.colorPrimaryDark))
        tvStep?.setTextColor(findColor(R.color.colorPrimaryDark))
    }

    // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing the
    // parent still applies its layout params to the inflated view.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveCampaignViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ActiveCampaignViewHolder(inflater.inflate(R.layout.active_campaign_item, parent, false))
    }

    override fun onBindViewHolder(holder: ActiveCampaignViewHolder, position: Int) {
        holder.bind(data[position])

        // A new listener replaces the old one on each bind. The position is fixed at bind time,
        // but data[position] is read from whichever list is current when the click occurs.
        holder.itemView.setOnClickListener {
            myClickListner.onItemClick(it, position, data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // The caller's list is stored by reference, not copied. notifyDataSetChanged then rebinds
    // every visible row, as no finer change is reported.
    fun setData(data: ArrayList<ActiveCampaign>) {
        this.data = data
        notifyDataSetChanged()
    }
}
