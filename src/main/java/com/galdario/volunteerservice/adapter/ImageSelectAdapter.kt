/*
 * Backs a photo picker grid: each File in the list is shown with a delete button, and an add tile
 * follows while fewer than nine photos are held. getItemCount and getItemViewType together place
 * the add tile at index mList.size. Deletes edit the caller's list in place, since the constructor
 * keeps that reference rather than a copy. Taps on the add tile go to the callback set through
 * setOnAddClickListener.
 */
package com.galdario.volunteerservice.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galdario.volunteerservice.R
import java.io.File

class ImageSelectAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 照片
    private val ITEM_TYPE_IMAGE = 1
    // 添加按钮
    private val ITEM_TYPE_ADD = 2
    // 最多显示9张图片
    private val MAX_ITEM_COUNT = 9

    private lateinit var mContext: Context

    private lateinit var mList: MutableList<File>

    private var mOnAddClickListener: (() -> Unit)? = null

    /**
     * This constructor must be used: the no-argument one leaves mContext and mList uninitialized,
     * so the first count or bind would throw.
     */
    constructor(mContext: Context, mList: MutableList<File>) : this() {
        this.mContext = mContext
        this.mList = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_IMAGE -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_image_select, parent, false)
                ImageViewHolder(itemView)
            }
            ITEM_TYPE_ADD -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_image_add, parent, false)
                //                item_image_add (添加图片按钮)
                AdderViewHolder(itemView)
            }
            else -> {
                // Unknown view types fall back to the photo layout.
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_image_select, parent, false)
                ImageViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageViewHolder -> {
                Glide.with(mContext).load(mList[position]).into(holder.ivPhoto!!)
                if (holder.ivDelete != null) {
                    holder.ivDelete!!.setOnClickListener { v ->
                        val pos = holder.layoutPosition
                        // The layoutPosition is read at tap time, so the index stays right after
                        // earlier rows were removed.
                        mList.removeAt(pos)
                        notifyItemRemoved(pos)
                        // At nine photos the count stays nine: the add button comes in last.
                        if (itemCount == MAX_ITEM_COUNT) notifyItemInserted(MAX_ITEM_COUNT - 1)
                    }
                }
            }
            is AdderViewHolder -> {
                if (holder.ivAdd != null) {
                    // Until setOnAddClickListener is called, tapping the add tile does nothing.
                    holder.ivAdd!!.setOnClickListener { v ->
                        mOnAddClickListener?.invoke()
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, three photos give four rows with the add tile last; nine photos give nine
        // rows and the add tile drops out.
        return if (mList.size < MAX_ITEM_COUNT) mList.size + 1 else MAX_ITEM_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        // Only the slot just past the last photo is the add tile; at nine photos that index is
        // never reached.
        return if (position == mList.size)ITEM_TYPE_ADD else ITEM_TYPE_IMAGE
    }

    fun setOnAddClickListener(l: (() -> Unit)) {
        mOnAddClickListener = l
    }

    /**
     * 图片ViewHolder
     */
    inner class ImageViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var ivPhoto: ImageView? = itemView?.findViewById(R.id.ivPhoto)
        // 删除按钮
        var ivDelete: ImageView? = itemView?.findViewById(R.id.ivDelete)
    }

    /**
     * 添加按钮Holder
     */
    inner class AdderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var ivAdd: ImageView? = itemView?.findViewById(R.id.ivAdd)
    }

}
