/*
 * Lets the banner view load each image with Glide into its ImageView, whatever path object the
 * banner was given.
 */
package com.galdario.volunteerservice.tools

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/** The banner's image loader. */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
