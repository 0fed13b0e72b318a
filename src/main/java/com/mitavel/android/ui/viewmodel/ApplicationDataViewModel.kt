/*
 * Turns the application-data request into LiveData by passing the service call through toResult
 * with the injected SchedulerProvider and then through toLiveData.
 */
package com.mitavel.android.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.api.services.ApplicationDataApiServices
import com.mitavel.android.model.ApplicationDataModel
import com.mitavel.android.utils.rx.SchedulerProvider
import com.mitavel.android.utils.rx.toLiveData
import com.mitavel.android.utils.rx.toResult
import javax.inject.Inject

class ApplicationDataViewModel @Inject constructor(private val applicationDataApiServices: ApplicationDataApiServices,
                                                   private val schedulerProvider: SchedulerProvider) : ViewModel() {


    /**
     * Each call builds a new chain from a fresh service call; the compose lambda maps every item
     * to itself, so the result type is unchanged.
     */
    fun getApplicationData(): LiveData<ResultMapper<ApplicationDataModel>> {
        return applicationDataApiServices
            .getApplicationData().toResult(schedulerProvider).compose { item -> item.map { it } }?.toLiveData()!!
    }

}
