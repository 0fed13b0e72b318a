/*
 * Shows the FAQ entries held by the hosting StarBoxInfoActivity as a vertical RecyclerView list.
 * initViews copies the activity's appModel faq list into a local list, builds the adapter and
 * attaches it to rvFAQ, then hands the list to the adapter.
 */
package com.mitavel.android.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitavel.android.R
import com.mitavel.android.extention.Ext
import com.mitavel.android.model.FaqModel
import com.mitavel.android.ui.activity.StarBoxInfoActivity
import com.mitavel.android.ui.adapter.FAQAdapter

class FAQFragment : BaseFragment() {
    private var faqAdapter: FAQAdapter? = null
    private val faqList = ArrayList<FaqModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    override fun initViews() {
        // Clearing first stops repeated initViews calls from adding the same entries twice.
        faqList.clear()
        // The cast fails if another activity hosts this fragment, and a null appModel or faq
        // leaves the list empty.
        if ((activity as StarBoxInfoActivity).appModel?.faq != null) {
            faqList.addAll((activity as StarBoxInfoActivity).appModel?.faq!!)
        }

        // Must run before setData, because faqAdapter stays null until then and the safe call
        // would skip the data.
        setAdapter()
        faqAdapter?.setData(faqList)

    }

    private fun setAdapter() {
        faqAdapter = FAQAdapter(
            Ext.ctx,
            object : FAQAdapter.MyClickListner {
                override fun onItemClick(view: View, position: Int) {

                }

            })
        view?.findViewById<RecyclerView>(R.id.rvFAQ)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = faqAdapter
        }
    }
}
