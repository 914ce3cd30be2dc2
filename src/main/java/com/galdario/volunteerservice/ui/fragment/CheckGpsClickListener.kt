/*
 * Click handler whose only action is dismissing the FillDialog it was constructed with.
 */
package com.galdario.volunteerservice.ui.fragment

import android.view.View
import com.galdario.volunteerservice.widget.dialog.FillDialog

class CheckGpsClickListener internal constructor(private val dialog: FillDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
