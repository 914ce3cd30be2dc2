/*
 * Shows a post's images full screen, one page each, starting at the tapped one. Extras: "Datas"
 * (ArrayList<ImgBean>) and "index" (the page shown first).
 */
package com.galdario.volunteerservice.ui.activity

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.ImgBean
import kotlinx.android.synthetic.main.activity_image_view.*

class ImageViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)
        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra("Datas") as ArrayList<ImgBean>
        vp_imageView.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            // Each page gets a new ImageView, loaded with Glide from the image's address.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@ImageViewActivity)
                Glide.with(this@ImageViewActivity).load(images[position].address).into(image)
                container.addView(image)
                return image
            }

            // Pages far from the current one are removed here and rebuilt when they come back.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Set after the adapter so the page exists. ViewPager clamps an index past the end to the
        // last page.
        vp_imageView.currentItem = intent.getIntExtra("index", 0)
    }
}
