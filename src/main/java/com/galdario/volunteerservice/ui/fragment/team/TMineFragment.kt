/*
 * Shows the team's personal page: a header with the avatar, team name and rating, a list of fixed
 * option rows, and a way to replace the avatar. onViewCreated calls initView, which fills the list
 * and then asks for team info; that callback writes the avatar, name and rating into the header.
 * Tapping the avatar opens a bottom dialog. A camera or gallery result goes through
 * onActivityResult to ClipImageActivity for cropping, and upImage uploads the cropped file and
 * then sends the returned image address to upAvatar. tempFile must be set in onCreateView before
 * goCamera can use it.
 */
package com.galdario.volunteerservice.ui.fragment.team

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jaeger.library.StatusBarUtil
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.galdario.volunteerservice.MainActivity
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.MineItemsAdapter
import com.galdario.volunteerservice.app.App
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.bean.OptionsBean
import com.galdario.volunteerservice.bean.TeamMineBean
import com.galdario.volunteerservice.bean.UpImageBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.FileUtil
import com.galdario.volunteerservice.tools.GlideUtils
import com.galdario.volunteerservice.ui.activity.ClipImageActivity
import com.galdario.volunteerservice.ui.activity.OMainActivity
import com.galdario.volunteerservice.ui.activity.SettingActivity
import com.galdario.volunteerservice.widget.dialog.DialogUtils

import java.io.File

import org.jetbrains.anko.startActivity

class TMineFragment : BaseFragment() {

    companion object {

        /**
         * Attaches an empty Bundle as arguments, and nothing in this class reads them, so every
         * instance starts the same way.
         */
        fun newInstance(): TMineFragment {
            val fragment = TMineFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Assigned in initView before initOptionsItem adds rows to it; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MineItemsAdapter
    /**
     * Where the camera writes its photo. Request 100 in onActivityResult reads it back instead of
     * the result Intent.
     */
    lateinit var tempFile: File
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the path is built here; the File object does not create the image. The name is the
        // current time in milliseconds, so each new view gets a new target.
        val dirPath = FileUtil.checkDirPath(Environment.getExternalStorageDirectory().path + "/image/")
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        tempFile = File(dirPath, fileName)
        return inflater.inflate(R.layout.fragment_tmine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        /***
         * 设置
         */
        view.findViewById<ImageView>(R.id.iv_setting_TMine).setOnClickListener {
            // The settings icon opens SettingActivity for result 301 (the kind it returns).
            startActivityForResult(Intent(activity, SettingActivity::class.java), 301)
        }
        // The dialog comes from item_pop_camera_layout, sits at the bottom and dims the screen to
        // 0.5. Each of its three rows closes it after acting, except the camera row while
        // permission is still missing.
        view.findViewById<ImageView>(R.id.iv_AvatarTMine)
            .setOnClickListener {
                NiceDialog.init().setLayoutId(R.layout.item_pop_camera_layout)
                    .setConvertListener(object : ViewConvertListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                            val cameraV = holder.getView<RelativeLayout>(R.id.rt_camera_pop)
                            val galleryV = holder.getView<RelativeLayout>(R.id.rt_gallery_pop)
                            val cancelV = holder.getView<RelativeLayout>(R.id.rt_cancel_pop)
                            cameraV.setOnClickListener {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // 检查该权限是否已经获取
                                    val permissionState = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
                                    // Without permission, only the request is made and the dialog
                                    // stays open, so the user taps camera again after granting.
                                    // The request goes through the activity, so the answer reaches
                                    // the activity's onRequestPermissionsResult.
                                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                                        // 如果没有授予该权限，就去提示用户请求
                                        ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CAMERA), 102)
                                    } else {
                                        goCamera()
                                        dialog.dismiss()
                                    }
                                }
                            }
                            galleryV.setOnClickListener {
                                goGallery()
                                dialog.dismiss()
                            }
                            cancelV.setOnClickListener {
                                dialog.dismiss()
                            }
                        }
                    }).setShowBottom(true)
                    .setAnimStyle(R.style.Bottom_Dialog)
                    .setDimAmount(0.5f).show(fragmentManager)
            }
    }

    /**
     * Relies on view!!, so it must run after onCreateView has returned a view, which is why
     * onViewCreated calls it. The adapter is created and bound before initOptionsItem adds rows,
     * and the network request starts last.
     */
    private fun initView() {
        //设置状态栏布局
        StatusBarUtil.setTranslucentForImageView(activity, 0, view!!.findViewById<ImageView>(R.id.iv_setting_TMine))
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.rw_TMine)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        this.adapter = MineItemsAdapter(R.layout.item_tmine_layout)
        adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rw_TMine))
        initOptionsItem()
        getTeamInfo()
    }

    /**
     * If userProfile or its teamInfo is null, the !! throws NullPointerException before any
     * request is sent. The callback also uses view!!, so a reply that arrives after the view is
     * destroyed would throw.
     */
    private fun getTeamInfo() {
        val back = object : OnResultCallBack<TeamMineBean> {
            override fun onSuccess(t: TeamMineBean) {
                hideProgressDialog()
                val member = t.data.memberInfo
                GlideUtils.loadCirImage(member?.imgUrl,view!!.findViewById<ImageView>(R.id.iv_AvatarTMine))
                // Falls back to the stored loginName when the server's team name is null or empty.
                // For example, a name of "" shows the loginName.
                view!!.findViewById<TextView>(R.id.tv_name_team).text = if (t.data.memberInfo?.teamInfo?.name.isNullOrEmpty()) userProfile?.teamInfo!!.loginName else t.data.memberInfo?.teamInfo?.name
                // The rating is set only when fabulousNum is present; a value of 3 shows as 3.0f
                // stars.
                t.data.memberInfo?.teamInfo?.fabulousNum?.let {
                    view!!.findViewById<RatingBar>(R.id.ratingBar_tmine).rating = it.toFloat()
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog()
                showErrorDialog(activity!!, errorMsg)
            }
        }
        val observer = HttpSubscriber(back, this.lifecycle)
        HttpManager.getTeamInfo(observer, userProfile?.teamInfo!!.uuid, userProfile?.teamInfo!!.loginName, userProfile?.teamInfo!!.loginId, userProfile?.teamInfo!!.loginType)
    }

    /**
     * 初始化功能
     */
    private fun initOptionsItem() {
        // addData appends, so the rows appear in the order of these five calls. Each row holds a
        // title, an icon, 0 and a web address.
        adapter.addData(OptionsBean("我的下级成员", R.drawable.img_volunteer_team, 0, "https://web.volunteer.example/#/teammembers"))
        adapter.addData(OptionsBean("我发起的活动", R.drawable.img_volunteer_ac, 0, "https://web.volunteer.example/#/initiated"))
        adapter.addData(OptionsBean("时长审批", R.drawable.img_time_test, 0, "https://web.volunteer.example/#/shichangsp"))
        adapter.addData(OptionsBean("站内消息", R.drawable.img_msg_inside, 0, "https://web.volunteer.example/#/teamZnMessage"))
        adapter.addData(OptionsBean("问题反馈", R.drawable.img_reflect, 0, "https://web.volunteer.example/#/questionBack"))
    }


    /**
     * 开启相机
     */
    internal fun goCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        //如果大于等于7.0使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            //参数2是生成的FileProvider的唯一标识
            val photoUrl = FileProvider.getUriForFile(activity!!, "com.galdario.volunteerservice" + ".FileProvider", tempFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        }
        startActivityForResult(intent, 100)
    }

    /**
     * 跳转相册
     */
    internal fun goGallery() {
        /**
         * 跳转系统相册
         */
        val innerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The chooser wraps the pick Intent. The chosen image comes back as request 101, with its
        // Uri in the result data.
        val wrapperIntent = Intent.createChooser(innerIntent, "请选择图片")
        startActivityForResult(wrapperIntent, 101)
    }

    /**
     * A null Uri, such as a gallery result with no data, returns without opening the cropper. The
     * cropped result comes back as request 102.
     */
    fun gotoClipActivity(uri: Uri?) {
        if (uri == null) {
            return
        }
        val intent = Intent()
        intent.setClass(activity!!, ClipImageActivity::class.java)
        /** 1代表头像 裁剪头像的参数  */
        intent.putExtra("type", 1)
        intent.data = uri
        startActivityForResult(intent, 102)
    }

    /**
     * Requests 100 to 102 form a chain: the camera or gallery result goes to the cropper, and the
     * cropper's result is uploaded. For these three, any result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var uri: Uri? = null
        when (requestCode) {
            100 -> {  //调用相机
                if (resultCode == Activity.RESULT_OK) {
                    // With EXTRA_OUTPUT set, the camera writes to tempFile and may return no data,
                    // so the Uri is built from the file.
                    gotoClipActivity(Uri.fromFile(tempFile))
                }
            }
            101 -> {   //调用相册
                if (resultCode == Activity.RESULT_OK) {
                    uri = data?.data
                    gotoClipActivity(uri)
                }
            }
            102 -> {  //得到图片的全路径
                if (resultCode == Activity.RESULT_OK) {
                    uri = data?.data
                    if (uri != null) {
                        // The cropper returns a Uri. FileUtil turns it into a file path, using
                        // App.instance as the context, because upImage uploads a File.
                        this.upImage(FileUtil.getRealFilePathFromUri(App.instance, uri))
                    } else {
                        return
                    }
                }
            }
            // Handled whatever the resultCode is. Missing data gives null, and a missing extra
            // gives -1; in both cases nothing happens. Kind 1 or 4 replaces the host with
            // MainActivity or OMainActivity only if it isn't already that type, and it finishes
            // the current activity so the two don't stack.
            301 -> {
                val kind = data?.getIntExtra("kind", -1)
                if (kind == 1) {
                    if(activity !is MainActivity) {
                        activity!!.startActivity<MainActivity>()
                        activity!!.finish()
                    }
                } else if (kind == 4) {
                    if(activity !is OMainActivity) {
                        activity!!.startActivity<OMainActivity>()
                        activity!!.finish()
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Chains two requests. upImg uploads the file, and its data is the image address, which is
     * shown at once and then passed to upAvatar. The avatar view changes before upAvatar answers.
     * Either request's failure shows an error dialog.
     */
    private fun upImage(cropImagePath: String?) {
        val back = object : OnResultCallBack<UpImageBean> {
            override fun onSuccess(t: UpImageBean) {
                // RoundedCorners(90) rounds with a 90-pixel radius, which differs from the
                // loadCirImage call used when the page loads.
                Glide.with(activity!!)
                    .load(t.data).apply(RequestOptions().transform(RoundedCorners(90))).into(view!!.findViewById<ImageView>(R.id.iv_AvatarTMine))
                //更换头像
                val observer = HttpSubscriber(object : OnResultCallBack<CommentBean> {
                    override fun onSuccess(result: CommentBean) {
                        DialogUtils.createConfirmDialog(this@TMineFragment.activity, result.message).show()
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        showErrorDialog(activity!!, errorMsg)
                    }
                }, lifecycle)
                // Each of the four identity fields is forced with !!, so a null in any of them
                // throws before upAvatar is called.
                HttpManager.upAvatar(observer, userProfile?.teamInfo!!.loginType!!, userProfile?.teamInfo!!.loginId!!, userProfile?.teamInfo!!.uuid!!, t.data)
            }

            override fun onError(code: Int, errorMsg: String) {
                showErrorDialog(activity!!, errorMsg)
            }
        }
        val observer = HttpSubscriber(back, this.lifecycle)
        HttpManager.upImg(observer, File(cropImagePath))
    }

}
