/*
 * Sends a sign-in request when the fragment reports the user in range, using the same form fields
 * as sign-out and routing the response to StartSignCallback. With no activity number it shows a
 * confirm message instead, and out of range it shows a tip. Both of those paths close the dialog.
 */
package com.galdario.volunteerservice.ui.fragment

import android.app.Dialog
import android.view.View
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.widget.dialog.DialogUtils
import java.util.HashMap

class StartSignClickListener(
        internal val fragment: SignFragment,
        internal val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (fragment.isInDistance) {
            // Only null is checked here, so an empty number is still sent.
            if (fragment.mSubPersonAcInfo?.number == null){
                dialog.dismiss()
                DialogUtils.createConfirmDialog(fragment.activity,"您还未报名志愿活动").show()
                return
            }
            val map = HashMap<String, String>()
            map["signType"] = "2"
            map["loginType"] = "${fragment.userProfile?.memberInfo?.loginType}"
            map["loginId"] = "${fragment.userProfile?.memberInfo?.loginId}"
            map["uuid"] = "${fragment.userProfile?.memberInfo?.uuid}"
            // The !! relies on the check above, which found mSubPersonAcInfo non-null.
            map["activityNumber"] = fragment.mSubPersonAcInfo!!.number
            if (fragment.mSubPersonAcInfo?.locationInfo != null)
                // nearestLocation must be non-null whenever the activity has location info, or the
                // !! throws.
                map["locationId"] = "${fragment.nearestLocation!!.id}"

            HttpManager.signIn(HttpSubscriber(StartSignCallback(this), fragment.lifecycle), map)

        } else {
            dialog.dismiss()
            fragment.showTipDialog(fragment.activity!!, "请到签到地点签到活动")
        }
    }

}
