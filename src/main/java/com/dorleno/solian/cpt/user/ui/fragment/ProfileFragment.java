/*
 * Shows the user's profile page: avatar, nickname, verification, WeChat and sex badges, and a
 * column of menu rows whose taps open web pages or activities. initView wires the rows and first
 * draws the logged-out look. Every onResume then redraws from the user stored by CrashUtils and
 * posts a request for fresh user info, whose reply is saved back to CrashUtils and drawn again.
 * The avatar is loaded through Glide from the stored user's image address, or is the default
 * resource rounded locally when there is none. The single pending request is held in disposable
 * and cancelled on the next resume and on destroy.
 */
package com.dorleno.solian.cpt.user.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorleno.common.fragment.BaseFrament;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.ComponentUser;
import com.dorleno.solian.cpt.user.CptHelper;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.AutoLoginBean;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.ui.activity.EditInfoActivity;
import com.dorleno.solian.cpt.user.ui.activity.LoginActivity;
import com.dorleno.solian.cpt.user.ui.activity.MessageActivity;
import com.dorleno.solian.cpt.user.ui.activity.SetActivity;
import com.dorleno.solian.cpt.user.ui.web.ReadH5Activity;
import com.dorleno.solian.cpt.user.utils.CrashUtils;
import com.dorleno.solian.cpt.user.utils.glide.GlideCircleTransform;
import com.dorleno.solian.cpt.user.widget.MenuView;
import com.dorleno.track.PluginAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

public class ProfileFragment extends BaseFrament implements View.OnClickListener{

    private RelativeLayout cpt_user_profile_head_layout;
    private ImageView cpt_user_iv_head;
    private TextView cpt_user_tv_user_name;//用户名称
    private ImageView cpt_user_iv_certification;
    private TextView cpt_user_tv_certification;
    private ImageView cpt_user_iv_phone;
    private ImageView cpt_user_iv_wx;
    private ImageView cpt_user_im_sex;
    private MenuView cpt_user_p_wallet;//钱包
    private MenuView cpt_user_p_msg;//消息
    private MenuView cpt_user_p_ivt_friend;//邀请好友
    private MenuView cpt_user_p_appraise;//评价
    private MenuView cpt_user_p_contact;//联系我们
    private MenuView cpt_user_p_set;//设置

    /**
     * Login prompt text, shown only in the logged-out look; its visibility is always swapped with
     * cpt_user_login_info.
     */
    private TextView cpt_user_p_logout_tips;
    private LinearLayout cpt_user_login_info;
    @Override
    protected int layout() {
        return R.layout.cpt_user_layout_frg_profile;
    }

    @Override
    public void init() {
        // view is a field inherited from BaseFrament; every findViewById below assumes it holds
        // the layout returned by layout().
        initView(view);
    }

    private void initView(View view){
        cpt_user_iv_head = (ImageView)view.findViewById(R.id.cpt_user_iv_head);
        cpt_user_tv_user_name = (TextView)view.findViewById(R.id.cpt_user_tv_user_name);//用户名称
        cpt_user_iv_certification = (ImageView)view.findViewById(R.id.cpt_user_iv_certification);
        cpt_user_tv_certification = (TextView)view.findViewById(R.id.cpt_user_tv_certification);
        cpt_user_iv_phone = (ImageView)view.findViewById(R.id.cpt_user_iv_phone);
        cpt_user_iv_wx = (ImageView)view.findViewById(R.id.cpt_user_iv_wx);
        cpt_user_p_logout_tips = (TextView)view.findViewById(R.id.cpt_user_p_logout_tips);
        cpt_user_login_info = (LinearLayout)view.findViewById(R.id.cpt_user_login_info);

        cpt_user_profile_head_layout = (RelativeLayout)view.findViewById(R.id.cpt_user_profile_head_layout);
        cpt_user_profile_head_layout.setOnClickListener(this);
        cpt_user_im_sex = (ImageView)view.findViewById(R.id.cpt_user_im_sex);
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when a
        // sex is shown later.
        cpt_user_im_sex.setVisibility(View.INVISIBLE);

        cpt_user_p_wallet = (MenuView)view.findViewById(R.id.cpt_user_p_wallet);
        cpt_user_p_wallet.setLeftIcon(R.mipmap.cpt_user_icon_mine_money);
        cpt_user_p_wallet.setDesTv("钱包");
        cpt_user_p_wallet.setOnClickListener(this);

        cpt_user_p_msg = (MenuView)view.findViewById(R.id.cpt_user_p_msg);
        cpt_user_p_msg.setLeftIcon(R.mipmap.cpt_user_icon_mine_news);
        cpt_user_p_msg.setDesTv("我的消息");
        cpt_user_p_msg.setOnClickListener(this);

        cpt_user_p_ivt_friend = (MenuView)view.findViewById(R.id.cpt_user_p_ivt_friend);
        cpt_user_p_ivt_friend.setLeftIcon(R.mipmap.cpt_user_icon_mine_invite);
        cpt_user_p_ivt_friend.setDesTv("邀请好友");
        cpt_user_p_ivt_friend.setOnClickListener(this);

        cpt_user_p_appraise = (MenuView)view.findViewById(R.id.cpt_user_p_appraise);
        cpt_user_p_appraise.setLeftIcon(R.mipmap.cpt_user_icon_mine_high_opinion);
        cpt_user_p_appraise.setDesTv("应用评价");
        // The appraise row is hidden, so while it stays GONE its branch in onClick is not reached
        // by taps.
        cpt_user_p_appraise.setVisibility(View.GONE);
        cpt_user_p_appraise.setOnClickListener(this);

        cpt_user_p_contact = (MenuView)view.findViewById(R.id.cpt_user_p_contact);
        cpt_user_p_contact.setLeftIcon(R.mipmap.cpt_user_icon_mine_contact_us);
        cpt_user_p_contact.setDesTv("联系我们");
        cpt_user_p_contact.setOnClickListener(this);


        cpt_user_p_set = (MenuView)view.findViewById(R.id.cpt_user_p_set);
        cpt_user_p_set.setLeftIcon(R.mipmap.cpt_user_icon_mine_setup);
        cpt_user_p_set.setDesTv("设置");
        cpt_user_p_set.setOnClickListener(this);


        // Starts in the logged-out look; onResume then replaces it with the stored user's data
        // when there is a real login.
        loginOut();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored user is drawn at once so the page is filled before the network reply, which
        // redraws it through getInfo's success callback.
        initUiByUser();
        getInfo();

        // Checked on every resume rather than once, so the wallet row follows the current value of
        // ComponentUser.cptIsReview.
        if (ComponentUser.cptIsReview){
            cpt_user_p_wallet.setVisibility(View.GONE);
        } else {
            cpt_user_p_wallet.setVisibility(View.VISIBLE);
        }
    }

    private void loginOut(){
        cpt_user_tv_user_name.setText("立即登录");
        cpt_user_login_info.setVisibility(View.GONE);
        cpt_user_p_logout_tips.setVisibility(View.VISIBLE);
        cpt_user_im_sex.setVisibility(View.INVISIBLE);
        cpt_user_p_msg.setTipIconVisible(View.INVISIBLE);
        // setDefaultNetHead reads the stored user by itself, so even in the logged-out look a
        // device-login user with a non-empty avatar address still gets that network avatar; only a
        // missing user or an empty address gives the local default.
        setDefaultNetHead();
    }

    @Override
    public void onClick(View v) {
        // Reported before the id dispatch, so taps on the head layout and on every row are tracked
        // even when no branch matches.
        PluginAgent.onClick(v);
        int id = v.getId();
        // The wallet page opens without a login check, unlike the invite and head branches, which
        // send a logged-out user to LoginActivity.
        if (R.id.cpt_user_p_wallet == id){
            //钱包
            CptHelper.sendActionOpenH5("https://h5.example/app/templates/wallet.html");

        }else if (R.id.cpt_user_p_msg == id){
            //消息
            startActivity(new Intent(getContext(), MessageActivity.class));

        }else if (R.id.cpt_user_p_ivt_friend == id){
            //邀请好友
            if (CrashUtils.isLogin()){
                CptHelper.sendActionOpenH5("https://h5.example/app/templates/inviteFriends.html",getContext());
            }else {
                goLoginPager();
            }
        }else if (R.id.cpt_user_p_appraise == id){
            //评价
            UIUtils.toast("别点了 没这个功能");
        }else if (R.id.cpt_user_p_contact == id){
            //联系我们
            Intent intent = new Intent(getActivity(), ReadH5Activity.class);
            // The title and web address reach ReadH5Activity as extras named title and webUrl.
            intent.putExtra("title", "联系我们");
            intent.putExtra("webUrl", "https://h5.example/app/templates/linkUs.html ");
            startActivity(intent);


        }else if (R.id.cpt_user_p_set == id){
            //设置
            startActivity(new Intent(getContext(), SetActivity.class));
        }else if (R.id.cpt_user_profile_head_layout == id){//头布局点击
            if (CrashUtils.isLogin()){
                startActivity(new Intent(getContext(), EditInfoActivity.class));
            }else {
                //去登录页面
                goLoginPager();
            }
        }
    }

    /**
     * 通过登录用户设置用户头像昵称等
     */
    private void initUiByUser(){
        //设置用户头像 昵称等
        AutoLoginBean user = CrashUtils.getUser();
        // A device login counts as not logged in here, so such a user sees the same prompt and
        // empty badges as when there is no user at all.
        if (user == null || user.isDeviceLogin()){
            //设备登录就不给他显示 头像信息 就是未登录
            loginOut();
        }else {
            // The login info block and the logout prompt are toggled as a pair, the reverse of
            // loginOut.
            cpt_user_login_info.setVisibility(View.VISIBLE);
            cpt_user_p_logout_tips.setVisibility(View.GONE);
            cpt_user_tv_user_name.setText(user.getNickName());
            if (user.isAuth()){
                cpt_user_iv_certification.setImageResource(R.mipmap.cpt_user_icon_mine_user_identified);
                cpt_user_tv_certification.setText("已实名认证");
            }else {
                cpt_user_tv_certification.setText("未实名认证");
                cpt_user_iv_certification.setImageResource(R.mipmap.cpt_user_icon_mine_user_identification_none);
            }

            if (user.isBindWeChat()){
                cpt_user_iv_wx.setImageResource(R.mipmap.cpt_user_icon_mine_user_weixin);
            }else {
                cpt_user_iv_wx.setImageResource(R.mipmap.cpt_user_icon_mine_user_weixin_none);
            }

            // Made visible first so the boy and girl branches only swap the image; a user who is
            // neither hides it again.
            cpt_user_im_sex.setVisibility(View.VISIBLE);
            if (user.isBoy()){
                cpt_user_im_sex.setImageResource(R.mipmap.cpt_user_icon_mine_sex_boy);
            }else if (user.isGirl()){
                cpt_user_im_sex.setImageResource(R.mipmap.cpt_user_icon_mine_sex_gril);
            }else {
                cpt_user_im_sex.setVisibility(View.INVISIBLE);
            }
            setDefaultNetHead();
            // Only a positive count shows the message dot; zero or a negative value hides it, so a
            // dot left from an earlier resume is cleared.
            if (user.getMsgCount() > 0){
                cpt_user_p_msg.setTipIconVisible(View.VISIBLE);
            }else {
                cpt_user_p_msg.setTipIconVisible(View.INVISIBLE);
            }
        }

    }

    /**
     * In dp: setDefaultHead converts it with dp2px, for example 2 dp becomes 6 px on a 3x screen,
     * while GlideCircleTransform is given the raw 2.
     */
    private static final int borderWidth = 2;
    /**
     * 设置默认头像
     */
    private void setDefaultHead(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.cpt_user_ic_def_head);
        bitmap = ImageUtils.toRound(bitmap);
        // Rounding first, then adding a border in the same colour as the Glide path, makes the
        // default look like a loaded avatar.
        bitmap = ImageUtils.addCircleBorder(bitmap, ConvertUtils.dp2px(borderWidth), Color.parseColor("#A6C2FF"));
        cpt_user_iv_head.setImageBitmap(bitmap);
    }

    private void setDefaultNetHead(){
        //设置默认网络头像
        AutoLoginBean user = CrashUtils.getUser();
        // Both a missing user and an empty avatar address fall back to the local default and
        // return before Glide is called.
        if (user == null){
            setDefaultHead();
            return;
        }else {
            if (StringUtils.isEmpty(user.getAvator())){
                setDefaultHead();
                return;
            }
        }
        // Glide is bound to the application context, so the load is not tied to this fragment's
        // lifecycle; a failed download shows the plain default resource given to error.
        Glide.with(getContext().getApplicationContext())
                .load(user.getAvator())
                .centerCrop()
                .error(R.mipmap.cpt_user_ic_def_head)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext(), borderWidth,Color.parseColor("#A6C2FF"))})
                .into(cpt_user_iv_head);
    }

    private void goLoginPager(){
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    /**
     * Null until the first onResume; afterwards holds the subscription of the latest info request.
     */
    private Disposable disposable;
    /**
     * 刷新信息
     */
    private void getInfo(){
        // Runs on every resume. A request still pending is cancelled first, so the field holds the
        // only one left for onDestroy to cancel.
        EasyHttp.cancelSubscription(disposable);
        // The reply arrives as a JsApiResult wrapper; CallBackProxy unwraps it so the callback
        // receives the AutoLoginBean directly.
        disposable = EasyHttp.post("app/soulian/user/info")
                .execute(new CallBackProxy<JsApiResult<AutoLoginBean>, AutoLoginBean>(new SimpleCallBack<AutoLoginBean>() {
            @Override
            public void onError(ApiException e) {
                // Only a toast is shown, so on failure the page keeps whatever initUiByUser drew
                // from the stored user.
                UIUtils.toast(e.getMessage());
            }

            @Override
            public void onSuccess(AutoLoginBean bean) {
                // Saved before redrawing because initUiByUser and setDefaultNetHead read the user
                // from CrashUtils, not from this bean.
                CrashUtils.saveUser(bean);
                initUiByUser();
            }
        }) {
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending, so its callbacks do not run initUiByUser after the
        // fragment is destroyed.
        EasyHttp.cancelSubscription(disposable);

    }
}
