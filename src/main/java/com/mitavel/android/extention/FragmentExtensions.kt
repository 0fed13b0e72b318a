/*
 * Builds and commits fragment transactions on a given FragmentManager. The replace and add
 * variants differ in whether the change joins the back stack and in which slide animations it
 * uses. The helpers that take a nullable manager do nothing when it is null. Each uses commit(),
 * which schedules the transaction instead of running it at once.
 */
package com.mitavel.android.extention

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.mitavel.android.R

private inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.func()
    transaction.commit()
}

/**
 * Returns null when manager holds no fragment with this tag.
 */
fun AppCompatActivity.getCurrentFragment(manager: FragmentManager, tag: String?): Fragment? {
    return manager.findFragmentByTag(tag)
}

fun FragmentActivity.replaceFragmentToActivity(
    manager: FragmentManager,
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null,
    isAnim: Boolean = false
) {
    // Skips the commit once the activity is finishing, so nothing is committed while it is being
    // torn down.
    if (!isFinishing) {
        val transaction = manager.beginTransaction()
        if (isAnim) transaction.apply {
            // Only enter and exit animations are set, because this change is not on the back stack
            // and is never popped.
            setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
        }
        transaction.replace(containerLayoutID, fragment, tag)
        transaction.commit()
    }
}

fun replaceFragment(
    manager: FragmentManager?,
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null,
    isAnim: Boolean = true
) {
    manager?.let {
        val transaction = manager.beginTransaction()
        if (isAnim) transaction.apply {
            // The first pair plays on this change, and the second pair plays when the back stack
            // pops it.
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        }
        // Pressing Back reverses this replace and restores the previous fragment.
        transaction.replace(containerLayoutID, fragment, tag).addToBackStack(null)
        transaction.commit()
    }
}

fun replaceFragmentWithoutBackstack(
    manager: FragmentManager?,
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null,
    isAnim: Boolean = true
) {
    manager?.let {
        val transaction = manager.beginTransaction()
        if (isAnim) transaction.apply {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        }
        // The change is not on the back stack, so Back does not bring the replaced fragment back.
        transaction.replace(containerLayoutID, fragment, tag)
        transaction.commit()
    }
}

fun addFragment(
    manager: FragmentManager?,
    fragment: Fragment,
    containerLayoutID: Int,
    tag: String? = null,
    isAnim: Boolean = true
) {
    manager?.let {
        val transaction = manager.beginTransaction()
        if (isAnim) transaction.apply {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        }
        // Add leaves any existing fragment in the container underneath. Popping the back stack
        // removes the new fragment again.
        transaction.add(containerLayoutID, fragment, tag).addToBackStack(null)
        transaction.commit()
    }
}

fun addFragment(
    manager: FragmentManager?,
    fragment: Fragment,
    containerLayoutID: Int,
    targetFragment: Fragment,
    targetCode: Int,
    isAnim: Boolean = true
) {
    manager?.let {
        val transaction = manager.beginTransaction()
        if (isAnim) transaction.apply {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        }
        // Links the new fragment to targetFragment with targetCode before the commit. It is added
        // with no tag, so findFragmentByTag cannot locate it.
        fragment.setTargetFragment(targetFragment, targetCode)
        transaction.add(containerLayoutID, fragment, null).addToBackStack(null)
        transaction.commit()
    }
}
