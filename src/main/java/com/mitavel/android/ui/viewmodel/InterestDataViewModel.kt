/*
 * Turns the interest-list request into LiveData by passing it through toResult with the injected
 * SchedulerProvider and then through toLiveData.
 */
package com.mitavel.android.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.api.services.GetInterestApiServices
import com.mitavel.android.model.InterestModel
import com.mitavel.android.utils.rx.SchedulerProvider
import com.mitavel.android.utils.rx.toLiveData
import com.mitavel.android.utils.rx.toResult
import javax.inject.Inject

class InterestDataViewModel @Inject constructor(private val getInterestApiServices: GetInterestApiServices,
                                                private val schedulerProvider: SchedulerProvider) : ViewModel() {


    /**
     * Builds a new chain on every call; the compose step maps each item to itself, so the list
     * type is unchanged.
     */
    fun getInterests(): LiveData<ResultMapper<List<InterestModel>>> {
        return getInterestApiServices
            .getInterests().toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }
}
