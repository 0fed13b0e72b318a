/*
 * Feeds a ViewPager one inflated page per image URL and loads each image into its ImageView with
 * Glide. instantiateItem adds the page to the container and returns it as the key that
 * isViewFromObject compares and destroyItem removes.
 */
package com.mitavel.android.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mitavel.android.R

class ImageSliderAdepter(var context: Context, var images: List<String>?) : PagerAdapter() {
    var mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // images must be non-null by the time the pager counts pages, or this throws.
        return images!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as ImageView
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = mLayoutInflater.inflate(R.layout.image_slider_page, container, false)
        val imageView = view.findViewById<ImageView>(R.id.imageViewMain)

        // With disk and memory caching both off, a page that is recreated after being destroyed
        // downloads its image again.
        Glide.with(context).applyDefaultRequestOptions(
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        )
            .load(images?.get(position)).into(imageView)

        imageView.setOnClickListener {

        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ImageView)
    }
}
