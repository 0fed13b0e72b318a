/*
 * Shows interests as checkboxes and tracks which ones are selected. setData replaces the list and
 * redraws all rows. Each bind labels the box, attaches a listener that mirrors the checked state
 * into the model and into selectedData, then restores the box from the model. getSelectedData
 * removes repeated entries before returning the selection.
 */
package com.mitavel.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.model.InterestModel

class InterestListdapter() :
    RecyclerView.Adapter<InterestListdapter.InterestViewHolder>() {
    private var data: List<InterestModel> = emptyList()
    /**
     * Holds checked models in the order they were checked; one model can appear more than once
     * until getSelectedData runs.
     */
    private val selectedData: ArrayList<InterestModel> = ArrayList()
    private  var  lastSelected = 0
    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    interface MyClickListner {
        fun onItemChecked(position: Int, isChecked: Boolean)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.interest_list_item, parent, false)
        return InterestViewHolder(view)
    }

    override fun onBindViewHolder(holder: InterestViewHolder, position: Int) {
        holder.bind(data[position])
        // The listener is attached before the box is set below, so when that assignment changes a
        // recycled box's state, it fires and adds or removes this row's model again.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.cbInterest).setOnCheckedChangeListener { buttonView,isChecked->
            data[position].isChecked = isChecked
            if(isChecked) {
              lastSelected = position
                selectedData.add(data[position])

            } else {
                selectedData.remove(data[position])
            }
            Logger.d("selectedData",selectedData)
        }
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.cbInterest).isChecked =data[position].isChecked
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: ArrayList<InterestModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(interestModel: InterestModel) {
            itemView.findViewById<AppCompatCheckBox>(R.id.cbInterest).text = interestModel.text

        }
    }

    // Drops duplicate selections before returning the list
    fun getSelectedData():ArrayList<InterestModel>{
        // distinct keeps the first of each equal model, so [A, B, A] becomes [A, B]. The list is
        // refilled in place, so callers receive this adapter's own list, not a copy.
        selectedData.distinct().also {
            selectedData.clear()
            it.forEach{mvalue->
                selectedData.add(mvalue)
            }
        }
        return selectedData
    }

}
