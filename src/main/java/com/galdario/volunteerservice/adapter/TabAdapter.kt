/*
 * Draws each TabBean as a title in the given row layout. Its isChecked flag drives both the
 * title's selected state and its underline.
 */
package com.galdario.volunteerservice.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.TabBean

/** A tab title; the checked tab is selected and underlined. */
class TabAdapter(resId: Int) : BaseQuickAdapter<TabBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: TabBean) {
        helper.setText(R.id.tv_tabTitle_item, item.title)
        helper.getView<View>(R.id.tv_tabTitle_item).isSelected = item.isChecked
        // INVISIBLE rather than GONE keeps the underline's space, so checked and unchecked titles
        // stay the same height.
        helper.getView<View>(R.id.line_tab_item).visibility = if (item.isChecked) View.VISIBLE else View.INVISIBLE
    }
}
