/*
 * Renders question-and-answer rows where at most one answer is open at a time. currentPosition
 * names the open row. Each bind first hides the answer, and then the open row's answer is shown
 * and slid down. A tap on a question changes currentPosition and redraws all rows, which is how
 * the previously open row closes.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.codesgood.views.JustifiedTextView
import com.mitavel.android.R
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.setCustomFont
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.FaqModel

class FAQAdapter(private val mContext: Context, private val myClickListner: MyClickListner) : RecyclerView.Adapter<FAQAdapter.FAQViewHolder>() {
    private var data: List<FaqModel> = emptyList()
    /**
     * Starts at 0, so the first question is open after the first setData; -1 means no row is open.
     */
    private var currentPosition:Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FAQViewHolder {
        return FAQViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.faq_list_item, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: FAQViewHolder, position: Int) {
        holder.bind(data[position])

        // Runs on every rebind of the open row, so rotated flips each time that row is bound, not
        // only when it is tapped.
        if(currentPosition == position){
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.slid_down)
            data[position].rotated = !data[position].rotated

           // bind has just hidden the answer, so for the open row this check falls to the else
           // branch, which shows the answer with the light font.
           if(holder.itemView.findViewById<JustifiedTextView>(R.id.tvFaqAns).visibility == View.VISIBLE){
               holder.itemView.findViewById<JustifiedTextView>(R.id.tvFaqAns).gone()
           }else{
               holder.itemView.findViewById<JustifiedTextView>(R.id.tvFaqAns).visiable()
               holder.itemView.findViewById<JustifiedTextView>(R.id.tvFaqAns).setCustomFont(R.font.kelson_sans_light)
           }

            holder.itemView.findViewById<JustifiedTextView>(R.id.tvFaqAns).startAnimation(animation)
        }

        // position is captured at bind time; a tap makes that row current, or none when it is the
        // open row, and rebinds all rows, so any previously open answer closes.
        holder.itemView.findViewById<TextView>(R.id.tvFaqQues).setOnClickListener {
            currentPosition = if (currentPosition == position) -1 else position
            notifyDataSetChanged()
        }
    }

    fun setData(data: ArrayList<FaqModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class FAQViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Answers start hidden here, so a recycled view that came from an open row does not stay
         * open.
         */
        fun bind(faqModel: FaqModel) {
            itemView.findViewById<TextView>(R.id.tvFaqQues).text = faqModel.title
            itemView.findViewById<JustifiedTextView>(R.id.tvFaqAns).text = faqModel.text
           itemView.findViewById<JustifiedTextView>(R.id.tvFaqAns).gone()
       }
    }

    interface MyClickListner {
        fun onItemClick(view: View, position: Int)
    }
}
