/*
 * Backs an AdapterView of selectable interest bubbles, whose selection lives in each
 * InterestModel's isChecked flag. getView styles a bubble as selected or unselected from that
 * flag. A tap flips the flag, restyles the bubble at once and asks for a full redraw.
 * getSelectedData then collects the checked models in list order.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mitavel.android.R
import com.mitavel.android.model.InterestModel

class InterestBubbleListAdapter(private val context: Context): BaseAdapter() {

    private var data: List<InterestModel> = emptyList()
    private var layoutInflater: LayoutInflater? = null
    /**
     * Every getSelectedData call reuses this one list, so a list returned earlier is cleared and
     * refilled by the next call.
     */
    private var selectedData : ArrayList<InterestModel> = ArrayList()
    private var lastSelected:Int = 0
    override fun getCount(): Int = data.size
    override fun getItem(position: Int) : Any?{
        return null
    }
    override fun getItemId(position: Int): Long {
        return 0
    }
    /**
     * Reuses convertView when one is given and otherwise inflates without a parent; every path
     * ends with a non-null view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        if(layoutInflater == null){
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        var view = convertView
        if(view == null){
            view = layoutInflater!!.inflate(R.layout.interest_bubble,null,false)
        }

        view!!.findViewById<TextView>(R.id.option_layout).text = data[position].text

        if (data[position].isChecked){

            view!!.findViewById<TextView>(R.id.option_layout).background = context.getDrawable(R.drawable.bg_selected_bubble)
            val myColor: Int = context.resources.getColor(R.color.colorWhite)
            view!!.findViewById<TextView>(R.id.option_layout).setTextColor(myColor)
        }
        else{
            view!!.findViewById<TextView>(R.id.option_layout).background = context.getDrawable(R.drawable.bg_unselected_bubble)
            val myColor: Int = context.resources.getColor(R.color.colorPrimary)
            view!!.findViewById<TextView>(R.id.option_layout).setTextColor(myColor)
        }

        // The listener reads data[position] when tapped, so it acts on whatever model sits at this
        // position at the time of the tap, even after a later setData.
        view!!.findViewById<TextView>(R.id.option_layout).setOnClickListener {

            data[position].text?.let { Log.i("dasd", it) }
            if (data[position].isChecked){

                view!!.findViewById<TextView>(R.id.option_layout).background = context.getDrawable(R.drawable.bg_unselected_bubble)
                val myColor: Int = context.resources.getColor(R.color.colorPrimary)
                view!!.findViewById<TextView>(R.id.option_layout).setTextColor(myColor)

                // The model flag is the source of truth, and notifyDataSetChanged makes getView
                // restyle every visible bubble from the flags.
                data[position].isChecked = false
                notifyDataSetChanged()
            }
            else{
                view!!.findViewById<TextView>(R.id.option_layout).background = context.getDrawable(R.drawable.bg_selected_bubble)
                val myColor: Int = context.resources.getColor(R.color.colorWhite)
                view!!.findViewById<TextView>(R.id.option_layout).setTextColor(myColor)
                data[position].isChecked = true
                notifyDataSetChanged()
            }

        }

        return view!!
    }

    fun setData(data: ArrayList<InterestModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * The list is rebuilt from data on each call rather than tracked per tap. It therefore
     * reflects every flag change, including changes made to the models outside this adapter.
     */
    fun getSelectedData() : ArrayList<InterestModel>{
        selectedData.distinct()
        selectedData.clear()
        if(data!=null){
            for (obj in data){
                if(obj.isChecked){
                    selectedData.add(obj)
                }
            }
        }
        return selectedData
    }
}
