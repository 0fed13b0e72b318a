/*
 * Callback that reports a post-or-story value and whether it is a post.
 */
package com.mitavel.android.ui.listener

interface OnPostStorySelectionCallback {
    fun onPostOrStorySelection(postOrStory: Int, isPost: Boolean)
}
