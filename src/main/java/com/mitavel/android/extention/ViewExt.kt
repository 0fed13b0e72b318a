package com.mitavel.android.extention

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.mitavel.android.R

/**
 * The block gets the clicked view as its argument, so inside it `this` stays the caller.
 */
fun View.click(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visiable() {
    visibility = View.VISIBLE
}

fun View.invisiable() {
    visibility = View.INVISIBLE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun TextView.setCustomFont(@FontRes fontRes: Int) {
    typeface = ResourcesCompat.getFont(context, fontRes)
}

/**
 * Shown through the application context set in Ext, so it works from any caller.
 */
fun toast(message: String) {
    Toast.makeText(Ext.ctx, message, Toast.LENGTH_SHORT).show()
}

fun snack(message: String, view: View, isLong: Boolean) {
    Snackbar.make(view, message, if (isLong) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT).show()
}

fun findColor(@ColorRes res: Int): Int = ContextCompat.getColor(Ext.ctx, res)

fun findDrawable(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(Ext.ctx, res)

/**
 * Network types: 1 Instagram, 2 YouTube, 3 Twitter, anything else a blog (WordPress).
 */
fun Context.setSocialType(networkType: Int?, imageView: ImageView) {
    imageView.setImageDrawable(
        ContextCompat.getDrawable(
            this, when (networkType) {
                1 -> R.drawable.ic_instagram
                2 -> R.drawable.ic_youtube
                3 -> R.drawable.ic_twitter
                else -> R.drawable.ic_wordpress
            }
        )
    )
}

/**
 * Sets the network icon of a list row, held by its `ivSocial` view.
 */
fun setSocialType(context: Context, networkType: Int?, itemView: View) {
    itemView.findViewById<ImageView>(R.id.ivSocial)?.let { context.setSocialType(networkType, it) }
}
