/*
 * Names the four RxJava schedulers that callers need, so implementations can supply different
 * ones.
 */
package com.mitavel.android.utils.rx

import io.reactivex.Scheduler

interface SchedulerProvider {

    fun ui(): Scheduler

    fun computation(): Scheduler

    fun newThread(): Scheduler

    fun io(): Scheduler
}
