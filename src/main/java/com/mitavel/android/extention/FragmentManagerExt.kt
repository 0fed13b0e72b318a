/*
 * Each function passes its receiver and arguments unchanged to the plain function of the same
 * name, so the defaults tag = null and isAnim = true apply at this call site.
 */
package com.mitavel.android.extention

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/*
 * Receiver forms of the transactions in FragmentExtensions.kt; a null manager does nothing.
 */

fun FragmentManager?.replaceFragment(
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null,
    isAnim: Boolean = true
) = replaceFragment(this, fragment, containerLayoutID, tag, isAnim)

fun FragmentManager?.replaceFragmentWithoutBackstack(
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null,
    isAnim: Boolean = true
) = replaceFragmentWithoutBackstack(this, fragment, containerLayoutID, tag, isAnim)

/**
 * Unlike the two functions above, this receiver is non-null, so a nullable manager needs ?. before
 * addFragment.
 */
fun FragmentManager.addFragment(
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null,
    isAnim: Boolean = true
) = addFragment(this, fragment, containerLayoutID, tag, isAnim)
