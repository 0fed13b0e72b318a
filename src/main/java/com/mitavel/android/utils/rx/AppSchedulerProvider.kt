/*
 * Maps each SchedulerProvider method to an RxJava scheduler: ui() to the Android main thread, and
 * the others to the shared computation, new-thread and I/O schedulers.
 */
package com.mitavel.android.utils.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulerProvider : SchedulerProvider {

    override fun ui(): Scheduler =
        AndroidSchedulers.mainThread()

    override fun computation(): Scheduler =
        Schedulers.computation()

    override fun newThread(): Scheduler =
        Schedulers.newThread()

    override fun io(): Scheduler =
        Schedulers.io()
}
