/*
 * Lists system messages from AppState.systemMessages in a pull-to-refresh list. Each resume and
 * each pull clears that shared list and runs QuerySystemMsgRunnable on the thread pool.
 * MessageHandler answers codes 1845 and 1846 by ending the refresh animation, dismissing the
 * loading dialog and building a new adapter from a snapshot of the list. Tapping a message saves a
 * read flag in SharedPreferences and marks the shown item read.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.SystemMessageAdapter2;
import com.zendevo.cloudipc.model.SystemMessage;
import com.zendevo.cloudipc.task.QuerySystemMsgRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 系统消息
 * 
 */
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog = null;
    private PullToRefreshListView messageList;
    private TextView emptyView;
    private SystemMessageAdapter2 adapter;
    /**
     * Created with the field, holding this activity only weakly.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message_list);
        initViews();
    }

    private void initViews() {
        // titile
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.s_system_msg);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);

        // 返回
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);

        // 消息列表
        messageList = (PullToRefreshListView) findViewById(R.id.lv_sys_msglist);
        // 无消息提醒
        emptyView = (TextView) findViewById(R.id.tv_empty_msg_notice);
        // 下拉刷新功能
        messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads without the loading dialog; only onResume shows it.
                AppState.systemMessages.clear();
                AppState.threadPool.execute(new QuerySystemMsgRunnable(SystemMessageActivity.this, handler));
            }
        });
        // 消息查看
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占一个位置
                SystemMessage message = (SystemMessage) adapter.getItem(position - 1);
                // The header sits at position 0, so position 1 is adapter item 0. The flag is
                // saved first, then the shown item is marked and the list redrawn.
                markMessageRead(message);
                message.setRead(true);
                adapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * 标记消息已读
     */
    private void markMessageRead(SystemMessage message) {
        if (message != null) {
            SharedPreferences pref = getSharedPreferences("cloudipc", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // The key joins message id and send time, e.g. id 42 sent at 1700 gives "42_1700", so
            // the same id with another send time counts as a new message. commit writes
            // synchronously on the UI thread.
            editor.putBoolean(message.getMessageId() + "_" + message.getSendTime(), true);
            editor.commit();
        }

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to this screen always clears and reloads the list.
        showLoading(R.string.loading);
        AppState.systemMessages.clear();
        AppState.threadPool.execute(new QuerySystemMsgRunnable(this, handler));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_navigate_left) {
            finish();
        }
    }

    private void showLoading(int strId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
        }

        // Both branches return false, so every key, back included, gets the dialog's default
        // handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return false;
                }
            }
        });

        loadingDialog.setText(strId);
        loadingDialog.show();
    }

    /**
     * Swaps in a listener that always returns false, then dismisses on 0 or shows the result for
     * any other value.
     */
    private void updateLoading(int progress) {
        if (loadingDialog != null) {
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (progress != 0) {
                loadingDialog.showResult(false, progress);
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    private void setupAdapter() {
        // A copy: the query refills AppState.systemMessages on its own thread while the list shows.
        adapter = new SystemMessageAdapter2(this, new ArrayList<SystemMessage>(AppState.systemMessages));
        messageList.setAdapter(adapter);
        // The empty notice appears whenever the snapshot has no messages.
        messageList.setEmptyView(emptyView);
    }

    /**
     * Static with a weak reference; results arriving after the activity is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<SystemMessageActivity> activityRef;

        MessageHandler(SystemMessageActivity activity) {
            activityRef = new WeakReference<SystemMessageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SystemMessageActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            // 设置adapter
            case 1845:
                if (activity.messageList != null) {
                    activity.messageList.onRefreshComplete();
                }
                activity.updateLoading(0);
                activity.setupAdapter();
                // On 1845 the new adapter is also notified; on 1846 it is built from whatever the
                // shared list holds, often nothing, so the empty notice shows.
                activity.adapter.notifyDataSetChanged();
                break;
            // 刷新为错误时，关闭刷新、loading、设置adapter
            case 1846:
                if (activity.messageList != null) {
                    activity.messageList.onRefreshComplete();
                }
                activity.updateLoading(0);
                activity.setupAdapter();
                break;
            default:
                break;
            }
        }
    }
}
