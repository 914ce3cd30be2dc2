/*
 * Hosts a WebView for the portal's pages and passes the logged-in account to them through
 * JavaScript calls. onCreate takes the target address from the launch intent and opens it after
 * initWeb sets up the view. That address comes either from a VIEW link's url parameter, which must
 * pass isPortalUrl, or from the "url" extra that the static goWeb helpers put in. After each page
 * finishes, the WebViewClient decides whether the top-right button searches or shares, records
 * subUrl as the page to share, and calls page functions such as getAndroid with comma-joined login
 * fields. Pages call back through the "bridge" object to open the image picker or map screen, and
 * onActivityResult returns the upload result or chosen address to the page.
 */
package com.galdario.volunteerservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.galdario.volunteerservice.R;
import com.galdario.volunteerservice.app.AppConfigKt;
import com.galdario.volunteerservice.base.BaseActivity;
import com.galdario.volunteerservice.bean.LoginNewBean;
import com.galdario.volunteerservice.bean.MarkBean;
import com.galdario.volunteerservice.bean.UpImageBean;
import com.galdario.volunteerservice.http.HttpManager;
import com.galdario.volunteerservice.http.HttpSubscriber;
import com.galdario.volunteerservice.http.OnResultCallBack;
import com.galdario.volunteerservice.tools.AccountTool;
import com.galdario.volunteerservice.tools.NetUtil;
import com.galdario.volunteerservice.widget.dialog.DialogUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity is also the JavaScript interface object. url, title, params, loginType and roles
 * are read from the intent once in onCreate, while subUrl, isFirst and stringBuffer change as
 * pages load.
 */
public class WebActivity extends BaseActivity {
    private WebView webCommon;
    private final String TAG = getClass().getSimpleName() + "-------";
    private WebSettings settings;
    /**
     * url is the entry page and is never reassigned by later navigation, so every check against it
     * below refers to where the activity started, not to the page now shown. params is read only
     * on search pages, to choose a tab.
     */
    String url, params;
    private ProgressBar pBar;
    String title;
    private TextView tvTitle;
    private ImageView ivBack, ivSearch;
    /**
     * Defaults to -1 when the extra is absent. In onPageFinished every value other than 2, 3 and
     * 4, including 0 and -1, sends the member's fields.
     */
    int loginType = -1;
    /**
     * Selects which account part leads the getOrganizeAndVolunteer string. Only goWeb with five
     * arguments sets it, so other launches keep -1 and take that method's default branch.
     */
    int roles = -1;
    /**
     * Makes getOrganizeAndVolunteer go to the work list page only on its first finished load in
     * this activity. Reloads or returns to that page send nothing more.
     */
    boolean isFirst = true;
    /**
     * The last page that onPageFinished marked shareable. It stays null until then, and a
     * share-board click with null shows a failure dialog instead of sharing.
     */
    String subUrl;
    /**
     * Role codes compared with roles in getOrganizeAndVolunteer; they use the same numbers as the
     * loginType cases 2 to 4 in onPageFinished.
     */
    public static final int ROLE_TEAM = 2;
    public static final int ROLE_ORGANIZATION = 3;
    public static final int ROLE_ORGANIZATION_MEMBER = 4;

    /**
     * Reused for every page. onPageFinished empties it at the start of each call and again before
     * the team-login string, so it only ever holds the string currently being sent.
     */
    StringBuffer stringBuffer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        stringBuffer = new StringBuffer();
        Intent intent = getIntent();
        //通过链接唤起时，从uri的url参数中取出要打开的地址
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.d("qtest", "唤醒之后的uri=" + uri.toString());
                url = uri.getQueryParameter("url");
                Log.d("qtest", "唤醒之后的url=" + url);
            }
            // A link-launched activity closes without loading anything unless the url parameter is
            // an https address on one of the two portal hosts. A missing uri leaves url null,
            // which isPortalUrl rejects.
            if (!isPortalUrl(url)) {
                finish();
                return;
            }
        } else {
            // Addresses passed in by goWeb and goWebWithData are taken as given, without the host
            // check applied to links.
            url = getIntent().getStringExtra("url");
        }
        Log.d("qtest", "webActivity,url=" + url);
        params = getIntent().getStringExtra("params");

        title = getIntent().getStringExtra("title");
        loginType = getIntent().getIntExtra("loginType", -1);
        roles = getIntent().getIntExtra("roles", -1);
        webCommon = findViewById(R.id.web_common);
        ivSearch = findViewById(R.id.iv_search_web);
        pBar = findViewById(R.id.psBar_common);
        ivBack = findViewById(R.id.iv_back_web);
        tvTitle = findViewById(R.id.tv_title_web);
        tvTitle.setSelected(true);
        // For loginType 0, every entry page except personal ones calls AppConfigKt.isFillInfo: the
        // help page passes 1 and any other page passes 0.
        if (loginType == 0) {
            if (!url.contains("personal")) {
                if (!url.equals("https://web.portal-site.example/#/help")) {
                    AppConfigKt.isFillInfo(this, 0);
                } else {
                    AppConfigKt.isFillInfo(this, 1);
                }
            }
        }

        // A null title leaves the text view empty, which lets onPageFinished fill it from the
        // page's own title.
        if (title != null) {
            tvTitle.setText(title);
        }

        // initWeb must run before loadUrl so that the settings, bridge and clients already apply
        // to the first load.
        initWeb();
        webCommon.loadUrl(url);
        // This only sets the starting state of the button; onPageFinished decides again after
        // every load.
        if (url.equals("https://api.portal-site.example/huodong") || url.equals("https://web.portal-site.example/#/interactionIndex")) {
            ivSearch.setVisibility(View.VISIBLE);
        } else {
            ivSearch.setVisibility(View.GONE);
        }

        // The same button shares or searches. It opens the share board when the view has history,
        // or when the entry page is a news detail or the interaction index. Otherwise it opens the
        // search page in a new WebActivity with loginType 1 and params "2" for the team list or
        // "0" for anything else, which the search page later receives through getActivityTab.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webCommon.canGoBack() || url.contains("zixunxiangqing") || url.equals("https://web.portal-site.example/#/interactionIndex")) {
                    new ShareAction(WebActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setShareboardclickCallback(shareBoardlistener)
                            .open();
                } else {
                    if (url.equals("https://web.portal-site.example/#/tuandui")) {
                        goWebWithData("https://web.portal-site.example/#/search", "搜索", WebActivity.this, 1, "2");
                    } else {
                        goWebWithData("https://web.portal-site.example/#/search", "搜索", WebActivity.this, 1, "0");
                    }


                }
            }
        });
        // Steps back through web history first. Only when no history is left does it finish, and
        // it posts MarkBean(0) on the EventBus first when the entry page is a personal page.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webCommon.canGoBack()) {
                    webCommon.goBack();
                } else {
                    if (url.contains("personal")) {
                        EventBus.getDefault().post(new MarkBean(0));
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Returns true only when the scheme is https and the host matches one of the two portal hosts,
     * both compared ignoring case. Empty or null input gives false, and an address with no host
     * gives a null host, which neither equalsIgnoreCase call matches.
     */
    private static boolean isPortalUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri target = Uri.parse(link);
        String host = target.getHost();
        return "https".equalsIgnoreCase(target.getScheme())
                && ("web.portal-site.example".equalsIgnoreCase(host) || "api.portal-site.example".equalsIgnoreCase(host));
    }

    private void initWeb() {
        settings = webCommon.getSettings();
        settings.setUseWideViewPort(true);//设置webview推荐图的模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setBlockNetworkLoads(false);//允许从网络中加载资源
        settings.setAllowContentAccess(true);//支持访问各种内容提供程序的数据
        settings.setLoadWithOverviewMode(true);//加载的页面自适应手机屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//根据WebView的大小，采用哪种布局换行

        // Pages need JavaScript because they receive data through javascript: URLs and call back
        // through the bridge.
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is blocked only on API 21 and up; older versions keep the WebView
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);//允许通过file url加载的Javascript访问任意来源
        }
        settings.setSupportZoom(true);//支持缩放
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setPluginState(WebSettings.PluginState.ON);


        // Exposes this activity to page scripts as window.bridge; on API 17 and up only the
        // @JavascriptInterface methods webBridge and appAddressChoose can be called.
        webCommon.addJavascriptInterface(this, "bridge");
        webCommon.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pBar.setVisibility(View.VISIBLE);
                Log.w("onPageStarted", "url =" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.w("onPageStarted----1", "s");
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages here reach the bridge, so only the portal and the host of the page that the
                // app opened load in this view; any other link goes to the browser.
                Uri target = Uri.parse(url);
                // The second condition compares against the entry page's host, not the current
                // page's. If the activity opened https on host X, an https link on X stays in the
                // view, while an http link to X or any link to another host is handed to
                // ACTION_VIEW and returns true, so the WebView does not load it.
                if (isPortalUrl(url) || ("https".equalsIgnoreCase(target.getScheme()) && target.getHost() != null
                        && target.getHost().equalsIgnoreCase(Uri.parse(WebActivity.this.url).getHost()))) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is used only while the view is still empty, so the intent title
                // or the first page's title stays for later pages. The app name is the fallback
                // when the page has no title.
                if (TextUtils.isEmpty(tvTitle.getText().toString())) {
                    String mTitle = view.getTitle();
                    tvTitle.setText(TextUtils.isEmpty(mTitle) ? getString(R.string.app_name) : view.getTitle());
                }
                Log.w("onPageFinished", "url =" + url);
                pBar.setVisibility(View.GONE);

                stringBuffer.delete(0, stringBuffer.length());

                // The two list pages show the search icon. With history, only the detail pages
                // listed here switch to share and become subUrl, and other pages leave the icon as
                // the previous load set it. At the bottom of history, a news detail shares itself,
                // an interaction-index entry shares the entry address, and anything else hides the
                // button.
                if (url.equals("https://web.portal-site.example/#/huodong") || url.equals("https://web.portal-site.example/#/tuandui")) {
                    ivSearch.setVisibility(View.VISIBLE);
                    ivSearch.setImageResource(R.drawable.img_search);

                } else {
                    if (webCommon.canGoBack()) {
                        if (url.contains("tuanduidetails") || url.contains("huodongdetails") || url.contains("bangdanzhi") || url.contains("zixunxiangqing")) {
                            ivSearch.setVisibility(View.VISIBLE);
                            ivSearch.setImageResource(R.drawable.img_share);
                            subUrl = url;
                        }
                    } else {
                        if (url.contains("zixunxiangqing")) {
                            ivSearch.setVisibility(View.VISIBLE);
                            ivSearch.setImageResource(R.drawable.img_share);
                            subUrl = url;
                        } else if (WebActivity.this.url.equals("https://web.portal-site.example/#/interactionIndex")) {
                            ivSearch.setVisibility(View.VISIBLE);
                            ivSearch.setImageResource(R.drawable.img_share);
                            subUrl = WebActivity.this.url;
                        } else {
                            ivSearch.setVisibility(View.GONE);
                        }
                    }
                }

                // getAndroid receives "loginId,loginType,uuid,loginName" from the account part
                // that matches loginType; for example, loginType 2 sends the team's four fields.
                // Types 3 and 4 on the add-message page add the member login id as a fifth field.
                if (getUserProfile() != null) {
                    //0->登录前,1->志愿者,2->团队,3->单位,4->单位成员,
                    switch (loginType) {
                        // case 1 and default share this code, so types 0 and -1 also send the
                        // member's fields.
                        case 1:
                        default:
                            stringBuffer.append(getUserProfile().getMemberInfo().getLoginId()).append(",").append(getUserProfile().getMemberInfo().getLoginType()).append(",")
                                    .append(getUserProfile().getMemberInfo().getUuid()).append(",").append(getUserProfile().getMemberInfo().getLoginName());
                            break;
                        case 2:
                            stringBuffer.append(getUserProfile().getTeamInfo().getLoginId()).append(",").append(getUserProfile().getTeamInfo().getLoginType()).append(",")
                                    .append(getUserProfile().getTeamInfo().getUuid()).append(",").append(getUserProfile().getTeamInfo().getLoginName());
                            break;
                        case 3:
                            stringBuffer.append(getUserProfile().getOrganizationInfo().getLoginId()).append(",").append(getUserProfile().getOrganizationInfo().getLoginType()).append(",")
                                    .append(getUserProfile().getOrganizationInfo().getUuid()).append(",").append(getUserProfile().getOrganizationInfo().getLoginName());
                            if (url.equals("https://web.portal-site.example/#/addZnMessage")) {

                                stringBuffer.append(",").append(getUserProfile().getMemberInfo().getLoginId());
                            }
                            break;
                        case 4:
                            stringBuffer.append(getUserProfile().getOrganizationMemberInfo().getLoginId()).append(",").append(getUserProfile().getOrganizationMemberInfo().getLoginType()).append(",")
                                    .append(getUserProfile().getOrganizationMemberInfo().getUuid()).append(",").append(getUserProfile().getOrganizationMemberInfo().getLoginName());
                            if (url.equals("https://web.portal-site.example/#/addZnMessage")) {
                                stringBuffer.append(",").append(getUserProfile().getMemberInfo().getLoginId());
                            }
                            break;


                    }
                    Log.i("eeeee", "strbuffer-----" + stringBuffer.toString());
                    view.loadUrl("javascript:getAndroid(\"" + stringBuffer.toString() + "\")");

                    // The work list page gets the eight-field string from getOrganizeAndVolunteer,
                    // but only on its first finished load, guarded by isFirst.
                    if (url.equals("https://web.portal-site.example/#/workList")) {
                        if (isFirst) {
                            String organizeAndVolunteer = getOrganizeAndVolunteer();
                            view.loadUrl("javascript:getOrganizeAndVolunteer(\"" + organizeAndVolunteer + "\")");
                            Log.d("WebActivity", "javascript:getOrganizeAndVolunteer(\"" + organizeAndVolunteer + "\")");
                            isFirst = false;

                        }
                    }

                    // Search pages receive the tab: "1" and "2" pass through, any other non-null
                    // params sends "0", and null sends nothing.
                    if (url.contains("search")) {
                        if (params != null) {
                            if (params.equals("1")) {
                                view.loadUrl("javascript:getActivityTab(\"1\")");
                            } else if (params.equals("2")) {
                                view.loadUrl("javascript:getActivityTab(\"2\")");
                            } else {
                                view.loadUrl("javascript:getActivityTab(\"0\")");
                            }
                        }
                    }

                    // The buffer is reset so that getTeamLoginId gets only "loginId,loginType":
                    // the team's fields when team info exists, otherwise the member's.
                    if (url.contains("bangdanzhi")) {

                        stringBuffer.delete(0, stringBuffer.length());
                        if (getUserProfile().getTeamInfo() != null) {
                            stringBuffer.append(getUserProfile().getTeamInfo().getLoginId()).append(",")
                                    .append(getUserProfile().getTeamInfo().getLoginType());
                            view.loadUrl("javascript:getTeamLoginId(\"" + stringBuffer.toString() + "\")");
                        } else {
                            stringBuffer.append(getUserProfile().getMemberInfo().getLoginId()).append(",")
                                    .append(getUserProfile().getMemberInfo().getLoginType());
                            view.loadUrl("javascript:getTeamLoginId(\"" + stringBuffer.toString() + "\")");
                        }


                    }
                }

            }
        });
        // The chrome client only forwards load progress to the bar.
        webCommon.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pBar.setProgress(newProgress);


            }
        });


    }

    /**
     * Does nothing when NetUtil.isConnected reports no connection, so no screen opens. The weak
     * reference is read right after it is made, so it always starts from the context passed in.
     */
    public static void goWeb(String url, String title, Context context, int loginType) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        if (NetUtil.isConnected(context)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("loginType", loginType);
            weakReference.get().startActivity(intent);
        }
    }

    /**
     * Same as goWeb, plus roles, which is read only by getOrganizeAndVolunteer.
     */
    public static void goWeb(String url, String title, Context context, int loginType, int roles) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        if (NetUtil.isConnected(context)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("loginType", loginType);
            intent.putExtra("roles", roles);

            weakReference.get().startActivity(intent);
        }
    }

    /**
     * Same as goWeb, plus params, which selects the tab on search pages.
     */
    public static void goWebWithData(String url, String title, Context context, int loginType, String params) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        if (NetUtil.isConnected(context)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("loginType", loginType);
            intent.putExtra("params", params);
            weakReference.get().startActivity(intent);
        }
    }

    /**
     * Builds eight comma-joined fields: loginId, loginType, uuid and loginName of the part picked
     * by roles, then the same four of the member. For example, roles 4 gives the organization
     * member's fields followed by the member's. Unknown roles, including -1, use the organization
     * fields like ROLE_ORGANIZATION.
     */
    public String getOrganizeAndVolunteer() {
        StringBuffer buffer = new StringBuffer();

        switch (roles) {
            case ROLE_TEAM:
                buffer.append(getUserProfile().getTeamInfo().getLoginId());
                buffer.append(",");
                buffer.append(getUserProfile().getTeamInfo().getLoginType());
                buffer.append(",");
                buffer.append(getUserProfile().getTeamInfo().getUuid());
                buffer.append(",");
                buffer.append(getUserProfile().getTeamInfo().getLoginName());
                break;
            case ROLE_ORGANIZATION:
                buffer.append(getUserProfile().getOrganizationInfo().getLoginId());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationInfo().getLoginType());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationInfo().getUuid());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationInfo().getLoginName());
                break;
            case ROLE_ORGANIZATION_MEMBER:
                buffer.append(getUserProfile().getOrganizationMemberInfo().getLoginId());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationMemberInfo().getLoginType());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationMemberInfo().getUuid());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationMemberInfo().getLoginName());
                break;
            default:
                buffer.append(getUserProfile().getOrganizationInfo().getLoginId());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationInfo().getLoginType());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationInfo().getUuid());
                buffer.append(",");
                buffer.append(getUserProfile().getOrganizationInfo().getLoginName());
                break;
        }
        buffer.append(",");
        buffer.append(getUserProfile().getMemberInfo().getLoginId());
        buffer.append(",");
        buffer.append(getUserProfile().getMemberInfo().getLoginType());
        buffer.append(",");
        buffer.append(getUserProfile().getMemberInfo().getUuid());
        buffer.append(",");
        buffer.append(getUserProfile().getMemberInfo().getLoginName());


        return buffer.toString();
    }


    /**
     * Called from page script on a WebView background thread. "1" opens the picker for one image,
     * "2" closes, and "3" opens the map with request 501 and no preset point. "4" reloads login
     * data, stores it and closes, or shows the error. "5" and "6" post MarkBean(1) and close, and
     * "7" logs out while the screen stays open. Any other string is stored in shareContent.
     */
    @JavascriptInterface
    public void webBridge(String type) {
        Log.i("webBridge", "webBridge-------------" + type);
        switch (type) {
            case "1":
                openCameraAndAlbum(1);
                break;
            case "2":
                finish();
                break;
            case "3":
                //选地址
                Intent intent = new Intent(this, MapAddressActivity.class);
                startActivityForResult(intent, 501);
                break;
            case "4":
                //更新数据
                HttpManager.INSTANCE.getLoginInfo(new HttpSubscriber<>(new OnResultCallBack<LoginNewBean>() {
                    @Override
                    public void onSuccess(LoginNewBean bean) {
                        AccountTool.INSTANCE.writeLoginMember(bean.getData(), true);
                        finish();

                    }

                    @Override
                    public void onError(int code, @NotNull String error) {
                        showErrorDialog(WebActivity.this, error);
                    }

                }, getLifecycle()), getUserProfile().getMemberInfo().getLoginId());
                break;
            case "5":
            case "6":
                //切换标签
                EventBus.getDefault().post(new MarkBean(1));
                finish();
                break;
            case "7":

                AccountTool.INSTANCE.logout(this);
                AccountTool.INSTANCE.removeLoginMember(WebActivity.this);
                setUserProfile(null);
                setLogin(false);
                break;
            default:
                shareContent = type;
                break;
        }

    }

    /**
     * Coordinates last passed by appAddressChoose; they stay empty until the page sends a
     * non-empty address.
     */
    String lat = "", lon = "";

    /**
     * Expects "lat,lon" from the page and forwards the first two comma-separated fields as extras
     * to the map screen. Empty or null input opens the map without a preset point, and both cases
     * return through request 501.
     */
    @JavascriptInterface
    public void appAddressChoose(String address) {
        Log.e(TAG, "appAddressChoose===" + address);
        //选地址
        Intent intent = new Intent(this, MapAddressActivity.class);
        if (!TextUtils.isEmpty(address)) {
            String[] datas = address.split(",");
            lat = datas[0];
            lon = datas[1];
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
        }
        startActivityForResult(intent, 501);
    }

    /**
     * Holds the last type string that webBridge did not recognise.
     */
    String shareContent;
    /**
     * Adds share=1 to subUrl, using & when a query already exists and ? otherwise; for example,
     * "#/zixunxiangqing?id=5" becomes "#/zixunxiangqing?id=5&share=1". A null platform does
     * nothing, and a null subUrl shows the "share failed" dialog.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media != null) {

                if (subUrl != null) {
                    String shareUrl;
                    if (subUrl.contains("?")) {
                        shareUrl = subUrl + ("&share=" + "1");
                    } else {
                        shareUrl = subUrl + ("?share=" + "1");
                    }
                    sharePage(shareUrl, share_media);
                } else {
                    DialogUtils.createConfirmDialog(WebActivity.this, "分享失败").show();
                }
            }


        }
    };

    /**
     * All callbacks are empty, so a share's start, success, failure and cancellation have no
     * effect on this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * 分享页面
     *
     * @param url
     */
    private void sharePage(String url, SHARE_MEDIA media) {
        Log.i("subUrl", "subUrl------" + url);

        // The share title is the bracketed tag plus the intent title, or the tag plus "..." when
        // that title is empty. The description is the raw title, and the thumbnail is the app
        // logo.
        UMWeb web = new UMWeb(url);
        if (!TextUtils.isEmpty(title)) {
            web.setTitle("【志愿滨海】" + title);
        } else {
            web.setTitle("【志愿滨海】" + "...");
        }
        web.setThumb(new UMImage(this, R.drawable.logo));
        web.setDescription(title);
        new ShareAction(this).setPlatform(media).setCallback(shareListener).withMedia(web).share();

    }


    /**
     * 拍照和相册
     */
    private void openCameraAndAlbum(int maxNum) {
        // Allows JPEG and PNG, including camera capture through the authority in
        // R.string.authorities, and locks the picker to portrait. Results come back with request
        // code 100; webBridge always passes a maximum of 1.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getString(R.string.authorities)))
                .countable(true)
                .maxSelectable(maxNum)
                .gridExpectedSize(256)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .forResult(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each chosen path is compressed into the cache dir, with Luban leaving files under 50 KB
        // uncompressed, and then uploaded. The page's getImgUrl gets "data,200" on success or
        // "error,errorCode" on failure, except that a result code "0" shows its message in a
        // dialog instead. Compression errors send nothing.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            //将选取的照片使用RxJava的方式压缩上传
            Observable.from(Matisse.obtainPathResult(data))
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(final String path) {
                            //压缩图片
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Luban.with(WebActivity.this)
                                            .load(path)
                                            .ignoreBy(50)
                                            .setTargetDir(getCacheDir().getAbsolutePath())
                                            .setCompressListener(new OnCompressListener() {

                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onSuccess(File outFile) {
                                                    //上传图片
                                                    Log.e("Luban", "Luban===size=" + outFile.length());
                                                    HttpManager.INSTANCE.upImg(new HttpSubscriber<UpImageBean>(new OnResultCallBack<UpImageBean>() {


                                                        @Override
                                                        public void onSuccess(UpImageBean result) {
                                                            if (result.getCode().equals("0"))
                                                                DialogUtils.createConfirmDialog(WebActivity.this, result.getMessage()).show();
                                                            else
                                                                webCommon.loadUrl("javascript:getImgUrl(\"" + result.getData() + "," + 200 + "\")");

                                                        }

                                                        @Override
                                                        public void onError(int errorCode, @NotNull String error) {
                                                            webCommon.loadUrl("javascript:getImgUrl(\"" + error + "," + errorCode + "\")");

                                                        }
                                                    }, getLifecycle()), outFile);
                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }
                                            }).launch();
                                }
                            });

                        }
                    });


        }
        // Both the map button path and appAddressChoose use 501. The map's "mapStr" extra goes to
        // getMap, and a cancelled result sends nothing to the page.
        if (requestCode == 501) {
            if (resultCode == RESULT_OK) {
                Log.i("mapStr", "mapStr-------" + data.getStringExtra("mapStr"));
                webCommon.loadUrl("javascript:getMap(\"" + data.getStringExtra("mapStr") + "\")");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks web history like the toolbar back button, but when no
        // history is left it falls through to default handling without posting MarkBean.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webCommon.canGoBack()) {
            webCommon.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }


}
