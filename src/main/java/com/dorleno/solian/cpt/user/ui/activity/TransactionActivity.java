/*
 * Lets a user sell an amount chosen from three preset limits, after identity verification and
 * WeChat binding. On create, a start request fills in the balance, estimated value and rate, and
 * labels the three amount buttons. Picking an amount stores that limit and shows its money value.
 * The sell button turns on only when an amount is picked and the stored user has WeChat bound.
 * Binding starts a WeChat login, and onComplete posts the returned profile to accountBind. Sell
 * posts the chosen limit to tradeProcess, and the three request disposables are kept in fields so
 * onDestroy can cancel them.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.dialog.TransDialog;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.entity.TradeStartBean;
import com.dorleno.solian.cpt.user.entity.WeChatLoginBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.net.SignInterceptor;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.utils.mob.MobUtils;
import com.dorleno.solian.cpt.user.widget.ActionBar;
import com.dorleno.solian.cpt.user.widget.MenuView;
import com.dorleno.solian.cpt.user.widget.TransAmountBtn;
import com.dorleno.solian.cpt.user.widget.TransAmountBtnGroup;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements both listener types, so one instance handles its own view clicks and the WeChat
 * platform login results.
 */
public class TransactionActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private ActionBar cpt_user_action_bar;
    private TextView cpt_user_tv_sell_money;
    private TextView cpt_user_tv_balance;
    private TextView cpt_user_tv_balance_about;
    private TextView cpt_user_tv_price;

    private MenuView cpt_user_trans_des;
    private MenuView cpt_user_trans_bind_wx;
    private Button cpt_user_btn_sell;

    private TransDialog.Builder transDesBuilder;
    private TransDialog.Builder wxBinderBuilder;
    private TransDialog.Builder transSendOkBuilder;

    private TransAmountBtnGroup cpt_user_ta_btn_g;
    private TransAmountBtn cpt_user_trans_sell_amount_1;
    private TransAmountBtn cpt_user_trans_sell_amount_2;
    private TransAmountBtn cpt_user_trans_sell_amount_3;

    /**
     * Set to true only after an open limit has been turned into a money value, and nothing shown
     * here sets it back to false. It is one of the three conditions in changeSellBtnState.
     */
    private boolean selected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpt_user_activity_transaction);
        initView();
        // Runs after initView because the start request's success callback writes into views that
        // initView looks up.
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks read the stored user state again on every resume, so a binding made
        // elsewhere shows up on return. The explanation dialog appears only while no flag is
        // stored, and isShowTransDes stores it, so it shows once.
        if (CrashUtils.isShowTransDes()) {
            transDesBuilder.build().show(getSupportFragmentManager(), "trans-dialog");
        }
        changeSellBtnState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the start, bind and trade requests stored in the fields, so their callbacks do
        // not touch views after destroy.
        EasyHttp.cancelSubscription(disposableTradDis);
        EasyHttp.cancelSubscription(disposableBindWeChat);
        EasyHttp.cancelSubscription(disposableTradeProcess);
    }

    /**
     * Holds the start request so onDestroy can cancel it.
     */
    private Disposable disposableTradDis;

    private void initView() {
        BarUtils.setStatusBarLightMode(getWindow(), true);
        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);
        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);
        cpt_user_action_bar.setTitle("交易");
        cpt_user_action_bar.setLeftActionButton(R.mipmap.cpt_user_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                finish();
            }
        });

        cpt_user_action_bar.setRightTextActionButton("交易记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                startActivity(new Intent(TransactionActivity.this, TransHistoryActivity.class));
            }
        });

        cpt_user_tv_sell_money = findViewById(R.id.cpt_user_tv_sell_money);
        // Stays a single space until an open amount is picked.
        cpt_user_tv_sell_money.setText(" ");

        cpt_user_tv_balance = findViewById(R.id.cpt_user_tv_balance);
        cpt_user_tv_balance_about = findViewById(R.id.cpt_user_tv_balance_about);

        cpt_user_tv_price = findViewById(R.id.cpt_user_tv_price);

        cpt_user_trans_des = findViewById(R.id.cpt_user_trans_des);
        cpt_user_trans_des.setHeadDes("谷粒交易说明");
        cpt_user_trans_des.setOnClickListener(this);

        cpt_user_trans_bind_wx = findViewById(R.id.cpt_user_trans_bind_wx);
        cpt_user_trans_bind_wx.setDesTv("未绑定");
        cpt_user_trans_bind_wx.setLeftIcon(R.mipmap.cpt_user_icon_slk_bind_weixin);
        cpt_user_trans_bind_wx.setOnClickListener(this);
        cpt_user_btn_sell = findViewById(R.id.cpt_user_btn_sell);
        cpt_user_btn_sell.setOnClickListener(this);
        // The builders are kept in fields so onResume and onClick can build and show their dialogs
        // again later.
        transDesBuilder = new TransDialog.Builder()
                .setTitle("请先查看交易说明")
                .setLogo(R.mipmap.ic_user_icon_slk_trade_txt)
                .setSubmitTxt("去查看").setSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginAgent.onClick(v);
                        goTransDesPager();
                    }
                });
        wxBinderBuilder = new TransDialog.Builder()
                .setTitle("请先绑定微信账户\n以用于打款")
                .setLogo(R.mipmap.ic_user_icon_slk_weixin)
                .setSubmitTxt("去绑定")
                .setSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginAgent.onClick(v);
                        // The bind dialog is dismissed before the WeChat login starts, so it is
                        // not left on screen while the login runs.
                        wxBinderBuilder.dismiss();
                        MobUtils.instance().loginWeChat(TransactionActivity.this);
                    }
                });

        transSendOkBuilder = new TransDialog.Builder()
                .setTitle("交易已发起")
                .setLogo(R.mipmap.ic_user_icon_slk_launch)
                .setSubmitTxt("我知道了")
                .setSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginAgent.onClick(v);
                        // Confirming the trade-started dialog closes this activity.
                        finish();
                    }
                })
                .setTipsClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginAgent.onClick(v);
                        goTransDesPager();
                    }
                });
        cpt_user_ta_btn_g = findViewById(R.id.cpt_user_ta_btn_g);
        cpt_user_trans_sell_amount_1 = findViewById(R.id.cpt_user_trans_sell_amount_1);
        cpt_user_trans_sell_amount_2 = findViewById(R.id.cpt_user_trans_sell_amount_2);
        cpt_user_trans_sell_amount_3 = findViewById(R.id.cpt_user_trans_sell_amount_3);

        // Ignores clicks until at least three limits are loaded, then maps the three button ids to
        // list indexes 0, 1 and 2.
        cpt_user_ta_btn_g.setOnClickListener(new TransAmountBtnGroup.TransAmountListener() {
            @Override
            public void onClick(View v) {
                if (tradeLimits != null && tradeLimits.size() >= 3) {
                    if (v.getId() == R.id.cpt_user_trans_sell_amount_1) {
                        mCurrentLimitBean = tradeLimits.get(0);
                    } else if (v.getId() == R.id.cpt_user_trans_sell_amount_2) {
                        mCurrentLimitBean = tradeLimits.get(1);
                    } else if (v.getId() == R.id.cpt_user_trans_sell_amount_3) {
                        mCurrentLimitBean = tradeLimits.get(2);
                    }
                    try {
                        // The picked limit is stored before this check, so a closed limit still
                        // replaces mCurrentLimitBean. If an open amount was picked earlier,
                        // selected stays true and the button stays enabled, which is why
                        // tradeProcess checks isOpen again.
                        if (mCurrentLimitBean == null || !mCurrentLimitBean.isOpen()) {
                            return;
                        }
                        // The limit string is multiplied by the exchange rate in decimal. The result
                        // is then cut, not rounded, to two decimals. For example, limit "100" at
                        // rate 0.25 gives 25.00, and floatValue prints it as "25.0".
                        BigDecimal bigDecimal = new BigDecimal(mCurrentLimitBean.getLimit()).multiply(BigDecimal.valueOf(mTradeStart.getExchangeRate()));
                        BigDecimal sellMoney = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                        cpt_user_tv_sell_money.setText("" + sellMoney.floatValue());
                        selected = true;
                    } catch (Exception e) {

                    }

                    // Checks the button state again, since this pick may have been the first valid
                    // selection.
                    changeSellBtnState(true);
                }
            }
        });
        // Passing false always disables the sell button when the view is first built.
        changeSellBtnState(false);
        // Sets the WeChat row from the stored user, showing the nickname if bound or the unbound
        // label otherwise.
        changeBindWeChat();
    }

    private void initDate() {
        tradeStart();
    }

    /**
     * Both stay null until the start request succeeds, which is why the amount listener checks
     * tradeLimits first. mTradeStart is assigned before tradeLimits, so a non-null list means the
     * rate is available.
     */
    private List<TradeStartBean.TradeLimitBean> tradeLimits;
    private TradeStartBean mTradeStart;

    private void tradeStart() {
        // CallBackProxy unwraps the JsApiResult wrapper so the callback gets TradeStartBean
        // directly. On any error the message is shown as a toast and the activity closes.
        disposableTradDis = EasyHttp.post("app/soulian/trade/start")
                .execute(new CallBackProxy<JsApiResult<TradeStartBean>, TradeStartBean>(new SimpleCallBack<TradeStartBean>() {
                    @Override
                    public void onError(ApiException e) {
                        UIUtils.toast(e.getMessage());
                        finish();
                    }

                    @Override
                    public void onSuccess(TradeStartBean tradeStartBean) {
                        mTradeStart = tradeStartBean;
                        cpt_user_tv_balance.setText("" + tradeStartBean.getCurrentSlk());
                        cpt_user_tv_balance_about.setText("≈" + tradeStartBean.getCurrentValue() + "元");
                        cpt_user_tv_price.setText("今日价格 " + tradeStartBean.getExchangeRate() + "元/谷粒");
                        tradeLimits = tradeStartBean.getTradeLimit();
                        // With fewer than three limits, the balance and price still show but the
                        // buttons keep their layout labels. The group listener then ignores
                        // clicks, so selected stays false and sell stays disabled.
                        if (tradeLimits == null || tradeLimits.size() < 3) {
                            return;
                        }
                        // The second argument is the negation of isOpen, so closed limits pass
                        // true.
                        cpt_user_trans_sell_amount_1.setAmount(tradeLimits.get(0).getLimit(), !tradeLimits.get(0).isOpen());
                        cpt_user_trans_sell_amount_2.setAmount(tradeLimits.get(1).getLimit(), !tradeLimits.get(1).isOpen());
                        cpt_user_trans_sell_amount_3.setAmount(tradeLimits.get(2).getLimit(), !tradeLimits.get(2).isOpen());
                    }
                }) {
                });
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        int vId = v.getId();
        // The stored user's isAuth flag decides the path. A user who is not verified is sent to
        // IdentifiedActivity, and no trade request is made.
        if (R.id.cpt_user_btn_sell == vId) {
            if (CrashUtils.getUser().isAuth()) {
                tradeProcess();
            } else {
                startActivity(new Intent(this, IdentifiedActivity.class));
            }
        } else if (R.id.cpt_user_trans_des == vId) {
            goTransDesPager();
        } else if (R.id.cpt_user_trans_bind_wx == vId) {
            // A user who is already bound only gets a toast; otherwise the bind dialog is shown.
            if (CrashUtils.getUser().isBindWeChat()) {
                UIUtils.toast("您已经绑定微信");
            } else {
                wxBinderBuilder.build().show(getSupportFragmentManager(), "trans-dialog");
            }
        }
    }

    /**
     * The button is enabled only when show is true, the stored user has WeChat bound, and an
     * amount was selected. For example, a bound user with no amount picked still gets a disabled
     * button, and show false always disables it.
     */
    public void changeSellBtnState(boolean show) {
        if (show && CrashUtils.getUser().isBindWeChat() && selected) {
            cpt_user_btn_sell.setEnabled(true);
            cpt_user_btn_sell.setBackgroundResource(R.drawable.cpt_user_btn_def);
        } else {
            cpt_user_btn_sell.setEnabled(false);
            cpt_user_btn_sell.setBackgroundResource(R.drawable.cpt_user_btn_login);
        }
    }

    /**
     * Reads the stored user on every call, so after bindWeChat saves the new user this shows the
     * fresh nickname.
     */
    public void changeBindWeChat() {
        if (CrashUtils.getUser().isBindWeChat()) {
            cpt_user_trans_bind_wx.setDesTv(CrashUtils.getUser().getNickName());
        } else {
            cpt_user_trans_bind_wx.setDesTv("未绑定");
        }
    }

    /**
     * Opens the trading rules page through CptHelper. It is shared by the description row, the
     * first dialog's submit and the success dialog's tips.
     */
    private void goTransDesPager() {
        CptHelper.sendActionOpenH5("https://static.example/app/templates/tradingRule.html", this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        try {
            Gson gson = new Gson();
            bindWeChat(gson.fromJson(gson.toJson(hashMap), WeChatLoginBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Holds the bind request so onDestroy can cancel it.
     */
    private Disposable disposableBindWeChat;

    /**
     * Builds a one-off request with a Gson converter and SignInterceptor, and sends the WeChat
     * profile as parameters. Country and city are concatenated with an empty string, so a null
     * value becomes the text "null". Sex goes through String.valueOf in the same way.
     */
    public void bindWeChat(WeChatLoginBean weChatLoginBean) {
        CustomRequest customRequest = EasyHttp.custom()
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addInterceptor(new SignInterceptor())
                .params("openId", weChatLoginBean.getOpenid())
                .params("bindType", "WEIXIN")
                .params("avator", weChatLoginBean.getHeadimgurl())
                .params("sex", String.valueOf(weChatLoginBean.getSex()))
                .params("nickName", weChatLoginBean.getNickname())
                .params("country", weChatLoginBean.getCountry() + "")
                .params("province", weChatLoginBean.getProvince())
                .params("city", weChatLoginBean.getCity() + "")
                .params("lang", weChatLoginBean.getLanguage())
                .build();
        // The parameters are read back from the built request as a map and passed to accountBind.
        disposableBindWeChat = customRequest.call(customRequest.create(LoginService.class).accountBind(
                customRequest.getParams().urlParamsMap
        )).subscribe(new Consumer<JsApiResult<AutoLoginBean>>() {
            @Override
            public void accept(@NonNull JsApiResult<AutoLoginBean> autoLoginBeanJsApiResult) throws Exception {
                // A success needs both an ok flag and non-null data. The returned user is then
                // saved, and the row and sell button are refreshed from it.
                if (autoLoginBeanJsApiResult.isOk() && autoLoginBeanJsApiResult.getData() != null) {
                    CrashUtils.saveUser(autoLoginBeanJsApiResult.getData());
                    changeBindWeChat();
                    changeSellBtnState(true);
                } else {
                    // Any other reply shows the server's message as a toast, and nothing is saved.
                    UIUtils.toast(autoLoginBeanJsApiResult.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Log.i("cpt_user", throwable.getMessage());
                UIUtils.toast(throwable.getMessage());
            }
        });
    }

    /**
     * The last limit picked on the amount buttons. It is assigned before the open check and read
     * by tradeProcess.
     */
    private TradeStartBean.TradeLimitBean mCurrentLimitBean = null;

    /**
     * Holds the trade request so onDestroy can cancel it.
     */
    private Disposable disposableTradeProcess;

    private void tradeProcess() {
        // Stops when no limit was picked or the picked one is closed, and shows a failure toast
        // without making a request.
        if (mCurrentLimitBean == null || !mCurrentLimitBean.isOpen()) {
            UIUtils.toast("交易发起失败，请稍后重试！");
            return;
        }
        CustomRequest customRequest = JsRequest.getRequest();
        // The chosen limit string is sent as it is, not the money value shown on screen.
        disposableTradeProcess = customRequest.call(customRequest.create(LoginService.class).tradeProcess(mCurrentLimitBean.getLimit()))
                .subscribe(new Consumer<JsApiResult<String>>() {
                    @Override
                    public void accept(JsApiResult<String> jsApiResult) throws Exception {
                        if (jsApiResult.isOk()) {
                            // On success, the trade-started dialog is shown, and its button closes
                            // the activity.
                            transSendOkBuilder.build().show(getSupportFragmentManager(), "trans-dialog");
                        } else {
                            UIUtils.toast(jsApiResult.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures show a generic retry toast instead of the
                        // error's own message.
                        UIUtils.toast("请稍后重试");
                    }
                });
    }
}
