/*
 * Declares the volunteer service's HTTP endpoints for Retrofit, which generates the
 * implementation; each method returns an RxJava Observable of the response parsed into a bean.
 * Most calls are form-encoded POSTs whose @Field values form the request body, a few are GETs with
 * @Query parameters, and one is a multipart image upload. Many methods take the login identity
 * (loginType, loginId or memberId, uuid) as arguments; nothing here stores it. Returning
 * Observable needs an RxJava call adapter on the Retrofit instance, and the bean types need a
 * matching converter.
 */
package com.galdario.volunteerservice.http

import com.galdario.volunteerservice.bean.ActiveShowDetailBean
import com.galdario.volunteerservice.bean.ActivieShowBean
import com.galdario.volunteerservice.bean.BannerBean
import com.galdario.volunteerservice.bean.CheckMapBean
import com.galdario.volunteerservice.bean.ClickLIstBean
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.bean.CommentDetailBean
import com.galdario.volunteerservice.bean.DatasOrgnizeBean
import com.galdario.volunteerservice.bean.LinkBean
import com.galdario.volunteerservice.bean.LoginBean
import com.galdario.volunteerservice.bean.LoginNewBean
import com.galdario.volunteerservice.bean.MineBean
import com.galdario.volunteerservice.bean.PersonAcList
import com.galdario.volunteerservice.bean.ReadBean
import com.galdario.volunteerservice.bean.SignBean
import com.galdario.volunteerservice.bean.TeamDatasBean
import com.galdario.volunteerservice.bean.TeamMineBean
import com.galdario.volunteerservice.bean.UpImageBean
import com.galdario.volunteerservice.bean.WeatherBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiNewService {


    /**
     * The same path is declared again further down as phoneLogin, a GET with query parameters that
     * parses into LoginBean instead of LoginNewBean.
     */
    @FormUrlEncoded
    @POST("login/phoneLogin")
    fun fastLogin(@Field("phone") phone: String?, @Field("code") code: String?, @Field("type") type: Int): Observable<LoginNewBean>

    @FormUrlEncoded
    @POST("third/checkBindStatus")
    fun checkBindStatus(@Field("type") type: Int, @Field("openId") openId: String): Observable<LoginBean>

    @FormUrlEncoded
    @POST("third/bindThirdParty")
    fun bindThridLogin(@Field("bindType") bindType: Int, @Field("telPhone") telPhone: String, @Field("password") password: String, @Field("openId") openId: String): Observable<LoginBean>


    @FormUrlEncoded
    @POST("login/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String): Observable<LoginNewBean>

    @GET("user/getMemberInfo")
    fun getPersonInfo(@Query("uuid") uuid: String?, @Query("username") username: String?, @Query("loginId") loginId: Int?, @Query("loginType") loginType: Int?): Observable<MineBean>

    @GET("user/getMemberInfo")
    fun getTeamInfo(@Query("uuid") uuid: String?, @Query("username") username: String?, @Query("loginId") loginId: Int?, @Query("loginType") loginType: Int?): Observable<TeamMineBean>

    //登录信息
    @FormUrlEncoded
    @POST("user/getMemberRoleInfo")
    fun getLoginInfo(@Field("memberId") memberId: Int?): Observable<LoginNewBean>

    /**
     * A path starting with "/" is resolved from the host root, so any path segment in the base URL
     * is dropped for this call, unlike relative paths such as "user/getMemberInfo".
     */
    @GET("/weather/selectWeather")
    fun getWeatherInfo(): Observable<WeatherBean>


    @GET("sms/sendSms")
    fun getCode(@Query("phone") phone: String): Observable<CommentBean>


    //首页轮播
    @GET("consultation/welcomeConsultation")
    fun getBannerBean(@Query("type") type: String, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BannerBean>
    @FormUrlEncoded
    @POST("/map/selectList")
    fun getMapInfo(@Field("type") type: Int?): Observable<CheckMapBean>

    /**
     * datasRecord and datasRecord_Team post identical fields to one endpoint and only choose a
     * different result bean, so the caller picks the shape it expects.
     */
    @FormUrlEncoded
    @POST("organization/dataStatistics")
    fun datasRecord(@Field("loginType") loginType: Int?, @Field("loginId") loginId: Int?, @Field("uuid") uuid: String?): Observable<DatasOrgnizeBean>

    @FormUrlEncoded
    @POST("organization/dataStatistics")
    fun datasRecord_Team(@Field("loginType") loginType: Int?, @Field("loginId") loginId: Int?, @Field("uuid") uuid: String?): Observable<TeamDatasBean>

    @FormUrlEncoded
    @POST("sysmessage/indexRed")
    fun readInfo(@Field("loginType") loginType: Int?, @Field("loginId") loginId: Int?, @Field("uuid") uuid: String?): Observable<ReadBean>

    /**
     * points is sent as one string form field, so any encoding of several coordinates into it
     * happens before the call.
     */
    @FormUrlEncoded
    @POST("member/movement")
    fun upPosition(@Field("loginType") loginType: Int?, @Field("loginId") loginId: Int?, @Field("uuid") uuid: String?, @Field("points") points: String?): Observable<CommentBean>

    @FormUrlEncoded
    @POST("activity/activityShow")
    fun getActiveShow(@Field("loginType") loginType: Int?, @Field("memberId") memberId: Int?, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("type") type: Int): Observable<ActivieShowBean>

    /**
     * Each map entry becomes its own form field, letting callers choose which keys to send;
     * signOut below works the same way.
     */
    @FormUrlEncoded
    @POST("member/signIn")
    fun signIn(@FieldMap fieldMap: MutableMap<String, String>): Observable<SignBean>

    @FormUrlEncoded
    @POST("member/signOut")
    fun signOut(@FieldMap fieldMap: MutableMap<String, String>): Observable<SignBean>

    @Multipart
    @POST("webadmin/fileupload/image")
    fun upLoadImg(@Part pic: MultipartBody.Part): Observable<UpImageBean>

    @FormUrlEncoded
    @POST("user/addActivityShow")
    fun publicActiveShow(@Field("loginType") loginType: Int, @Field("loginId") loginId: Int, @Field("uuid") uuid: String, @Field("images") images: ArrayList<String>, @Field("content") content: String, @Field("number") number: String): Observable<CommentBean>

    @FormUrlEncoded
    @POST("activity/activityShowInfo")
    fun getActiveShowDetail(@Field("showId") showId: Int, @Field("loginType") loginType: Int?, @Field("memberId") memberId: Int?): Observable<ActiveShowDetailBean>

    @FormUrlEncoded
    @POST("activity/commentList")
    fun getCommentList(@Field("id") id: Int, @Field("type") type: Int): Observable<CommentDetailBean>

    @GET("activity/showFabulousList")
    fun getClickList(@Query("showId")showId: Int): Observable<ClickLIstBean>

    @FormUrlEncoded
    @POST("comment/addComment")
    fun makeComment(@FieldMap fieldMap: MutableMap<String, String>): Observable<CommentBean>

    @FormUrlEncoded
    @POST("comment/replyComment")
    fun replyComment(@Field("loginId")loginId: Int,@Field("loginType")loginType: Int,@Field("uuid")uuid: String,@Field("content")content: String,@Field("commentId")commentId: Int,@Field("replyName")replyName:String):Observable<CommentBean>

    @FormUrlEncoded
    @POST("user/showGood")
    fun click(@Field("loginId")loginId: Int?,@Field("loginType")loginType: Int?,@Field("uuid")uuid: String?,@Field("showId")showId: Int?):Observable<CommentBean>

    @FormUrlEncoded
    @POST("user/editHeadPhoto")
    fun upAvatar(@Field("loginType")loginType: Int,@Field("loginId")loginId: Int,@Field("uuid")uuid: String,@Field("imgUrl")imgUrl: String):Observable<CommentBean>


    @GET("login/phoneLogin")
    fun phoneLogin(@Query("phone") phone: String, @Query("code") code: String,@Query("type") type:Int): Observable<LoginBean>

    @FormUrlEncoded
    @POST("/advertising/selectAdvertisingList")
    fun adsPage(@Field("model") model: Int, @Field("type") type: Int): Observable<LinkBean>
    /**
     * longitude and latitude travel as strings, so their formatting is up to the caller; null
     * values are omitted.
     */
    @FormUrlEncoded
    @POST("member/askActivity")
    fun getAcInfo(@Field("loginType") loginType: Int?,@Field("loginId") loginId: Int?,@Field("uuid") uuid: String?,@Field("longitude") longitude: String?,@Field("latitude") latitude: String?): Observable<PersonAcList>

}
