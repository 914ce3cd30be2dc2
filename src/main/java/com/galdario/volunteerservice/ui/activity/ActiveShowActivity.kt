/*
 * Lets the user pick images, compress them, upload each one and then publish them with a comment.
 * Picks from Matisse arrive in onActivityResult, are compressed by Luban into cacheDir and
 * appended to mList, which the grid adapter shows. Publish uploads every file in mList separately,
 * and each success appends the returned string to imgs. When imgs reaches the size of mList,
 * publicActivity sends imgs with the comment and the user's login fields. The progress dialog
 * opened before uploading is hidden only in publicActivity's callbacks.
 */
package com.galdario.volunteerservice.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.ImageSelectAdapter
import com.galdario.volunteerservice.app.activeCode
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.bean.UpImageBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.widget.dialog.DialogUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ActiveShowActivity : BaseActivity() {
    companion object {
        /**
         * Request code passed to Matisse.forResult and matched again in onActivityResult.
         */
        const val REQUEST_CODE_CHOOSE = 0x64
        const val RC_CAMERA_STORAGE_PERM = 0x7B
    }

    private lateinit var mImageSelectAdapter: ImageSelectAdapter
    @JvmField
    var mList = mutableListOf<File>()
    /**
     * Upload results, kept in arrival order rather than mList order, since the uploads finish
     * independently.
     */
    var imgs = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_show)
        val rw_activeShow = findViewById<RecyclerView>(R.id.rw_activeShow)
        rw_activeShow.layoutManager = GridLayoutManager(this, 3)
        mImageSelectAdapter = ImageSelectAdapter(this, mList)
        mImageSelectAdapter.setOnAddClickListener({
            cameraAndStorageTask()
        })
        rw_activeShow.adapter = mImageSelectAdapter

        findViewById<ImageView>(R.id.iv_back_activeShow).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btn_public_activeShow).setOnClickListener {
            // Cleared first so a repeated tap counts only this round's results in the size check
            // below.
            imgs.clear()
            if (mList.size > 0) {
                showProgressDialog()
                // 逐张上传，全部上传完成后再发布
                mList.forEach {
                    HttpManager.upImg(HttpSubscriber(object : OnResultCallBack<UpImageBean> {
                        override fun onSuccess(t: UpImageBean) {
                            imgs.add(t.data)
                            // Publishing fires on the success that makes the counts equal. With
                            // three files, that is the third success to arrive, whichever file it
                            // belongs to.
                            if (mList.size == imgs.size) {
                                publicActivity()
                            }
                        }

                        override fun onError(code: Int, errorMsg: String) {
                            hideProgressDialog()
                            showTipDialog(this@ActiveShowActivity, errorMsg)
                        }
                    }, lifecycle), it)
                }
            } else {
                DialogUtils.createConfirmDialog(this@ActiveShowActivity,
                        "请选择图片"

                ).show()
            }
        }

    }

    /**
     * Sends the uploaded image results, the comment text and the active code. A response code of
     * "200" shows success and closes the screen, and any other code or a request error shows the
     * message as a tip. Missing login fields throw NullPointerException while the arguments are
     * built, before any request is made.
     */
    fun publicActivity() {
        HttpManager.publicActiveShow(HttpSubscriber(object : OnResultCallBack<CommentBean> {
            override fun onSuccess(t: CommentBean) {
                hideProgressDialog()
                if ("200" == t.code) {
                    showSuccessDialog(this@ActiveShowActivity,t.message)
                    finish()
                } else {
                    showTipDialog(this@ActiveShowActivity,t.message)
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog()
                showTipDialog(this@ActiveShowActivity,errorMsg)
            }
        }, lifecycle),
                userProfile?.memberInfo?.loginType!!,
                userProfile?.memberInfo?.loginId!!,
                userProfile?.memberInfo?.uuid!!,
                imgs,
                findViewById<EditText>(R.id.et_comment_activeShow).text.toString(),
                activeCode)
    }

    fun cameraAndStorageTask() {
        openCameraAndAlbum()
    }

    /**
     * Allows up to nine images in all and counts itemCount minus one as already chosen. For
     * example, itemCount 5 means four are shown, so 9 - 4 = 5 more may be picked.
     */
    private fun openCameraAndAlbum() {
        // 打开图片选择器
        Matisse.from(this) // 选择文件类型
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG)) // 是否支持拍照
            .capture(true) // 拍照的方式，两种：内部拍照，外部程序拍照
            .captureStrategy(CaptureStrategy(true, getString(R.string.authorities)))
            .countable(true)
            .maxSelectable(9 - (mImageSelectAdapter.itemCount - 1))
            .gridExpectedSize(256)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(PicassoEngine())
            .forResult(REQUEST_CODE_CHOOSE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker return that carries data is handled, so cancelling leaves mList
        // unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            Matisse.obtainPathResult(data).forEach {
                // Each path is compressed asynchronously into cacheDir; files up to 100 KB are
                // left uncompressed.
                Luban.with(this@ActiveShowActivity).load(it)
                    .ignoreBy(100)
                    .setTargetDir(cacheDir.absolutePath)
                    .setCompressListener(object : OnCompressListener {
                        override fun onSuccess(file: File?) {
                            mList.add(file!!)
                            // Refreshes starting at the new file's position; for example, after a
                            // fourth file this is position 3 with count 4.
                            mImageSelectAdapter.notifyItemRangeChanged(mList.size - 1, mList.size)
                        }

                        override fun onError(e: Throwable?) {

                        }

                        override fun onStart() {
                        }

                    }).launch()
            }

        }

    }
}
