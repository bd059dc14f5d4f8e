/*
 * Shows a web page in a WebView with an "android" JavaScript bridge. For article pages (type "1")
 * and video pages (type "2") it also runs a reward flow: when the coin progress widget completes,
 * progress is posted to the server, and the response drives the reward animation and the "read N
 * minutes" badge. onStart asks the server whether the day's task is already done, which decides
 * whether the coin widget and the floating task button show. onPause stops the timer, notifies the
 * page and records a statistics event covering the time since trackStartTime, which page finish,
 * resume and pause each reset. Links that leave the opening page's host, or that use a non-http
 * scheme, are handed to the system.
 */
package com.dorleno.solian.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.BarUtils;
import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.Interface.ProgresstoComplete;
import com.dorleno.common.activty.BaseActivity;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.widgetui.CoinLoading;
import com.dorleno.lib.widgetui.ToastUitlsCen;
import com.dorleno.solian.App;
import com.dorleno.solian.Bean.ItemShare;
import com.dorleno.solian.Bean.Sharemode;
import com.dorleno.solian.Bean.TaskMode;
import com.dorleno.solian.R;
import com.dorleno.solian.Utils.AnimationSetUtils;
import com.dorleno.solian.Utils.CcManagement;
import com.dorleno.solian.Utils.H5callbrek;
import com.dorleno.solian.Utils.InTaskCallbrek;
import com.dorleno.solian.Utils.PopWinUtils;
import com.dorleno.solian.Utils.ToastUt;
import com.dorleno.track.PluginAgent;
import com.dorleno.track.Tracker;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.dao.enums.EventType;
import com.dorleno.track.http.DataHolder;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhouyou.http.model.HttpParams;

import java.util.HashMap;

public class WebActivty extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout app_web_toolbar;//标题栏
    RelativeLayout app_web_whit_toolbar;
    private ImageView app_web_close;//返回
    private ImageView app_web_share;//分享
    private ImageView app_whit_close;
    private ImageView app_web_c_img;
    private LinearLayout app_web_suanli_lin;
    private CoinLoading app_web_coind;
    private RelativeLayout app_web_coinlayout;
    /**
     * WebUrl and WebType are filled from the "url" and "type" intent extras in init; WebType is
     * "1" for article, "2" for video, "3" for a plain page.
     */
    private String WebUrl = "", WebType;
    private TextView app_web_title_tx, app_web_top_txt, app_web_yd;
    /**
     * Set and cleared by the WebChromeClient's custom-view callbacks while a video is shown full
     * screen.
     */
    private boolean isFullScreen;
    private RelativeLayout app_web_rl, app_web_line_yd;
    private AVLoadingIndicatorView progress_bar;
    private TextView app_white_web_title_tx;
    private ImageView app__white_web_share;
    private ImageView pr, app_web_imgnyuan;
    private TextView app_web_task_num;
    /**
     * Becomes true once the reading task is known to be complete; thearticleReading then shows the
     * reward text in the badge instead of replaying the fly-in animation.
     */
    boolean istask;
    WebView app_webview;
    boolean isvideo = false;
    private long startTimes;
    private long endTime;
    private int withs;
    /**
     * Return value of onTouch. True consumes the touch so a drag does not also trigger onClick on
     * the floating button; false lets a short tap through as a click.
     */
    private boolean isonck = true;
    private int heights;
    private long endTimes;
    private H5callbrek h5callbrek;
    /**
     * Both views are remembered while full screen so exitFullScreen can swap the video view back
     * out for the WebView in the same parent.
     */
    private View myNormalView;
    private View myVideoView;
    private String itemid;
    private String scm;
    /**
     * Stays empty for type "3", which makes tracker return without sending anything.
     */
    private String spm = "";
    /**
     * Filled by getWinMagerInit as the display height divided by 12 (integer division) and times
     * 9, e.g. 1920 / 12 * 9 = 1440.
     */
    private float stopy;
    private String type;


    @Override
    protected void init() {
        // Runs first so withs and heights are set before any touch on the floating button reaches
        // onTouch.
        getWinMagerInit();
        app_webview = findViewById(R.id.app_webview);
        app_web_coinlayout = findViewById(R.id.app_web_coinlayout);
        app_web_coind = findViewById(R.id.app_web_coind);
        app_web_toolbar = findViewById(R.id.app_web_toolbar);
        app_web_whit_toolbar = findViewById(R.id.app_web_whit_toolbar);
        app_web_close = findViewById(R.id.app_web_close);
        app_web_share = findViewById(R.id.app_web_share);
        app_whit_close = findViewById(R.id.app_whit_close);
        app_web_imgnyuan = findViewById(R.id.app_web_imgnyuan);
        app_web_c_img = findViewById(R.id.app_web_c_img);
        app_web_suanli_lin = findViewById(R.id.app_web_suanli_lin);
        app_web_task_num = findViewById(R.id.app_web_task_num);
        app_web_top_txt = findViewById(R.id.app_web_top_txt);
        app_web_title_tx = findViewById(R.id.app_web_title_tx);
        app_white_web_title_tx = findViewById(R.id.app_white_web_title_tx);
        app_web_yd = findViewById(R.id.app_web_yd);
        app_web_line_yd = findViewById(R.id.app_web_line_yd);
        app_web_rl = findViewById(R.id.app_web_rl);
        progress_bar = findViewById(R.id.progress_bar);
        app__white_web_share = findViewById(R.id.app__white_web_share);
//        注册按钮
        app_web_close.setOnClickListener(this);
        app_web_share.setOnClickListener(this);
        app__white_web_share.setOnClickListener(this);
        app_whit_close.setOnClickListener(this);
        app_web_title_tx.setOnClickListener(this);
        app_web_top_txt.setOnClickListener(this);
        app_web_rl.setOnClickListener(this);
//        移动的控件也可以进行拖动也可以点击
        app_web_rl.setOnTouchListener(this);
        // The bridge receives the views it updates from page callbacks (coin widget, progress bar,
        // both title texts) and the status bar height; it is then exposed to page scripts under
        // the name "android".
        h5callbrek = new H5callbrek(this, app_webview);
        h5callbrek.setCoinLoading(app_web_coind);
        h5callbrek.setProgress_bar(progress_bar);
        h5callbrek.setAppwebTitletx(app_web_title_tx);
        h5callbrek.setAppwhitewebtitletx(app_white_web_title_tx);
        h5callbrek.setStatel(BarUtils.getStatusBarHeight());
        app_webview.addJavascriptInterface(h5callbrek, "android");

        WebUrl = getIntent().getStringExtra("url");
        WebType = getIntent().getStringExtra("type");
        scm = getIntent().getStringExtra("scm");
        System.out.println(WebUrl + "-====================url");
//            开始处理阅读任务
        h5callbrek.setType(WebType);
        itemid = getIntent().getStringExtra("itemid");

        // Expects the "type" extra to be present, since a string switch on null throws. Any value
        // other than "1", "2" or "3" leaves every view in its layout state.
        switch (WebType) {
            case "1":
                spm = "10012.31.0.0";
                // When the coin widget's progress completes it calls Update on the given looper,
                // which posts article reading progress.
                app_web_coind.setProgresstoComplete(new ProgresstoComplete() {
                    @Override
                    public void Update() {
                        thearticleReading();

                    }
                }, App.getLooper());
                app_web_share.setVisibility(View.VISIBLE);
//                    添加分享所需的内容

                h5callbrek.setItemid(itemid);
                break;
            case "2":
                spm = "10012.41.0.0";
                // Same hook for video pages, posting watch progress on the main looper.
                app_web_coind.setProgresstoComplete(new ProgresstoComplete() {
                    @Override
                    public void Update() {
                        videoWatch();
                    }
                }, getMainLooper());
                app_web_share.setVisibility(View.VISIBLE);
                h5callbrek.setItemid(itemid);
                break;
            case "3":
                // Plain pages get no coin widget, no share button and no floating task button.
                app_web_coinlayout.setVisibility(View.GONE);
                app_web_share.setVisibility(View.GONE);
                app_web_rl.setVisibility(View.GONE);
                break;
        }


        // With no "toolbar" extra the coloured toolbar is shown; with any value the white toolbar
        // is shown, padded down by the status bar height so its content sits below the status bar.
        if (getIntent().getStringExtra("toolbar") == null) {
            statuColor();
            app_web_whit_toolbar.setVisibility(View.GONE);
            app_web_toolbar.setVisibility(View.VISIBLE);
        } else {
            app_web_whit_toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
            app_web_whit_toolbar.setVisibility(View.VISIBLE);
            app_web_toolbar.setVisibility(View.GONE);
            statuBarAlpha();
        }

        System.out.println(WebUrl + "===========================");
        // Only the task page and the wallet page show the top text link; onClick uses the same
        // suffixes to choose which list page it opens.
        if (WebUrl.endsWith("task.html") || WebUrl.endsWith("wallet.html")) {
            app_web_top_txt.setVisibility(View.VISIBLE);
        } else {
            app_web_top_txt.setVisibility(View.GONE);
        }
        app_webview.loadUrl(WebUrl);
        app_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
//                带 android 桥接的页面里只打开本应用的页面(与打开的网址同一主机), 其它网址交给系统浏览器
                if ((!url.startsWith("http:") && !url.startsWith("https:")) || !isAppPage(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP,
                        // 会导致crash)
                    }

                    return true;
                }
                // Same-host pages are loaded in this WebView, so they keep access to the "android"
                // bridge.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page load restarts the tracking clock for article and video pages.
                reSetReadStartTime();
            }
        });
        app_webview.setWebChromeClient(new WebChromeClient() {
                                           @Override
                                           public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                                               isFullScreen = true;
                                               WebView webView = app_webview;
                                               ViewGroup viewGroup = (ViewGroup) webView.getParent();
                                               viewGroup.removeView(webView);
                                               viewGroup.addView(view);
                                               myVideoView = view;
                                               myNormalView = webView;
                                               app_web_toolbar.setVisibility(View.GONE);
                                               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                           }

                                           @Override
                                           public void onHideCustomView() {
                                               exitFullScreen();
                                           }

                                           public void exitFullScreen() {
                                               isFullScreen = false;
                                               // Skips the swap when no custom view was ever shown.
                                               if (myVideoView != null) {
                                                   ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                                                   viewGroup.removeView(myVideoView);
                                                   viewGroup.addView(myNormalView);
                                                   app_web_toolbar.setVisibility(View.VISIBLE);
                                                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                               }
                                           }

                                           @Override
                                           public void onProgressChanged(WebView view, int newProgress) {
                                               // On video pages, a full load tells the page to
                                               // start the video and marks isvideo.
                                               if (newProgress == 100 && WebType.equals("2")) {
                                                   h5callbrek.callBackH5("videoStart");
                                                   isvideo = true;
                                               }
                                           }
                                       }

        );


    }

    /**
     * Asks the server whether the read_article or watch_video task is done. A complete value of
     * "1" shows the finished state: the reading badge for articles, or a hidden entry for videos.
     * Any other non-empty value resets and shows the coin widget. A null or empty value hides both
     * views.
     */
    public void Durationinfo() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        if (WebType.equals("1")) {
            httpParams.put("taskCode", "read_article");
        } else if (WebType.equals("2")) {
            httpParams.put("taskCode", "watch_video");

        }

        NetHttp.HttpPost(HttpManage.rw_info, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String jsonDstring) {
                TaskMode mode = AppUtils.getGson().fromJson(jsonDstring, TaskMode.class);
                if (mode.getResult().getComplete() != null && !mode.getResult().getComplete().equals("")) {
                    if (mode.getResult().getComplete().equals("1")) {
                        app_web_rl.setVisibility(View.VISIBLE);
                        app_web_coinlayout.setVisibility(View.GONE);
                        if (WebType.equals("1")) {
                            istask = true;
                            app_web_c_img.setImageResource(R.mipmap.app_web_yd_bg);
                            app_web_line_yd.setVisibility(View.VISIBLE);
                            // Duration arrives in seconds and is shown in whole minutes, e.g.
                            // "150" gives 150 / 60 = 2.
                            String mis = String.valueOf(Integer.valueOf(mode.getResult().getDuration()) / 60);
                            app_web_yd.setText("已阅读\n" + mis + "分钟");
                        } else {
                            // A finished video task hides the floating button and returns before
                            // the review check below, so it stays hidden.
                            app_web_rl.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        app_web_rl.setVisibility(View.VISIBLE);
                        app_web_coinlayout.setVisibility(View.VISIBLE);
                        switch (WebType) {
                            case "1":
                                // Articles use widget type 1 with the Article animation; videos
                                // use type 3 and only reset the canvas.
                                app_web_coind.setType(1);
                                app_web_coind.restorecanves();
                                app_web_coind.isAnim(CoinLoading.Article);
                                break;

                            case "2":
                                app_web_coind.setType(3);
                                app_web_coind.restorecanves();
                                break;
                        }
                    }
                } else {
                    app_web_coinlayout.setVisibility(View.GONE);
                    app_web_rl.setVisibility(View.GONE);
                    return;
                }

                // When isReview returns true the floating button is made invisible, still holding
                // its layout space; otherwise it is shown for every type except "3".
                if (PublicManage.isReview()) {
                    app_web_rl.setVisibility(View.INVISIBLE);
                } else {
                    if (!WebType.equals("3")) {
                        app_web_rl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void Error(String error) {

                // A failed request applies the same visibility rule, so the button shows even
                // without task state.
                if (PublicManage.isReview()) {
                    app_web_rl.setVisibility(View.INVISIBLE);
                } else {
                    if (!WebType.equals("3")) {
                        app_web_rl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        CcManagement.getUser();
        System.out.println(PublicManage.UserType + "==================typessssssssssss");
        // Only user type "2" loads task state; other users never see the floating task button.
        if (PublicManage.UserType.equals("2")) {
            Durationinfo();
        } else {
            app_web_rl.setVisibility(View.GONE);
        }

        // Sent on every start, whatever the page type.
        h5callbrek.callBackH5("videoStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup is best effort; any exception thrown while tearing down the WebView is
        // swallowed.
        try {

            app_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            app_webview.clearFormData();
            getCacheDir().delete();
            app_webview.destroy();
            app_webview.removeAllViews();
        } catch (Exception e) {

        }


    }


    @Override
    protected int layout() {
        return R.layout.app_web_main_layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Order matters: the timer stops and the page is told to stop before tracker reads
        // trackStartTime, and the reset must come after tracker, or the reported duration would be
        // near zero.
        app_web_coind.Stoptimer();
        h5callbrek.callBackH5("videoStop");
        isvideo = false;
        tracker();
        reSetReadStartTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the page it is visible again and restarts the tracking clock, so time spent paused
        // is not counted.
        h5callbrek.callBackH5("reloaded");
        reSetReadStartTime();
    }

    @Override
    public void onClick(View view) {
        // Records the click for tracking before it is handled.
        PluginAgent.onClick(view);
        switch (view.getId()) {
            case R.id.app__white_web_share:
            case R.id.app_web_share:
                shareWWeb();

                break;
            case R.id.app_web_close:
                onBackPressed();
                break;
            // The floating button opens the task page in a new instance as a plain type "3" page.
            // Only a short tap reaches here, because onTouch consumes drags.
            case R.id.app_web_rl:
                Intent intent = new Intent(WebActivty.this, WebActivty.class);
                intent.putExtra("url", HttpManage.task);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.app_web_top_txt:
                // The task page opens the suanliList page and the wallet page opens the slklist
                // page, both as plain pages.
                if (WebUrl.endsWith("task.html")) {
                    Intent intent1 = new Intent(WebActivty.this, WebActivty.class);
                    intent1.putExtra("url", HttpManage.suanliList);
                    intent1.putExtra("type", "3");
                    startActivity(intent1);
                } else if (WebUrl.endsWith("wallet.html")) {
                    Intent intent2 = new Intent(WebActivty.this, WebActivty.class);
                    intent2.putExtra("url", HttpManage.slklist);
                    intent2.putExtra("type", "3");
                    startActivity(intent2);
                }

                break;
            case R.id.app_whit_close:
                onBackPressed();
                break;

        }
    }


    /**
     * 文章阅读接口
     */
    private void thearticleReading() {
        // Called from the coin widget's completion and reports reading of itemid with interval
        // "20" to the reading endpoint.
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("itemId", itemid);
        httpParams.put("interval", "20");

        NetHttp.HttpPost(HttpManage.reading, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String jsonDstring) {
                TaskMode taskMode = AppUtils.getGson().fromJson(jsonDstring, TaskMode.class);
                // With complete "1" and a non-zero powerCount: if the task was already done, the
                // badge shows the reward; otherwise "+N" flies in and the callback switches to the
                // minutes badge. With powerCount "0", the minutes are shown straight away. In
                // every complete case the coin widget is then hidden.
                if (taskMode.getResult().getComplete().equals("1")) {
                    if (!taskMode.getResult().getPowerCount().equals("0")) {
                        if (istask) {
                            app_web_line_yd.setVisibility(View.VISIBLE);
                            app_web_yd.setText("阅读奖励\n" + taskMode.getResult().getPowerCount() + "算力");
                        } else {
                            app_web_task_num.setText("+" + taskMode.getResult().getPowerCount());
                            app_web_imgnyuan.setVisibility(View.VISIBLE);
                            AnimationSetUtils.moveDownAnim(app_web_imgnyuan, app_web_suanli_lin, new InTaskCallbrek() {
                                @Override
                                public void Update() {
                                    app_web_c_img.setImageResource(R.mipmap.app_web_yd_bg);
                                    app_web_coinlayout.setVisibility(View.GONE);
                                    app_web_line_yd.setVisibility(View.VISIBLE);
                                    String mis = String.valueOf(Integer.valueOf(taskMode.getResult().getDuration()) / 60);
                                    app_web_yd.setText("已阅读\n" + mis + "分钟");
                                }


                            });
                            // Set as soon as the animation starts, not when it finishes, so a
                            // second response in the meantime takes the badge branch.
                            istask = true;

                        }
                    }else {
                        app_web_line_yd.setVisibility(View.VISIBLE);
                        String mis = String.valueOf(Integer.valueOf(taskMode.getResult().getDuration()) / 60);
                        app_web_yd.setText("已阅读\n" + mis + "分钟");
                    }

                    app_web_coinlayout.setVisibility(View.GONE);

                } else {
                    // While the task is not yet complete, each report only plays the "+N"
                    // animation with no follow-up.
                    app_web_task_num.setText("+" + taskMode.getResult().getPowerCount());
                    AnimationSetUtils.moveDownAnim(app_web_imgnyuan, app_web_suanli_lin, null);
                }
            }

            @Override
            public void Error(String error) {

            }
        });


    }

    /**
     * 视频观看
     */
    private void videoWatch() {
        // Same flow as thearticleReading but posts to the watch endpoint. A complete response with
        // a non-zero reward animates "+N", then stops the timer and hides the coin widget and the
        // floating button. A complete response with "0" changes nothing.
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("itemId", itemid);
        httpParams.put("interval", "20");

        NetHttp.HttpPost(HttpManage.watch, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String jsonDstring) {
                TaskMode mode = AppUtils.getGson().fromJson(jsonDstring, TaskMode.class);

                if (mode.getResult().getComplete().equals("1")) {

                    if (!mode.getResult().getPowerCount().equals("0")) {
                        app_web_task_num.setText("+" + mode.getResult().getPowerCount());
                        AnimationSetUtils.moveDownAnim(app_web_imgnyuan, app_web_suanli_lin, new InTaskCallbrek() {
                            @Override
                            public void Update() {
                                app_web_coind.Stoptimer();
                                app_web_coinlayout.setVisibility(View.GONE);
                                app_web_rl.setVisibility(View.GONE);

                            }
                        });
                    }
                } else {
                    app_web_task_num.setText("+" + mode.getResult().getPowerCount());
                    AnimationSetUtils.moveDownAnim(app_web_imgnyuan, app_web_suanli_lin, null);
                }
            }

            @Override
            public void Error(String error) {

            }
        });

    }

    /**
     * Holds the share popup so the share listener's callbacks can dismiss it; it is assigned from
     * the share response.
     */
    PopupWindow popupWindow;

    private void shareWWeb() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("itemId", itemid);
        // Type "1" shares as ARTICLE; every other type, including "3", shares as VIDEO.
        if (WebType.equals("1")) {
            httpParams.put("contentType", "ARTICLE");
        } else {
            httpParams.put("contentType", "VIDEO");
        }

        NetHttp.HttpPost(HttpManage.share, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String jsonDstring) {
                Sharemode sharemode = AppUtils.getGson().fromJson(jsonDstring, Sharemode.class);

                // The server's title, body, share URL and image URL fill the popup. Each outcome
                // dismisses it, and only a completed share is reported through shareitem.
                popupWindow = PopWinUtils.SharePop(WebActivty.this, app_webview, sharemode.getResult().getTitle(), sharemode.getResult().getBody(), sharemode.getResult().getShareUrl(), sharemode.getResult().getImageUrl(), new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        popupWindow.dismiss();
                        shareitem();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        popupWindow.dismiss();
                    }
                });

            }

            @Override
            public void Error(String error) {

            }
        });
    }


    /**
     * 提交分享接口
     */
    private void shareitem() {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("itemId", itemid);
        NetHttp.HttpPost(HttpManage.item_share, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String jsonDstring) {
                ItemShare share = AppUtils.getGson().fromJson(jsonDstring, ItemShare.class);
                // A null result or a reward of "0" gives a plain success toast; otherwise the
                // reward is shown as "+N".
                if (share.getResult() == null || share.getResult().getPowerCount().equals("0")) {
                    ToastUitlsCen.Gravity("分享成功", WebActivty.this);
                } else {
                    ToastUt.middleShare("+" + share.getResult().getPowerCount());
                }
            }

            @Override
            public void Error(String error) {

            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // DOWN only records the time and returns false, so the view's own click handling still
        // sees the press.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTimes = System.currentTimeMillis();
                isonck = false;
                break;
            case MotionEvent.ACTION_MOVE:
                endTimes = System.currentTimeMillis();
                long time = endTimes - startTimes;
                // After 100 ms the button follows the finger, centred horizontally with its bottom
                // at the finger. E.g. raw (500, 800) with a 120×120 view gives x = 440, y = 680.
                if (time > 100) {
                    isonck = true;
                    int x = (int) motionEvent.getRawX();
                    int y = (int) motionEvent.getRawY();

                    view.setX(x - view.getWidth() / 2);
                    view.setY(y - view.getHeight());

                }


                break;

            case MotionEvent.ACTION_UP:

                endTime = System.currentTimeMillis();
                // A press held over 100 ms snaps to the nearer side: x above half the width moves
                // to withs − width (e.g. 1080 − 120 = 960), otherwise to 0.
                if ((endTime - startTimes) > 100) {
                    isonck = true;
                    int x = (int) motionEvent.getRawX();
                    int y = (int) motionEvent.getRawY();
                    int marx;
                    if (x > withs / 2) {
                        marx = withs - view.getWidth();
                    } else {
                        marx = 0;
                    }
                    int mary = 0;
                    // A finger within one view height of the top snaps the button to y = 0. Within
                    // one view height of the bottom it uses heights − 1.5 × height (e.g. 1920 −
                    // 180 = 1740). Otherwise the button's bottom goes to the finger.
                    if (y > view.getHeight()) {
                        if (y >= heights -view.getHeight()) {
                            mary = (int) (heights - 1.5 * view.getHeight());
                            System.out.println(mary + "==");
                        } else {
                            mary = (int) (motionEvent.getRawY() - view.getHeight());
                            System.out.println(mary + "======");
                        }

                    }

                    view.setY(mary);
                    view.setX(marx);

                } else {
                    // A short press returns false so the release is handled as a click.
                    isonck = false;
                }


                break;
        }

        return isonck;
    }

    /**
     * 获取Winmager的信息
     */
    private void getWinMagerInit() {
        // Stores the display size in pixels for the drag snapping in onTouch.
        WindowManager windowManager = this.getWindowManager();
        withs = windowManager.getDefaultDisplay().getWidth();
        heights = windowManager.getDefaultDisplay().getHeight();
        stopy = windowManager.getDefaultDisplay().getHeight() / 12 * 9;
    }

    /**
     * 埋点
     */

    private long trackStartTime;

    /**
     * Runs only for article and video pages that have both scm and spm. Value is the seconds since
     * trackStartTime as a float string, e.g. 12500 ms gives "12.5".
     */
    private void tracker() {
        if ("1".equals(WebType) || "2".equals(WebType)) {
            if (scm == null || scm.equals("")) {
                return;
            }
            if (spm == null || spm.equals("")) {
                return;
            }
            MetaData metaData = DataHolder.getInstance().obtainMateData();
            metaData.eventType = EventType.statistics.getValue();
            metaData.spm = spm;
            metaData.scm = scm;
            metaData.value = (System.currentTimeMillis() - trackStartTime) / 1000f + "";
            Tracker.instance().trackEvent(metaData);
        }
    }

    /**
     * 与本页打开的网址同一主机的才是本应用的页面
     */
    private boolean isAppPage(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(WebUrl).getHost());
    }

    private void reSetReadStartTime() {
        // The clock only moves for types "1" and "2", matching the types tracker reports.
        if ("1".equals(WebType) || "2".equals(WebType)) {
            trackStartTime = System.currentTimeMillis();
        }
    }
}
