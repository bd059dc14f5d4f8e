/*
 * Shows the user's message list with pull-to-refresh and load-more paging. refreshMsg fetches the
 * first page with an empty cursor and replaces the list, while loadMoreData passes the creation
 * time of the last loaded message as the cursor and appends what comes back. Both methods mutate
 * mListResult, the same list the adapter was built on, and then call notifyDataSetChanged. The
 * first fetch runs from initView, without any pull gesture.
 */
package com.dorleno.solian.cpt.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorleno.common.utils.UIUtils;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.adapter.MsgAdapter;
import com.dorleno.solian.cpt.user.entity.MsgBean;
import com.dorleno.solian.cpt.user.net.ApiService.LoginService;
import com.dorleno.solian.cpt.user.net.JsApiResult;
import com.dorleno.solian.cpt.user.net.JsRequest;
import com.dorleno.solian.cpt.user.widget.ActionBar;
import com.dorleno.track.PluginAgent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.CustomRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private ActionBar cpt_user_action_bar;
    private RecyclerView recyclerView;
    private MsgAdapter mAdapter;
    private SmartRefreshLayout refresh_layout;
    /**
     * Shared with MsgAdapter as its backing list, so it must be changed in place and never
     * reassigned.
     */
    private List<MsgBean> mListResult = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpt_user_activity_message);
        initView();

    }

    private void initView() {
        cpt_user_action_bar = findViewById(R.id.cpt_user_action_bar);

        cpt_user_action_bar.setTitle("消息中心");
        cpt_user_action_bar.setLeftActionButton(R.mipmap.cpt_user_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginAgent.onClick(v);
                MessageActivity.this.finish();
            }
        });


        recyclerView = findViewById(R.id.recycler);

        mAdapter = new MsgAdapter(R.layout.cpt_user_item_message_layout, mListResult);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));//布局管理器。
        recyclerView.setAdapter(mAdapter);//设置Adapter
        //设置空布局显示
        mAdapter.setEmptyView(R.layout.cpt_user_no_record_data_view, (ViewGroup) recyclerView.getParent());

        refresh_layout = findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {


            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initListData();
            }
        });

        // Loads the first page as soon as the views are ready.
        refreshMsg();
    }

    /**
     * A single field shared by refresh and load-more. Each request cancels the one still pending
     * before it, so onDestroy cancels the only one left.
     */
    private Disposable disposable;
    private void loadMoreData() {
        CustomRequest request = JsRequest.getRequest();
        EasyHttp.cancelSubscription(disposable);

        // Cursor example: with 20 messages loaded, the gmtCreate of the 20th is sent. With none
        // loaded, the empty string makes this the same request as a refresh.
        disposable = request.call(request.create(LoginService.class).msg(mListResult.size() > 0 ? mListResult.get(mListResult.size() - 1).getGmtCreate() : ""))
                        .subscribe(new Consumer<JsApiResult<ArrayList<MsgBean>>>() {
                            @Override
                            public void accept(JsApiResult<ArrayList<MsgBean>> resultJsApiResult) throws Exception {
                                // Load-more is ended before the result is checked, so the footer
                                // stops even when the server reports a failure.
                                refresh_layout.finishLoadMore(true);
                                if (resultJsApiResult.isOk()) {
                                    // A missing or empty page adds nothing, and the user only sees
                                    // loading end.
                                    if (resultJsApiResult.getData() != null && resultJsApiResult.getData().size() > 0) {
                                        mListResult.addAll(resultJsApiResult.getData());
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else UIUtils.toast(resultJsApiResult.getMsg());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refresh_layout.finishLoadMore(false);
                                System.out.println(throwable.getMessage());
                            }
                        });
    }

    /**
     * Pull-to-refresh reuses the same first-page load as startup.
     */
    private void initListData() {
        refreshMsg();
    }

    private void refreshMsg() {
        CustomRequest request = JsRequest.getRequest();
        EasyHttp.cancelSubscription(disposable);

        // The empty cursor asks for the first page, the same one loaded at startup.
        disposable = request.call(request.create(LoginService.class).msg(""))
                        .subscribe(new Consumer<JsApiResult<ArrayList<MsgBean>>>() {
                            @Override
                            public void accept(JsApiResult<ArrayList<MsgBean>> resultJsApiResult) throws Exception {
                                // Ends the refresh header after a 1000 ms delay, marked as
                                // successful.
                                refresh_layout.finishRefresh(1000, true);
                                if (resultJsApiResult.isOk()) {
                                    if (resultJsApiResult.getData() != null && resultJsApiResult.getData().size() > 0) {
                                        // The list is cleared only when the new page has items, so
                                        // an empty refresh keeps the messages already shown.
                                        mListResult.clear();
                                        mListResult.addAll(0, resultJsApiResult.getData());
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else UIUtils.toast(resultJsApiResult.getMsg());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed request ends the refresh as unsuccessful and only
                                // prints the message, leaving the list as it was.
                                refresh_layout.finishRefresh(1000, false);
                                System.out.println(new Gson().toJson(throwable.getMessage()));
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever refresh or load-more request is still pending.
        EasyHttp.cancelSubscription(disposable);
    }
}
