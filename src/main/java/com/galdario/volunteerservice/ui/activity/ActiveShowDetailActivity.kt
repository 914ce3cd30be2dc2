/*
 * Shows one activity-showcase post. It loads the post detail, the list of users who liked it and
 * its comments, and lets the user like or unlike the post, post a comment or reply to one.
 * onCreate starts three independent requests, and their callbacks fill shared fields. activeShowId
 * comes from the launching intent and keys every request. mActiveShowDetailBean is set by the
 * detail callback and later read by the like toggle and the image viewer. clickNum is written by
 * both the detail and the like-list callbacks, so whichever of them runs later decides its value.
 * Every request is tied to the activity lifecycle through HttpSubscriber.
 */
package com.galdario.volunteerservice.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.ClickAdapter
import com.galdario.volunteerservice.adapter.CommentAdapter
import com.galdario.volunteerservice.adapter.ImgAdapter
import com.galdario.volunteerservice.app.isFillInfo
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.bean.ActiveShowDetailBean
import com.galdario.volunteerservice.bean.ClickLIstBean
import com.galdario.volunteerservice.bean.ClickMark
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.bean.CommentDetailBean
import com.galdario.volunteerservice.bean.ImgBean
import com.galdario.volunteerservice.bean.SubCommentDetailBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.tools.GlideUtils
import com.galdario.volunteerservice.tools.KeyBoardTool
import com.galdario.volunteerservice.widget.dialog.DialogUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_active_show_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * Screen for a single post, opened with an Int extra "showId". Its three list adapters are created
 * in initView() before any listener or callback touches them.
 */
class ActiveShowDetailActivity : BaseActivity() {


    /**
     * Like count, first taken from the detail's fabulousNum and then replaced by the like list's
     * size. It is sent to other subscribers inside ClickMark after each like toggle.
     */
    var clickNum=0
    var commentNum=0


    /**
     * Image grid adapter. It is lateinit and assigned in initView(), so initListener() must not
     * run before initView().
     */
    lateinit var adapter: ImgAdapter


    /**
     * Comment list adapter. Its item child clicks open the reply dialog for that item.
     */
    lateinit var commentAdapter: CommentAdapter


    /**
     * Horizontal avatar strip of users who liked the post. It is filled by getClickList(), which
     * caps it at seven avatars plus a "more" footer.
     */
    lateinit var clickAdapter: ClickAdapter

    /**
     * 活动风采ID
     */
    var activeShowId = 0

    /**
     * 数据bean
     */
    var mActiveShowDetailBean: ActiveShowDetailBean? = null

    /**
     * The order matters. initView() creates and binds the adapters that initListener() attaches
     * to. Only then are the like list, detail and comment requests fired, and none of them waits
     * for another.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_show_detail)
        // Makes the status bar translucent over the top header view. setLightMode then adjusts the
        // status bar contents for a light background.
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.rt_top_acivedetail))
        ColorUtils.setLightMode(this)
        initView()
        initListener()
        getClickList()
        getDetailInfo()
        commentDatas()


    }

    private fun initListener() {
        // Opens the full-screen image viewer at the tapped position with the post's whole image
        // list. Images only appear after the detail callback has filled the adapter, so the list
        // is then available.
        adapter.setOnItemChildClickListener { _, _, position ->

            var intent = Intent(this@ActiveShowDetailActivity, ImageViewActivity::class.java)
            intent.putExtra("index", position)
            intent.putExtra("Datas", mActiveShowDetailBean?.data?.imgList as ArrayList<ImgBean>)
            startActivity(intent)
        }

        // The tapped comment item is cast to SubCommentDetailBean, and its id and name become the
        // reply target.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            replyComment(adapter.getItem(position) as SubCommentDetailBean)
        }

        // A single heart button handles both liking and unliking. The same request is sent either
        // way, and the local state decides which result is shown.
        iv_heart_detail_one.setOnClickListener {


            clickOk()

        }

        // Both this area and the comment text below open the same bottom comment dialog.
        rt_comment_detail.setOnClickListener {
            makeComment()
        }
        iv_back_activeDetail.setOnClickListener { finish() }
        tv_comment_activeDetail.setOnClickListener { makeComment() }

    }

    private fun initView() {
        // Defaults to 0 when the extra is missing, and every request then uses 0 as the post id.
        activeShowId = intent.getIntExtra("showId", 0)
        adapter = ImgAdapter(R.layout.activefrg_img_grid_item_layout)
        clickAdapter = ClickAdapter(R.layout.activefrg_item_click_layout)

        // The image recycler gets no layout manager here. initView(t) assigns a 1- or 3-column
        // grid once the image count is known.
        adapter.bindToRecyclerView(rw_acShowDetail)

        commentAdapter = CommentAdapter(R.layout.activefrg_item_comment_layout)


        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        //设置流畅滑动
        linearLayoutManager.isSmoothScrollbarEnabled = true

        rw_comment_activeDetail.layoutManager = linearLayoutManager

        commentAdapter.bindToRecyclerView(rw_comment_activeDetail)


        // Liker avatars scroll horizontally in a single row.
        rw_personHeadImg_activeDetail.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        clickAdapter.bindToRecyclerView(rw_personHeadImg_activeDetail)

    }

    /**
     * 点赞
     */
    private fun clickOk() {
        // Users with loginType 0 are routed to isFillInfo(this, 1) and no like request is sent.
        // makeComment and replyComment use the same gate.
        if (userProfile?.memberInfo?.loginType==0) isFillInfo(this,1)
        else{
            // The click endpoint receives the login id, login type, uuid and post id. The response
            // body is not inspected for the new state; success simply flips the locally stored
            // fabulousType.
            HttpManager.click(HttpSubscriber(object : OnResultCallBack<CommentBean> {
                override fun onSuccess(t: CommentBean) {
                    // A like the server refuses changes nothing here.
                    if (!t.success) {
                        showErrorDialog(this@ActiveShowDetailActivity, t.message)
                        return
                    }
                    //刷新列表

                    getClickList()

                    //改变状态
                    if (mActiveShowDetailBean != null) {
                        // fabulousType 1 means already liked. After a successful call it becomes 2
                        // with the empty heart; any other value becomes 1 with the filled heart.
                        if (mActiveShowDetailBean!!.data.activityInfo.fabulousType==1)
                            //已经点过了
                        {

                            DialogUtils.createConfirmDialog(this@ActiveShowDetailActivity, "取消点赞成功").show()
                            mActiveShowDetailBean!!.data.activityInfo.fabulousType = 2
                            iv_heart_detail_one.setImageResource(R.drawable.img_heart_normal)
                        } else {
                            mActiveShowDetailBean!!.data.activityInfo.fabulousType = 1
                            DialogUtils.createConfirmDialog(this@ActiveShowDetailActivity, "点赞成功").show()

                            iv_heart_detail_one.setImageResource(R.drawable.img_heart_pressed)

                        }
                        // Broadcasts the post id, the new fabulousType and clickNum on the default
                        // EventBus so other screens can sync. clickNum is the value held when this
                        // line runs; the refreshed count only arrives when getClickList's callback
                        // fires.
                        EventBus.getDefault().post(ClickMark(activeShowId,
                                mActiveShowDetailBean!!.data.activityInfo.fabulousType,clickNum))
                    }
                }

                override fun onError(code: Int, errorMsg: String) {


                    DialogUtils.createConfirmDialog(this@ActiveShowDetailActivity, errorMsg).show()
                }
            }, lifecycle), userProfile?.memberInfo?.loginId, userProfile?.memberInfo?.loginType,
                    userProfile?.memberInfo?.uuid, activeShowId)
        }

    }





    /**
     * 获取详情
     */
    private fun getDetailInfo() {

        // getDetailInfo and commentDatas show and hide the same progress dialog, and each hides it
        // on both success and error.
        showProgressDialog()
        HttpManager.getActiveShowDetail(HttpSubscriber(object : OnResultCallBack<ActiveShowDetailBean> {
            override fun onSuccess(t: ActiveShowDetailBean) {
                hideProgressDialog()


                // commentNum is stored here only. clickNum seeds the like-count text in
                // initView(t) and is replaced again when the like list callback runs.
                clickNum=t.data.fabulousNum
                commentNum=t.data.commentNum


                // Only fabulousType 2 shows the empty heart; any other value shows the filled
                // heart.
                if (t.data.activityInfo.fabulousType == 2) {
                    //未点赞
                    iv_heart_detail_one.setImageResource(R.drawable.img_heart_normal)
                } else {
                    //已经点赞
                    iv_heart_detail_one.setImageResource(R.drawable.img_heart_pressed)
                }


                // Stored before initView(t) so the like toggle and the image viewer can read it.
                mActiveShowDetailBean = t

                // Calls the overload that takes the bean. It fills the avatar, "name·createTime",
                // title, content and the like-count text from clickNum, then lays out the images.
                initView(t)


            }

            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog()
                showErrorDialog(this@ActiveShowDetailActivity, errorMsg)

            }
        }, lifecycle), activeShowId, userProfile?.memberInfo?.loginType, userProfile?.memberInfo?.loginId)
    }

    /**
     * 获取屏幕评论列表
     */
    fun commentDatas() {
        // Also called after a comment or reply succeeds, to reload the list.
        showProgressDialog()
        HttpManager.getCommentList(HttpSubscriber(object : OnResultCallBack<CommentDetailBean> {
            override fun onSuccess(t: CommentDetailBean) {
                hideProgressDialog()
                // An empty response only installs the empty-state layout, and the count text is
                // left as it was. A non-empty one replaces the adapter data. For example, 5
                // top-level items give "5条评论".
                if (t.data.isNotEmpty()) {
                    tv_count_reply_activeDetail.text = "${t.data.size}条评论"

                    commentAdapter.setNewData(t.data)
                } else {

                    //设置没有数据的view
                    commentAdapter.setEmptyView(R.layout.common_no_data_layout)

                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog()
                showErrorDialog(this@ActiveShowDetailActivity, errorMsg)
            }
        }, lifecycle), activeShowId)
    }

    /**
     * 评论功能实现
     */

    private fun makeComment() {
        if (userProfile?.memberInfo?.loginType==0) isFillInfo(this,1)
        else{
            // The dialog slides up from the bottom at half dim. setOutCancel(false) means a touch
            // outside does not close it, so only the cancel button or a successful send dismisses
            // it.
            NiceDialog.init().setLayoutId(R.layout.activefrg_comment_layout)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            //初始化控件
                            val etComment = holder.getView<EditText>(R.id.et_makeComment)
                            // The soft keyboard opens whenever the input gains focus, and the
                            // cancel and success paths close it before dismissing.
                            etComment.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                                if (hasFocus) KeyBoardTool.openKeyboard(this@ActiveShowDetailActivity, etComment)
                            }

                            holder.getView<TextView>(R.id.tv_cancel_comment).setOnClickListener {

                                KeyBoardTool.closeKeyboard(this@ActiveShowDetailActivity, etComment)
                                dialog.dismiss()
                            }
                            holder.getView<TextView>(R.id.tv_send_comment).setOnClickListener {
                                // Profile fields go through toString(), so a missing profile value
                                // is sent as the text "null". commentId carries the post id, and
                                // commentType is sent as the fixed string "4".
                                val parms = HashMap<String, String>()
                                parms["uuid"] = userProfile?.memberInfo?.uuid.toString()
                                parms["loginId"] = userProfile?.memberInfo?.loginId.toString()
                                parms["loginType"] = userProfile?.memberInfo?.loginType.toString()
                                parms["content"] = etComment.text.toString()
                                parms["commentId"] = activeShowId.toString()
                                parms["commentType"] = "4"
                                HttpManager.makeComment(HttpSubscriber(object : OnResultCallBack<CommentBean> {
                                    override fun onSuccess(t: CommentBean) {
                                        // A comment the server refuses, like an error, shows its
                                        // message and keeps the dialog open with the typed text so
                                        // the user can send again.
                                        if (!t.success) {
                                            showErrorDialog(this@ActiveShowDetailActivity, t.message)
                                            return
                                        }
                                        showSuccessDialog(this@ActiveShowDetailActivity, t.message)
                                        KeyBoardTool.closeKeyboard(this@ActiveShowDetailActivity, etComment)
                                        dialog.dismiss()

                                        //刷新评论数据
                                        commentDatas()


                                    }

                                    override fun onError(code: Int, errorMsg: String) {
                                        showErrorDialog(this@ActiveShowDetailActivity, errorMsg)
                                    }
                                }, lifecycle), parms)

                            }

                        }
                    })
                    .setAnimStyle(R.style.NiceDialog)
                    .setDimAmount(0.5f).setOutCancel(false).setShowBottom(true).show(supportFragmentManager)

        }
    }

    /**
     * Reloaded on start and after every like toggle, so the avatars and count follow the server's
     * list.
     */
    private fun getClickList() {
        //获取点赞列表
        HttpManager.getClickList(HttpSubscriber(object : OnResultCallBack<ClickLIstBean> {
            override fun onSuccess(t: ClickLIstBean) {
                //清除上次添加的“更多”footer
                clickAdapter.removeAllFooterView()
                // With more than seven likers, only the first seven avatars are shown. The eighth
                // slot is a footer that reuses the item layout with the "more" image. For example,
                // 10 likers give 7 avatars, the footer, clickNum 10 and "10个点赞".
                if ((t.data?.size ?: 0) > 7) {
                    clickAdapter.setNewData(t.data!!.take(7))

                    var view = LayoutInflater.from(this@ActiveShowDetailActivity)
                            .inflate(R.layout.activefrg_item_click_layout, null)
                    view.findViewById<ImageView>(R.id.iv_avatar_click_item).setImageResource(R.drawable.img_more_activedetail)

                    clickAdapter.addFooterView(view)

                } else {
                    clickAdapter.setNewData(t.data)
                }
                // A null list counts as zero likes for clickNum.
                clickNum=t.data?.size?:0
                tvClick_count_detail.text = "${clickNum}个点赞"
            }

            override fun onError(code: Int, errorMsg: String) {
                showErrorDialog(this@ActiveShowDetailActivity, errorMsg)
            }
        }, lifecycle), activeShowId)
    }

    /**
     * 回复评论
     */
    private fun replyComment(subCommentDetailBean: SubCommentDetailBean) {
        // Mirrors makeComment with the same login gate and dialog. It calls the reply endpoint
        // with the tapped comment's id and name. This dialog is not set to show at the bottom.
        if (userProfile?.memberInfo?.loginType==0) isFillInfo(this,1)
        else{
            NiceDialog.init().setLayoutId(R.layout.activefrg_comment_layout)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            //初始化控件
                            val etComment = holder.getView<EditText>(R.id.et_makeComment)
                            etComment.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                                if (hasFocus) KeyBoardTool.openKeyboard(this@ActiveShowDetailActivity, etComment)
                            }

                            holder.getView<TextView>(R.id.tv_cancel_comment).setOnClickListener {

                                KeyBoardTool.closeKeyboard(this@ActiveShowDetailActivity, etComment)
                                dialog.dismiss()
                            }
                            holder.getView<TextView>(R.id.tv_send_comment).setOnClickListener {
                                // Login id, type and uuid are force-unwrapped here, so they must
                                // be present once the loginType check has passed.
                                HttpManager.replyComment(HttpSubscriber(object : OnResultCallBack<CommentBean> {
                                    override fun onSuccess(t: CommentBean) {
                                        // A reply the server refuses shows its message and keeps
                                        // the dialog open with the text.
                                        if (!t.success) {
                                            showErrorDialog(this@ActiveShowDetailActivity, t.message)
                                            return
                                        }
                                        showSuccessDialog(this@ActiveShowDetailActivity, t.message)
                                        KeyBoardTool.closeKeyboard(this@ActiveShowDetailActivity, etComment)
                                        dialog.dismiss()
                                        //刷新评论数据
                                        commentDatas()

                                    }

                                    override fun onError(code: Int, errorMsg: String) {
                                        showErrorDialog(this@ActiveShowDetailActivity, errorMsg)
                                    }
                                }, lifecycle), userProfile?.memberInfo?.loginId!!, userProfile?.memberInfo?.loginType!!,
                                        userProfile?.memberInfo?.uuid!!, etComment.text.toString(),
                                        subCommentDetailBean.id, subCommentDetailBean.name)

                            }

                        }
                    })
                    .setAnimStyle(R.style.NiceDialog)
                    .setDimAmount(0.5f).setOutCancel(false).show(supportFragmentManager)

        }



    }

    /**
     * 进行数据初始化
     */
    private fun initView(t: ActiveShowDetailBean) {
        //加载头像
        GlideUtils.loadCirImage(t.data?.activityInfo?.memberImg, iv_activeShowDetail)
        //加载姓名
        tv_name_activeDetail.text = t.data?.activityInfo?.mamberName + "·" + t.data?.activityInfo?.createTime

        //加载内容
        tv_nameAcShowDetail.text = t.data?.activityInfo?.activityName
        tv_dec_activeShowDetail.text = t.data?.activityInfo?.content

        //点赞人数
        tvClick_count_detail.text = "${clickNum}个点赞"

        // The image count picks the layout. 0 images hide the grid, 1 image uses a single
        // full-width column, and 2 or more use 3 columns. For example, 4 images become a row of 3
        // and a row of 1.
        when {
            t.data.imgList.size == 0 -> {
                rw_acShowDetail.visibility = View.GONE
            }
            t.data.imgList.size == 1 -> {
                rw_acShowDetail.layoutManager = GridLayoutManager(this, 1)
                adapter.setNewData(t.data.imgList)
            }
            else -> {
                rw_acShowDetail.layoutManager = GridLayoutManager(this, 3)
                adapter.setNewData(t.data.imgList)
            }
        }

    }


}
