/*
 * Sends a sign-out request when the fragment reports the user in range, building the form from the
 * profile and current activity. The response goes to ExistSignCallback, which is handed this
 * listener to reach the fragment and dialog. Out of range, the dialog closes and a tip is shown.
 */
package com.galdario.volunteerservice.ui.fragment

import android.app.Dialog
import android.view.View
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import java.util.HashMap

class ExistSignClickListener(
        internal val fragment: SignFragment,
        internal val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (fragment.isInDistance) {
            // With a null or empty activity number nothing is sent and the dialog stays open.
            if (fragment.mSubPersonAcInfo?.number.isNullOrEmpty()) return
            val map = HashMap<String, String>()
            map["signType"] = "2"
            // A null profile value becomes the text "null" through the string template.
            map["loginType"] = "${fragment.userProfile?.memberInfo?.loginType}"
            map["loginId"] = "${fragment.userProfile?.memberInfo?.loginId}"
            map["uuid"] = "${fragment.userProfile?.memberInfo?.uuid}"
            map["activityNumber"] = fragment.mSubPersonAcInfo?.number!!
            // locationId is sent only when the activity has location info; nearestLocation must
            // then be non-null.
            if (fragment.mSubPersonAcInfo?.locationInfo != null)
                map["locationId"] = "${fragment.nearestLocation!!.id}"

            HttpManager.signOut(HttpSubscriber(ExistSignCallback(this), fragment.lifecycle), map)
        } else {
            dialog.dismiss()
            fragment.showTipDialog(fragment.activity!!, "请到签到地点签到活动")
        }

    }

}
