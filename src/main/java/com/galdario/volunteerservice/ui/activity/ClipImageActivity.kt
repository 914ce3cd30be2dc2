/*
 * Crops a picked picture (the intent data) to the circle of a ClipView. The picture can be moved
 * with one finger and zoomed with two; confirming saves the square around the circle as a JPEG in
 * the cache folder and returns its file Uri as the result data.
 */
package com.galdario.volunteerservice.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.galdario.volunteerservice.R
import kotlinx.android.synthetic.main.activity_clip_image.*
import java.io.File
import java.io.FileOutputStream

class ClipImageActivity : AppCompatActivity() {
    private val matrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clip_image)
        val bitmap = decode(intent.data!!)
        iv_clip.setImageBitmap(bitmap)
        iv_clip.post {
            // The picture starts centred and just covers the circle.
            val r = clipView_clip.clipRect
            val s = Math.max(r.width().toFloat() / bitmap.width, r.height().toFloat() / bitmap.height)
            matrix.setScale(s, s)
            matrix.postTranslate((iv_clip.width - bitmap.width * s) / 2, (iv_clip.height - bitmap.height * s) / 2)
            iv_clip.imageMatrix = matrix
        }
        val scaler = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
                iv_clip.imageMatrix = matrix
                return true
            }
        })
        clipView_clip.setOnTouchListener { _, e ->
            scaler.onTouchEvent(e)
            if (e.actionMasked == MotionEvent.ACTION_MOVE && e.pointerCount == 1) {
                matrix.postTranslate(e.x - lastX, e.y - lastY)
                iv_clip.imageMatrix = matrix
            }
            lastX = e.x
            lastY = e.y
            true
        }
        tv_cancel_clip.setOnClickListener { finish() }
        tv_ok_clip.setOnClickListener {
            val full = Bitmap.createBitmap(iv_clip.width, iv_clip.height, Bitmap.Config.ARGB_8888)
            iv_clip.draw(Canvas(full))
            val r = clipView_clip.clipRect
            val square = Bitmap.createBitmap(full, r.left, r.top, r.width(), r.height())
            val file = File(externalCacheDir ?: cacheDir, "clip_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            finish()
        }
    }

    /** Camera photos are large: they are read at a reduced size, at most about 2048 pixels a side. */
    private fun decode(uri: Uri): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2048)
        options.inJustDecodeBounds = false
        return contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options)!! }
    }
}
