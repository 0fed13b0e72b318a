/*
 * Drives the chat screen end to end under Robolectric. ChatScreensTest logs in, starts
 * MainActivity, then opens SingleDiscussionActivity for a userNetworkCampaignID and waits for its
 * list. ChatTest then compares what the screen shows with the server's record, which chatJson
 * reads back. Attachments follow the user's path through the camera icon, the Post or Story sheet
 * and the attachment options sheet. Permission prompts are granted, and the gallery picker is
 * answered with a MediaStandIn content URI whose row holds the path of a real temp file. Each wait
 * goes through until with a label and a condition, so a step runs only after the asynchronous
 * load, send or toast has shown up.
 */
package com.mitavel.android

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mitavel.android.model.ChatMessage
import com.mitavel.android.ui.activity.MainActivity
import com.mitavel.android.ui.adapter.ChatMessagesAdapter
import com.mitavel.android.ui.activity.SingleDiscussionActivity
import com.mitavel.android.ui.dialog.AttachmentsOptionsBottomSheetDialog
import com.mitavel.android.ui.dialog.ImagePreviewDialog
import com.mitavel.android.ui.dialog.PostOrStoryBottomSheetDialog
import com.mitavel.android.ui.dialog.PublishPostDialog
import com.mitavel.android.ui.fragment.CampaignFragment
import com.mitavel.android.ui.fragment.InboxFragment
import java.io.File
import java.net.URL
import java.util.TimeZone
import kotlin.random.Random
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The app's screens as a user reaches them, shared by ChatTest and ActivityInboxTest. */
abstract class ChatScreensTest : AppTest() {

    /**
     * Read from prefs on every access, so it always gives the latest stored token, or null when no
     * "token" key has been stored.
     */
    val token get() = prefs.getString("token", null)

    /** Logs in and starts MainActivity as the splash does, waiting for its first screen. */
    fun main(email: String = USER, password: String = PASSWORD): MainActivity {
        // The login comes before the activity is built, so MainActivity starts with the stored
        // credentials.
        loginAs(email, password)
        // buildActivity only creates the controller; nothing in the activity has run yet, which
        // lets the next line change the telephony shadow first.
        val start = Robolectric.buildActivity(MainActivity::class.java)
        // a phone on a mobile network: the profile screen fills the phone field with its dialling code
        shadowOf(start.get().getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
        // setup() takes the activity through create, start and resume in one call.
        val main = start.setup().get()
        // Returns only once some fragment occupies R.id.container, whichever screen the account
        // gets.
        until("the first screen") { main.shown(R.id.container) != null }
        return main
    }

    /** The drawer's Inbox entry, waiting for the list. */
    fun MainActivity.openInbox(): RecyclerView {
        // The Inbox click is made only once the feed is shown, so the drawer holds the full menu.
        until("the feed") { shown(R.id.container) is CampaignFragment }
        findViewById<View>(R.id.tvInbox).performClick()
        // Elvis binds tighter than the comparison, so this reads (count ?: 0) > 0. A missing
        // fragment, view, list or adapter counts as 0 rows and the wait goes on.
        until("the inbox") { (shown(R.id.container) as? InboxFragment)?.view?.findViewById<RecyclerView>(R.id.rvInbox)?.adapter?.itemCount ?: 0 > 0 }
        // The list is looked up through the activity, so this returns the RecyclerView that the
        // shown InboxFragment inflated.
        return findViewById(R.id.rvInbox)
    }

    /** Opens a chat from the main screen with the extra the inbox and activity rows put, waiting for its messages. */
    fun chat(userNetworkCampaignId: Int): SingleDiscussionActivity {
        // Logs in with the default user and brings up MainActivity, so the chat is launched on top
        // of a started main screen.
        main()
        // The extra key is spelled "userNetworkCampaignID", exactly as the inbox and activity rows
        // put it.
        val intent = Intent(app, SingleDiscussionActivity::class.java).putExtra("userNetworkCampaignID", userNetworkCampaignId)
        // loaded() blocks until the first messages are bound, so callers can index rows at once.
        return Robolectric.buildActivity(SingleDiscussionActivity::class.java, intent).setup().get().also { it.loaded() }
    }

    fun SingleDiscussionActivity.loaded(): SingleDiscussionActivity {
        // Throws if the list has no adapter yet; the wait needs at least one message, so an empty
        // chat never counts as loaded.
        until("the chat") { messages.adapter!!.itemCount > 0 }
        return this
    }

    val SingleDiscussionActivity.messages get() = findViewById<RecyclerView>(R.id.rvChatMessage)

    /** The row at [position], scrolled into view. */
    fun row(rv: RecyclerView, position: Int): View {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled to first and then waited for.
        rv.scrollToPosition(position)
        until("row $position") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** What the inbox's SwipeRefreshLayout does when the user pulls it down far enough. */
    fun MainActivity.pullInbox() {
        // Throws ClassCastException unless the inbox is the fragment shown in the container.
        val layout = (shown(R.id.container) as InboxFragment).requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and invoked directly instead of simulating the drag gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Fetches the chat through api with the current token and returns only its chatMessages array.
     */
    fun chatJson(id: Int) = JSONObject(api("Chat/$id", token)).getJSONArray("chatMessages")

    /**
     * Throws JSONException on an empty array, because index -1 is out of range.
     */
    fun JSONArray.last() = getJSONObject(length() - 1)

    /**
     * Matches the exact text of the most recent toast only; an earlier toast with this text that
     * has since been replaced does not count.
     */
    fun toast(text: String) = until("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** Sends a message to [userNetworkCampaignId] as the user, straight to the stand-in. */
    fun send(userNetworkCampaignId: Int, query: String, body: RequestBody = RequestBody.create(MediaType.parse("application/json"), "")) {
        // FromUserId=1 is fixed, and query is appended after a trailing "&", so it must be a bare
        // list of name=value pairs. The response is closed without its status being checked.
        OkHttpClient().newCall(Request.Builder().header("Authorization", "Bearer $token")
                .url(backend.url + "/api.campaign-app.example/api/Chat/ChatMessage?FromUserId=1&UserNetworkCampaignId=$userNetworkCampaignId&" + query)
                .post(body).build()).execute().close()
    }
}

class ChatTest : ChatScreensTest() {

    // ------------------------------------------------------------------ chat

    @Test fun chatCountersFollowTheNetwork() {
        // campaign 3 is a type-3 network: posts and moments
        val chat = chat(13)
        // The counter text reads 0 of 3 posts and 0 of 1 moments for this network type.
        assertEquals("Posts: 0/3 Moments : 0/1", chat.findViewById<TextView>(R.id.tvPublishedPostStory).text.toString())
    }

    @Test fun sendTextSendsTrimmedMessagesOnly() {
        val chat = chat(11)
        val before = chatJson(11).length()
        // A whitespace-only message must not be sent or added to the list.
        chat.findViewById<EditText>(R.id.edtMsg).setText("   ")
        chat.findViewById<View>(R.id.ivSendMsg).performClick()
        // The condition is already true, so this adds no wait on a state; it only gives until its
        // own turn before the count is compared.
        until("nothing") { true }
        assertEquals(before, chat.messages.adapter!!.itemCount)

        chat.findViewById<EditText>(R.id.edtMsg).setText("  Hello there  ")
        chat.findViewById<View>(R.id.ivSendMsg).performClick()
        // The new row lands at index before, the old count, because the list held rows 0 to
        // before-1.
        until("the sent message") { chat.messages.adapter!!.itemCount == before + 1 }
        // The list must also scroll so that the new last row is the one visible at the bottom.
        until("the scroll") { (chat.messages.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == before }
        assertEquals("Hello there", row(chat.messages, before).findViewById<TextView>(R.id.tvMyMessageText).text.toString())
        // Sending clears the input box.
        assertEquals("", chat.findViewById<EditText>(R.id.edtMsg).text.toString())
        val sent = chatJson(11)
        assertEquals(before + 1, sent.length())
        assertEquals("Hello there", sent.last().getString("message"))
        // The message is stored as coming from user 1, the same sender id that send uses.
        assertEquals(1, sent.last().getInt("fromUserId"))
    }

    // ------------------------------------------------------------------ attachments

    /** A small real file of the given kind in a temp dir. */
    private fun file(name: String, size: Int): File {
        // nanoTime gives each call its own directory. The directory is registered for deletion
        // before the file, and deleteOnExit removes entries in reverse order, so the file goes
        // first and the directory is then empty.
        val dir = File(System.getProperty("java.io.tmpdir"), "jc-" + System.nanoTime()).apply { mkdirs(); deleteOnExit() }
        // Names ending in .png get a real PNG from the backend and size is ignored; any other name
        // gets size random bytes, so 0 yields an empty file.
        return File(dir, name).apply { writeBytes(if (name.endsWith(".png")) png() else Random.nextBytes(size)); deleteOnExit() }
    }

    /**
     * Downloaded again on each call, so callers can compare uploads against a fresh copy of the
     * same bytes.
     */
    private fun png(): ByteArray = URL(backend.url + "/media/chat-post-draft.png").readBytes()

    /** Camera icon → Post or Story → the attachment sheet's [option], answering permission prompts as the user allows them. */
    private fun SingleDiscussionActivity.attach(postOrStory: Int, option: Int) {
        // Camera icon first; each following sheet only exists after the click before it.
        findViewById<View>(R.id.ivCamera).performClick()
        until("post or story") { sheet<PostOrStoryBottomSheetDialog>()?.view != null }
        sheet<PostOrStoryBottomSheetDialog>()!!.requireView().findViewById<View>(postOrStory).performClick()
        until("the attachment options") { sheet<AttachmentsOptionsBottomSheetDialog>()?.view != null }
        sheet<AttachmentsOptionsBottomSheetDialog>()!!.requireView().findViewById<View>(option).performClick()
        // each permission prompt is answered with Allow, as the system delivers that answer
        while (shadowOf(this).peekNextStartedActivityForResult()?.intent?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            val prompt = shadowOf(this).nextStartedActivityForResult.intent
            val names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            // Grants on the application shadow, so later permission checks by the app also report
            // granted.
            shadowOf(app as android.app.Application).grantPermissions(*names)
            // The result carries the names and one PERMISSION_GRANTED per name, in the same order,
            // as the system's answer does.
            shadowOf(this).receiveResult(prompt, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
            until("the answer") { true }
        }
    }

    /**
     * Newest matching fragment in the activity's manager, or null when none is attached. This lets
     * callers tell a fresh sheet from a removed one.
     */
    private inline fun <reified T : DialogFragment> SingleDiscussionActivity.sheet(): T? =
            supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /** Answers the picker this chat started for [requestCode] with [uri], as the gallery does. */
    private fun SingleDiscussionActivity.pick(requestCode: Int, type: String, uri: Uri) {
        // Consumes the next activity for result, so it must be the picker; a leftover permission
        // prompt would fail the asserts below.
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(requestCode, picker.requestCode)
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        assertEquals(type, picker.intent.type)
        // The gallery's answer carries the chosen item only as the result's data Uri.
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Downloads whatever file the stored message's image URL points to.
     */
    private fun uploaded(message: JSONObject): ByteArray = URL(message.getString("image")).readBytes()

    @Test fun galleryImageIsCompressedAndSentAsTheNextPost() {
        val chat = chat(11)
        val before = chatJson(11).length()
        val image = file("beach.png", 0)
        chat.attach(R.id.menuPost, R.id.menuImageGallery)
        chat.pick(5454, "image/*", MediaStandIn.add("images", image))
        until("the image message") { chat.messages.adapter!!.itemCount == before + 1 }
        val sent = chatJson(11).last()
        // The text names the chat's other user after "You sent an image to".
        assertEquals("You sent an image to Lena Ortiz:", sent.getString("message"))
        assertEquals(2, sent.getInt("type"))
        // postOrStory 1 is a post here, and postOrStoryNumber 2 is the number it got in this chat.
        assertEquals(1, sent.getInt("postOrStory"))
        assertEquals(2, sent.getInt("postOrStoryNumber"))
        // Differing bytes show the image was re-encoded before upload rather than sent as picked.
        assertFalse(uploaded(sent).contentEquals(image.readBytes()))
        // The new row shows its post number.
        assertTrue(texts(row(chat.messages, before)).contains("Post number: 2"))
    }

    @Test fun storiesAreNumberedAfterTheLastStory() {
        // Only the login is done here, so the token exists for the direct sends before any chat
        // screen opens.
        loginAs()
        // an earlier story 1, then text messages after it
        val story = file("story.png", 0)
        // Seeds story number 1 (PostOrStory=2) with a real PNG as a multipart file part.
        send(11, "Message=s&PostOrStory=2&PostOrStoryNumber=1", MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", story.name, RequestBody.create(MediaType.parse("image/png"), story)).build())
        // Three text messages follow the story. The next story number must therefore come from the
        // last story, 1 → 2, not from the last message.
        repeat(3) { send(11, "Message=later") }
        val chat = chat(11)
        chat.attach(R.id.menuStory, R.id.menuImageGallery)
        chat.pick(5454, "image/*", MediaStandIn.add("images", file("next.png", 0)))
        // Polls the server instead of the list, because the assert reads the stored message.
        until("the story") { chatJson(11).last().optString("message").startsWith("You sent an image") }
        assertEquals(2, chatJson(11).last().getInt("postOrStory"))
        assertEquals(2, chatJson(11).last().getInt("postOrStoryNumber"))
    }

    @Test fun galleryVideoIsSentUncompressedAndOpensInAPlayer() {
        val chat = chat(11)
        val before = chatJson(11).length()
        // 200,000 random bytes, small enough to pass the size check that the next-but-last test
        // trips.
        val video = file("clip.mp4", 200_000)
        chat.attach(R.id.menuPost, R.id.menuVideoGallery)
        chat.pick(6464, "video/*", MediaStandIn.add("video", video))
        until("the video message") { chat.messages.adapter!!.itemCount == before + 1 }
        val sent = chatJson(11).last()
        assertEquals("You sent an video to Lena Ortiz:", sent.getString("message"))
        // Video bytes arrive unchanged, unlike images.
        assertArrayEquals(video.readBytes(), uploaded(sent))
        val videoRow = row(chat.messages, before)
        // A video row shows the thumbnail overlay.
        assertEquals(View.VISIBLE, videoRow.findViewById<View>(R.id.imgVideoThumb).visibility)
        // Tapping the picture of a video row starts a player; the started activity is read from
        // the application's shadow.
        videoRow.findViewById<View>(R.id.imgPic).performClick()
        val player = shadowOf(app as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, player.action)
        assertEquals(sent.getString("image"), player.data.toString())
    }

    @Test fun cameraPhotoIsWrittenToTheFileProviderFileAndSent() {
        val chat = chat(11)
        val before = chatJson(11).length()
        // a camera app is installed
        val camera = ComponentName("camera.example", "camera.example.Capture")
        // Registers an activity with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category, so a
        // capture intent has something to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        chat.attach(R.id.menuPost, R.id.menuImageCamera)
        val capture = shadowOf(chat).nextStartedActivityForResult
        // Camera capture uses request code 1212 and passes the photo's destination in
        // EXTRA_OUTPUT.
        assertEquals(1212, capture.requestCode)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.mitavel.android.fileprovider", output.authority)
        // the camera app writes the photo to the file behind that Uri (file_paths.xml: cache-path "cache")
        assertEquals("cache", output.pathSegments[0])
        // The photo is written to cacheDir/<last segment>, which assumes the Uri path has no
        // folders between "cache" and the file name.
        File(app.cacheDir, output.lastPathSegment!!).writeBytes(png())
        // A null result intent, so the app has to read the photo from the file it handed out.
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null)
        until("the photo message") { chat.messages.adapter!!.itemCount == before + 1 }
        val sent = chatJson(11).last()
        // The uploaded URL keeps the provider file's name; the URL itself is the assert's failure
        // message.
        assertTrue(sent.getString("image"), sent.getString("image").endsWith(output.lastPathSegment!!))
        // The upload differs from the PNG the camera wrote, so camera photos are re-encoded as
        // well.
        assertFalse(uploaded(sent).contentEquals(png()))
    }

    @Test fun videoOverTheUploadLimitShowsVideoIsTooLarge() {
        val chat = chat(11)
        val before = chatJson(11).length()
        chat.attach(R.id.menuStory, R.id.menuVideoGallery)
        // 6 * 1024 * 1024 = 6,291,456 bytes, picked through the story path.
        chat.pick(6464, "video/*", MediaStandIn.add("video", file("long.mp4", 6 * 1024 * 1024)))
        toast("Video is too large")
        // Neither the list nor the server gains a message when the video is refused.
        assertEquals(before, chat.messages.adapter!!.itemCount)
        assertEquals(before, chatJson(11).length())
    }

    @Test fun aSheetOpenWhenTheChatIsRecreatedClosesAndTheCameraStillWorks() {
        main()
        // The controller is kept, so the same chat can be recreated below.
        val screen = Robolectric.buildActivity(SingleDiscussionActivity::class.java, Intent(app, SingleDiscussionActivity::class.java).putExtra("userNetworkCampaignID", 11)).setup()
        screen.get().loaded().findViewById<View>(R.id.ivCamera).performClick()
        until("post or story") { screen.get().sheet<PostOrStoryBottomSheetDialog>()?.view != null }
        // e.g. a rotation: the sheet the system brings back has no callback into the new screen
        val chat = screen.recreate().get().loaded()
        // After recreation the restored sheet must remove itself rather than stay without a
        // callback.
        until("the restored sheet closed") { chat.sheet<PostOrStoryBottomSheetDialog>() == null }
        chat.attach(R.id.menuPost, R.id.menuImageGallery)
        // A new sheet chain on the recreated screen still reaches the gallery picker with request
        // code 5454.
        assertEquals(5454, shadowOf(chat).nextStartedActivityForResult.requestCode)
    }

    // ------------------------------------------------------------------ publish, copy, preview

    private fun SingleDiscussionActivity.publish(url: String) {
        // Row 2 of chat 11 is the draft with the publish URL field, as the visibility check in the
        // next test confirms.
        val draft = row(messages, 2)
        draft.findViewById<EditText>(R.id.edtPublishUrl).setText(url)
        draft.findViewById<View>(R.id.btnPublishUrlPost).performClick()
        // Gives the click's work a turn under until before callers look for a toast or dialog.
        until("the click") { true }
    }

    @Test fun publishPostChecksTheUrlAndAsksBeforeSending() {
        val chat = chat(11)
        assertEquals(View.VISIBLE, row(chat.messages, 2).findViewById<View>(R.id.lnvPublishPost).visibility)
        // An empty URL gives one toast.
        chat.publish("")
        toast("Enter Valid Url")
        // A URL without a scheme gives a different toast and no confirmation dialog.
        chat.publish("www.social.example/p/1")
        toast("Please enter valid URL")
        // as? yields null both when no dialog exists and when the latest dialog is some other
        // type.
        assertNull(ShadowDialog.getLatestDialog() as? PublishPostDialog)
        chat.publish("https://social.example/p/1")
        val confirm = ShadowDialog.getLatestDialog() as PublishPostDialog
        confirm.findViewById<View>(R.id.btnCancel).performClick()
        // Cancel closes the confirmation dialog, and the draft's stored status stays at 3.
        assertFalse(confirm.isShowing)
        assertEquals(3, chatJson(11).getJSONObject(2).getInt("status"))
    }

    @Test fun publishPostMarksTheDraftPublished() {
        val chat = chat(11)
        val before = chat.messages.adapter!!.itemCount
        chat.publish("https://social.example/p/1")
        (ShadowDialog.getLatestDialog() as PublishPostDialog).findViewById<View>(R.id.btnPosted).performClick()
        toast("You published post successfully")
        // Publishing adds exactly one row, the URL message, at index before.
        assertEquals(before + 1, chat.messages.adapter!!.itemCount)
        assertTrue(texts(row(chat.messages, 2)).contains("Published"))
        assertEquals("Your published post URL: https://social.example/p/1",
                row(chat.messages, before).findViewById<TextView>(R.id.tvMyMessageText).text.toString())
        val stored = chatJson(11)
        // The draft's status moves from 3 to 5, and the appended message has type 5 and holds the
        // bare URL.
        assertEquals(5, stored.getJSONObject(2).getInt("status"))
        assertEquals(5, stored.last().getInt("type"))
        assertEquals("https://social.example/p/1", stored.last().getString("message"))
    }

    @Test fun longPressCopiesAndImageTapPreviews() {
        val chat = chat(11)
        // A long press on row 4 copies that message's text.
        row(chat.messages, 4).performLongClick()
        toast("Content copied to clipboard")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Reminder: use #SummerGlow and tag @auroraskin in the caption.", clip.getItemAt(0).text.toString())

        row(chat.messages, 2).findViewById<View>(R.id.imgPic).performClick()
        // Waits until the preview fragment's dialog is actually showing, not merely attached.
        until("the preview") { chat.sheet<ImagePreviewDialog>()?.dialog?.isShowing == true }
        // The preview gets the message's image URL through its "imageUrl" argument.
        assertEquals(chatJson(11).getJSONObject(2).getString("image"), chat.sheet<ImagePreviewDialog>()!!.requireArguments().getString("imageUrl"))
    }

    @Test fun aRecycledRowTakesItsOwnColoursAndDayHeadersFollowTheLocalDay() {
        // The adapter comes from a real chat, so its views and context are set up.
        val adapter = chat(11).messages.adapter as ChatMessagesAdapter
        val zone = TimeZone.getDefault()
        // The zone is replaced for the test and restored in finally, so later tests keep the JVM
        // default.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"))
        try {
            // 20:00 and 02:00 UTC on two days are 09:00 and 15:00 of one day in Auckland
            fun message(type: Int, date: String) = ChatMessage(1, 101, "hi", date, 11, null, true, type, 1, null, null, null)
            // Two messages: type 4 at index 0 and type 1 at index 1.
            adapter.setData("1", arrayListOf(message(4, "2026-01-05T20:00:00"), message(1, "2026-01-06T02:00:00")))
            // One holder is bound to position 0 and then to position 1, as when a recycled row is
            // reused. Whatever the first bind set has to be overwritten by the second.
            val holder = adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, 0); adapter.onBindViewHolder(it, 1) }
            // The type-1 row shows the plain chat text colour even though the holder last showed a
            // type-4 row.
            assertEquals(ContextCompat.getColor(app, R.color.colorChatText), holder.itemView.findViewById<TextView>(R.id.tvOpponentMessageText).currentTextColor)
            val day = holder.itemView.findViewById<TextView>(R.id.tvChatDate)
            // The header text uses MM-dd-yyyy with the local day: 02:00 UTC on the 6th is the 6th
            // in Auckland.
            assertEquals("01-06-2026", day.text.toString())
            // The second message falls on the same local day as the first, so its header is
            // hidden.
            assertEquals(View.GONE, day.visibility)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** The gallery's media store as URIPathHelper reads it: content://media/... rows with a _data path. */
    class MediaStandIn : ContentProvider() {
        /**
         * Reports successful creation and does nothing else.
         */
        override fun onCreate() = true
        /**
         * Has one DATA column, with one row holding the file path for a registered Uri and no rows
         * for any other.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { paths[uri.toString()]?.let { addRow(arrayOf(it)) } }
        /**
         * Types, inserts, deletes and updates are not supported: null or 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Lives in the companion, so it is shared by every test in the JVM and only ever
             * grows.
             */
            val paths = HashMap<String, String>()

            fun add(kind: String, file: File): Uri {
                // Registers a provider under authority "media" on every add, before the Uri below
                // is handed to the app.
                Robolectric.buildContentProvider(MediaStandIn::class.java).create(ProviderInfo().apply { authority = "media" })
                // The id is the count plus one, so ids never repeat while entries are only added.
                // For example, the first image gives .../images/media/1 and a later video gives
                // .../video/media/2.
                val uri = Uri.parse("content://media/external/$kind/media/${paths.size + 1}")
                // Keyed by the Uri string, which is exactly what query looks up.
                paths[uri.toString()] = file.absolutePath
                return uri
            }
        }
    }
}
