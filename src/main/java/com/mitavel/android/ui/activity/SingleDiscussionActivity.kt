/*
 * Runs a private chat screen for one user network campaign. It loads the header and messages
 * through ChatViewModel and shows them in a RecyclerView backed by chatMessages and
 * ChatMessagesAdapter. Sending text or files and publishing a post URL each call the view model,
 * handle the first emitted result, then remove the observer and update the local list and adapter.
 * Attachments start at the camera icon: a post-or-story sheet sets postOrStory and the next
 * number, an attachment sheet starts camera or gallery, and onActivityResult turns the chosen file
 * into a multipart part for sendMessage. A successful load is followed by a read-count update.
 */
package com.mitavel.android.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.click
import com.mitavel.android.extention.getCurrentDate
import com.mitavel.android.extention.setSocialType
import com.mitavel.android.extention.snack
import com.mitavel.android.extention.toast
import com.mitavel.android.model.ChatMessage
import com.mitavel.android.model.SingleDiscussionModel
import com.mitavel.android.ui.adapter.ChatMessagesAdapter
import com.mitavel.android.ui.dialog.AttachmentsOptionsBottomSheetDialog
import com.mitavel.android.ui.dialog.PostOrStoryBottomSheetDialog
import com.mitavel.android.ui.dialog.PublishPostDialog
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.ui.listener.OnPostStorySelectionCallback
import com.mitavel.android.ui.viewmodel.ChatViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.helper.URIPathHelper
import com.mitavel.android.utils.rx.observe
import dagger.android.AndroidInjection
import id.zelory.compressor.Compressor
import java.io.File
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_single_discussion.*
import okhttp3.MultipartBody

/**
 * Implements OnAttachmentSelectionCallback so the attachment sheet can hand back a camera intent
 * or a gallery choice, and every pick result comes back through onActivityResult.
 */
class SingleDiscussionActivity : BaseActivity(), OnAttachmentSelectionCallback {

    /**
     * Kept so that a new size warning can cancel the previous one instead of stacking toasts.
     */
    private var toast: Toast? = null
    /**
     * Holds the trimmed input text from the last send tap, and only a non-empty value is sent.
     */
    var strMsg: String? = null
    /**
     * Holds the string form of the int extra, so a missing extra gives "0". sendMessage and
     * publishPost parse it back with toInt(), so it must stay numeric.
     */
    var userNetworkCampaignId: String? = null
    /**
     * Set by the post-or-story sheet and sent with every later message and published post until
     * the next selection. It stays null if the sheet was never used.
     */
    var postOrStory: Int? = null
    /**
     * Holds one more than the adapter's current post or story count, so postNumber 2 gives 3. It
     * is null if the adapter or that counter is null.
     */
    var postOrStoryNumber: Int? = null
    /**
     * Backing list for the adapter. setDetail replaces it with the loaded list, and sends and
     * publishes append to it before notifying the adapter.
     */
    private var chatMessages: ArrayList<ChatMessage> = ArrayList()

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily, so viewModelFactory must already be injected before the first access.
     */
    private val viewModel: ChatViewModel by lazy {
        (ViewModelProviders.of(this, viewModelFactory))[ChatViewModel::class.java]
    }
    var chatMessagesAdapter: ChatMessagesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_discussion)
        // Injection has to happen before getSingleDiscussion below, which is the first access to
        // the lazy viewModel and needs the factory.
        AndroidInjection.inject(this)
        AppUtil.analyticsScreenEvent(this, "screen_visit", "Chat")
        setToolBar(findViewById(R.id.toolbar_title), findViewById(R.id.discussionToolbar), "Private Chat")
        userNetworkCampaignId = intent?.getIntExtra("userNetworkCampaignID", 0).toString()
        // The adapter is created before the first load so that setDetail has an adapter to fill.
        setAdapter()
        getSingleDiscussion(userNetworkCampaignId)
        ivCamera.click {
            // Uses two steps. Only the first sheet's callback opens the attachment sheet, so
            // postOrStory and postOrStoryNumber are always set before a file is chosen.
            val postOrStoryDialog = PostOrStoryBottomSheetDialog.newInstance(object : OnPostStorySelectionCallback {
                override fun onPostOrStorySelection(postOrStory: Int, isPost: Boolean) {
                    this@SingleDiscussionActivity.postOrStory = postOrStory
                    postOrStoryNumber = if (isPost) {
                        chatMessagesAdapter?.postNumber?.plus(1)
                    } else {
                        chatMessagesAdapter?.storyNumber?.plus(1)
                    }
                    AttachmentsOptionsBottomSheetDialog.newInstance(this@SingleDiscussionActivity, AttachmentsOptionsBottomSheetDialog.IS_CHAT)
                        .show(
                            this@SingleDiscussionActivity.supportFragmentManager,
                            AttachmentsOptionsBottomSheetDialog::class.java.simpleName
                        )
                }
            })
            postOrStoryDialog.show(this@SingleDiscussionActivity.supportFragmentManager, AttachmentsOptionsBottomSheetDialog::class.java.simpleName)
        }

        ivSendMsg.click {
            strMsg = edtMsg.text.toString().trim()
            // Empty or whitespace-only input is ignored, so no progress bar is shown and no
            // request is made.
            if (strMsg!!.isNotEmpty()) {
                sendMessage(strMsg, loginData?.userId.toString(), userNetworkCampaignId, null)
            }
        }
        swipeContainer.setOnRefreshListener {
            // The pull spinner is hidden at once, and getSingleDiscussion shows its own progress
            // bar during the reload.
            swipeContainer.isRefreshing = false
            getSingleDiscussion(userNetworkCampaignId)
        }
    }

    /**
     * Sends one message with an optional file part and appends the ChatMessage returned by the
     * server on success. Both id strings are parsed with toInt(), so they must be numeric.
     */
    private fun sendMessage(strMsg: String?, fromUserId: String?, userNetworkCampaignId: String?, file: MultipartBody.Part?) {
        AppUtil.analyticsApiEvent(this, "api_event", "Send Message")
        showProgressBar()
        val data = viewModel.sendChatMessage(
            fromUserId?.toInt(),
            strMsg,
            userNetworkCampaignId?.toInt(),
            postOrStory,
            postOrStoryNumber,
            file
        )
        data.observe(this) { listResultMapper ->
            cancelProgressBar()
            // The observer is removed on its first emission, so each send handles exactly one
            // result.
            data.removeObservers(this)
            when (listResultMapper) {
                is ResultMapper.Success -> {
                    // The input is cleared only on success, so the text stays in place after a
                    // failed send.
                    edtMsg.setText("")
                    Logger.d(listResultMapper.data)
                    chatMessages.add(listResultMapper.data)
                    chatMessagesAdapter?.notifyDataSetChanges()
                    // Scrolls to the last index, so with 10 messages it goes to position 9.
                    rvChatMessage.scrollToPosition(chatMessages.size - 1)
                }
                is ResultMapper.Failure -> {
                    // 413: the uploaded file exceeds the server limit
                    if (listResultMapper.errorMessage.code() == 413) {
                        // Cancels the previous warning so that repeated oversize uploads show a
                        // single toast.
                        if (toast != null) {
                            toast!!.cancel()
                        }
                        toast = Toast.makeText(this@SingleDiscussionActivity, "Video is too large", Toast.LENGTH_SHORT)
                        toast!!.show()
                        Logger.d(listResultMapper)
                    } else {
                        // Any other error code is passed to AppUtil.logoutUser, followed by a
                        // generic error toast.
                        AppUtil.logoutUser(listResultMapper.errorMessage.code(), this, prefsHelper)
                        getString(R.string.anonymous_error).toast()
                    }
                }
            }
        }
    }

    /**
     * Copies a long-pressed message to the clipboard. A null message does nothing, including
     * showing no toast.
     */
    private fun copyText(lable: String, message: String?) {
        if (message != null) {
            val clipData = ClipData.newPlainText(lable, message)
            val clipboardManager = Ext.ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(clipData)
            toast("Content copied to clipboard")
        }
    }

    private fun setAdapter() {
        // Wires the adapter callbacks: a short click does nothing, a long press copies text, and
        // publish requests pass through URL checks first.
        chatMessagesAdapter = ChatMessagesAdapter(Ext.ctx, object : ChatMessagesAdapter.MyClickListner {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(message: String?) {
                copyText("Message copied", message)
            }

            override fun onPublishPost(url: String, chatMessageId: Int?, position: Int) {
                showPublishUrlDialog(url, chatMessageId, position)
            }
        }, supportFragmentManager)
        val linearLayoutManager = LinearLayoutManager(this)
        // With stackFromEnd, a list shorter than the screen sits at the bottom, next to the input.
        linearLayoutManager.stackFromEnd = true
        rvChatMessage.layoutManager = linearLayoutManager
        rvChatMessage.adapter = chatMessagesAdapter
        // Any insertion the adapter reports scrolls to the first inserted position.
        chatMessagesAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                rvChatMessage.scrollToPosition(positionStart)
            }
        })
    }

    /**
     * Loads the header and the messages. The read-count update runs only after a successful load.
     */
    private fun getSingleDiscussion(userNetworkCampaignId: String?) {
        showProgressBar()
        val chat = viewModel.getMessages(userNetworkCampaignId)
        chat.observe(this) { listResultMapper ->
            cancelProgressBar()
            chat.removeObservers(this)
            if (swipeContainer.isRefreshing) {
                swipeContainer.isRefreshing = false
            }
            when (listResultMapper) {
                is ResultMapper.Success -> {
                    Logger.d(listResultMapper.data)
                    setDetail(listResultMapper.data)
                    // The id passed from onCreate comes from toString(), so it is non-null here.
                    updateReadCount(userNetworkCampaignId!!)
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(listResultMapper.errorMessage.code(), this, prefsHelper)
                    Logger.d(listResultMapper)
                    snack("Something went wrong", my_appbar_container, false)
                }
            }
        }
    }

    /**
     * Fills the header from the model and gives its messages to the adapter. Null counts show as
     * 0, so publishedPosts null with amountOfPosts 3 gives "Posts: 0/3".
     */
    private fun setDetail(data: SingleDiscussionModel) {
        tvOwnerName.text = data.campaignOwnerName
        Glide.with(this).load(data.brandLogo).into(ivBrandLogo)
        Glide.with(this).load(data.campaignOwnerAvatar).into(ivBranchManager)
        Glide.with(this).load(data.campaignImage).apply(RequestOptions().placeholder(R.drawable.ic_launcher_background).centerInside())
            .into(ivCampaign)
        tvCampaignName.text = data.campaignName
        tvPublishedPostStory.text = "Posts: ${data.publishedPosts ?: 0}/${data.amountOfPosts ?: 0} Stories: ${data.publishedStoriesOrMoments ?: 0}/${data.amountOfStoriesOrMoments ?: 0}"
        setSocialType(data.networkType, ivSocial)
        // The network type decides which counters appear: 2 and 4 show posts only, 3 labels the
        // second counter Moments, and any other value keeps the text set above.
        when (data.networkType) {
            1 -> {
                tvPublishedPostStory.text = "Posts: ${data.publishedPosts ?: 0}/${data.amountOfPosts ?: 0} Stories: ${data.publishedStoriesOrMoments ?: 0}/${data.amountOfStoriesOrMoments ?: 0}"
            }
            2 -> {
                tvPublishedPostStory.text = "Posts: ${data.publishedPosts ?: 0}/${data.amountOfPosts ?: 0}"
            }
            3 -> {
                tvPublishedPostStory.text = "Posts: ${data.publishedPosts ?: 0}/${data.amountOfPosts ?: 0} Moments : ${data.publishedStoriesOrMoments ?: 0}/${data.amountOfStoriesOrMoments ?: 0}"
            }
            4 -> {
                tvPublishedPostStory.text = "Posts: ${data.publishedPosts ?: 0}/${data.amountOfPosts ?: 0}"
            }
        }
        chatMessages.clear()
        // The model's own list becomes the backing list through a cast, which throws unless it is
        // an ArrayList. Later appends then write into that list.
        chatMessages = data.chatMessages as ArrayList<ChatMessage>
        chatMessagesAdapter?.setData(loginData?.userId.toString(), chatMessages)
    }

    /**
     * The result is not used, and the observer only removes itself on the first emission.
     */
    private fun updateReadCount(userNetworkCampaignId: String) {
        val dataList = viewModel.updateReadCount(loginData?.userId.toString(), userNetworkCampaignId)
        dataList.observe(this) {
            dataList.removeObservers(this)
        }
    }

    /**
     * Checks the URL before asking for confirmation. A null or empty URL, or one that is not http
     * or https by URLUtil.isNetworkUrl, gets a toast and goes no further.
     */
    private fun showPublishUrlDialog(url: String?, chatMessageId: Int?, position: Int) {
        if (url.isNullOrEmpty()) {
            "Please enter Post URL".toast()
        } else if (!URLUtil.isNetworkUrl(url)) {
            "Please enter valid URL".toast()
        } else {
            showPublishPostDialog(url, chatMessageId, position)
        }
    }

    /**
     * Publishes the URL for a chat message. On success it marks the source message and appends a
     * local message that carries the URL.
     */
    private fun publishPost(url: String?, chatMessageId: Int?, position: Int) {
        AppUtil.analyticsApiEvent(this, "api_event", "Publish Post")
        showProgressBar()
        val statusesPublishPostModel = viewModel.publishPost(userNetworkCampaignId?.toInt(), loginData?.userId, url, chatMessageId)
        statusesPublishPostModel.observe(this) { resultMapper ->
            cancelProgressBar()
            statusesPublishPostModel.removeObservers(this@SingleDiscussionActivity)
            when (resultMapper) {
                is ResultMapper.Success -> {
                    // position comes from the adapter's onPublishPost and must be a valid index
                    // into chatMessages. The same status value 5 is given to the appended message.
                    chatMessages[position].status = 5
                    // The message is built locally, with the current time formatted as
                    // yyyy-MM-dd'T'HH:mm:ss and the postOrStory values from the last sheet
                    // selection.
                    chatMessages.add(
                        ChatMessage(
                            userNetworkCampaignId?.toInt(),
                            loginData?.userId,
                            url,
                            getCurrentDate("yyyy-MM-dd'T'HH:mm:ss"),
                            userNetworkCampaignId?.toInt(),
                            "",
                            true,
                            5,
                            null,
                            postOrStory,
                            postOrStoryNumber,
                            null
                        )
                    )
                    chatMessagesAdapter?.notifyDataSetChanges()
                    rvChatMessage.scrollToPosition(chatMessages.size - 1)
                    "You published post successfully".toast()
                }
                is ResultMapper.Failure -> {
                    AppUtil.logoutUser(resultMapper.errorMessage.code(), this, prefsHelper)
                    Logger.d(resultMapper)
                    getString(R.string.anonymous_error).toast()
                }
            }
        }
    }

    /**
     * Asks for confirmation: only Save calls publishPost, while Close just dismisses the dialog.
     */
    private fun showPublishPostDialog(url: String?, chatMessageId: Int?, position: Int) {
        val publishPostDialog = PublishPostDialog(this, object : PublishPostDialog.DialogClickListner {
            override fun onCloseClick(dialog: PublishPostDialog) {
                dialog.dismiss()
            }

            override fun onSaveClick(dialog: PublishPostDialog) {
                dialog.dismiss()
                publishPost(url, chatMessageId, position)
            }
        })
        publishPostDialog.show()
    }

    // Request codes: 1212 camera capture, 5454 gallery image, 6464 gallery video
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks fall through, and nothing is sent.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                AttachmentsOptionsBottomSheetDialog.CAMERA_REQUEST_CODE -> {
                    // The capture location is read from a static field on the attachment dialog,
                    // parsed as a URI and reduced to its path.
                    val uri = Uri.parse(AttachmentsOptionsBottomSheetDialog.mCurrentPhotoPath)
                    onCameraSelection(File(uri.path).toString())
                }
                // Gallery images are compressed before upload. The resolved file must exist, or
                // nothing is sent.
                5454 -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            val filePath = URIPathHelper().getPath(this, uri)
                            val file = File(filePath)
                            if (file.exists()) {
                                val imageRequestBody = AppUtil.getImageRequestBody(Compressor(this).compressToFile(File(filePath)).toString(), "file")
                                sendMessage("You sent an image to ${tvOwnerName.text}:", loginData?.userId.toString(), userNetworkCampaignId, imageRequestBody)
                            }
                        }
                    }
                }
                // Gallery videos are uploaded without compression, so large files can reach the
                // 413 branch in sendMessage.
                6464 -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            val filePath = URIPathHelper().getPath(this, uri)
                            val file = File(filePath)
                            if (file.exists()) {
                                val imageRequestBody = AppUtil.getImageRequestBody(filePath, "file")
                                sendMessage("You sent an video to ${tvOwnerName.text}:", loginData?.userId.toString(), userNetworkCampaignId, imageRequestBody)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits camera results by path. A path containing ".mp4" is sent uncompressed as a video, and
     * anything else is compressed and sent as an image.
     */
    private fun onCameraSelection(filePath: String?) {
        if (filePath?.contains(".mp4") == true) {
            val imageRequestBody = AppUtil.getImageRequestBody(filePath, "file")
            sendMessage("You sent an video to ${tvOwnerName.text}:", loginData?.userId.toString(), userNetworkCampaignId, imageRequestBody)
        } else {
            val imageRequestBody = AppUtil.getImageRequestBody(Compressor(this).compressToFile(File(filePath)).toString(), "file")
            sendMessage("You sent an image to ${tvOwnerName.text}:", loginData?.userId.toString(), userNetworkCampaignId, imageRequestBody)
        }
    }

    override fun onCameraSelection(intent: Intent) {
        // The attachment sheet supplies a ready capture intent, and its result comes back under
        // CAMERA_REQUEST_CODE.
        startActivityForResult(intent, AttachmentsOptionsBottomSheetDialog.CAMERA_REQUEST_CODE)
    }

    /**
     * Maps the sheet's gallery choice to a pick intent with a matching MIME filter. Any other type
     * value starts nothing.
     */
    override fun onAttachmentSelection(type: Int) {
        when (type) {
            AttachmentsOptionsBottomSheetDialog.GALLERY_VIDEO -> {
                val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                galleryIntent.type = "video/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(galleryIntent, 6464)
            }
            AttachmentsOptionsBottomSheetDialog.GALLERY_IMAGE -> {
                val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                galleryIntent.type = "image/*"
                startActivityForResult(galleryIntent, 5454)
            }
        }
    }


}
