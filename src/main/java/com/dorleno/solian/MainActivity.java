/*
 * Runs the app's bottom-tab screen, where each tab click builds one FragmentTransaction that hides
 * the current fragment and then adds or shows the chosen one in the content frame. The home and
 * video fragments are fetched from CC components asynchronously on the main thread, the profile
 * fragment synchronously, and the third tab builds one of two local fragments depending on
 * PublicManage.isReview(). Lifecycle hooks send NetHttp posts for the daily rate, the red dot,
 * sign-in points and the push token, and the video fragment can start a share popup whose success
 * is reported back to the server. Other code reaches the UI through the handler via rounGone and
 * oncliekeTabProfile.
 */
package com.dorleno.solian;

import Bean.ListBean;
import Bean.VideoListBean;

import Interface.TherticlelModeDate;
import Interface.VideoModeDate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.blankj.utilcode.util.BarUtils;
import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.activty.BaseActivity;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.pushutils.PushUtils;
import com.dorleno.lib.thearticle.Fragment.HomeFragmneting;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.video.Fragmnet.VideoFragment;
import com.dorleno.lib.widgetui.ToastUitlsCen;
import com.dorleno.solian.Bean.DayRateBean;
import com.dorleno.solian.Bean.ItemShare;
import com.dorleno.solian.Bean.RedRuonBean;
import com.dorleno.solian.Bean.Sharemode;
import com.dorleno.solian.Bean.SignMode;
import com.dorleno.solian.Utils.CcManagement;
import com.dorleno.solian.Utils.InDialogDimssCallBack;
import com.dorleno.solian.Utils.PopWinUtils;
import com.dorleno.solian.Utils.ToastUt;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.solian.dialog.TheCoupleDialog;
import com.dorleno.solian.dialog.TheCoupleNextDailog;
import com.dorleno.solian.fragmnet.AttentionFragment;
import com.dorleno.solian.fragmnet.H5Fragment;
import com.dorleno.track.PluginAgent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {



    /**
     * Spacer resized by completionLayout: status-bar height on the home and video tabs, collapsed
     * on the other two, so those two tabs' content starts below the transparent status bar set in
     * initView.
     */
    private TextView app_state_bar;
    private LinearLayout app_home_top_line;
    private LinearLayout app_home_gains;
    //悬浮框
    private RelativeLayout ll_ad;
    //红点
    private ImageView app_mian_round;


    /**
     * Filled from the cpt_user component on the first profile tap; if that call returns no
     * fragment it stays null and the next tap tries again.
     */
    private Fragment profileFragment;
    /**
     * The only fragment hiddenAllFragment hides, so each tab branch must set it after committing.
     * For the home and video tabs it changes only inside a successful component callback.
     */
    Fragment currentFragment;
    private FrameLayout content;
    private LinearLayout tab_main;
    private LinearLayout tab_video;
    private LinearLayout tab_mine;
    private LinearLayout tab_profile;

    private ImageView app_tab_main_img;
    private ImageView app_tab_video_img;
    private ImageView app_tab_mine_img;
    private ImageView app_tab_profile_img;

    private TextView app_tab_main_tx;
    private TextView app_tab_video_tx;
    private TextView app_tab_mine_tx;
    private TextView app_tab_profile_tx;

    //今日价
    private ImageView app_main_rate_img;
    private TextView app_main_rate_tx;

    private Fragment mineFragment;
    private List<Fragment> fragmentList;
    private VideoFragment videoFragment;
    private H5Fragment h5Fragmnet;
    private HomeFragmneting homeFragment;
    //分享

    PopupWindow popupWindow;

    /**
     * Captured in onResume before Sign() runs. onResume sets PublicManage.login to "1" before the
     * asynchronous sign response arrives, so this flag is what keeps the points toast hidden on
     * the resume that showed the first dialog.
     */
    private boolean issign;
    //是不是获取到了tonken;
    private boolean istoken;
    private boolean islogin;


    /**
     * Created with the activity, so handleMessage runs on the main thread whichever thread sent
     * the message. what 1 hides the red dot, what 4 simulates a profile-tab click, and other codes
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //言论红点消失
                case 1:
                    app_mian_round.setVisibility(View.GONE);
                    break;
                case 4:
                    tab_profile.performClick();
                    break;
            }
        }
    };

    @Override
    protected int layout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        initView();
        System.out.println("mainstart");
        PushUtils.HWInit(this);
    }



    /**
     * Binds the views, routes every click to onClick, then opens a tab by simulating a click so
     * startup follows the same path as a user tap. With no "type" extra the home tab opens and,
     * unless UserType is "2", the ll_ad click shows the sign-in dialog. A "type" of "3" opens the
     * third tab, and any other value opens home.
     */
    private void initView() {
        BarUtils.transparentStatusBar(this);
        // Stores the analytics channel in a static field that other code can read.
        PublicManage.channelFrom = AnalyticsConfig.getChannel(this);
        content = findViewById(R.id.content);
        tab_main = findViewById(R.id.tab_main);
        tab_video = findViewById(R.id.tab_video);
        tab_mine = findViewById(R.id.tab_mine);
        tab_profile = findViewById(R.id.tab_profile);
        app_state_bar = findViewById(R.id.app_state_bar);
        app_home_top_line = findViewById(R.id.app_home_top_line);
        app_home_gains = findViewById(R.id.app_home_gains);
        ll_ad = findViewById(R.id.ll_ad);
        app_main_rate_img = findViewById(R.id.app_main_rate_img);
        app_mian_round = findViewById(R.id.app_mian_round);
        app_main_rate_tx = findViewById(R.id.app_main_rate_tx);

        app_tab_profile_img = findViewById(R.id.app_tab_profile_img);
        app_tab_mine_img = findViewById(R.id.app_tab_mine_img);
        app_tab_video_img = findViewById(R.id.app_tab_video_img);
        app_tab_main_img = findViewById(R.id.app_tab_main_img);
        app_tab_main_tx = findViewById(R.id.app_tab_main_tx);
        app_tab_video_tx = findViewById(R.id.app_tab_video_tx);
        app_tab_mine_tx = findViewById(R.id.app_tab_mine_tx);
        app_tab_profile_tx = findViewById(R.id.app_tab_profile_tx);
        // Listeners must be attached before the performClick calls below, because performClick
        // only runs a listener that is already set.
        tab_main.setOnClickListener(this);
        tab_video.setOnClickListener(this);
        tab_mine.setOnClickListener(this);
        tab_profile.setOnClickListener(this);
        app_home_gains.setOnClickListener(this);
        ll_ad.setOnClickListener(this);
        if (getIntent().getStringExtra("type") == null) {
            tab_main.performClick();
            if (!PublicManage.UserType.equals("2")) {
                ll_ad.performClick();
            }
        } else {
            String extra = getIntent().getStringExtra("type");
            switch (extra) {
                case "3":
                    tab_mine.performClick();
                    break;
                default:
                    tab_main.performClick();
                    break;
            }
        }
        fragmentList = new ArrayList<>();
        // Turns off the swipe-back gesture on this screen.
        getSwipeBackLayout().setEnableGesture(false);
        // The daily rate is requested once per activity creation, not on each resume.
        rateRecord();
    }





    /**
     * true shows the spacer at the status bar's height; false hides it with WRAP_CONTENT height.
     * The changed params are set back so the layout picks up the new size.
     */
    private void completionLayout(boolean type) {
        ViewGroup.LayoutParams lp = app_state_bar.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (type) {
            app_state_bar.setVisibility(View.VISIBLE);
            lp.height = BarUtils.getStatusBarHeight();
        } else {
            app_state_bar.setVisibility(View.GONE);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        app_state_bar.setLayoutParams(lp);
    }


    @Override
    public void onClick(View view) {
        // Reports every click to PluginAgent before any tab logic runs.
        PluginAgent.onClick(view);
        // One transaction per click. Each tab branch hides the current fragment and commits in
        // this same transaction, but the two component-backed tabs may commit it later, inside
        // their callbacks.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.tab_main:
                completionLayout(true);
                selectBg(1);
                app_home_top_line.setVisibility(View.VISIBLE);
                // UserType "2" hides the gift overlay on home; otherwise it is shown, unless
                // updateGiftPackage forces it gone.
                if (PublicManage.UserType.equals("2")) {
                    updateGiftPackage(View.GONE);
                }else {
                    updateGiftPackage(View.VISIBLE);
                }
                hiddenAllFragment(fragmentTransaction);
                // The first home visit fetches the fragment from the "thearticle" component
                // asynchronously, and the callback runs on the main thread. The transaction that
                // already holds the hide is committed there, like the video tab's, only when the
                // call succeeds. Until the callback runs, homeFragment stays null, so another tap
                // starts another fetch; only the first fragment that arrives is added.
                if (homeFragment == null) {
                    CC.obtainBuilder("thearticle")//要启动的Component的name
                            .setActionName("homefragmnet")  //要启动的Action的name
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess() && homeFragment == null) {
                                        homeFragment = result.getDataItem("fragment");
                                        // Item taps open WebActivty with type "1" for ARTICLE and
                                        // "2" for VIDEO. Any other content type sends no type
                                        // extra, only url, itemid and scm.
                                        homeFragment.setBackoffMode(new TherticlelModeDate() {
                                            @Override
                                            public void gethomebean(ListBean.ResultBean.ContentsBean contensBen) {
                                                String url = contensBen.getLinkUrl();
                                                Intent intent = new Intent(MainActivity.this, WebActivty.class);
                                                if (contensBen.getContentType().equals("ARTICLE")) {
                                                    intent.putExtra("type", "1");
                                                } else if (contensBen.getContentType().equals("VIDEO")) {
                                                    intent.putExtra("type", "2");
                                                }
                                                intent.putExtra("url", url);
                                                intent.putExtra("itemid", contensBen.getItemId());
                                                intent.putExtra("scm",contensBen.getScm());
                                                startActivity(intent);
                                            }
                                        });
                                        // The add and commit happen here rather than in onClick,
                                        // so a failed component call leaves the transaction
                                        // uncommitted and the previous fragment visible.
                                        fragmentTransaction.add(R.id.content, homeFragment);
                                        fragmentTransaction.commit();
                                        currentFragment = homeFragment;
                                    }
                                }
                            });
                } else {
                    fragmentTransaction.show(homeFragment);
                    fragmentTransaction.commit();
                    currentFragment = homeFragment;
                }
                break;
            case R.id.tab_video:
                completionLayout(true);
                selectBg(2);
                hiddenAllFragment(fragmentTransaction);
                app_home_top_line.setVisibility(View.GONE);
                updateGiftPackage(View.GONE);
                // Same asynchronous fetch as home: the hide and the add are committed only when
                // the "Video" component call succeeds.
                if (videoFragment == null) {
                    CC.obtainBuilder("Video")//要启动的Component的name
                            .setActionName("videofragment")  //要启动的Action的name
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        videoFragment = result.getDataItem("fragment");
                                        // status 1 opens the item in WebActivty, and status 2
                                        // starts the share flow; other status values do nothing.
                                        videoFragment.setBackoffMode(new VideoModeDate() {
                                            @Override
                                            public void gethomebean(VideoListBean.ResultBean.ContentsBean mode, int status) {
                                                switch (status) {
                                                    case 1:
                                                        String url = mode.getLinkUrl();
                                                        Intent intent = new Intent(MainActivity.this, WebActivty.class);
                                                        if (mode.getContentType().equals("ARTICLE")) {
                                                            intent.putExtra("type", "1");
                                                        } else if (mode.getContentType().equals("VIDEO")) {
                                                            intent.putExtra("type", "2");
                                                        }
                                                        intent.putExtra("url", url);
                                                        intent.putExtra("itemid", mode.getItemId());
                                                        intent.putExtra("scm", mode.getScm());
                                                        startActivity(intent);
                                                        break;
                                                    case 2:
                                                        // Stays "" for content types other than ARTICLE or
                                                        // VIDEO. shareWWeb treats anything but "1" as VIDEO,
                                                        // so for example a "LIVE" item would be shared with
                                                        // contentType VIDEO.
                                                        String type = "";
                                                        if (mode.getContentType().equals("ARTICLE")) {
                                                            type = "1";
                                                        } else if (mode.getContentType().equals("VIDEO")) {
                                                            type = "2";
                                                        }
                                                        shareWWeb(mode.getItemId(), type);
                                                        break;
                                                }
                                            }
                                        });
                                        fragmentTransaction.add(R.id.content, videoFragment);
                                        fragmentTransaction.commit();
                                        currentFragment = videoFragment;
                                    }
                                }
                            });
                } else {
                    fragmentTransaction.show(videoFragment);
                    fragmentTransaction.commit();
                    currentFragment = videoFragment;
                }
                break;
            case R.id.tab_mine:
                // The two branches differ only in the fragment: AttentionFragment when isReview()
                // is true, H5Fragment otherwise. Each is created once, then only shown.
                if (PublicManage.isReview()) {
                    completionLayout(false);
                    selectBg(3);
                    updateGiftPackage(View.GONE);
                    app_home_top_line.setVisibility(View.GONE);
                    hiddenAllFragment(fragmentTransaction);
                    if (mineFragment == null) {
                        mineFragment = new AttentionFragment();
                        fragmentTransaction.add(R.id.content, mineFragment);
                    } else {
                        fragmentTransaction.show(mineFragment);
                    }
                    fragmentTransaction.commit();
                    currentFragment = mineFragment;
                } else {
                    completionLayout(false);
                    selectBg(3);
                    updateGiftPackage(View.GONE);
                    app_home_top_line.setVisibility(View.GONE);
                    hiddenAllFragment(fragmentTransaction);
                    if (h5Fragmnet == null) {
                        h5Fragmnet = new H5Fragment();
                        fragmentTransaction.add(R.id.content, h5Fragmnet);
                    } else {
                        fragmentTransaction.show(h5Fragmnet);
                    }
                    fragmentTransaction.commit();
                    currentFragment = h5Fragmnet;
                }


                break;
            case R.id.tab_profile:
                completionLayout(false);
                selectBg(4);
                updateGiftPackage(View.GONE);
                app_home_top_line.setVisibility(View.GONE);
                hiddenAllFragment(fragmentTransaction);
                selectProfile(fragmentTransaction);
                break;

            //赚积分
            case R.id.app_home_gains:
                // Opens the wallet URL in WebActivty with type "3" and toolbar "23".
                Intent intent = new Intent(this, WebActivty.class);
                intent.putExtra("type", "3");
                intent.putExtra("url", HttpManage.wallet);
                intent.putExtra("toolbar", "23");
                startActivity(intent);
                break;
            case R.id.ll_ad:
                // The dialog appears only when isReview() is false. Dismissing it calls
                // CcManagement.login and sets islogin.
                if (!PublicManage.isReview()) {
                    TheCoupleDialog theCoupleDialog = new TheCoupleDialog(new InDialogDimssCallBack() {
                        @Override
                        public void dissms() {
                            CcManagement.login();
                            islogin =true;
                        }
                    });
                    theCoupleDialog.show(getSupportFragmentManager(), "siginin");
                }

                break;
            default:
        }
    }

    /**
     * Gets the fragment with a synchronous call(), so the component answers before the transaction
     * continues. If no fragment comes back, the transaction still commits the hide of the previous
     * fragment and currentFragment becomes null, so the next tab switch has nothing to hide.
     */
    private void selectProfile(FragmentTransaction transaction) {
        if (profileFragment == null) {
            profileFragment = CC.obtainBuilder("cpt_user")//要启动的Component的name
                    .setContext(MainActivity.this)
                    .setActionName("getProfileFragment")  //要启动的Action的name
                    .addParam("isReview", PublicManage.isReview())
                    .build()
                    .call().getDataItem("profileFragment");
            if (profileFragment != null) {
                transaction.add(R.id.content, profileFragment);
            }
        }
        if (profileFragment != null) {
            transaction.show(profileFragment);
        }
        transaction.commit();
        currentFragment = profileFragment;
    }


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println(PublicManage.UserType + "===============ss========");
        // login "0" gives issign true, so the sign toast is held back on the resume that shows the
        // first dialog.
        if (PublicManage.login.equals("0")) {
            issign = true;
        } else {
            issign = false;
        }
        if (PublicManage.UserType != null && PublicManage.UserType.equals("2")) {
            //说明登陆了,判断是否签到
            updateGiftPackage(View.GONE);
            Sign();
            MobclickAgent.onProfileSignIn(PublicManage.Userid);
        }
        // Requested on every resume, so the dot reflects the server after returning from other
        // screens.
        redRoun();
        //弹出框
        if (PublicManage.login.equals("0")) {
            //第一次弹出框
            TheCoupleNextDailog couple = new TheCoupleNextDailog(new InDialogDimssCallBack() {
                @Override
                public void dissms() {
                    // Dismissing this dialog switches to the third tab.
                    tab_mine.performClick();
                }
            });
            couple.show(getSupportFragmentManager(), "siginnext");
            // Set after show, so later resumes skip the dialog until something sets login back to
            // "0".
            PublicManage.login = "1";
        }
        if (PublicManage.isReview()) {
            app_tab_mine_tx.setText("关注");
            app_home_gains.setVisibility(View.INVISIBLE);
        } else {
            app_home_gains.setVisibility(View.VISIBLE);
            app_tab_mine_tx.setText("挖矿");
        }

    }

    /**
     * Hides only currentFragment, not every added fragment. This works because each tab switch
     * leaves at most one fragment visible. It does nothing on the first click, when
     * currentFragment is null.
     */
    private void hiddenAllFragment(FragmentTransaction transaction) {
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
    }


    private void Sign() {

        // Posts the sign request with the common params. A "+N" toast appears only when the result
        // is non-null, login is not "0" and issign is false. Errors are ignored.
        NetHttp.HttpPost(HttpManage.sign, PublicHttp.addPublicParanms(AppUtils.getHttpParams()), new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                SignMode jsonuser = AppUtils.getGson().fromJson(result, SignMode.class);
                if (jsonuser.getResult() != null) {
                    if (!PublicManage.login.equals("0")) {
                        if (!issign) {
                            ToastUt.Middle("+" + jsonuser.getResult().getPowerCount());
                        }
                    }
                }
            }

            @Override
            public void Error(String error) {

            }
        });

    }

    /**
     * 保存token
     */
    private void saveToken() {
        // Runs from onStart, so the token is sent on every start as long as istoken is true. The
        // device brand picks which stored token to send, and a brand with no token leaves istoken
        // unchanged.
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        try {
            String vendor = AppUtils.getDeviceBrand();
            httpParams.put("vendor", vendor);
            System.out.println(vendor + "厂商");
            // Upper-casing makes brand strings match regardless of case. The HONOR and HUAWEI
            // labels share one branch and hwTokne.
            switch (vendor.toUpperCase()) {
                case "XIAOMI":
                    if (PublicManage.miToken != null && !PublicManage.miToken.equals("")) {
                        httpParams.put("token", PublicManage.miToken);
                        istoken = true;
                    }
                    break;
                case  "HONOR":
                case "HUAWEI":
                    if (PublicManage.hwTokne != null && !PublicManage.hwTokne.equals("")) {
                        httpParams.put("token", PublicManage.hwTokne);
                        istoken = true;
                    }
                    break;
                default:
                    // Any other brand uses UserToken and also adds the "dorleno" tag through the
                    // push agent; the tag callback only prints the outcome.
                    if (PublicManage.UserToken != null && !PublicManage.UserToken.equals("")) {
                        httpParams.put("token", PublicManage.UserToken);
                        istoken = true;
                        PushAgent.getInstance(this).getTagManager().addTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean b, ITagManager.Result result) {
                                System.out.println(b+"是否成功");
                            }
                        },"dorleno");

                    }
                    break;
            }
            System.out.println((PublicManage.miToken != null)+"::小米:"+(PublicManage.hwTokne != null)+"::华为:"+(PublicManage.UserToken != null)+"友盟");
        } catch (Exception e) {
            httpParams.put("vendor", "def");
            httpParams.put("token", PublicManage.UserToken);
        }
        if (istoken) {
            NetHttp.HttpPost(HttpManage.saveToken, httpParams, new InterfaceBrek() {
                @Override
                public void Resp(String result) {
                    System.out.println("成功");
                }

                @Override
                public void Error(String error) {
                    System.out.println("失败");
                }
            });
        }
    }


    //请求今日价
    private void rateRecord() {
        // Shows the label followed by the rate, for example "¥6.5". The icon depends only on
        // whether extent starts with "+": "+1.2%" gives the rising icon, while "-0.5%" or "0"
        // gives the other one.
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        NetHttp.HttpPost(HttpManage.rate_record, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                DayRateBean bean = AppUtils.getGson().fromJson(result, DayRateBean.class);
                app_main_rate_tx.setText("今日价 ¥" + bean.getResult().getRate());
                //涨跌字
                if (bean.getResult().getExtent().startsWith("+")) {
                    app_main_rate_img.setImageResource(R.mipmap.cpt_ta_home_rose);
                } else {
                    app_main_rate_img.setImageResource(R.mipmap.app_rate_bot);
                }

            }

            @Override
            public void Error(String error) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (type != null) {
                switch (type) {
                    case "1":
                        tab_main.performClick();
                        break;
                    case "2":
                        tab_video.performClick();
                        break;
                    case "3":
                        tab_mine.performClick();
                        break;
                    case "4":
                        tab_profile.performClick();
                        break;
                    default:
                        break;
                }
            }


        }
    }

    //红点处理
    //请求是否有红点
    private void redRoun() {
        // "1" shows the dot and "0" hides it; any other result leaves its visibility unchanged.
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        NetHttp.HttpPost(HttpManage.red_tip, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                RedRuonBean redRuonBean = AppUtils.getGson().fromJson(result, RedRuonBean.class);
                switch (redRuonBean.getResult()) {
                    case "1":
                        app_mian_round.setVisibility(View.VISIBLE);
                        break;
                    case "0":
                        app_mian_round.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void Error(String error) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        saveToken();
    }

    /**
     * 隐藏红点
     */
    public void rounGone() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * 切换到个人中心tab
     */
    public void oncliekeTabProfile() {
        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);
    }



    //底部tab选中状态
    private void selectBg(int type){
        app_tab_main_img.setImageResource(R.mipmap.ic_tab_main);
        app_tab_video_img.setImageResource(R.mipmap.ic_tab_video);
        app_tab_mine_img.setImageResource(R.mipmap.ic_tab_mine);
        app_tab_profile_img.setImageResource(R.mipmap.ic_tab_profile);

        app_tab_main_tx.setTextColor(Color.parseColor("#999999"));
        app_tab_video_tx.setTextColor(Color.parseColor("#999999"));
        app_tab_mine_tx.setTextColor(Color.parseColor("#999999"));
        app_tab_profile_tx.setTextColor(Color.parseColor("#999999"));

        switch (type) {
            case 1:
                app_tab_main_img.setImageResource(R.mipmap.ic_tab_main_select);
                app_tab_main_tx.setTextColor(Color.parseColor("#4179F7"));
                break;
            case 2:
                app_tab_video_img.setImageResource(R.mipmap.ic_tab_video_select);
                app_tab_video_tx.setTextColor(Color.parseColor("#4179F7"));
                break;
            case 3:
                app_tab_mine_img.setImageResource(R.mipmap.ic_tab_mine_select);
                app_tab_mine_tx.setTextColor(Color.parseColor("#4179F7"));
                break;
            case 4:
                app_tab_profile_img.setImageResource(R.mipmap.ic_tab_profile_select);
                app_tab_profile_tx.setTextColor(Color.parseColor("#4179F7"));
                break;
        }

    }



//=================分享======================================================================================================


    /**
     * 分享网页 itemId,contentType
     */

    private void shareWWeb(final String itemid, String type) {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("itemId", itemid);
        // Only "1" maps to ARTICLE; every other value, including "", is sent as VIDEO.
        if (type.equals("1")) {
            httpParams.put("contentType", "ARTICLE");
        } else httpParams.put("contentType", "VIDEO");
        NetHttp.HttpPost(HttpManage.share, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                Sharemode sharemode = AppUtils.getGson().fromJson(result, Sharemode.class);
                popupWindow = PopWinUtils.SharePop(MainActivity.this, content, sharemode.getResult().getTitle(), sharemode.getResult().getBody(), sharemode.getResult().getShareUrl(),
                        sharemode.getResult().getImageUrl(), new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                popupWindow.dismiss();
                                shareitem(itemid);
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
     * 分享成功的接口
     */
    private void shareitem(String itemid) {
        // Reports a completed share. A non-"0" powerCount gives a "+N" toast, for example "+5"; a
        // "0" count or a null result shows the same fixed toast instead.
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("itemId", itemid);
        NetHttp.HttpPost(HttpManage.item_share, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String result) {
                ItemShare itemShare = AppUtils.getGson().fromJson(result, ItemShare.class);
                if (itemShare.getResult() != null) {
                    if (!itemShare.getResult().getPowerCount().equals("0")) {
                        ToastUt.middleShare("+" + itemShare.getResult().getPowerCount());
                    } else {
                        ToastUitlsCen.Gravity("\u5206\u4eab\u6210\u529f", MainActivity.this);
                    }
                } else {
                    ToastUitlsCen.Gravity("\u5206\u4eab\u6210\u529f", MainActivity.this);
                }
            }

            @Override
            public void Error(String error) {

            }
        });
    }


    /**
     * 更新礼包   根据登录不和登录
     */
    private void updateGiftPackage(int status) {
        // isReview() forces the overlay gone whatever status is passed, so callers can pass
        // VISIBLE without checking.
        if (PublicManage.isReview()) {
            ll_ad.setVisibility(View.GONE);
        } else {
            ll_ad.setVisibility(status);
        }
    }




}
