/*
 * On each timer tick while the sign flag is set, uploads the stored positions. lastId is read
 * before selectData, so PositionUploadCallback deletes only rows up to an id taken before the
 * read.
 */
package com.galdario.volunteerservice.ui.fragment

import com.galdario.volunteerservice.app.isSign
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import io.reactivex.functions.Consumer

class PositionUploadConsumer internal constructor(val fragment: SignFragment) : Consumer<Long> {

    @Throws(Exception::class)
    override fun accept(tick: Long) {
        if (isSign()) {
            HttpManager.upPosition(HttpSubscriber(PositionUploadCallback(this, fragment.dao.lastId()), fragment.lifecycle), fragment.userProfile?.memberInfo?.loginType, fragment.userProfile!!.memberInfo!!.loginId, fragment.userProfile?.memberInfo?.uuid, fragment.dao.selectData())
        }

    }


}
