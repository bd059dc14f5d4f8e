/*
 * Bridges JavaScript running in a WebView to native Android actions. The constructor configures
 * the WebView and tags its user agent. Page scripts then call invoke with a JSON string whose
 * "action" field picks a branch: proxy an HTTP request, open screens, report user or layout data,
 * drive the loading and coin views, share, or record tracking events. Replies go back as a
 * nativeCallBack(callId, action, data) script evaluated in the page, usually routed through
 * h5Callbacl or the handler so they run on the UI thread. The owner must set the views, type and
 * item id before the page triggers actions that read them.
 */
package com.dorleno.solian.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.common.utils.ShapreUtils;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.usermanage.Manage.PublicManage;
import com.dorleno.lib.widgetui.CoinLoading;
import com.dorleno.solian.Bean.H5Action;
import com.dorleno.solian.Bean.H5State;
import com.dorleno.solian.Bean.H5Topbean;
import com.dorleno.solian.Bean.H5UserInfo;
import com.dorleno.solian.Bean.InviteShareBean;
import com.dorleno.solian.Bean.JsH5RequestBean;
import com.dorleno.solian.MainActivity;
import com.dorleno.solian.activity.ReportActivity;
import com.dorleno.solian.activity.WebActivty;
import com.dorleno.track.Tracker;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhouyou.http.model.HttpParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5callbrek {
    /**
     * Only app_web_title_tx is written, by the "setTitle" action. The white title view is stored
     * but never read here.
     */
    TextView app_web_title_tx, app_white_web_title_tx;
    public void setAppwhitewebtitletx(TextView app_white_web_title_tx) {
        this.app_white_web_title_tx = app_white_web_title_tx;
    }

    public void setAppwebTitletx(TextView app_web_title_tx) {
        this.app_web_title_tx = app_web_title_tx;
    }

    /**
     * The same object is kept as Context and, cast, as Activity; it is used to start screens,
     * finish the host and post to the UI thread.
     */
    Context context;
    Activity activity;
    WebView webView;
    /**
     * Both values are forwarded to ReportActivity when the page opens the "inform" page; they stay
     * null unless the setters are called first.
     */
    String type, itemid;
    int statel = 144;


    public void setProgress_bar(AVLoadingIndicatorView progress_bar) {
        this.progress_bar = progress_bar;
    }

    /**
     * Hidden on "isLoaded"; when it was never set, that action returns without doing anything.
     */
    AVLoadingIndicatorView progress_bar;

    public void setCoinLoading(CoinLoading coinLoading) {
        this.coinLoading = coinLoading;
    }

    /**
     * Read without a null check by "scrollNumbers", "videoPlay" and "videoPause" when the user
     * type is "2". It must therefore be set before those actions arrive for such users.
     */
    CoinLoading coinLoading;

    public H5callbrek(Context context, WebView wev) {
        this.context = context;
        this.webView = wev;
        // The cast means a non-Activity context makes the constructor throw ClassCastException.
        activity = (Activity) context;
        wev.getSettings().setDefaultTextEncodingName("utf-8");
        wev.getSettings().setJavaScriptEnabled(true);
        wev.getSettings().setDomStorageEnabled(true);
        wev.getSettings().setTextZoom(100);
        // This is a static switch, so it turns on content debugging for every WebView in the
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(true);
        //不使用缓存
        wev.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String ua = wev.getSettings().getUserAgentString();
        // The marker is appended with no separator, so the page can only detect the native host by
        // a substring match on the user agent.
        wev.getSettings().setUserAgentString(ua + "js_nativeApp");
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setStatel(int statel) {
        this.statel = statel;
    }

    /**
     * Called by the WebView on its JavaScript bridge thread, not the UI thread. That is why view
     * changes and script replies are posted through runOnUiThread or the handler. Only
     * JSONException is caught at the end, so a missing required key just drops the action after
     * logging. Other runtime exceptions, such as a failed cast, are not caught here.
     */
    @JavascriptInterface
    public void invoke(String json) {
        Log.e("h5call", "invoke: " + json);

        JSONObject jsonObject = null, jsonObject0 = null;

        try {
            jsonObject = new JSONObject(json);
            final String action = jsonObject.getString("action");
            switch (action) {
                // Merges the page's params into the common and public request params, then posts
                // to the page-supplied api. Success and error bodies both go back under the same
                // callId, so the page must tell them apart from the body itself.
                case "sendApi":
                    //发送接口
                    String api = jsonObject.getString("api");
                    String callId = jsonObject.getString("callId");
                    HttpParams hp = AppUtils.getHttpParams();
                    hp = PublicHttp.addPublicParanms(hp);
                    JSONObject objpush = jsonObject.getJSONObject("params");

                    // The params object is filled in place; the returned reference is the same hp,
                    // so ignoring it loses nothing.
                    H5NetwrkParems(objpush, hp);
                    NetHttp.HttpPost(api, hp, new InterfaceBrek() {
                        @Override
                        public void Resp(String json) {
                            webView.evaluateJavascript(nativeCallBackScript(callId, action, json), null);

                        }

                        @Override
                        public void Error(String json) {
                            webView.evaluateJavascript(nativeCallBackScript(callId, action, json), null);

                        }
                    });
                    break;
                case "close":
                    activity.finish();
                    break;
                // params.type selects the target: "3" opens recommended content, "2" opens a URL
                // in WebActivty, and "1" opens a named native page. Any other type is ignored.
                case "open":
                    jsonObject0 = jsonObject.getJSONObject("params");

                    switch (jsonObject0.getString("type")) {
                        case "3":
                            String contentType = "";
                            String linkUrl = "";
                            String itemid = "";
                            String scm = "";
                            JSONObject recmmendJsonobj = jsonObject0.getJSONObject("recommendInfo");
                            contentType = recmmendJsonobj.getString("contentType");
                            linkUrl = recmmendJsonobj.getString("linkUrl");
                            itemid = recmmendJsonobj.getString("itemId");
                            scm = recmmendJsonobj.getString("scm");
                            Intent recommend1 = new Intent(context, WebActivty.class);
                            // ARTICLE maps to type "1" and VIDEO to type "2". Any other content
                            // type starts WebActivty with no type extra at all.
                            switch (contentType) {
                                case "ARTICLE":
                                    recommend1.putExtra("type", "1");

                                    break;
                                case "VIDEO":
                                    recommend1.putExtra("type", "2");

                                    break;
                            }
                            recommend1.putExtra("url", linkUrl);
                            recommend1.putExtra("itemid", itemid);
                            recommend1.putExtra("scm", scm);
                            context.startActivity(recommend1);

                            break;
                        case "2":
                            JSONObject obj = null;
                            // "data" is optional: getJSONObject throws when it is absent, the
                            // exception is swallowed, and obj stays null. That selects the
                            // plain-URL branch.
                            try {
                                obj = jsonObject0.getJSONObject("data");
                            } catch (Exception e) {

                            }
                            if (obj == null) {
                                String urlk = jsonObject0.getString("url");
                                Intent in = new Intent(context, WebActivty.class);
                                in.putExtra("url", urlk);
                                in.putExtra("type", "3");
                                context.startActivity(in);

                            } else {
                                // Only the text "1" adds the toolbar extra. If "data" exists but
                                // lacks needFullScreen, getString throws and nothing is opened.
                                if (obj.getString("needFullScreen").equals("1")) {
                                    String urlk = jsonObject0.getString("url");
                                    Intent in = new Intent(context, WebActivty.class);
                                    in.putExtra("url", urlk);
                                    in.putExtra("type", "3");
                                    in.putExtra("toolbar", "1");
                                    context.startActivity(in);
                                } else {
                                    String urlk = jsonObject0.getString("url");
                                    Intent in = new Intent(context, WebActivty.class);
                                    in.putExtra("url", urlk);
                                    in.putExtra("type", "3");
                                    context.startActivity(in);

                                }
                            }
                            break;
                        case "1":
                            String homepage = jsonObject0.getString("page");
                            switch (homepage) {
                                case "homePage":
                                    Intent in = new Intent(context, MainActivity.class);
                                    in.putExtra("type", "1");
                                    context.startActivity(in);
                                    // The current screen is finished after switching MainActivity
                                    // to the home ("1") or video ("2") tab.
                                    activity.finish();
                                    break;
                                case "videoPage":
                                    Intent in1 = new Intent(context, MainActivity.class);
                                    in1.putExtra("type", "2");
                                    context.startActivity(in1);
                                    activity.finish();
                                    break;
                                case "inform":
                                    Intent in2 = new Intent(context, ReportActivity.class);
                                    // The explicit this is needed. A local named itemid, declared
                                    // in the "3" case, is still in scope in this switch block and
                                    // would otherwise shadow the field.
                                    in2.putExtra("itemid", this.itemid);
                                    in2.putExtra("type", type);
                                    context.startActivity(in2);
                                    break;
                                case "toExchange":
                                    CcManagement.trans();
                                    break;
                                case "toLogin":
                                    CcManagement.login();
                                    break;
                                case "author":
                                    ((MainActivity) context).oncliekeTabProfile();
                                    break;
                                default:
                                    break;
                            }

                            break;
                        default:
                            break;
                    }

                    break;
                case "getUserInfo":
                    String callids = jsonObject.getString("callId");
                    System.out.println(PublicManage.UserType + "================usertype");
                    H5UserInfo user = null;
                    // User type "2" is reported to the page as "1"; every other type, including an
                    // empty one, is reported as "0".
                    if (PublicManage.UserType.equals("2")) {
                        user = new H5UserInfo("1");
                    } else {
                        user = new H5UserInfo("0");
                    }
                    h5Callbacl(callids, action, AppUtils.getGson().toJson(user));
                    break;
                case "getContentEdge":
                    String callid = jsonObject.getString("callId");
                    // The request goes through the handler, which reads the bar height and
                    // replies. The callId and action travel in the message Bundle so the reply can
                    // be matched.
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("callid", callid);
                    bundle.putString("action", action);
                    message.setData(bundle);
                    handle.sendMessage(message);
                    break;
                case "shouldShowGuide":
                    String callidsh = jsonObject.getString("callId");
                    JSONObject jsonObject1 = jsonObject.getJSONObject("params");
                    String ta = jsonObject1.getString("position");
                    Object isguid = ShapreUtils.getShare(context, ta);
                    H5State h5State = null;
                    // The guide is offered ("1") only when nothing is stored for this position and
                    // the user type is "2". Once a value is stored, the answer is always "0".
                    if (isguid == null) {
                        if (PublicManage.UserType.equals("2")) {
                            h5State = new H5State("1");
                        } else {
                            h5State = new H5State("0");
                        }
                    } else {
                        h5State = new H5State("0");

                    }
                    h5Callbacl(callidsh, action, AppUtils.getGson().toJson(h5State));

                    break;
                case "shouldShowGuideFinish":
                    String callidshf = jsonObject.getString("callId");
                    JSONObject jsonObject1f = jsonObject.getJSONObject("params");
                    String taf = jsonObject1f.getString("position");
                    //标注去显示过了
                    ShapreUtils.Showshare(context, taf, "1");
                    Object isgudf = ShapreUtils.getShare(context, taf);
                    // Every branch here builds H5State("0"), so this reply is always "0".
                    H5State h5Statef = null;
                    if (isgudf == null) {
                        if (PublicManage.UserType.equals("2")) {
                            h5Statef = new H5State("0");
                        } else {
                            h5Statef = new H5State("0");
                        }
                    } else {
                        h5Statef = new H5State("0");

                    }
                    h5Callbacl(callidshf, action, AppUtils.getGson().toJson(h5Statef));

                    break;

                case "isLoaded":
                    if(progress_bar==null){
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_bar.setVisibility(View.GONE);

                        }
                    });
                    break;
                // Coin animations run only for user type "2": scrolling uses the Article mode,
                // playback uses the Video mode, and pause stops the timer.
                case "scrollNumbers":
                    if (PublicManage.UserType.equals("2")) {
                        coinLoading.isAnim(coinLoading.Article);
                    }
                    break;

                case "videoPlay":
                    if (PublicManage.UserType.equals("2")) {
                        coinLoading.isAnim(coinLoading.Video);
                    }
                    break;
                case "videoPause":
                    if (PublicManage.UserType.equals("2")) {
                        coinLoading.Stoptimer();
                    }
                    break;

                case "openThirdPartShare":
                    //第三方分享
                    JSONObject objPlat = jsonObject.getJSONObject("params");
                    String pathWay = objPlat.getString("pathWay");
                    String shareType = objPlat.getString("shareType");
                    // pathWay maps to the ShareUtils types: wechatSession becomes 1 and
                    // wechatTimeLine becomes 2. Any other value is ignored. shareType is sent to
                    // the server as the invite code.
                    switch (pathWay) {
                        case "wechatSession":
                            //微信好友
                            shareNete(1, shareType);
                            break;
                        case "wechatTimeLine":
                            //微信朋友圈
                            shareNete(2, shareType);
                            break;
                    }
                    break;
                case "miningComplete":
                    //传输矿机挖矿结束状态
                    try {
                        ((MainActivity) activity).rounGone();
                    }catch (Exception e){

                    }
                    break;
                case "setTitle":
                    JSONObject objTitle=jsonObject.getJSONObject("params");
                    final String par=objTitle.getString("title");
                    // The text is applied on the UI thread. A missing title view or an empty title
                    // leaves the current title unchanged.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(app_web_title_tx!=null){
                                if(!StringUtils.isEmpty(par)){
                                    app_web_title_tx.setText(par);

                                }

                            }
                        }
                    });


                    break;
                case "trackApi" :
                    //埋点
                    try {
                        // The whole message is parsed again with Gson to read "params" as a string
                        // map. The entries are copied so that only a non-empty map is sent to the
                        // tracker; a null params map throws and is only logged.
                        JsH5RequestBean quests = new Gson().fromJson(json, JsH5RequestBean.class);
                        Map<String,String> keymap = new HashMap<String,String>();
                        for (Map.Entry<String,String> d: quests.getParams().entrySet()) {
                            keymap.put(d.getKey(),d.getValue());
                        }
                        if(keymap!=null&&keymap.size()>0){
                            Tracker.instance().trackEvent(keymap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "collectionItem":
                    JSONObject states = jsonObject.getJSONObject("params");
                    // The page's state is kept in static PublicManage fields, where other screens
                    // can read it after the WebView closes.
                    PublicManage.collectionItem=states.getString("state");
                    break;
                case "attentionItem":
                    JSONObject states2 = jsonObject.getJSONObject("params");
                    PublicManage.attentionItem=states2.getString("state");
                    break;

                default:
                    break;
            }


        } catch (org.json.JSONException e) {
            e.printStackTrace();
            System.out.println("解析异常");
        }


    }



    /**
     * 基本请求业务数据添加
     */
    public static HttpParams H5NetwrkParems(JSONObject objparams, HttpParams httpParams) {
        try {
            Iterator<String> it = objparams.keys();
            while (it.hasNext()) {
                String key = it.next();
                httpParams.put(key, objparams.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpParams;

    }


    /**
     * Posts the reply to the UI thread before evaluating it, so it is safe to call from the bridge
     * thread or a network callback.
     */
    public void h5Callbacl(final String callIdu, final String action, final String jsonres) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(nativeCallBackScript(callIdu, action, jsonres), null);

            }
        });
    }

    /**
     * JSONObject.quote escapes quotes and backslashes and wraps each value as a string literal.
     * For example, callId 7, action getUserInfo and data {"a":1} give
     * nativeCallBack("7","getUserInfo","{\"a\":1}"). The page therefore receives the data as a
     * string that it must parse itself.
     */
    private static String nativeCallBackScript(String callId, String action, String data) {
        return "nativeCallBack(" + JSONObject.quote(callId) + "," + JSONObject.quote(action) + ","
                + JSONObject.quote(data) + ")";
    }

    //native调用h5方法
    public void callBackH5(String action) {
        // Sends a native event to the page's nativeCallJS as H5Action JSON. The JSON is placed
        // between single quotes as written, and loadUrl is posted to the WebView's thread.
        H5Action h5Action = new H5Action();
        h5Action.setAction(action);
        final String params = AppUtils.getGson().toJson(h5Action);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:nativeCallJS('" + params+ "')");
            }
        });
    }

    /**
     * Same as callBackH5 but loads immediately, so it must only be called on the UI thread.
     */
    public void callBackH5s(String action) {
        H5Action h5Action = new H5Action();
        h5Action.setAction(action);
        final String params = AppUtils.getGson().toJson(h5Action);

        webView.loadUrl("javascript:nativeCallJS('" + params + "')");

    }

    //获取ActionBar的高度
    public int getStatuleHeight() {
        // Returns the action bar height in pixels; the handler converts it to dp before sending it
        // to the page.
        return BarUtils.getActionBarHeight();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. Its
     * messages are handled there, normally on the UI thread. Only what == 1 ("getContentEdge") is
     * handled.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                int hei = getStatuleHeight();
                System.out.println(hei + "==============================");
                // The pixel height is converted with UIUtils.px2dip and sent to the page as text
                // inside H5Topbean.
                H5Topbean top = new H5Topbean("" + UIUtils.px2dip(hei));

                String js = AppUtils.getGson().toJson(top);
                String callid = bundle.getString("callid");
                String action = bundle.getString("action");
                h5Callbacl(callid, action, js);

            }
        }
    };
  /**
   * Fetches invite share content for the given code from HttpManage.invite, then shares the
   * returned link, title, content and image. Type 1 shares to a WeChat chat and type 2 to moments.
   * Share results and request errors are not acted on.
   */
  private void  shareNete(final int type, String code){
        HttpParams httpParams =AppUtils.getHttpParams();
        httpParams= PublicHttp.addPublicParanms(httpParams);
        httpParams.put("code",code);
        NetHttp.HttpPost(HttpManage.invite, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String json) {
                InviteShareBean inviteShareBean = AppUtils.getGson().fromJson(json, InviteShareBean.class);
                ShareUtils.ShareWeb(type, inviteShareBean.getResult().getLink(), inviteShareBean.getResult().getTitle(), inviteShareBean.getResult().getContent(),inviteShareBean.getResult().getImage(), new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });

            }

            @Override
            public void Error(String json) {

            }
        });

    }
}
