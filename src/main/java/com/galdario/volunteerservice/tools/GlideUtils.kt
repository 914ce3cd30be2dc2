/*
 * Loads pictures into image views with Glide, either as they are, as circles or with rounded
 * corners.
 */
package com.galdario.volunteerservice.tools

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideUtils {
    fun loadCirImage(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    fun loadUrlImage(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** radius in dp */
    fun loadUrlImage(url: String?, imageView: ImageView, radius: Int) {
        // dp to px, for example 8 dp at density 2.75 gives 22 px.
        val px = (radius * imageView.resources.displayMetrics.density).toInt()
        Glide.with(imageView).load(url).apply(RequestOptions().transform(RoundedCorners(px))).into(imageView)
    }
}
