/*
 * Pages a ViewPager through a fixed list of views made in advance. Each page is added to the
 * container when needed and removed when dropped.
 */
package com.galdario.volunteerservice.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/** Pages of ready-made views. */
class TopMainFrgPagerAdapter(private val views: List<View>) : PagerAdapter() {
    override fun getCount() = views.size

    /**
     * instantiateItem returns the page view itself as its key, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
