/*
 * Shows a paged list of activity show items and lets a logged-in member like them or comment on
 * them. Page loads come from lazy init, pull-to-refresh, load-more and onLogin, all through
 * getActiveShowData. That method replaces the adapter's data for page 1, appends for later pages,
 * and keeps mCurrentPage as the next page to ask for. Row taps open the detail screen, heart taps
 * go to clickOptions and comment taps go to makeComment, and both of those first check the
 * member's loginType. Like state also arrives as ClickMark events on EventBus, handled by
 * clickState.
 */
package com.galdario.volunteerservice.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.ActiveShowAdapter
import com.galdario.volunteerservice.app.isFillInfo
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.ActivieShowBean
import com.galdario.volunteerservice.bean.ClickMark
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.bean.SubActivieShowBean
import com.galdario.volunteerservice.bean.UserProfile
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.tools.KeyBoardTool
import com.galdario.volunteerservice.ui.activity.ActiveShowDetailActivity
import com.galdario.volunteerservice.widget.dialog.DialogUtils

import kotlinx.android.synthetic.main.fragment_active.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ActiveFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with an empty argument Bundle; nothing in this class reads arguments
         * back.
         */
        fun newInstance(): ActiveFragment {
            val fragment = ActiveFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Next page to request on load-more. It becomes 2 after a non-empty first page and goes up by
     * one after each non-empty later page. Refresh, lazy init and login reset it to 1. For
     * example, first page with data gives 2, then a load-more with data gives 3, then an empty
     * load-more leaves it at 3, so the next load-more asks for page 3 again.
     */
    var mCurrentPage = 1
    /**
     * Created in onCreateView, so initView, initListener and any load must run after that call.
     */
    lateinit var adapter: ActiveShowAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here so clickState gets ClickMark events posted from the detail screen, and
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        adapter = ActiveShowAdapter(R.layout.activefrg_item_activeshow_layout)
        return inflater.inflate(R.layout.fragment_active, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first page loads on lazy init rather than in onViewCreated, again for a new view.
        mCurrentPage = 1
        getActiveShowData(userProfile, mCurrentPage)
    }

    private fun initView() {
        StatusBarUtil.setTranslucentForImageView(activity, 0, rt_top_activeFrg)
        ColorUtils.setLightMode(activity)
        refrush_active.setEnableFooterTranslationContent(false)
        rw_active.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Binding ties the adapter to this RecyclerView, which getViewByPosition in clickOptions
        // needs in order to find row views.
        adapter.bindToRecyclerView(rw_active)
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
    }

    private fun initListener() {
        // The listener's own adapter parameter shadows the field. The comment box and the comment
        // text both open the same dialog for the tapped item.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_heart_avtiveFrg_item -> {
                    clickOptions(adapter, position)
                }
                R.id.ct_comment_item -> {
                    makeComment(adapter.getItem(position) as SubActivieShowBean)
                }
                R.id.tv_comment_activeShow_item -> {
                    makeComment(adapter.getItem(position) as SubActivieShowBean)
                }
            }

        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SubActivieShowBean
            // The detail screen gets the item's id under the "showId" extra.
            activity!!.startActivity<ActiveShowDetailActivity>("showId" to item.id)
        }
        refrush_active.setOnLoadmoreListener {
            // Asks for mCurrentPage, which a previous successful load has already advanced past
            // the pages shown. The footer is closed as soon as the request is sent, not when it
            // returns.
            getActiveShowData(userProfile, mCurrentPage)
            refrush_active.finishLoadmore()
        }
        refrush_active.setOnRefreshListener {
            // Page 1 makes getActiveShowData replace the list instead of appending to it.
            mCurrentPage = 1
            getActiveShowData(userProfile, mCurrentPage)
            refrush_active.finishRefresh()
        }
    }

    private fun makeComment(subAc: SubActivieShowBean) {
        // Commenting needs loginType above 0. Any other value, or no profile or memberInfo, goes
        // to isFillInfo instead of opening the dialog.
        if ((userProfile?.memberInfo?.loginType ?: 0) > 0) {
            // Shown at the bottom, dimmed to 0.5 and not cancelled by an outside tap, so the
            // dialog closes only through cancel or a successful send.
            NiceDialog.init()
                    .setLayoutId(R.layout.activefrg_comment_layout)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(p0: ViewHolder, p1: BaseNiceDialog) {
                            val etComment = p0.getView<EditText>(R.id.et_makeComment)
                            etComment.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                                if (hasFocus) {
                                    KeyBoardTool.openKeyboard(activity!!, etComment)
                                }
                            }
                            val cancel = p0.getView<TextView>(R.id.tv_cancel_comment)
                            cancel.setOnClickListener {
                                KeyBoardTool.closeKeyboard(activity!!, etComment)
                                p1.dismiss()
                            }
                            val send = p0.getView<TextView>(R.id.tv_send_comment)
                            send.setOnClickListener {
                                // The text is sent as typed, even when empty. commentType is fixed
                                // at "4", and commentId is the id of the item the dialog was
                                // opened for.
                                val map = HashMap<String, String>()
                                map["uuid"] = userProfile!!.memberInfo!!.uuid!!
                                map["loginId"] = userProfile!!.memberInfo!!.loginId.toString()
                                map["loginType"] = userProfile!!.memberInfo!!.loginType.toString()
                                map["content"] = etComment.text.toString()
                                map["commentId"] = subAc.id.toString()
                                map["commentType"] = "4"
                                HttpManager.makeComment(HttpSubscriber(object : OnResultCallBack<CommentBean> {
                                    override fun onSuccess(t: CommentBean) {
                                        // A comment the server refuses shows its message and keeps
                                        // the dialog open with the text.
                                        if (!t.success) {
                                            showErrorDialog(activity!!, t.message)
                                            return
                                        }
                                        DialogUtils.createConfirmDialog(activity!!, t.message).show()
                                        KeyBoardTool.closeKeyboard(activity!!, etComment)
                                        p1.dismiss()
                                    }

                                    // A failed request keeps the dialog and its text open.
                                    override fun onError(code: Int, errorMsg: String) {
                                        showErrorDialog(activity!!, errorMsg)
                                    }

                                }, lifecycle), map)
                            }
                        }

                    }).setAnimStyle(R.style.NiceDialog)
                    .setDimAmount(0.5f)
                    .setShowBottom(true)
                    .setOutCancel(false)
                    .show(childFragmentManager)
        } else {
            isFillInfo(this)
        }
    }

    /**
     * Sends a like toggle for the row at position and, on success, flips the row's state locally
     * instead of reloading the list.
     */
    private fun clickOptions(adapter: BaseQuickAdapter<*, *>, position: Int) {
        var item = adapter.getItem(position) as SubActivieShowBean
        // The new count is worked out from this value read at tap time, not from the value when
        // the response arrives.
        val clickCount = item.fabulousNum
        if ((userProfile?.memberInfo?.loginType ?: 0) > 0) {
            HttpManager.click(HttpSubscriber(object : OnResultCallBack<CommentBean> {
                override fun onSuccess(t: CommentBean) {
                    // A like the server refuses changes nothing here.
                    if (!t.success) {
                        showErrorDialog(activity!!, t.message)
                        return
                    }
                    // Type 2 gets the pressed heart and one more like, and type 1 the reverse. For
                    // example, 5 likes with type 2 becomes 6 with type 1. Any other type leaves
                    // the count and type as they were.
                    if ((adapter.getItem(position) as SubActivieShowBean).fabulousType == 2) {
                        (adapter.getItem(position) as SubActivieShowBean).fabulousNum = clickCount + 1
                        (adapter.getItem(position) as SubActivieShowBean).fabulousType = 1
                        // getViewByPosition gives null when the row is not on screen, so the
                        // nullable cast lets the icon update be skipped.
                        var pic = adapter.getViewByPosition(position, R.id.iv_heart_avtiveFrg_item) as ImageView?
                        pic?.setImageResource(R.drawable.img_heart_pressed)
                        DialogUtils.createConfirmDialog(activity!!, "点赞成功").show()
                    } else if ((adapter.getItem(position) as SubActivieShowBean).fabulousType == 1) {
                        (adapter.getItem(position) as SubActivieShowBean).fabulousNum = clickCount - 1
                        (adapter.getItem(position) as SubActivieShowBean).fabulousType = 2
                        var pic = adapter.getViewByPosition(position, R.id.iv_heart_avtiveFrg_item) as ImageView?
                        pic?.setImageResource(R.drawable.img_heart_normal)
                        DialogUtils.createConfirmDialog(activity!!, "取消点赞成功").show()
                    }
                    // A row scrolled off screen has no views now; marked changed, it binds the new
                    // state when shown again.
                    val count = adapter.getViewByPosition(position, R.id.tv_click_count_item) as TextView?
                    count?.text = (adapter.getItem(position) as SubActivieShowBean).fabulousNum.toString()
                    if (count == null) adapter.notifyItemChanged(position)
                }

                override fun onError(code: Int, errorMsg: String) {
                    showErrorDialog(activity!!, errorMsg)
                }

            }, lifecycle), userProfile?.memberInfo?.loginId,
                    userProfile?.memberInfo?.loginType,
                    userProfile?.memberInfo?.uuid,
                    (adapter.getItem(position) as SubActivieShowBean).id)
        } else {
            isFillInfo(this)
        }
    }


    /**
     * Page 1 shows a progress dialog and replaces the list. Later pages append only when the
     * response has items, so an empty later page changes neither the data nor mCurrentPage.
     */
    fun getActiveShowData(mUserProfile: UserProfile?, page: Int) {
        if (page == 1) {
            showProgressDialog()
        }
        HttpManager.getActiveShow(HttpSubscriber(object : OnResultCallBack<ActivieShowBean> {
            override fun onSuccess(t: ActivieShowBean) {
                hideProgressDialog()
                if (page == 1) {
                    if (t.data.isNotEmpty()) {
                        adapter.setNewData(t.data)
                        mCurrentPage = 2
                    } else {
                        // An empty first page still clears the old rows before the empty layout is
                        // set.
                        adapter.setNewData(t.data)
                        adapter.setEmptyView(R.layout.common_empty_layout)

                    }
                } else {
                    if (t.data.isNotEmpty()) {
                        mCurrentPage++
                        adapter.addData(t.data)

                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog()
                showErrorDialog(activity!!, errorMsg)
            }

        }, lifecycle), mUserProfile?.memberInfo?.loginType,
                mUserProfile?.memberInfo?.loginId,
                page)
    }

    override fun onLogin(member: UserProfile) {
        super.onLogin(member)
        // Updating the field lets later like and comment taps pass the loginType check for this
        // member.
        userProfile = member
        // Reloads from page 1, so the list is replaced with the state for this member.
        mCurrentPage = 1
        getActiveShowData(member, mCurrentPage)
    }

    /**
     * Runs on the main thread, so the adapter can be changed and notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clickState(clickMark: ClickMark) {
        val size = adapter.data.size
        for (i in 0..size) {
            // Each row whose id matches is updated, not only the first one.
            if (adapter.getItem(i) != null && adapter.getItem(i)!!.id == clickMark.id) {
                adapter.getItem(i)?.fabulousType = clickMark.fabulousType
                if (clickMark.fabulousType == 1) {
                    // The count comes from the event, not the row: clickCout 7 with type 1 gives
                    // 8, and with any other type gives 6.
                    adapter.getItem(i)?.fabulousNum = clickMark.clickCout + 1
                } else {
                    adapter.getItem(i)?.fabulousNum = clickMark.clickCout - 1
                }
                // The row is rebound so its heart and count show the new values.
                adapter.notifyItemChanged(i)
            }
        }
    }
}
