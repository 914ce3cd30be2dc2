/*
 * Shows each Baidu search PoiInfo place in a row of the layout passed to the constructor, filling
 * in its name and address text views.
 */
package com.galdario.volunteerservice.adapter

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R

/** A place: its name and address. */
class PoiAdapter(resId: Int) : BaseQuickAdapter<PoiInfo, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: PoiInfo) {
        helper.setText(R.id.tv_name_poi, item.name)
        helper.setText(R.id.tv_address_poi, item.address)
    }
}
