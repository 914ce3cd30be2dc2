/*
 * Builds a management menu screen with up to three grids of option tiles, one for each of the
 * user's organization, organization-member and team roles. onCreate runs initData, initView and
 * initListener in that order. initData fills the permission-id map, and initView creates the three
 * adapters and then calls initOptions. initOptions reads the user profile and fills each grid
 * either with a fixed default list or with the options that the role's permission ids map to. The
 * click listeners then either open a data screen or load the option's URL in WebActivity, each
 * grid with its own type number.
 */
package com.galdario.volunteerservice.ui.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View

import com.jaeger.library.StatusBarUtil
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.CulturalItemsAdapter
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.bean.MyPermission
import com.galdario.volunteerservice.bean.OptionsBean
import com.galdario.volunteerservice.bean.ReadBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils

import kotlinx.android.synthetic.main.activity_cultural.*

import org.jetbrains.anko.startActivity

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Screen-level state is the three grid adapters and the permission map, and all of it is filled
 * during onCreate.
 */
class CulturalActivity : BaseActivity() {
    /**
     * Backs the organization grid (rw_cultural), and its items come from the organization's
     * permissions. Its click listener uses type 3.
     */
    lateinit var adapter:CulturalItemsAdapter
    /**
     * Backs the organization-member grid, and its click listener uses type 4.
     */
    lateinit var adapter_organizationMember :CulturalItemsAdapter
    /**
     * Backs the team grid, which always gets the fixed team list. Its click listener uses type 2.
     */
    lateinit var teamAdapter:CulturalItemsAdapter
    // permission id -> menu option it unlocks
    var map: MutableMap<String,OptionsBean> = mutableMapOf()
    /**
     * The order of calls matters: initData must run before initView, because initView calls
     * initOptions, which reads map. initListener must come last, because the lateinit adapters are
     * only assigned in initView, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cultural)
        initData()
        initView()
        initListener()
    }

    /**
     * Wires the back button, the code button and the item clicks on all three grids. The three
     * grid handlers differ only in the adapter they read and the number they pass on.
     */
    private fun initListener() {
        iv_back_culture.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {finish() }
        })
        iv_code_cultural.setOnClickListener {
            WebActivity.goWeb(
                "https://web.volunteer-portal.example/#/tdcode",
                "团队信息",
                this,
                2
            )
        }
        // The item's url "datas" acts as a marker for the native DatasActivity, and any other url
        // is opened as a page titled with the item's name. This grid passes 3 as the
        // DatasActivity "type" extra and as goWeb's loginType, with ROLE_ORGANIZATION (also 3).
        adapter.setOnItemChildClickListener { adapter, view, i ->
            if("datas"== (adapter.getItem(i) as OptionsBean).url){
                startActivity<DatasActivity>("type" to 3)
            } else
            WebActivity.goWeb((adapter.getItem(i) as OptionsBean).url, (adapter.getItem(i) as OptionsBean).name, this, 3, WebActivity.ROLE_ORGANIZATION)
        }
        // Same dispatch as the organization grid, using 4 for this grid.
        adapter_organizationMember.setOnItemChildClickListener { adapter, view, i ->
            if("datas"== (adapter.getItem(i) as OptionsBean).url){
                startActivity<DatasActivity>("type" to 4)
            } else
                WebActivity.goWeb((adapter.getItem(i) as OptionsBean).url, (adapter.getItem(i) as OptionsBean).name, this, 4, WebActivity.ROLE_ORGANIZATION_MEMBER)
        }
        // This handler reads items from teamAdapter directly instead of from the lambda's adapter
        // parameter, but both refer to the same adapter here. The number used is 2.
        teamAdapter.setOnItemChildClickListener { adapter, view, i ->
            if("datas"== (teamAdapter.getItem(i) as OptionsBean).url){
                startActivity<DatasActivity>("type" to 2)
            } else
                WebActivity.goWeb((teamAdapter.getItem(i) as OptionsBean).url, (teamAdapter.getItem(i) as OptionsBean).name, this, 2, WebActivity.ROLE_TEAM)
        }

    }

    /**
     * Each grid uses four columns and the shared item layout. Binding each adapter to its
     * RecyclerView before initOptions lets the later addData calls show up directly.
     */
    private fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, 0, rt_cultural)
        ColorUtils.setLightMode(this)
        rw_cultural.layoutManager=GridLayoutManager(this,4)
        rw_team_cultural.layoutManager=GridLayoutManager(this,4)
        rw_organizationMember.layoutManager=GridLayoutManager(this,4)

        // Creates three separate adapter instances so that each role's grid keeps its own data
        // list.
        adapter= CulturalItemsAdapter(R.layout.item_manage_layout)
        adapter.bindToRecyclerView(rw_cultural)
        adapter_organizationMember= CulturalItemsAdapter(R.layout.item_manage_layout)
        adapter_organizationMember.bindToRecyclerView(rw_organizationMember)
        teamAdapter=CulturalItemsAdapter(R.layout.item_manage_layout)
        teamAdapter.bindToRecyclerView(rw_team_cultural)
        // Must come after the adapters exist, because initOptions only adds data to them.
        initOptions()

    }
    /**
     * Builds map from permission id to option by pairing two parallel lists by position. Both
     * lists must stay the same length and in matching order.
     */
    fun initData(){
        var datas= listOf(
            OptionsBean("工作列表",R.drawable.teammine_worklist, url = "https://web.volunteer-portal.example/#/workList"),
            OptionsBean("访问统计",R.drawable.teammine_visit,url = "https://web.volunteer-portal.example/#/accessstatistics"),
            OptionsBean("人员统计",R.drawable.teammine_teampeoplecount,url = "https://web.volunteer-portal.example/#/personnelStatistics"),
            OptionsBean("活动类别",R.drawable.teammine_activitytype,url = "https://web.volunteer-portal.example/#/activityType"),
            OptionsBean("活动统计",R.drawable.teammine_joinpeoplecount,url = "https://web.volunteer-portal.example/#/activityPersons"),
            OptionsBean("发布活动",R.drawable.img_public,url = "https://web.volunteer-portal.example/#/addActiveTuan"),
            OptionsBean("组织成员", R.drawable.img_member_manage,url = "https://web.volunteer-portal.example/#/teammembers"),
            OptionsBean("发起活动",R.drawable.img_orinized_manage,url = "https://web.volunteer-portal.example/#/initiated"),
            OptionsBean("时长审批",R.drawable.img_timepass_manage,url = "https://web.volunteer-portal.example/#/shichangsp"),

            OptionsBean("发布消息",R.drawable.img_msg_manage,url = "https://web.volunteer-portal.example/#/addZnMessage"),
            OptionsBean("数据统计",R.drawable.img_datas_manage, url = "datas"),
            OptionsBean("工作汇报",R.drawable.img_work, url = "https://web.volunteer-portal.example/#/addWorkReport"),
            OptionsBean("组织信息",R.drawable.img_team_info,url = "https://web.volunteer-portal.example/#/orgInfo")
        )
        // Position i here matches position i in datas. For example, "8" is at index 0 and maps to
        // the first option, while "1" is at index 5 and maps to the option with url addActiveTuan.
        var permissions= listOf(
            "8","10","11", "12","13","1","2","3","4","5","6","7","9"
        )
        // The loop runs over permissions.size, so an extra id without a matching entry in datas
        // would throw IndexOutOfBoundsException. A repeated id would replace the earlier mapping.
        for (i in 0 until permissions.size){
            map.put(permissions[i],datas[i])
        }
    }
    /**
     * Each of the three sections is shown only when its profile part is non-null, and each one is
     * handled on its own, so a user can see any mix of the three grids.
     */
    fun initOptions(){
        // The title shows the organization's loginName followed by the member's loginName in
        // parentheses.
        if(userProfile?.organizationInfo!=null){
            tv_manageTitle_cultural.visibility=View.VISIBLE
            rw_cultural.visibility=View.VISIBLE
            tv_manageTitle_cultural.text =
                "${userProfile?.organizationInfo?.loginName}(负责人：${userProfile?.memberInfo?.loginName})"
            val permission=userProfile?.organizationInfo?.permission
            // When the profile has no permission list, the grid gets a fixed set of nine options
            // in a fixed order, not the map.
            if(permission==null){
                adapter.addData(OptionsBean("发布活动",R.drawable.img_public,url = "https://web.volunteer-portal.example/#/addActiveTuan"))
                adapter.addData(OptionsBean("组织成员", R.drawable.img_member_manage,url = "https://web.volunteer-portal.example/#/teammembers"))
                adapter.addData(OptionsBean("发起活动",R.drawable.img_orinized_manage,url = "https://web.volunteer-portal.example/#/initiated"))
                adapter.addData(OptionsBean("时长审批",R.drawable.img_timepass_manage,url = "https://web.volunteer-portal.example/#/shichangsp"))

                adapter.addData(OptionsBean("发布消息",R.drawable.img_msg_manage,url = "https://web.volunteer-portal.example/#/addZnMessage"))
                adapter.addData(OptionsBean("数据统计",R.drawable.img_datas_manage, url = "datas"))
                adapter.addData(OptionsBean("工作汇报",R.drawable.img_work, url = "https://web.volunteer-portal.example/#/addWorkReport"))
                adapter.addData(OptionsBean("工作列表",R.drawable.teammine_worklist, url = "https://web.volunteer-portal.example/#/workList"))
                adapter.addData(OptionsBean("组织信息",R.drawable.img_team_info,url = "https://web.volunteer-portal.example/#/orgInfo"))
            }else{
                // Items are added in the order of the permission list, not the order of datas. For
                // each permission, the map is scanned for a key equal to its id, and the first
                // match is returned.
                Observable.from(permission)
                    .map{t: MyPermission? ->
                        var permissionItem:OptionsBean?=null;
                        // This is a linear scan over the map. The break stops at the first key
                        // whose string equals t's id.
                        for ((key,value) in map){
                            if(t?.id.equals(key)){
                                permissionItem=value
                                break
                            }
                        }
                        permissionItem
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { if (it != null) adapter.addData(it) }
            }
        }
        // Mirrors the organization section for organizationMemberInfo, with its own title, grid
        // and permission list.
        if(userProfile?.organizationMemberInfo!=null){
            tv_manageTitle_organizationMember.visibility = View.VISIBLE
            rw_organizationMember.visibility = View.VISIBLE
            tv_manageTitle_organizationMember.text =
                "${userProfile?.organizationMemberInfo?.loginName}(负责人：${userProfile?.memberInfo?.loginName})"
            val permission=userProfile?.organizationMemberInfo?.permission
            // Without a permission list, this grid gets the same nine defaults as the organization
            // grid.
            if(permission==null){
                adapter_organizationMember.addData(OptionsBean("发布活动",R.drawable.img_public,url = "https://web.volunteer-portal.example/#/addActiveTuan"))
                adapter_organizationMember.addData(OptionsBean("组织成员", R.drawable.img_member_manage,url = "https://web.volunteer-portal.example/#/teammembers"))
                adapter_organizationMember.addData(OptionsBean("发起活动",R.drawable.img_orinized_manage,url = "https://web.volunteer-portal.example/#/initiated"))
                adapter_organizationMember.addData(OptionsBean("时长审批",R.drawable.img_timepass_manage,url = "https://web.volunteer-portal.example/#/shichangsp"))

                adapter_organizationMember.addData(OptionsBean("发布消息",R.drawable.img_msg_manage,url = "https://web.volunteer-portal.example/#/addZnMessage"))
                adapter_organizationMember.addData(OptionsBean("数据统计",R.drawable.img_datas_manage, url = "datas"))
                adapter_organizationMember.addData(OptionsBean("工作汇报",R.drawable.img_work, url = "https://web.volunteer-portal.example/#/addWorkReport"))
                adapter_organizationMember.addData(OptionsBean("工作列表",R.drawable.teammine_worklist, url = "https://web.volunteer-portal.example/#/workList"))
                adapter_organizationMember.addData(OptionsBean("组织信息",R.drawable.img_team_info,url = "https://web.volunteer-portal.example/#/orgInfo"))
            }else{
                // Same id-to-option lookup and threading as the organization section, but the
                // results are added to adapter_organizationMember.
                Observable.from(permission)
                    .map{t: MyPermission? ->
                        var permissionItem:OptionsBean?=null;
                        for ((key,value) in map){
                            if(t?.id.equals(key)){
                                permissionItem=value
                                break
                            }
                        }
                        permissionItem
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { if (it != null) adapter_organizationMember.addData(it) }
                // Logs how many permission entries the member role has. This runs right after
                // subscribing, so it can run before any item has been added.
                Log.d("adapter_organization",permission.size.toString())
            }

        }
        // The team section takes no permissions into account. A present teamInfo always gets the
        // same eight options, and its info tile points to the tuanduiInfo page.
        if(userProfile?.teamInfo!=null){
            tv_team_Work.visibility=View.VISIBLE
            rw_team_cultural.visibility=View.VISIBLE
            // The team title is written to tv_teamName_Mine, while the visibility change above
            // goes to tv_team_Work.
            tv_teamName_Mine.text="${userProfile?.teamInfo?.loginName}(负责人:${userProfile?.memberInfo?.loginName})"
            teamAdapter.addData(OptionsBean("发布活动",R.drawable.img_public,url = "https://web.volunteer-portal.example/#/addActiveTuan"))
            teamAdapter.addData(OptionsBean("团队成员", R.drawable.img_member_manage,url = "https://web.volunteer-portal.example/#/teammembers"))
            teamAdapter.addData(OptionsBean("发起活动",R.drawable.img_orinized_manage,url = "https://web.volunteer-portal.example/#/initiated"))
            teamAdapter.addData(OptionsBean("时长审批",R.drawable.img_timepass_manage,url = "https://web.volunteer-portal.example/#/shichangsp"))
            teamAdapter.addData(OptionsBean("数据统计",R.drawable.img_datas_manage, url = "datas"))
            teamAdapter.addData(OptionsBean("工作汇报",R.drawable.img_work, url = "https://web.volunteer-portal.example/#/addWorkReport"))
            teamAdapter.addData(OptionsBean("工作列表",R.drawable.teammine_worklist, url = "https://web.volunteer-portal.example/#/workList"))
            teamAdapter.addData(OptionsBean("团队信息",R.drawable.img_team_info,url = "https://web.volunteer-portal.example/#/tuanduiInfo"))
        }
    }
    /**
     * Requests the read-status counts for the current member's loginType, loginId and uuid, and
     * ties the subscriber to this activity's lifecycle. On success, it tints the tile named "站内消息"
     * in the organization grid, and errors are ignored.
     */
    private fun readDot(){
        HttpManager.getReadDot(HttpSubscriber(object :OnResultCallBack<ReadBean>{
            override fun onError(code: Int, errorMsg: String) {
            }

            override fun onSuccess(t: ReadBean) {
                // Only users with topLevel greater than 2 get the tile update. A nonzero
                // organizationCount sets color resource 1, and zero sets 0.
                if(userProfile?.topLevel!!>2){
                    if(t.data.organizationCount!=0){
                        adapter.data.filter { it.name=="站内消息" }.first().colorRes = 1
                    }else{
                        adapter.data.filter { it.name=="站内消息" }.first().colorRes = 0
                    }
                    // A full refresh is used, because setColorRes changes the item in place and
                    // the adapter is not notified of any single position.
                    adapter.notifyDataSetChanged()
                }
            }
        }, lifecycle), userProfile?.memberInfo?.loginType, userProfile?.memberInfo?.loginId, userProfile?.memberInfo?.uuid)
    }

    /**
     * Adds nothing beyond the superclass behavior, and the grids are not rebuilt on resume.
     */
    override fun onResume() {
        super.onResume()
    }
}
