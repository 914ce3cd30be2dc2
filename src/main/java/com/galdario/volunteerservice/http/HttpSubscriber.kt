/*
 * Adapts an RxJava Observable to an OnResultCallBack: the first item goes to onSuccess and the
 * subscription is then disposed, while errors are mapped to a code and message for onError.
 * Construction registers the subscriber with an Android Lifecycle, and ON_DESTROY disposes the
 * subscription so no later result reaches the callback.
 */
package com.galdario.volunteerservice.http

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.google.gson.stream.MalformedJsonException
import com.galdario.volunteerservice.http.convert.ApiException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HttpSubscriber<T>(listener: OnResultCallBack<T>, lifecycle: Lifecycle) : Observer<T>, LifecycleObserver {
    /**
     * Assigned in onSubscribe; onNext and unSubscribe read it, and lateinit throws if it is read
     * before assignment.
     */
    lateinit var mDisposable: Disposable
    var mOnResultListener: OnResultCallBack<T>? = null

    init {
        this.mOnResultListener = listener
        lifecycle.addObserver(this)
    }

    override fun onSubscribe(d: Disposable) {
        this.mDisposable = d
    }

    override fun onComplete() {

    }


    /**
     * Disposing right after the first item means at most one value is delivered and onComplete is
     * not reached afterwards.
     */
    override fun onNext(t: T) {
        mOnResultListener?.onSuccess(t)
        mDisposable.dispose()
    }

    override fun onError(e: Throwable) {
        // Each recognised cause in a composite error triggers its own callback, so onError may be
        // called more than once; other causes are handled as lone errors.
        if (e is CompositeException) {
            for (throwable in e.exceptions) {
                // Inside a composite, every network cause uses code 1001, including timeouts,
                // which outside a composite get 1000.
                if (throwable is SocketTimeoutException) {
                    mOnResultListener?.onError(1001, ApiException.SOCKET_TIMEOUT_EXCEPTION)
                } else if (throwable is ConnectException) {
                    mOnResultListener?.onError(1001, ApiException.CONNECT_EXCEPTION)
                } else if (throwable is UnknownHostException) {
                    mOnResultListener?.onError(1001, ApiException.CONNECT_EXCEPTION)
                } else if (throwable is MalformedJsonException) {
                    mOnResultListener?.onError(ApiException.code_MalformedJson, ApiException.MALFORMED_JSON_EXCEPTION)
                } else {
                    onError(throwable)
                }
            }
        } else if (e is SocketTimeoutException) {
            mOnResultListener?.onError(1000, ApiException.SOCKET_TIMEOUT_EXCEPTION)

        } else if (e is ConnectException) {
            mOnResultListener?.onError(1001, ApiException.CONNECT_EXCEPTION)

        } else if (e is UnknownHostException) {
            mOnResultListener?.onError(1001, ApiException.CONNECT_EXCEPTION)

        } else {
            //获取抛出的异常信息
            // An error without a message is reported as an unknown error.
            val errorMessage = e.message ?: "未知错误"
            errorMessage.let {
                var code = ApiException.code_Default
                //如果确定接口必然会返回code，那可以根据业务需求进行解析
                val prefix = it.split("#")[0].toIntOrNull()
                if (it.contains("#") && prefix != null) {
                    // Messages shaped "code#text" are split, e.g. "401#expired" gives code 401 and
                    // text "expired"; with a non-numeric prefix the whole message is the text.
                    code = prefix
                    // Index 1 keeps only the text between the first and second "#", so "401#a#b"
                    // reports "a".
                    mOnResultListener?.onError(code, it.split("#")[1])
                } else {
                    mOnResultListener?.onError(code, it)
                }
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun unSubscribe() {
        if (!mDisposable.isDisposed)
            mDisposable.dispose()
    }
}
