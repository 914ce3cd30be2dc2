/*
 * Turns each backend call into one step. It takes the caller's HttpSubscriber, runs the Retrofit
 * ApiNewService request on the io scheduler and delivers the result on the Android main thread.
 * The service is built once, on first use, and shares one OkHttp client. That client's cookie jar
 * keeps cookies through SharedPrefsCookiePersistor, so a login's session cookie goes along with
 * later calls. Most methods pass their arguments straight through to the matching API method. Some
 * add fixed values the callers cannot change.
 */
package com.galdario.volunteerservice.http

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.galdario.volunteerservice.app.App
import com.galdario.volunteerservice.bean.*
import com.galdario.volunteerservice.http.convert.ResponseConverterFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object HttpManager {
    /**
     * Built lazily, so App.instance must already be set when the first request is made.
     */
    private val api: ApiNewService by lazy {
        Retrofit.Builder()
            // The backend address is a setting (System property "api.base.url"), so runs can point it at a stand-in server on this machine.
            .baseUrl(System.getProperty("api.base.url", "http://127.0.0.1:8090/"))
            .client(OkHttpClient.Builder().cookieJar(MCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(App.instance))).build())
            .addConverterFactory(ResponseConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ApiNewService::class.java)
    }

    /**
     * Subscribing starts the request. Because results come back on the main thread, subscribers
     * can update views directly.
     */
    private fun <T> go(observable: Observable<T>, subscriber: HttpSubscriber<T>) =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

    /**
     * Adds a fixed third argument of 1 to the phone and code.
     */
    fun fastLogin(s: HttpSubscriber<LoginNewBean>, phone: String?, code: String?) = go(api.fastLogin(phone, code, 1), s)

    fun bindCheck(s: HttpSubscriber<LoginBean>, type: Int, openId: String) = go(api.checkBindStatus(type, openId), s)

    fun bindThirdLogin(s: HttpSubscriber<LoginBean>, bindType: Int, telPhone: String, password: String, openId: String) =
        go(api.bindThridLogin(bindType, telPhone, password, openId), s)

    fun login(s: HttpSubscriber<LoginNewBean>, phone: String, password: String) = go(api.login(phone, password), s)

    fun getPersonInfo(s: HttpSubscriber<MineBean>, uuid: String?, username: String?, loginId: Int?, loginType: Int?) =
        go(api.getPersonInfo(uuid, username, loginId, loginType), s)

    fun getTeamInfo(s: HttpSubscriber<TeamMineBean>, uuid: String?, username: String?, loginId: Int?, loginType: Int?) =
        go(api.getTeamInfo(uuid, username, loginId, loginType), s)

    fun getLoginInfo(s: HttpSubscriber<LoginNewBean>, memberId: Int?) = go(api.getLoginInfo(memberId), s)

    fun getWeather(s: HttpSubscriber<WeatherBean>) = go(api.getWeatherInfo(), s)

    fun getCode(s: HttpSubscriber<CommentBean>, phone: String) = go(api.getCode(phone), s)

    /**
     * Sends the page with a fixed 10 as the third argument.
     */
    fun getBannerData(s: HttpSubscriber<BannerBean>, type: String, page: Int) = go(api.getBannerBean(type, page, 10), s)

    fun checkMapInfo(s: HttpSubscriber<CheckMapBean>, type: Int?) = go(api.getMapInfo(type), s)

    fun datasRecord(s: HttpSubscriber<DatasOrgnizeBean>, loginType: Int?, loginId: Int?, uuid: String?) =
        go(api.datasRecord(loginType, loginId, uuid), s)

    /**
     * Calls the API's datasRecord_Team endpoint; the method name differs from the endpoint's.
     */
    fun datasRecord_Orgnized(s: HttpSubscriber<TeamDatasBean>, loginType: Int?, loginId: Int?, uuid: String?) =
        go(api.datasRecord_Team(loginType, loginId, uuid), s)

    fun getReadDot(s: HttpSubscriber<ReadBean>, loginType: Int?, loginId: Int?, uuid: String?) = go(api.readInfo(loginType, loginId, uuid), s)

    fun upPosition(s: HttpSubscriber<CommentBean>, loginType: Int?, loginId: Int?, uuid: String?, points: String?) =
        go(api.upPosition(loginType, loginId, uuid, points), s)

    /**
     * Adds fixed values 10 and 1 after the page number.
     */
    fun getActiveShow(s: HttpSubscriber<ActivieShowBean>, loginType: Int?, memberId: Int?, page: Int) =
        go(api.getActiveShow(loginType, memberId, page, 10, 1), s)

    /**
     * The caller builds the whole form as a map. signOut takes the same kind of map.
     */
    fun signIn(s: HttpSubscriber<SignBean>, map: MutableMap<String, String>) = go(api.signIn(map), s)

    fun signOut(s: HttpSubscriber<SignBean>, map: MutableMap<String, String>) = go(api.signOut(map), s)

    fun upImg(s: HttpSubscriber<UpImageBean>, file: File) =
        go(api.upLoadImg(MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))), s)

    /**
     * Passes the image addresses as a list. These are presumably addresses that upImg returned
     * earlier, though the code here does not check.
     */
    fun publicActiveShow(s: HttpSubscriber<CommentBean>, loginType: Int, loginId: Int, uuid: String, images: ArrayList<String>, content: String, number: String) =
        go(api.publicActiveShow(loginType, loginId, uuid, images, content, number), s)

    fun getActiveShowDetail(s: HttpSubscriber<ActiveShowDetailBean>, showId: Int, loginType: Int?, memberId: Int?) =
        go(api.getActiveShowDetail(showId, loginType, memberId), s)

    /** type 4: comments on an activity show, the commentType the screens send with addComment. */
    fun getCommentList(s: HttpSubscriber<CommentDetailBean>, id: Int) = go(api.getCommentList(id, 4), s)

    /**
     * Lists who clicked on the show with this id. Use click to add one.
     */
    fun getClickList(s: HttpSubscriber<ClickLIstBean>, showId: Int) = go(api.getClickList(showId), s)

    fun makeComment(s: HttpSubscriber<CommentBean>, map: MutableMap<String, String>) = go(api.makeComment(map), s)

    /**
     * The commentId names the comment being answered and replyName the person answered.
     */
    fun replyComment(s: HttpSubscriber<CommentBean>, loginId: Int, loginType: Int, uuid: String, content: String, commentId: Int, replyName: String) =
        go(api.replyComment(loginId, loginType, uuid, content, commentId, replyName), s)

    fun click(s: HttpSubscriber<CommentBean>, loginId: Int?, loginType: Int?, uuid: String?, showId: Int?) = go(api.click(loginId, loginType, uuid, showId), s)

    fun upAvatar(s: HttpSubscriber<CommentBean>, loginType: Int, loginId: Int, uuid: String, imgUrl: String) =
        go(api.upAvatar(loginType, loginId, uuid, imgUrl), s)

    fun getPersonAcInfo(s: HttpSubscriber<PersonAcList>, loginType: Int?, loginId: Int?, uuid: String?, longitude: String?, latitude: String?) =
        go(api.getAcInfo(loginType, loginId, uuid, longitude, latitude), s)
}
