/*
 * Shows one title and body text taken from the host StarBoxInfoActivity's appModel, choosing its
 * about, privacy or terms section by a type string. newInstance writes that string into the
 * fragment arguments, initViews reads it back, setData fills the two text views, and the body view
 * then gets its custom font.
 */
package com.mitavel.android.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mitavel.android.R
import com.mitavel.android.extention.setCustomFont
import com.mitavel.android.ui.activity.StarBoxInfoActivity
import kotlinx.android.synthetic.main.fragment_about.view.*

class AboutFragment : BaseFragment() {
    companion object {
        /**
         * Bundle key that newInstance writes and initViews reads, so both sides must use this same
         * constant.
         */
        private const val TYPE = "TYPE"
        /**
         * A null type is accepted and stored, and setData then leaves both text views unchanged.
         */
        fun newInstance(type: String?): AboutFragment {
            val fragment = AboutFragment()
            val bundle = Bundle()
            bundle.putString(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun initViews() {
        val type = arguments?.getString(TYPE)

        println("AboutFragment.initViews type : $type")
        setData(type)
        view?.tvAboutAns?.setCustomFont(R.font.kelson_sans_light)
    }

    private fun setData(type: String?) {
        if (type != null) {
            // Only these three exact strings match; any other value also leaves the layout's
            // default text.
            when (type) {
                "AboutModel" -> {
                    // The cast assumes the host is StarBoxInfoActivity and throws
                    // ClassCastException under any other host; a null appModel or section makes
                    // the text null.
                    view?.tvAboutQues?.text = (activity as StarBoxInfoActivity).appModel?.about?.title
                    view?.tvAboutAns?.text =
                        (activity as StarBoxInfoActivity).appModel?.about?.text
                }
                "PrivacyModel" -> {
                    view?.tvAboutQues?.text =
                        (activity as StarBoxInfoActivity).appModel?.privacy?.title
                    view?.tvAboutAns?.text =
                        (activity as StarBoxInfoActivity).appModel?.privacy?.text
                }
                "TermsModel" -> {
                    view?.tvAboutQues?.text =
                        (activity as StarBoxInfoActivity).appModel?.terms?.title
                    view?.tvAboutAns?.text = (activity as StarBoxInfoActivity).appModel?.terms?.text
                }
            }
        }
    }

}
