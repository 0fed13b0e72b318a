/*
 * Gives activities shared support: it decodes the stored login and selected interests from
 * preference JSON with Moshi, keeps reusable progress, GIF and alert dialogs, sets up toolbars,
 * and reacts to connectivity changes. The network receiver is created in onCreate. In onResume it
 * is registered and this activity becomes the static connectivity listener; in onPause both are
 * undone. While offline, a non-cancelable alert is built once and kept in alertDialog. Its Retry
 * button clears that reference and re-checks the connection, and its Close button calls
 * finishAffinity.
 */
package com.mitavel.android.ui.activity

import android.content.DialogInterface
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.mitavel.android.R
import com.mitavel.android.extention.findColor
import com.mitavel.android.model.InterestModel
import com.mitavel.android.model.LoginModel
import com.mitavel.android.ui.dialog.CustomProgressDialog
import com.mitavel.android.ui.dialog.LevelsGifDialog
import com.mitavel.android.utils.NetworkChangeReceiver
import com.mitavel.android.utils.NetworkManager
import com.mitavel.android.utils.helper.SharedPrefsHelper
import java.io.IOException
import javax.inject.Inject

/**
 * Subclasses must have prefsHelper injected before they call getLoginData or getSelectedInterests,
 * because reading an unset lateinit property throws.
 */
abstract class BaseActivity : AppCompatActivity(),
    NetworkChangeReceiver.ConnectivityReceiverListener {

    @Inject
    lateinit var prefsHelper: SharedPrefsHelper

    /**
     * Keeps the no-connection alert between callbacks so repeated offline events reuse one dialog
     * instead of stacking new ones; null means none has been built yet or Retry was pressed.
     */
    private var alertDialog: AlertDialog? = null
    private var progressDialog: CustomProgressDialog? = null
    private var gifDialog: LevelsGifDialog? = null

    private var networkChangeReceiver: NetworkChangeReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new receiver is built for each activity instance; the same object must be passed to
        // both registerReceiver and unregisterReceiver.
        networkChangeReceiver = NetworkChangeReceiver()
    }


    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the two calls paired across every
        // resume and pause.
        registerNetworkBroadcast()
    }

    override fun onPause() {
        super.onPause()
        unRegisterNetworkBroadcast()
    }

    /**
     * Reads the "Pref_Login" key; an empty string means nothing is stored, and any stored text is
     * handed to Moshi's fromJson.
     */
    fun getLoginData():LoginModel?{
        val json = prefsHelper.get("Pref_Login","")
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter<LoginModel>(LoginModel::class.java)

        // Nothing stored yet (the empty default) means no login.
        return if (json.isEmpty()) null else jsonAdapter.fromJson(json)
    }

    /**
     * Builds the adapter for a List of InterestModel and reads "PREF_SELECTEDINTEREST";
     * IOException is declared because Moshi's fromJson can throw it on malformed JSON.
     */
    @Throws(IOException::class)
    fun getSelectedInterests():ArrayList<InterestModel>?{
        val json = prefsHelper.get("PREF_SELECTEDINTEREST","")
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter<ArrayList<InterestModel>>(Types.newParameterizedType(List::class.java, InterestModel::class.java))

        return if (json.isEmpty()) null else jsonAdapter.fromJson(json)
    }

    /**
     * The dialog is built on first use and then kept; cancelProgressBar only cancels it, so later
     * calls show the same instance again.
     */
    fun showProgressBar(){
        if(progressDialog==null){
            progressDialog= CustomProgressDialog(this)
        }
        progressDialog?.show()
    }
    fun showGifLevels(gifNumber : Int){
        // Later calls with the same gifNumber reuse the dialog; another number builds a new one.
        if(gifDialog==null || gifDialog?.gifNumber != gifNumber){
            gifDialog= LevelsGifDialog(this,gifNumber)
        }
        gifDialog?.show()
    }
    fun cancelProgressBar(){
        progressDialog?.cancel()
    }
    fun cancelGif(){
        gifDialog?.cancel()
    }
    /**
     * The toolbar must become the support action bar first, since supportActionBar is null until
     * it is set; ActionBar elevation is given in pixels.
     */
    fun setToolBarElevation(toolBar: Toolbar) {
        setSupportActionBar(toolBar)
        supportActionBar?.elevation = 3F
    }

    fun setToolBarTitle(tvToolBar: TextView, title: String) {
        tvToolBar.text = title
    }
    /**
     * The back arrow calls onBackPressed, and the bar gets a white background.
     */
    fun setToolBar(toolbar_title: TextView,toolBar: Toolbar,msg:String) {
        toolbar_title.text = msg
        toolBar.setNavigationIcon(R.drawable.back_arrow)
        toolBar.setNavigationOnClickListener { onBackPressed() }
        toolBar.setBackgroundColor(findColor(R.color.colorWhite))
    }
    /**
     * This overload sets only the title and icon; no navigation click listener is attached here.
     */
    fun setToolBar(isHomeFragment: Boolean, toolbar_title: TextView, toolBar: Toolbar, msg:String) {
        toolbar_title.text = msg
        if (!isHomeFragment){
            toolBar.setNavigationIcon(R.drawable.back_arrow)
        }
    }

    /**
     * The receiver listens for CONNECTIVITY_ACTION only on API 24 and above, but the listener is
     * set on every version.
     */
    private fun registerNetworkBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            registerReceiver(
                networkChangeReceiver,
                IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION
                )
            )
        setConnectivityListener(this)
    }

    /**
     * This uses the same SDK check as registration, because unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    private fun unRegisterNetworkBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            unregisterReceiver(
                networkChangeReceiver
            )

        // Clearing the static listener stops the receiver from calling back into a paused
        // activity.
        setConnectivityListener(null)
    }

    private fun setConnectivityListener(listener: NetworkChangeReceiver.ConnectivityReceiverListener?) {
        NetworkChangeReceiver.setConnectivityReceiverListener(
            listener
        )
    }

    /**
     * For example: offline, then the dialog is built and shown; back online, it is cancelled but
     * the reference is kept; offline again, the kept dialog is not showing, so it is shown again.
     */
    override fun showInternetConnectionNotAvailableDialog(isInternetAvailable: Boolean) {
        if (isInternetAvailable) {
            alertDialog?.cancel()
        } else if (alertDialog == null) {
            alertDialog = showAlert(
                getString(R.string.network_title),
                getString(R.string.network_issue),
                getString(R.string.dialog_btn_retry),
                getString(R.string.dialog_btn_close),
                DialogInterface.OnClickListener { dialog, _ ->
                    alertDialog = null
                    // The reference is cleared first so that, if the re-check still finds no
                    // connection, a fresh dialog is built.
                    showInternetConnectionNotAvailableDialog(
                        NetworkManager.isInternetConnectionAvailable(
                            this
                        )
                    )
                },
                DialogInterface.OnClickListener { dialog, _ -> finishAffinity() }
            )
        } else if (!alertDialog!!.isShowing) {
            alertDialog?.show()
        }
    }


    /**
     * Builds a non-cancelable dialog with the given buttons and returns it whether or not it was
     * shown.
     */
    fun showAlert(
        title: String, message: String, positiveBtnText: String, negativeBtnText: String,
        dialogPositiveListener: DialogInterface.OnClickListener,
        dialogNagativeListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.wipDialog).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(false)
            setPositiveButton(positiveBtnText, dialogPositiveListener)
            setNegativeButton(negativeBtnText, dialogNagativeListener)
        }
        val dialog: AlertDialog = builder.create()

        // Showing a dialog for a finishing or destroyed activity fails to attach its window, so
        // the dialog is created but not shown in that case.
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
        return dialog

    }
}

// Call forms used by subclasses: getPrefsHelper() for the injected property, loginData for getLoginData().
fun BaseActivity.getPrefsHelper(): SharedPrefsHelper = prefsHelper
val BaseActivity.loginData: LoginModel? get() = getLoginData()
