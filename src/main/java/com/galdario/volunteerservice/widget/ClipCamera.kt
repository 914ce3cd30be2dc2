/*
 * A camera preview on android.hardware.Camera. startCamera opens the camera (once) and starts the
 * preview, which is shown on this surface once it exists; stopCamera stops the preview and
 * releaseCamera frees the camera. takePicture writes the captured JPEG to the given path.
 */
package com.galdario.volunteerservice.widget

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.File

@Suppress("DEPRECATION")
class ClipCamera @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback {
    private var camera: Camera? = null

    init {
        holder.addCallback(this)
    }

    fun startCamera() {
        if (camera == null) {
            camera = Camera.open()
            camera?.setDisplayOrientation(90)
        }
        if (holder.surface?.isValid == true) camera?.setPreviewDisplay(holder)
        camera?.startPreview()
    }

    fun stopCamera() {
        camera?.stopPreview()
    }

    fun releaseCamera() {
        camera?.release()
        camera = null
    }

    fun takePicture(path: String) {
        camera?.takePicture(null, null, Camera.PictureCallback { data, cam ->
            File(path).writeBytes(data)
            // The preview stops after a capture; it goes on so the next shot can be taken.
            cam.startPreview()
        })
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera?.setPreviewDisplay(holder)
        camera?.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }
}
