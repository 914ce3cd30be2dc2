package com.galdario.volunteerservice.ui.fragment

import com.galdario.volunteerservice.app.setSign
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.http.OnResultCallBack

class PositionUploadCallback internal constructor(private val consumer: PositionUploadConsumer, private val lastId: Int) : OnResultCallBack<CommentBean> {

    override fun onSuccess(t: CommentBean) {

            // A successful upload deletes the rows it sent (up to lastId, read with them), so the
            // next tick only sends what was recorded after they were read.
            consumer.fragment.dao.deleteData(lastId)

    }

    override fun onError(code: Int, errorMsg: String) {
            // A 405 ends signed-in reporting: the flag is cleared and the fragment's periodic
            // subscription is stopped.
            if (code == 405){
                setSign(false)
                if (consumer.fragment.disposable != null && !consumer.fragment.disposable!!.isDisposed){
                    consumer.fragment.disposable?.dispose()
                }
            }
    }
}
