/*
 * Holds interest names and ids in two separate lists, and nothing here keeps their lengths or
 * order aligned.
 */
package com.mitavel.android.model

import java.util.ArrayList

data class SelectedInterestList(
    val nameList: ArrayList<String>? = null,
    val idList: ArrayList<Int>? = null
)
