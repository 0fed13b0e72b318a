/*
 * Handles the country list for the profile screen. It removes the fragment's observers from both
 * the country and the user-detail LiveData on its first call, so it runs once and stops further
 * user-detail updates too. On success it appends each non-null country name except one excluded
 * value to fragment.countryList, then selects selectedCountry in the spinner. On failure it closes
 * the progress bar, passes the error code to AppUtil.logoutUser and shows a snackbar.
 */
package com.mitavel.android.ui.fragment

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.snack
import com.mitavel.android.model.CountryModel
import com.mitavel.android.model.UserDetailModel
import com.mitavel.android.utils.AppUtil

class ProfileCountryObserver(private var countryObserval: LiveData<ResultMapper<List<CountryModel>>>, private var fragment: ProfileFragment, private var userDetailLiveData: LiveData<ResultMapper<UserDetailModel>>, private var selectedCountry: String) :
    (ResultMapper<List<CountryModel>>) -> Unit {
    override fun invoke(it: ResultMapper<List<CountryModel>>) {
        countryObserval.removeObservers(fragment)
        userDetailLiveData.removeObservers(fragment)
        when (it) {
            is ResultMapper.Success -> {
                fragment.cancelProgressBar()
                // Names are appended without clearing countryList, so entries already in it are
                // kept ahead of the new ones.
                for (item in it.data) {
                    item.country?.let { countryName ->

                        if (countryName != "Afghanistan") {
                            fragment.countryList.add(countryName)
                        }
                    }
                }


                // indexOf takes the first matching position and yields -1 when selectedCountry is
                // not in the list.
                fragment.view?.findViewById<AppCompatSpinner>(R.id.spinnerProfileCountry)?.setSelection(fragment.countryList.indexOf(
                    selectedCountry))

                fragment.cancelProgressBar()
                Logger.d(it.data);
            }
            is ResultMapper.Failure -> {
                fragment.cancelProgressBar()
                fragment.cancelProgressBar()
                AppUtil.logoutUser(it.errorMessage.code(), fragment.activity, fragment.prefsHelper)
                Logger.d(it)
                // The snackbar needs tvTwitterConnect as its anchor and is skipped if that view is
                // missing.
                fragment.view?.findViewById<AppCompatTextView>(R.id.tvTwitterConnect)?.let { textView ->
                    "Something went wrong".snack(textView, false)
                }
            }
        }
    }


}
