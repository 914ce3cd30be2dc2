/*
 * Shows an activity's comment list and lets a logged-in user reply to a comment through a dialog.
 * newInstance stores the activity code in the arguments, onCreateView copies it into code, and
 * onViewCreated builds the list, loads it with commentDatas and then wires item child clicks. A
 * child click opens the reply dialog for that item, or starts LoginActivity when the user is not
 * logged in. A reply the server accepts closes the dialog and calls commentDatas again to reload
 * the list. initView must run before anything touches adapter, since adapter is lateinit.
 */
package com.galdario.volunteerservice.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.CommentAdapter
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.bean.CommentDetailBean
import com.galdario.volunteerservice.bean.SubCommentDetailBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.KeyBoardTool
import com.galdario.volunteerservice.ui.activity.LoginActivity
import org.jetbrains.anko.startActivity

class CommentFragment : BaseFragment() {

    /**
     * Activity code sent to getCommentList; it stays 0 when the fragment has no arguments.
     */
    var code: Int = 0

    companion object {

        /**
         * Puts activeCode under "activeShow", the same key onCreateView reads back.
         */
        fun newInstance(activeCode: Int): CommentFragment {

            val fragment = CommentFragment()
            val bundle = Bundle()
            bundle.putInt("activeShow", activeCode)
            fragment.arguments = bundle
            return fragment

        }

    }

    /**
     * Assigned only in initView, so reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: CommentAdapter

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With null arguments, code keeps its current value instead of being reset.
        if (arguments != null)
            code = arguments!!.getInt("activeShow")
        return inflater.inflate(R.layout.fragment_comment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        commentDatas()
        // Position i indexes the adapter's data, and the item is cast to SubCommentDetailBean, so
        // an item of any other type throws ClassCastException on click.
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override
            fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                if (isLogin) {
                    makeComment(adapter!!.getItem(i) as SubCommentDetailBean, i)
                } else {
                    this@CommentFragment.activity!!.startActivity<LoginActivity>()
                }


            }
        }
    }

    private fun initView() {
        adapter = CommentAdapter(R.layout.activefrg_item_comment_layout)
        // initView calls view!!, so it only works after onCreateView has returned a view, as it
        // does when called from onViewCreated.
        val manager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        manager.isSmoothScrollbarEnabled = true
        view!!.findViewById<RecyclerView>(R.id.rw_comment_activeDetail1).layoutManager = manager
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to a
        // scrolling parent.
        view!!.findViewById<RecyclerView>(R.id.rw_comment_activeDetail1).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.rw_comment_activeDetail1).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .color(Color.parseColor("#F4F4F4")).sizeResId(R.dimen.dp_1).build())
        // bindToRecyclerView sets this adapter on the RecyclerView and gives the adapter a
        // reference to it.
        adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rw_comment_activeDetail1))
    }

    /**
     * Each call refetches the whole list for code and replaces the shown data, so calling it after
     * a reply shows the new reply without appending duplicates.
     */
    fun commentDatas() {
        showProgressDialog()
        // Success hides the progress dialog and replaces the adapter's comments with the list.
        HttpManager.getCommentList(HttpSubscriber(object : OnResultCallBack<CommentDetailBean> {


            override fun onSuccess(t: CommentDetailBean) {
                hideProgressDialog()
                adapter.setNewData(t.data)
            }

            // The parameter code here shadows the fragment's code field inside this callback.
            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog()
                showErrorDialog(this@CommentFragment.activity!!, errorMsg)
            }
        }, lifecycle), code)
    }


    /**
     * setOutCancel(false) stops a touch outside from closing the dialog, so it closes only through
     * cancel or an accepted send.
     */
    private fun makeComment(subCommentDetailBean: SubCommentDetailBean, i: Int) {
        NiceDialog.init()
                .setLayoutId(R.layout.activefrg_comment_layout)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

                        val etComment : EditText = holder.getView<EditText>(R.id.et_makeComment)
                        // Gaining focus opens the keyboard; losing focus does nothing here.
                        etComment.onFocusChangeListener= object:View.OnFocusChangeListener{
                            override fun onFocusChange(p0: View?, p1: Boolean) {
                                if (p1){
                                    KeyBoardTool.openKeyboard(this@CommentFragment.activity!!,etComment)
                                }
                            }

                        }


                        holder.getView<TextView>(R.id.tv_cancel_comment).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // The keyboard is closed before dismissing so it does not stay
                                // open over the fragment.
                                KeyBoardTool.closeKeyboard(this@CommentFragment.activity!!,etComment)
                                dialog.dismiss()
                            }
                        })
                        holder.getView<TextView>(R.id.tv_send_comment).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // Sends the login id, login type and uuid from userProfile with
                                // the typed text and the target comment's id and name; a null in
                                // any profile field throws before the request starts, and empty
                                // text is sent unchecked.
                                HttpManager.replyComment(HttpSubscriber(object : OnResultCallBack<CommentBean> {
                                    override fun onSuccess(t: CommentBean) {
                                        // A reply the server refuses shows its message and keeps
                                        // the dialog open with the text.
                                        if (!t.success) {
                                            showErrorDialog(this@CommentFragment.activity!!, t.message)
                                            return
                                        }
                                        showSuccessDialog(this@CommentFragment.activity!!, t.message)
                                        KeyBoardTool.closeKeyboard(this@CommentFragment.activity!!,etComment)
                                        dialog.dismiss()
                                        // Reloads the list after the dialog is gone so the
                                        // accepted reply appears.
                                        commentDatas()

                                    }

                                    // A failed request leaves the dialog open with its text and
                                    // keyboard, so the user can press send again.
                                    override fun onError(code: Int, errorMsg: String) {
                                        showErrorDialog(this@CommentFragment.activity!!, errorMsg)
                                    }
                                }, lifecycle), userProfile?.memberInfo!!.loginId!!,
                                        userProfile!!.memberInfo!!.loginType!!, userProfile!!.memberInfo!!.uuid!!,
                                        etComment.text.toString(), subCommentDetailBean.id, subCommentDetailBean.name)

                            }

                        })
                    }
                })
                .setAnimStyle(R.style.NiceDialog)
                .setDimAmount(0.5f)
                .setOutCancel(false)
                .show(childFragmentManager)
    }
}
