/*
 * Lists the sign screen's activities as plain text rows, drawing the chosen one in red and the
 * rest in dark grey. The screen changes the chosen item through the notifyDataSetChanged overload,
 * which stores it and redraws every row.
 */
package com.galdario.volunteerservice.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.SubPersonAcInfo

/** The sign screen's list of activities; the chosen one is shown in red. */
class ActionListAdapter(private val context: Context?, private val list: List<SubPersonAcInfo>?, private var chosen: SubPersonAcInfo?) : BaseAdapter() {
    /**
     * A null list counts as empty, so the list never asks getItem or getView for a row.
     */
    override fun getCount() = list?.size ?: 0

    override fun getItem(position: Int) = list!![position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reused rows are cast straight to TextView, so the root of item_action_layout must be a
        // TextView.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_action_layout, parent, false)) as TextView
        view.text = getItem(position).name
        // The match uses SubPersonAcInfo's equals. A null chosen matches no row.
        view.setTextColor(if (getItem(position) == chosen) Color.RED else Color.DKGRAY)
        return view
    }

    fun notifyDataSetChanged(chosen: SubPersonAcInfo?) {
        this.chosen = chosen
        notifyDataSetChanged()
    }
}
