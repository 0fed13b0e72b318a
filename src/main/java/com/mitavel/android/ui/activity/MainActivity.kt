/*
 * MainActivity hosts a navigation drawer and a single fragment container, and picks which screen
 * to show. On create, it sets up injection and the drawer toggle, hands the stored token to
 * ProfileViewModel, and requests the side menu data. That result fills the drawer stats, stores
 * profile flags and star levels in prefs, and chooses the first fragment: profile, activity or
 * campaigns. Afterwards, drawer item clicks swap fragments by tag, and the back key and activity
 * results are routed through the fragment manager. Activating the profile from the dialog posts a
 * status change and then reloads the side menu through the same path.
 */
package com.mitavel.android.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.addFragment
import com.mitavel.android.extention.click
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.replaceFragmentWithoutBackstack
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import com.mitavel.android.model.SideMenuData
import com.mitavel.android.ui.dialog.ProfileVisibilityDialog
import com.mitavel.android.ui.fragment.ActivityFragment
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.InboxFragment
import com.mitavel.android.ui.fragment.MyCampaignFragment
import com.mitavel.android.ui.fragment.ProfileFragment
import com.mitavel.android.ui.viewmodel.ProfileViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Locale
import javax.inject.Inject

/**
 * Implements HasAndroidInjector so that fragments hosted here can be injected through
 * dispatchingAndroidInjector.
 */
class MainActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> {
        return dispatchingAndroidInjector
    }

    private lateinit var toggle: ActionBarDrawerToggle
    var sideMenuData: SideMenuData? = null

    /**
     * Built lazily because viewModelFactory is lateinit and only set by AndroidInjection.inject in
     * onCreate; reading viewModel before that would throw UninitializedPropertyAccessException.
     */
    private val viewModel: ProfileViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so fragments restored inside super.onCreate can
        // already reach the injector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Fragments popped off the back stack do not refresh the one underneath, so this listener
        // calls onResume on the fragment that is now showing.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager != null) {
                // With exactly two fragments attached, the campaign fragment is resumed if it sits
                // first; otherwise the second one is. Any other count resumes the last fragment.
                if (supportFragmentManager.fragments.size == 2) {
                    if (supportFragmentManager.fragments[0].tag == "CAMPAIGNFRAGMENT_TAG") {
                        supportFragmentManager.fragments[0].onResume()
                    } else {
                        supportFragmentManager.fragments[1].onResume()
                    }
                } else {
                    supportFragmentManager.fragments.last().onResume()
                }
            }
        }
        // The stored token, or an empty string if none is saved, is passed to the view model
        // before the first request is made.
        viewModel.saveToken(getPrefsHelper().get("token", ""))
        tvInboxBadgeCounter.gone()
        imgSideMenuInboxBadge.gone()
        toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        setSupportActionBar(toolbar)
        // The default indicator is turned off so the tinted hamburger drawable is shown as the
        // home icon; taps on it arrive as android.R.id.home in onOptionsItemSelected.
        toggle.isDrawerIndicatorEnabled = false
        val drawable =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_hamburger, Ext.ctx.theme)
        drawable?.setTint(ContextCompat.getColor(this, R.color.colorPrimary))

        toggle.setHomeAsUpIndicator(drawable)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        val loginData = getLoginData()
        // A null login or userId becomes the string "null" through toString on a nullable value,
        // and that string is still sent.
        getSideMenuData(loginData?.userId.toString())
        setNavigationItemClick()
    }

    /**
     * Requests the side menu for userId and handles only the first emitted result, because the
     * observer removes itself on delivery. This stops repeated calls, such as the one from
     * updateProfileStatus, from stacking handlers.
     */
    private fun getSideMenuData(userId: String) {
        viewModel.getSideMenuData(userId).run {
            observe(this@MainActivity) {
                removeObservers(this@MainActivity)
                when (it) {
                    is ResultMapper.Success -> {
                        // The call returns the whole Response, so an expired session (401) arrives here.
                        AppUtil.logoutUser(it.data.code(), this@MainActivity, getPrefsHelper())
                        // Only a 200 response fills the drawer and caches the body; any other code
                        // leaves both untouched.
                        if (it.data.code() == 200) {
                            Logger.d(it.data)
                            setMenuData(it.data.body())
                            sideMenuData  = it.data.body()
                        }
                    }
                    is ResultMapper.Failure -> {
                        // A Failure carries a response in errorMessage, and its code goes through
                        // the same logoutUser check as a success.
                        val responseCode = it.errorMessage.code()
                        AppUtil.logoutUser(responseCode, this@MainActivity, getPrefsHelper())
                        Logger.d(it)
                    }
                }
            }
        }
    }

    /**
     * Fills the drawer from data, stores flags and star levels in prefs, and chooses the root
     * fragment. A null data still runs: the templates print "null", so the progress text reads
     * "null / null".
     */
    fun setMenuData(data: SideMenuData?) {

        tvProgress.text = "${data?.starsCount} / ${data?.nextStarsLevel}"
        if (data?.starsCount != null && data?.nextStarsLevel != null) {
            // Runs only when both counts are non-null. nextStarsLevel is converted with toInt,
            // while starsCount is assigned as it is.
            progressBar.max = data?.nextStarsLevel?.toInt()!!
            progressBar.progress = data.starsCount!!
        }
        String.format("*are a %s", data?.profileLevel)
        tvProfileLevel.text = "*are a ${data?.profileLevel?.toUpperCase(Locale.getDefault())} star"
        tvBrand.text = "${data?.conqueredBrands}"
        tvCampaign.text = "${data?.completedCampaigns}"
        // The first $ is a literal, so a balance of 12.5 shows as "$12.5".
        tvCurrentBalance.text = "$${data?.currentBalance}"
        tvWithdrawBalance.text = "Current Balance: $${data?.currentBalance}"
        // The badge is shown only for a count above zero; zero or null hides both badge views.
        if (data?.newInboxMessages != null && data?.newInboxMessages!! > 0) {
            tvInboxBadgeCounter.visiable()
            imgSideMenuInboxBadge.visiable()
            tvInboxBadgeCounter.text = data.newInboxMessages.toString()
        } else {
            tvInboxBadgeCounter.gone()
            imgSideMenuInboxBadge.gone()
        }
        // An inactive profile (isActive 0) only opens the activation dialog and picks no fragment.
        // A null isActive, or a null data, is not 0, so it takes the else branch.
        if(data?.isActive == 0) {
            showProfileVisibilityDialog()
        } else {
            viewEmptyStats.gone()
            viewStats.visiable()
            // If starsCount is null, the !! throws and the catch swallows it. The two flags stored
            // just before are kept, the star levels are skipped, and viewStats stays visible.
            try {
                data?.isProfileCompleted?.let { getPrefsHelper().set("isProfileCompleted", it) }
                data?.isSocialNetworkConnected?.let { getPrefsHelper().set("isSocialNetworkConnected", it) }
                // Below 20 stars, the empty-stats view replaces the stats view and no star level
                // is recorded.
                if (data?.starsCount!! < 20) {
                    viewEmptyStats.visiable()
                    viewStats.gone()
                } else {
                    // Remember each star level reached, marking all lower levels as reached too
                    if (data.starsCount!! >= 180 &&  getPrefsHelper().get("SUPER_STAR", "") != "SUPER_STAR") {
                        getPrefsHelper().set("SUPER_STAR", "SUPER_STAR")
                        getPrefsHelper().set("SHINING", "SHINING")
                        getPrefsHelper().set("RISING", "RISING")
                    } else if (data.starsCount!! >= 90 && getPrefsHelper().get("SHINING", "") != "SHINING") {
                        getPrefsHelper().set("SHINING", "SHINING")
                        getPrefsHelper().set("RISING", "RISING")
                    } else if (data.starsCount!! >= 20 && getPrefsHelper().get("RISING", "") != "RISING") {
                        getPrefsHelper().set("RISING", "RISING")
                    }
                }
            } catch (e: Exception) { }
            // A missing flag (or body) counts as an incomplete profile.
            if (data?.isProfileCompleted != true) {
                // The drawer stays locked closed while the profile is incomplete; tapping the home
                // icon unlocks it in onOptionsItemSelected.
                drawer_layout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                supportFragmentManager.replaceFragmentWithoutBackstack(
                    ProfileFragment(),
                    R.id.container,
                    "PROFILEFRAGMENT_TAG"
                )
            } else {
                // When the activity was opened with "from" set to notification, it starts on the
                // activity screen instead of campaigns.
                if (intent.getStringExtra("from") == "notification") {
                    supportFragmentManager.replaceFragmentWithoutBackstack(
                        ActivityFragment(),
                        R.id.container,
                        "ACTIVITY_TAG"
                    )
                } else {
                    supportFragmentManager.replaceFragmentWithoutBackstack(
                        CampaignFragment(),
                        R.id.container,
                        "CAMPAIGNFRAGMENT_TAG"
                    )
                }
            }
        }
    }

    /**
     * Each item closes the drawer and does nothing if the container already shows the fragment
     * with that tag. Campaigns uses replaceFragmentWithoutBackstack, while the profile, activity,
     * inbox and my-campaigns items use addFragment.
     */
    private fun setNavigationItemClick() {
        tvProfileSettings.click {
            drawer_layout.closeDrawer(GravityCompat.START)
            val f = supportFragmentManager.findFragmentById(R.id.container)
            if (f?.tag == "PROFILEFRAGMENT_TAG") {
                return@click
            } else {
                supportFragmentManager.addFragment(
                    ProfileFragment(),
                    R.id.container,
                    "PROFILEFRAGMENT_TAG"
                )
            }
        }
        tvCampaigns.click {
            drawer_layout.closeDrawer(GravityCompat.START)
            val f = supportFragmentManager.findFragmentById(R.id.container)
            if (f?.tag == "CAMPAIGNFRAGMENT_TAG") {
                return@click
            } else {
                supportFragmentManager.replaceFragmentWithoutBackstack(
                    CampaignFragment(),
                    R.id.container,
                    "CAMPAIGNFRAGMENT_TAG"
                )
            }
        }
        tvActivity.click {
            drawer_layout.closeDrawer(GravityCompat.START)
            val f = supportFragmentManager.findFragmentById(R.id.container)
            if (f?.tag == "ACTIVITY_TAG") {
                return@click
            } else {
                supportFragmentManager.addFragment(
                    ActivityFragment(),
                    R.id.container,
                    "ACTIVITY_TAG"
                )
            }
        }
        tvInbox.click {
            // The inbox badge is hidden as soon as the inbox is tapped, before any new count
            // arrives from the server.
            tvInboxBadgeCounter.gone()
            imgSideMenuInboxBadge.gone()
            drawer_layout.closeDrawer(GravityCompat.START)
            val f = supportFragmentManager.findFragmentById(R.id.container)
            if (f?.tag == "INBOX_TAG") {
                return@click
            } else {
                supportFragmentManager.addFragment(InboxFragment(), R.id.container, "INBOX_TAG")
            }
        }
        tvMyCampaigns.click {
            drawer_layout.closeDrawer(GravityCompat.START)
            val f = supportFragmentManager.findFragmentById(R.id.container)
            if (f?.tag == "MYCAMPAIGNFRAGMENT_TAG") {
                return@click
            } else {
                supportFragmentManager.addFragment(
                    MyCampaignFragment(),
                    R.id.container,
                    "MYCAMPAIGNFRAGMENT_TAG"
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opening the drawer from the home icon also lifts the LOCK_MODE_LOCKED_CLOSED set for an
        // incomplete profile.
        if (item.itemId == android.R.id.home) {
            drawer_layout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawer_layout.openDrawer(GravityCompat.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // An open drawer is closed first. With exactly two fragments attached the activity
        // finishes; in every other case the default back handling runs.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else if (supportFragmentManager.fragments.size == 2) {
            finish()
        } else if (supportFragmentManager.backStackEntryCount == 1) {
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("onActivityResult : MainActivity")
        if (data != null) {
            // The nullable "from" extra is compared ignoring case, so a missing extra simply does
            // not match. A result from campaignDetail replaces the container with the profile
            // screen.
            if (data.getStringExtra("from").equals(
                    "campaignDetail",
                    true
                )
            ) {
                supportFragmentManager.replaceFragmentWithoutBackstack(
                    ProfileFragment(),
                    R.id.container,
                    "PROFILEFRAGMENT_TAG"
                )
            }
        }
        // The result is then passed to every attached fragment, even when data is null.
        for (f in supportFragmentManager.fragments) {
            f.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Closing only dismisses the dialog. Activating dismisses it and then posts an active status
     * through updateProfileStatus.
     */
    private fun showProfileVisibilityDialog() {
        ProfileVisibilityDialog(this, object : ProfileVisibilityDialog.DialogClickListener {
            override fun onCloseClick(customDialog: ProfileVisibilityDialog) {
                customDialog.dismiss()
            }

            override fun onActivateProfile(customDialog: ProfileVisibilityDialog) {
                customDialog.dismiss()
                updateProfileStatus(true)
            }
        }).show()
    }

    /**
     * Shows progress until the first result arrives. On success it shows a toast and reloads the
     * side menu, so setMenuData redoes the drawer and the fragment choice from fresh data.
     */
    private fun updateProfileStatus(isActive: Boolean) {
        showProgressBar()
        viewModel.setProfileStatus(getLoginData()?.userId.toString(), isActive).run {
            observe(this@MainActivity) {
                removeObservers(this@MainActivity)
                cancelProgressBar()
                when (it) {
                    is ResultMapper.Success -> {
                        getString(R.string.toast_activate_profile).toast()
                        getSideMenuData(getLoginData()?.userId.toString())
                    }

                    is ResultMapper.Failure -> {
                        // On failure, the response code goes through logoutUser, just as it does
                        // in getSideMenuData.
                        val responseCode = it.errorMessage.code()
                        AppUtil.logoutUser(responseCode, this@MainActivity, getPrefsHelper())
                        Logger.d(it)
                    }
                }

            }
        }
    }
}
