/*
 * Shows About, FAQ, Terms and Privacy as four tabbed ViewPager pages and opens on the page named
 * by the intent's type extra. onCreate reads the extras and builds the pager through both
 * setupViewPager methods. Only then does it call setToolbar, because selecting a page needs the
 * adapter in place. After that, swiping keeps the type field and the toolbar in step through the
 * page-change listener. The page indices 0 to 3 used by setToolbar and the listener follow the
 * order in which pages are added to the adapter.
 */
package com.mitavel.android.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.extention.findColor
import com.mitavel.android.model.ApplicationDataModel
import com.mitavel.android.ui.adapter.ViewPagerAdapter
import com.mitavel.android.ui.fragment.AboutFragment
import com.mitavel.android.ui.fragment.FAQFragment
import dagger.android.AndroidInjection

class StarBoxInfoActivity : BaseActivity() {

    /**
     * Holds the page key from the intent, then the key of whichever page the user selects.
     */
    var type: String? = null
    var appModel: ApplicationDataModel? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        AndroidInjection.inject(this)

        type = intent?.getStringExtra("type")
        // A missing extra gives null; a value of another type would fail this cast with
        // ClassCastException.
        appModel = intent?.getSerializableExtra("appData") as ApplicationDataModel?
        var toolbar: Toolbar? = findViewById(R.id.toolbar)
        toolbar?.setBackgroundColor(findColor(R.color.colorWhite))
        println("StarBoxInfoActivity.onCreate : " + type)
        Logger.d(appModel)

        setupViewPager()

        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        val infoToolbar: Toolbar = findViewById(R.id.toolbarInfo)
        // type.toString() turns a null type into the text null, which setToolbar treats like any
        // unknown key.
        setToolbar(toolbarTitle, infoToolbar, type.toString())
    }

    private fun setToolbar(toolbar_title: TextView, toolBar: Toolbar, pageType: String) {
        // Example: FAQ sets the faq title and page 1; any key other than the first three,
        // including PrivacyModel, falls through to index 3.
        when (pageType) {
            "AboutModel" -> {
                toolbar_title.setText(getString(R.string.about))
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, true)

            }

            "FAQ" -> {
                toolbar_title.setText(getString(R.string.faq))
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, true)
            }

            "TermsModel" -> {
                toolbar_title.setText(getString(R.string.terms))
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(2, true)
            }
            else -> {
                toolbar_title.setText(getString(R.string.privacy))
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(3, true)
            }

        }

        toolBar.setNavigationIcon(R.drawable.back_arrow)

        toolBar.setNavigationOnClickListener { _ ->
            onBackPressed()
        }
    }

    private fun setupViewPager() {
        println("setupViewPager")
        // With four pages, a limit of 4 keeps every other page alive instead of recreating it on
        // swipes.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 4

        setupViewPager(findViewById<ViewPager>(R.id.viewpager))


        findViewById<ViewPager>(R.id.viewpager)?.let {
            findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

                }

                override fun onPageSelected(pos: Int) {

                    // Indices outside 0 to 3 match no branch and leave type unchanged.
                    when (pos) {

                        0 -> {
                            type = "AboutModel"
                            setToolBar(findViewById(R.id.toolbar_title), findViewById(R.id.toolbarInfo), getString(R.string.about))

                        }
                        1 -> {
                            type = "FAQ"
                            setToolBar(findViewById(R.id.toolbar_title), findViewById(R.id.toolbarInfo), getString(R.string.faq))

                        }
                        2 -> {
                            type = "TermsModel"
                            setToolBar(findViewById(R.id.toolbar_title), findViewById(R.id.toolbarInfo), getString(R.string.terms))

                        }
                        3 -> {
                            type = "PrivacyModel"
                            setToolBar(findViewById(R.id.toolbar_title), findViewById(R.id.toolbarInfo), getString(R.string.privacy))

                        }
                    }
                }

                override fun onPageScrollStateChanged(p0: Int) {

                }
            })

            // Linking the tabs to the pager lets a tab tap switch pages, which in turn fires
            // onPageSelected above.
            findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        }
    }


    private fun setupViewPager(viewPager: ViewPager) {

        println("setupViewPager(ViewPager viewPager)")

        val adapter = ViewPagerAdapter(supportFragmentManager)

        // The order of these calls fixes each page's index, so reordering them also requires
        // changing the index mappings in setToolbar and onPageSelected.
        adapter.addFrag(
            AboutFragment.newInstance("AboutModel"),
            getString(R.string.about)
        )
        adapter.addFrag(
            FAQFragment(),
            getString(R.string.faq)
        )

        adapter.addFrag(
            AboutFragment.newInstance("TermsModel"),
            getString(R.string.terms)
        )
        adapter.addFrag(
            AboutFragment.newInstance("PrivacyModel"),
            getString(R.string.privacy)
        )
        viewPager.adapter = adapter
        adapter.notifyDataSetChanged()


    }

}
