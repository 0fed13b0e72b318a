package com.mitavel.android.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.squareup.moshi.Moshi
import com.mitavel.android.model.LoginModel
import com.mitavel.android.ui.dialog.CustomProgressDialog
import com.mitavel.android.utils.helper.SharedPrefsHelper
import javax.inject.Inject

abstract class BaseFragment : Fragment() {
    private var progressDialog: CustomProgressDialog? = null
    @Inject
    lateinit var prefsHelper: SharedPrefsHelper

    fun showProgressBar() {
        // Any showing dialog is cancelled first, so the single reused instance is never shown
        // twice.
        cancelProgressBar()
        if (progressDialog == null) {
            // Created lazily and kept for reuse; requireActivity() throws if the fragment is not
            // attached.
            progressDialog = CustomProgressDialog(requireActivity())
        }
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    fun showProgressBar(color: Int) {
        cancelProgressBar()
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(requireActivity())
        }
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    fun cancelProgressBar() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.cancel()
        }
    }

    val loginData: LoginModel?
        get() {
            // The stored login JSON is parsed again on every access, so each read reflects the
            // latest saved value. Nothing stored yet (the empty default) means no login.
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(LoginModel::class.java)
            return prefsHelper.get("Pref_Login", "").let { if (it.isEmpty()) null else adapter.fromJson(it) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, so subclasses can look up and set up child views here.
        initViews()
    }

    abstract fun initViews()
}

// Call forms used by subclasses: getPrefsHelper() for the injected property, getLoginData() for loginData.
fun BaseFragment.getPrefsHelper(): SharedPrefsHelper = prefsHelper
fun BaseFragment.getLoginData(): LoginModel? = loginData
