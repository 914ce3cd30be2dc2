/*
 * The volunteer "mine" tab, the counterpart of TMineFragment: the member's avatar, name, star
 * level and service figures from getPersonInfo, and rows that open the member's web pages, the
 * management screen (for an organization, organization-member or team identity) and the team
 * screen (for a team identity). The settings icon opens SettingActivity and switches the main
 * screen by the kind it returns.
 */
package com.galdario.volunteerservice.ui.fragment.old

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaeger.library.StatusBarUtil
import com.galdario.volunteerservice.MainActivity
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.MineItemsAdapter
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.MineBean
import com.galdario.volunteerservice.bean.OptionsBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.GlideUtils
import com.galdario.volunteerservice.ui.activity.CulturalActivity
import com.galdario.volunteerservice.ui.activity.OMainActivity
import com.galdario.volunteerservice.ui.activity.SettingActivity
import com.galdario.volunteerservice.ui.activity.TMainActivity
import com.galdario.volunteerservice.ui.activity.WebActivity
import kotlinx.android.synthetic.main.fragment_old_mine.*
import org.jetbrains.anko.startActivity

class OldMineFragment : BaseFragment() {

    companion object {
        /**
         * Web rows take their url as this prefix plus a page name, e.g. BASE + "personal" for the
         * first row.
         */
        private const val BASE = "https://web.volunteer.example/#/"
        /**
         * CULTURAL and TEAM are both row labels and the keys the click listener matches on, so
         * renaming one changes which screen its row opens; their rows carry an empty url.
         */
        private const val CULTURAL = "管理中心"
        private const val TEAM = "团队主页"

        fun newInstance(): OldMineFragment {
            val fragment = OldMineFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Set in onViewCreated; any use before that throws, as with any lateinit.
     */
    lateinit var adapter: MineItemsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_old_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.setTranslucentForImageView(activity, 0, iv_setting_oldMine)
        rw_oldMine.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = MineItemsAdapter(R.layout.item_tmine_layout)
        // The adapter is bound before any rows are added, so each addData in initOptionsItem shows
        // up in the list at once.
        adapter.bindToRecyclerView(rw_oldMine)
        initOptionsItem()
        // position indexes adapter.data, which follows initOptionsItem's order. Any row other than
        // the two named ones opens its url: row 0 opens BASE + "personal" titled 个人资料, with login
        // type 1 when no member info is held.
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.data[position]
            when (item.name) {
                // activity!! throws if the fragment is no longer attached when the click arrives.
                CULTURAL -> activity!!.startActivity<CulturalActivity>()
                TEAM -> activity!!.startActivity<TMainActivity>()
                else -> WebActivity.goWeb(item.url, item.name, activity, userProfile?.memberInfo?.loginType ?: 1)
            }
        }
        iv_setting_oldMine.setOnClickListener {
            // 301 is the request code that onActivityResult checks for.
            startActivityForResult(Intent(activity, SettingActivity::class.java), 301)
        }
        getPersonInfo()
    }

    /** Row order is list order; the last two rows only appear for the identities they serve. */
    private fun initOptionsItem() {
        adapter.addData(OptionsBean("个人资料", R.drawable.img_volunteer_option, 0, BASE + "personal"))
        adapter.addData(OptionsBean("站内消息", R.drawable.img_msg_inside, 0, BASE + "znMessage"))
        adapter.addData(OptionsBean("积分兑换", R.drawable.img_score_option, 0, BASE + "jifen"))
        adapter.addData(OptionsBean("问题反馈", R.drawable.img_reflect, 0, BASE + "questionBack"))
        // Without a profile, only the four common rows are shown.
        val profile = userProfile ?: return
        // Any one of the three identities adds the management row. A team identity also gets the
        // team row below, so it ends with six rows.
        if (profile.organizationInfo != null || profile.organizationMemberInfo != null || profile.teamInfo != null) {
            adapter.addData(OptionsBean(CULTURAL, R.drawable.img_work, 0, ""))
        }
        if (profile.teamInfo != null) {
            adapter.addData(OptionsBean(TEAM, R.drawable.img_team_info, 0, ""))
        }
    }

    private fun getPersonInfo() {
        // With no member info, no request is made and the header keeps its layout values.
        val member = userProfile?.memberInfo ?: return
        val back = object : OnResultCallBack<MineBean> {
            override fun onSuccess(t: MineBean) {
                val info = t.data.memberInfo
                GlideUtils.loadCirImage(t.data.imgUrl, iv_avatar_oldMine)
                // A null or empty real name falls back to the login name.
                tv_name_oldMine.text = if (info.realName.isNullOrEmpty()) member.loginName else info.realName
                // starLevel is text: "4" sets four stars, while text that does not parse leaves
                // the rating as it was.
                t.data.starLevel.toFloatOrNull()?.let { ratingBar_oldMine.rating = it }
                tv_hour_oldMine.text = info.serviceHour.toString()
                tv_count_oldMine.text = info.serviceCount.toString()
                tv_score_oldMine.text = info.score.toString()
            }

            override fun onError(code: Int, errorMsg: String) {
                showErrorDialog(activity!!, errorMsg)
            }
        }
        // HttpSubscriber gets the fragment's lifecycle along with the callback. The member fields
        // go in the order uuid, loginName, loginId, loginType.
        HttpManager.getPersonInfo(HttpSubscriber(back, lifecycle), member.uuid, member.loginName, member.loginId, member.loginType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to super alone.
        if (requestCode != 301) return
        // As in TMineFragment: kind 1 is the volunteer screen, kind 4 the elder-mode screen.
        when (data?.getIntExtra("kind", -1)) {
            // Starting the target and then finishing replaces the host screen; when the host
            // already is the target, nothing happens.
            1 -> if (activity !is MainActivity) {
                activity!!.startActivity<MainActivity>()
                activity!!.finish()
            }
            4 -> if (activity !is OMainActivity) {
                activity!!.startActivity<OMainActivity>()
                activity!!.finish()
            }
        }
    }
}
