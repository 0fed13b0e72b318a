/*
 * Robolectric tests drive the profile screen inside MainActivity through loading, editing and
 * saving, the age checks, interest choice, the active switch, withdrawal, the information pages
 * and photo upload. Every test starts from openProfile, which sets the network country, logs in,
 * builds MainActivity, moves to ProfileFragment if needed and waits until its scroll view is
 * visible. The tests then click and type into views by id. Results are checked both on screen and
 * in the backend's copy of the profile, which is read through api with the token saved in prefs.
 * Toasts and dialogs are read from Robolectric's shadows, so ShadowToast is reset wherever the
 * same message can come back.
 */
package com.mitavel.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mitavel.android.ui.activity.InterestActivity
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.activity.StarBoxInfoActivity
import com.mitavel.android.ui.dialog.AttachmentsOptionsBottomSheetDialog
import com.mitavel.android.ui.dialog.ProfileDisableDialog
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.ProfileFragment
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ProfileTest : AppTest() {

    /** Logs in, starts MainActivity and reaches the profile (drawer "Profile settings" unless shown at once). */
    private fun openProfile(email: String = USER, password: String = PASSWORD): Pair<MainActivity, ProfileFragment> {
        // The country is set before login and before the activity exists, because the phone field
        // takes its dialling code from it: "us" gives "+1" for an empty phone.
        networkCountry("us")
        loginAs(email, password)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until("the first screen") { main.shown(R.id.container) != null }
        if (main.shown(R.id.container) !is ProfileFragment) main.findViewById<View>(R.id.tvProfileSettings).performClick()
        // The fragment is looked up again on every check, and as? gives null until the container
        // holds a ProfileFragment. Waiting for scrollProfile to be visible, not just for the
        // fragment, keeps tests from reading fields before the profile has loaded.
        until("the profile") { (main.shown(R.id.container) as? ProfileFragment)?.view?.findViewById<View>(R.id.scrollProfile)?.visibility == View.VISIBLE }
        // The fragment is fetched after the wait, so the caller gets the instance that finished
        // loading, not one from an earlier check.
        return main to main.shown(R.id.container) as ProfileFragment
    }

    /**
     * The spinner always holds one entry besides the countries, so a count above 1 means at least
     * one country has arrived. With N countries from the endpoint the count becomes N + 1.
     */
    private fun countries(v: View) = v.findViewById<Spinner>(R.id.spinnerProfileCountry).also { spinner -> until("the countries") { spinner.adapter.count > 1 } }

    /**
     * This changes the shadowed TelephonyManager for the whole test, so later reads of the network
     * country see the new value, including reads made after the screen is open.
     */
    private fun networkCountry(iso: String) = shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso(iso)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Gives the text of the most recent toast, or null if none has been shown since the last
     * reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The id is fixed at 1. Every test here that calls it logs in as the default user, and the
     * token from prefs authorises the read.
     */
    private fun profileJson(token: String) = JSONObject(api("Profile/1", token))

    @Test fun profileShowsTheUsersDetailsNetworksAndCountries() {
        val (_, profile) = openProfile()
        val v = profile.requireView()
        assertEquals("Emma Rivers", v.text(R.id.edtUserName))
        assertEquals("influencer@example.com", v.text(R.id.edtProfileEmail))
        assertEquals("5125550123", v.text(R.id.edtProfilePhone))
        assertEquals("Austin", v.text(R.id.edtProfileCity))
        assertEquals("Beach lover and skincare nerd sharing honest reviews.", v.text(R.id.edtProfileDescription))
        assertEquals("27", v.text(R.id.edtAge))
        assertEquals("Female", v.findViewById<Spinner>(R.id.spinnerGender).selectedItem)
        assertEquals("emma.pay@example.com", v.text(R.id.edtPaypalEmail))
        assertEquals("Shining Star", v.text(R.id.tvStarLevel))
        // Both the profile balance and the withdraw balance show the same amount, $240, which the
        // withdraw test later expects to drop to 0.
        assertEquals(listOf("Current Balance: $240", "Current Balance: $240"), listOf(v.text(R.id.tvCurrentBalance), v.text(R.id.tvWithdrawBalance)))
        assertEquals("Beauty, Fashion, Travel", v.text(R.id.tvProfileInterestData))
        // Connected networks show their switch and prices; the unconnected blog offers Connect.
        assertEquals(listOf("$80", "$30", "$150", "$40", "$15"),
                listOf(R.id.tvInstaEarningPost, R.id.tvInstaEarningStory, R.id.tvYoutubeEarning, R.id.tvTwitterEarningPost, R.id.tvTwitterEarningMovment).map { v.text(it) })
        for (sw in listOf(R.id.swInsta, R.id.swYoutube, R.id.swTwitter))
            v.findViewById<SwitchCompat>(sw).let { assertTrue(it.visibility == View.VISIBLE && it.isChecked) }
        assertEquals(View.GONE, v.findViewById<View>(R.id.swWordPress).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.btnWordPressConnect).visibility)
        // The countries of the Countries endpoint, with the user's selected.
        val country = countries(v)
        // The country list is fetched directly with a plain OkHttp call to the backend URL,
        // without a token, so the spinner can be compared to what the endpoint returns.
        val countries = org.json.JSONArray(OkHttp.get(backend.url + "/api.backend.example/Countries"))
        assertEquals(1 + countries.length(), country.adapter.count)
        assertEquals("United States", country.selectedItem)
        assertEquals(View.GONE, v.findViewById<View>(R.id.includeEmptyProfile).visibility)
        // The picture is the user's image from the stand-in.
        until("the picture") { picture(v)?.isComplete == true }
    }

    /** Glide's request for the profile picture. */
    private fun picture(v: View) = v.findViewById<View>(R.id.profile_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as com.bumptech.glide.request.Request?

    @Test fun incompleteProfileShowsThePromptAndThePhoneDiallingCode() {
        // This user has an incomplete profile and no phone, so the phone field shows only the
        // dialling code of the "us" network country.
        val (main, profile) = openProfile("newbie@example.com", "welcome1")
        val v = profile.requireView()
        assertEquals("Sam Park", v.text(R.id.edtUserName))
        assertEquals("+1", v.text(R.id.edtProfilePhone))
        val prompt = v.findViewById<View>(R.id.includeEmptyProfile)
        assertEquals(View.VISIBLE, prompt.visibility)
        // btnAddDetail only dismisses the prompt. The rest of the form stays as it is.
        v.click(R.id.btnAddDetail)
        assertEquals(View.GONE, prompt.visibility)
        // Clearing the phone refills the dialling code; with no network country it stays empty.
        v.type(R.id.edtProfilePhone, "")
        assertEquals("+1", v.text(R.id.edtProfilePhone))
        networkCountry("")
        v.type(R.id.edtProfilePhone, "")
        assertEquals("", v.text(R.id.edtProfilePhone))
        // Editing the phone must not move away from the profile screen.
        assertTrue(main.shown(R.id.container) is ProfileFragment)
    }

    @Test fun saveSendsEveryFieldAndOpensTheFeed() {
        val (main, profile) = openProfile()
        val v = profile.requireView()
        v.type(R.id.edtUserName, "Emma R.")
        v.type(R.id.edtProfileDescription, "New bio")
        v.type(R.id.edtProfilePhone, "+15125550000")
        v.type(R.id.edtProfileCity, "Toronto")
        v.type(R.id.edtAge, "30")
        v.type(R.id.edtPaypalEmail, "emma.new@example.com")
        // Index 0 of the gender spinner is expected to be saved as "Male".
        v.findViewById<Spinner>(R.id.spinnerGender).setSelection(0)
        val country = countries(v)
        // Finds the position of "Canada" by scanning the adapter's items. first throws if the list
        // has no such entry, which fails the test.
        country.setSelection((0 until country.adapter.count).first { country.adapter.getItem(it) == "Canada" })
        v.click(R.id.btnProfileSaveTop)
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        assertEquals(app.getString(R.string.toast_update_profile), toast())
        // The !! fails the test if login left no token in prefs.
        val saved = profileJson(prefs.getString("token", null)!!)
        // Each field is compared through toString, so age passes whether the backend stores it as
        // the number 30 or as the text "30".
        assertEquals(listOf("Emma R.", "New bio", "+15125550000", "Toronto", "Canada", "emma.new@example.com", "Male", "30"),
                listOf("fullName", "bio", "phoneNumber", "city", "country", "paypalEmailAddress", "gender", "age").map { saved.get(it).toString() })
        // Interests were not touched, so they are sent unchanged, in the same order as shown on
        // the profile.
        assertEquals("[\"Beauty\",\"Fashion\",\"Travel\"]", saved.getJSONArray("interests").toString())
    }

    @Test fun saveWithoutAValidAgeSendsNothing() {
        val (main, profile) = openProfile()
        val v = profile.requireView()
        // The city is changed first: if any of the rejected saves had gone through, the backend's
        // city would no longer be "Austin" at the end.
        v.type(R.id.edtProfileCity, "Toronto")
        // Blank, the literal text "null" and an age under 14 are each rejected, with the message
        // given for each.
        for ((age, message) in listOf("" to "Please insert age", "null" to "Please insert age", "12" to "Age should be at least 14")) {
            v.type(R.id.edtAge, age)
            v.click(R.id.btnProfileSaveBottom)
            until("the toast") { toast() == message }
            // Two cases share one message, so the toast is cleared to stop the next wait from
            // matching the previous case's toast.
            ShadowToast.reset()
        }
        assertTrue(main.shown(R.id.container) is ProfileFragment)
        assertEquals("Austin", profileJson(prefs.getString("token", null)!!).getString("city"))
    }

    @Test fun interestsChosenOnTheirScreenComeBackAndAreSaved() {
        val (main, profile) = openProfile()
        val v = profile.requireView()
        v.click(R.id.tvProfileInterestData)
        // follow returns the InterestActivity that main started for the tap.
        val interests = follow<InterestActivity>(main)
        val grid = interests.findViewById<GridView>(R.id.gridView)
        // The grid lists 8 interests. The wait ends once all of them have been laid out as
        // children.
        until("the interests") { grid.childCount == 8 }
        val bubbles = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.option_layout) }
        // An interest counts as chosen when its text is white, so this reads the selection from
        // the colours currently shown.
        val checked = { bubbles.filter { it.currentTextColor == app.getColor(R.color.colorWhite) }.map { it.text.toString() } }
        assertEquals(listOf("Beauty", "Fashion", "Travel"), checked())
        bubbles.first { it.text == "Beauty" }.performClick()
        // Beauty is deselected and Food selected. The result keeps the earlier interests in order
        // and adds Food at the end.
        bubbles.first { it.text == "Food" }.performClick()
        interests.findViewById<View>(R.id.btnSaveInterest).performClick()
        // Saving finishes InterestActivity, and the profile shows the new list straight away,
        // before the profile itself is saved.
        assertTrue(interests.isFinishing)
        assertEquals("Fashion, Travel, Food", v.text(R.id.tvProfileInterestData))
        v.click(R.id.btnProfileSaveBottom)
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        assertEquals("[\"Fashion\",\"Travel\",\"Food\"]", profileJson(prefs.getString("token", null)!!).getJSONArray("interests").toString())
    }

    @Test fun activeSwitchAsksBeforeTurningOffAndTurnsOnAtOnce() {
        val (main, profile) = openProfile()
        val active = profile.requireView().findViewById<SwitchCompat>(R.id.swActiveProfile)
        val token = prefs.getString("token", null)!!
        // Both ways out of the dialog, Cancel and the close icon, leave the switch on.
        for (exit in listOf(R.id.btnCancel, R.id.ivDialogClose)) {
            active.performClick()
            val dialog = ShadowDialog.getLatestDialog() as ProfileDisableDialog
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(exit).performClick()
            assertFalse(dialog.isShowing)
            assertTrue(active.isChecked)
        }
        until("the requests") { true }
        // After both dismissals the backend still has the profile active, so neither exit sent a
        // request.
        assertTrue(profileJson(token).getBoolean("isActive"))
        active.performClick()
        (ShadowDialog.getLatestDialog() as ProfileDisableDialog).findViewById<View>(R.id.btnTurnOff).performClick()
        until("the profile turned off") { !profileJson(token).getBoolean("isActive") }
        assertFalse(active.isChecked)
        // a profile that loaded inactive turns on at once, and off again through the dialog
        main.findViewById<View>(R.id.tvActivity).performClick()
        until("the activity screen") { main.shown(R.id.container) !is ProfileFragment }
        main.findViewById<View>(R.id.tvProfileSettings).performClick()
        until("the reloaded profile") { (main.shown(R.id.container) as? ProfileFragment)?.view?.findViewById<View>(R.id.scrollProfile)?.visibility == View.VISIBLE }
        val reloaded = main.shown(R.id.container)!!.requireView().findViewById<SwitchCompat>(R.id.swActiveProfile)
        assertFalse(reloaded.isChecked)
        // Turning an inactive profile on sends the change with no dialog.
        reloaded.performClick()
        until("the profile turned on") { profileJson(token).getBoolean("isActive") }
        reloaded.performClick()
        // Turning it off again asks through the dialog, as it did for the profile that loaded
        // active.
        assertTrue((ShadowDialog.getLatestDialog() as? ProfileDisableDialog)?.isShowing == true)
    }

    @Test fun withdrawNeedsAPaypalEmail() {
        val (_, profile) = openProfile()
        val v = profile.requireView()
        val token = prefs.getString("token", null)!!
        // The withdraw link shows once Save is pressed (here without an age, so nothing is saved).
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvWithdrawFunds).visibility)
        v.type(R.id.edtAge, "")
        v.click(R.id.btnProfileSaveTop)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvWithdrawFunds).visibility)
        // A single space counts as no PayPal email.
        v.type(R.id.edtPaypalEmail, " ")
        v.click(R.id.tvWithdrawFunds)
        assertEquals("Please enter PayPal email address", toast())
        // The pause leaves time for any request to reach the backend, so an unchanged balance of
        // 240 shows that no withdrawal was sent.
        Thread.sleep(200)
        assertEquals(240, profileJson(token).getInt("currentBalance"))
        v.type(R.id.edtPaypalEmail, "emma.pay@example.com")
        v.click(R.id.tvWithdrawFunds)
        until("the withdraw toast") { toast() == app.getString(R.string.toast_withdraw_fund) }
        // A successful withdrawal takes the whole $240 balance, leaving 0.
        assertEquals(0, profileJson(token).getInt("currentBalance"))
    }

    private fun openInfo(row: Int): StarBoxInfoActivity {
        val (main, profile) = openProfile()
        // The info rows are clicked only after the fragment holds the application data they open.
        until("the application data") { profile.appModel != null }
        profile.requireView().click(row)
        return follow<StarBoxInfoActivity>(main)
    }

    private fun StarBoxInfoActivity.page(): View {
        val pager = findViewById<ViewPager>(R.id.viewpager)
        // The current page's view comes from the adapter's getItem. requireView throws unless that
        // item is a fragment already showing its view.
        return (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem).requireView()
    }

    @Test fun infoRowsOpenTheirPageWithItsTitleAndTexts() {
        // Each row is paired with the toolbar title it should set and the key of its entry in the
        // application data.
        val rows = listOf(Triple(R.id.tvProfileAbout, R.string.about, "about"), Triple(R.id.tvProfileTerms, R.string.terms, "terms"),
                Triple(R.id.tvProfilePrivacy, R.string.privacy, "privacy"))
        val (main, profile) = openProfile()
        until("the application data") { profile.appModel != null }
        // The application data is fetched with the user's token, and the title and text of each
        // page are compared to it.
        val data = JSONObject(api("ApplicationData", prefs.getString("token", null)))
        for ((row, title, key) in rows) {
            profile.requireView().click(row)
            val info = follow<StarBoxInfoActivity>(main)
            until("the page") { true }
            assertEquals(app.getString(title), info.findViewById<TextView>(R.id.toolbar_title).text)
            // Each of these pages shows exactly two texts: the entry's title, then its text.
            assertEquals(listOf(data.getJSONObject(key).getString("title"), data.getJSONObject(key).getString("text")), texts(info.page()))
        }
        profile.requireView().click(R.id.tvProfileFaq)
        val faq = follow<StarBoxInfoActivity>(main)
        // The FAQ page is a list, so it is checked by its 3 rows rather than by title and text.
        until("the FAQ") { faq.findViewById<RecyclerView>(R.id.rvFAQ).childCount == 3 }
        assertEquals(app.getString(R.string.faq), faq.findViewById<TextView>(R.id.toolbar_title).text)
    }

    @Test fun tabsAndSwipesChangeThePageAndTitleAndFaqItemsExpand() {
        val info = openInfo(R.id.tvProfileFaq)
        val pager = info.findViewById<ViewPager>(R.id.viewpager)
        val title = info.findViewById<TextView>(R.id.toolbar_title)
        val list = info.findViewById<RecyclerView>(R.id.rvFAQ)
        until("the FAQ") { list.childCount == 3 }
        val answer = { i: Int -> list.getChildAt(i).findViewById<View>(R.id.tvFaqAns).visibility == View.VISIBLE }
        // Only the first FAQ answer is expanded when the page opens.
        assertEquals(listOf(true, false, false), (0..2).map(answer))
        list.getChildAt(2).findViewById<View>(R.id.tvFaqQues).performClick()
        until("the third answer") { answer(2) }
        // Opening the third answer collapses the first, so at most one answer is open.
        assertEquals(listOf(false, false, true), (0..2).map(answer))
        // Selecting tab 3 moves the pager to page 3, privacy, and the toolbar title follows it.
        info.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        until("the privacy page") { pager.currentItem == 3 }
        assertEquals(app.getString(R.string.privacy), title.text)
        // A smooth move to page 2, as a swipe would do, sets the title to terms.
        pager.setCurrentItem(2, true)
        until("the terms page") { true }
        assertEquals(app.getString(R.string.terms), title.text)
        assertTrue(texts(info.page()).contains("Terms of use"))
    }

    /** A real 20x10 PNG, as a photo on the device. */
    private fun pngFile(name: String): File = File(app.cacheDir, name).apply {
        // TYPE_INT_RGB at 20 by 10 gives a 2:1 image. The gallery test checks that ratio on the
        // shown picture.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /** The edit icon's attachment sheet, then its option [menu]. */
    private fun openPhotoSheet(main: MainActivity, profile: ProfileFragment, menu: Int) {
        // imageView15 opens the attachment sheet.
        profile.requireView().click(R.id.imageView15)
        val tag = AttachmentsOptionsBottomSheetDialog::class.java.simpleName
        // The sheet is found by the tag it is shown under, its class's simple name. The wait ends
        // once its view exists, so its menu can be clicked.
        until("the attachment sheet") { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        main.supportFragmentManager.findFragmentByTag(tag)!!.requireView().click(menu)
    }

    @Test fun galleryPhotoIsUploadedAndShown() {
        // The storage permission is granted beforehand, so choosing the gallery goes straight to
        // the picker intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val (main, profile) = openProfile()
        val token = prefs.getString("token", null)!!
        // The image URL before upload. The upload is detected when this URL changes.
        val before = profileJson(token).getString("userImage")
        openPhotoSheet(main, profile, R.id.menuImageGallery)
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picker's result is delivered as a file Uri to the PNG written in the cache
        // directory.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pngFile("gallery.png"))))
        until("the upload") { profileJson(token).getString("userImage") != before }
        // The new URL must serve a non-empty body.
        assertTrue(OkHttp.bytes(profileJson(token).getString("userImage")).isNotEmpty())
        // The returned picture replaces the round one: the 2:1 upload, fitted into the view.
        val image = profile.requireView().findViewById<android.widget.ImageView>(R.id.profile_image)
        // A 20 by 10 upload keeps width equal to twice the height after fitting, for example 40 by
        // 20, while a square bitmap would not pass.
        until("the uploaded picture") { (image.drawable as? BitmapDrawable)?.bitmap?.let { it.width == 2 * it.height } == true }
    }

    @Test fun cameraPhotoIsUploaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The image-capture intent is given a handler in the shadow package manager, so a lookup
        // for a camera app finds one.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        val (main, profile) = openProfile()
        val token = prefs.getString("token", null)!!
        val before = profileJson(token).getString("userImage")
        openPhotoSheet(main, profile, R.id.menuImageCamera)
        val capture = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera writes its photo to the file the app named.
        val photo = File(Uri.parse(AttachmentsOptionsBottomSheetDialog.mCurrentPhotoPath).path!!)
        pngFile("camera.png").copyTo(photo, overwrite = true)
        // The result carries no data, as with a camera that writes to the named file, so the
        // upload has to read that file.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null)
        until("the upload") { profileJson(token).getString("userImage") != before }
    }

    private object OkHttp {
        fun get(url: String) = String(bytes(url))
        /**
         * A blocking call with a new client. The whole body is read into memory, and the !! fails
         * the test if there is no body.
         */
        fun bytes(url: String): ByteArray = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().body()!!.bytes()
    }
}
