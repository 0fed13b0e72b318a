/*
 * Lets a user ask for a password reset by email. initViews wires a close button that pops the back
 * stack, and a submit button that checks the typed address and either calls the API or shows an
 * inline error. A text watcher clears that error once the user edits the field. callForgotPassword
 * sends the email as a JSON body through the injected LoginViewModel, and on success it replaces
 * this screen with LoginFragment.
 */
package com.mitavel.android.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.click
import com.mitavel.android.extention.findColor
import com.mitavel.android.extention.isEmail
import com.mitavel.android.extention.replaceFragment
import com.mitavel.android.extention.toast
import com.mitavel.android.ui.viewmodel.LoginViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class ForgotPasswordFragment : BaseFragment() {

    /**
     * Dagger fills this in onAttach, and it must be set before viewModel is first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the factory is read only at the first call to callForgotPassword, after injection
     * has run.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            viewModelFactory
        ).get(LoginViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun initViews() {
        AppUtil.analyticsScreenEvent(requireContext(), "screen_visit", "Forgot Password")
        view?.findViewById<AppCompatImageView>(R.id.ivForgotPassClose)?.click {
            activity?.supportFragmentManager?.popBackStack()
        }

        view?.findViewById<AppCompatButton>(R.id.btnSubmit)?.click {
            val strEmail = view?.findViewById<AppCompatEditText>(R.id.edtForgotEmail)?.text.toString().trim()
            // Input made only of spaces trims to empty and gets the error, just like a malformed
            // address.
            if (strEmail.isNotEmpty() && strEmail.isEmail()) {
                callForgotPassword(strEmail)
            } else {
                setEmailError()
            }

        }

        view?.findViewById<AppCompatEditText>(R.id.edtForgotEmail)?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The reset runs only while the invalid_email message is showing, which it detects
                // by comparing text, so later keystrokes leave the default prompt as it is.
                if (view?.findViewById<TextView>(R.id.tvForgotPassError)?.text == getString(R.string.invalid_email)) {
                    resetErrorMessage()
                }
            }
        })
    }

    private fun callForgotPassword(strEmail: String) {
        showProgressBar(findColor(R.color.colorYellow))
        AppUtil.analyticsApiEvent(requireContext(), "api_event", "Forgot Password")
        var jObjParams = JSONObject().apply {
            put("email", strEmail)
        }
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            jObjParams.toString()
        )
        val forgotPasswordData = viewModel.getForgotPasswordData(body)
        // The observer removes itself on the first result, so each submit is handled once, and the
        // progress bar is cancelled on both outcomes.
        forgotPasswordData.observe(this) {
            forgotPasswordData.removeObservers(this)
            cancelProgressBar()
            when (it) {
                is ResultMapper.Success -> {
                    toast(getString(R.string.forgotPassword_success))
                    Logger.d(it.data)
                    replaceFragment(
                        activity?.supportFragmentManager,
                        LoginFragment(),
                        R.id.frameLayout
                    )
                }
                is ResultMapper.Failure -> {
                    // Passes the failed response's status code, the activity and prefsHelper to
                    // AppUtil.logoutUser; the user stays on this screen.
                    AppUtil.logoutUser(it.errorMessage.code(), activity, prefsHelper)
                    Logger.d(it)
                    Logger.d(it.errorMessage.message())
                }
            }
        }
    }

    private fun resetErrorMessage() {
        // Undoes setEmailError: default prompt text, yellow colour, transparent background.
        view?.findViewById<TextView>(R.id.tvForgotPassError)?.setText(R.string.forgot_password_text)
        view?.findViewById<TextView>(R.id.tvForgotPassError)?.setTextColor(findColor(R.color.colorYellow))
        view?.findViewById<TextView>(R.id.tvForgotPassError)
            ?.setBackgroundResource(android.R.color.transparent)
    }

    private fun setEmailError() {
        // The error state puts the invalid_email text in white on error_bg; afterTextChanged
        // relies on this exact text to know an error is showing.
        view?.findViewById<TextView>(R.id.tvForgotPassError)?.setText(R.string.invalid_email)
        view?.findViewById<TextView>(R.id.tvForgotPassError)?.setTextColor(findColor(R.color.colorWhite))
        view?.findViewById<TextView>(R.id.tvForgotPassError)
            ?.setBackgroundResource(R.drawable.error_bg)
    }
}
