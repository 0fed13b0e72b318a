/*
 * Collects optional page-change callbacks through DSL-style setters. Each setter stores its block
 * in the matching internal property, which stays null until set; nothing in this class invokes
 * them.
 */
package com.mitavel.android.extention

class OnPageChangeListenerWrapper {

    internal var onPageScrolled: ((position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit)? = null
    internal var onPageSelected: ((position: Int) -> Unit)? = null
    internal var onPageScrollStateChanged: ((state: Int) -> Unit)? = null

    fun onPageScrolled(block: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit) {
        onPageScrolled = block
    }

    fun onPageSelected(block: (position: Int) -> Unit) {
        onPageSelected = block
    }

    fun onPageScrollStateChanged(block: (state: Int) -> Unit) {
        onPageScrollStateChanged = block
    }
}
