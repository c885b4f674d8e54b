/*
 * Shows the albums of one activity as a paged list and opens an album's detail screen on tap.
 * onCreate reads the activity id and title from the launching intent, binds the XListView to an
 * adapter over the albums list, then requests page 1; onLoadMore requests later pages through the
 * same getDataFromNet. Each reply reaches mhandler, which dismisses the waiting dialog, parses the
 * albums, clears the list first for page 1, and decides whether pull-to-load stays visible. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, keeps the player controls
 * in step with play-status changes.
 */
package com.elvefen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvefen.adapter.album_item_adapter;
import com.elvefen.base.baseActivityWithPlayer;
import com.elvefen.constant.Broadcast;
import com.elvefen.constant.contansts;
import com.elvefen.ctrl.Ctrl_Wating;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.element.Album;
import com.elvefen.jsonpar.get_albumsbyactivityid_json;
import com.elvefen.utils.Utils;
import com.elvefen.utils.myPlayerManager;
import com.prinero.cmd_getalbumsbyactivityid;
import com.zf.terror.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mainnet.netWokrManager;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class activity_albumlist_activity extends baseActivityWithPlayer implements IXListViewLoadMore {
    Context mcontext;
    private Handler mhandler;
    XListView listview;
    /**
     * The handler adds to and clears this list in place and then calls notifyDataSetChanged on the
     * adapter built over it.
     */
    List<Album> albums = new ArrayList<>();
    album_item_adapter adapter;
    Ctrl_Wating loadingDia;
    /**
     * 1-based page asked for by the next fetch; onLoadMore raises it before fetching, a failed
     * reply lowers it again, and only a page-1 reply replaces the list instead of extending it.
     */
    int pageNum = 1;
    /**
     * Sent as the page size, and a reply with exactly this many rows keeps pull-to-load visible.
     */
    int pageSize = 20;
    int activityid = 0;

    class AlbumItemClickListener implements AdapterView.OnItemClickListener {
        AlbumItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Position 0 is the header row and has no album behind it.
            if (arg2 == 0) {
                return;
            }
            // The title stays empty when no row view is given; otherwise it is read from the row,
            // e.g. tapping position 3 sends that row's text with the id of albums.get(2).
            String title = "";
            if (arg1 != null) {
                title = ((TextView) arg1.findViewById(R.id.txttitle)).getText().toString();
            }
            Intent mintent = new Intent(activity_albumlist_activity.this.mcontext, albumdetail_activity.class);
            mintent.putExtra("title", title);
            // the list view has a header row, so positions start at 1
            mintent.putExtra("id", String.valueOf(activity_albumlist_activity.this.albums.get(arg2 - 1).scts_id));
            activity_albumlist_activity.this.startActivity(mintent);
        }
    }

    @Override
    public void initTitleBar(TitleBar title) {
        title.setTitle("");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_albumlist);
        this.mcontext = this;
        // Falls back to 0 when the launcher sent no id, and is sent as the activityid request
        // parameter as is.
        this.activityid = getIntent().getIntExtra("id", 0);
        getTitleBar().setTitle(getIntent().getStringExtra("title"));
        myPlayerManager.getInstance(this.mcontext).clearPlayList();
        this.listview = (XListView) findViewById(R.id.xListView);
        this.listview.setOnItemClickListener(this.itemClicker);
        this.listview.setPullLoadEnable(this);
        this.adapter = new album_item_adapter(this, this.albums);
        this.listview.setAdapter(this.adapter);
        // The handler is built before getDataFromNet because the request is handed mhandler; built
        // later, the first request would carry null.
        initHandler();
        registerStatusChangedReceiver();
        getDataFromNet();
    }

    private void initHandler() {
        this.mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any reply, success or failure, closes the waiting dialog that getDataFromNet
                // opened.
                if (activity_albumlist_activity.this.loadingDia != null) {
                    activity_albumlist_activity.this.loadingDia.dismiss();
                }
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (msg.what != 1 && activity_albumlist_activity.this.pageNum > 1) {
                    activity_albumlist_activity.this.pageNum--;
                    activity_albumlist_activity.this.StopLoad();
                }
                switch (msg.what) {
                    case -1:
                        Utils.showToast(activity_albumlist_activity.this.mcontext, "没有网络连接，请设置网络");
                        return;
                    case 0:
                        Utils.showToast(activity_albumlist_activity.this.mcontext, "获取数据失败");
                        return;
                    case 1:
                        activity_albumlist_activity.this.StopLoad();
                        try {
                            // msg.obj carries the reply text; a body that is not valid JSON lands
                            // in the catch and leaves the list unchanged.
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if (json != null) {
                                if (activity_albumlist_activity.this.pageNum == 1) {
                                    activity_albumlist_activity.this.albums.clear();
                                }
                                List<Album> temp_albums = get_albumsbyactivityid_json.GetFromJson(json);
                                // Only a full page keeps pull-to-load: with pageSize 20, a reply
                                // of 20 albums shows it and a reply of 7 hides it, so pulling asks
                                // for no further page.
                                if (temp_albums.size() == activity_albumlist_activity.this.pageSize) {
                                    activity_albumlist_activity.this.listview.showPullLoad();
                                } else {
                                    activity_albumlist_activity.this.listview.hidePullLoad();
                                }
                                activity_albumlist_activity.this.albums.addAll(temp_albums);
                                activity_albumlist_activity.this.adapter.notifyDataSetChanged();
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            }
        };
    }

    private void getDataFromNet() {
        // A new waiting dialog is made for each fetch and closed by the handler when the reply
        // arrives.
        this.loadingDia = new Ctrl_Wating(this.mcontext, "正在加载", R.anim.loading_rotate);
        this.loadingDia.show();
        cmd_getalbumsbyactivityid cmd = new cmd_getalbumsbyactivityid();
        // The parameters are static fields on the command class, all set as strings before the
        // call; e.g. activity 5, page 2, size 20 gives "5", "2" and "20".
        cmd_getalbumsbyactivityid.activityid = String.valueOf(this.activityid);
        cmd_getalbumsbyactivityid.pageNum = String.valueOf(this.pageNum);
        cmd_getalbumsbyactivityid.pageSize = String.valueOf(this.pageSize);
        try {
            // the token signs the request parameters with the shared key
            cmd_getalbumsbyactivityid.token = Utils.encrypt(String.valueOf(contansts.commonKey) + cmd_getalbumsbyactivityid.activityid + cmd_getalbumsbyactivityid.pageNum + cmd_getalbumsbyactivityid.pageSize);
        } catch (Exception e) {
            // If encrypt throws, the exception is only logged and the request is still sent with
            // whatever token the field already holds.
            e.printStackTrace();
        }
        // Replies are expected in mhandler with what set to -1, 0 or 1, the cases its switch
        // handles.
        netWokrManager.getdata(this.mcontext, cmd, this.mhandler);
    }

    private void StopLoad() {
        // Ends both the refresh and the load-more indicators, whichever is running, and stamps the
        // list with the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
        String date = sdf.format(new Date());
        this.listview.stopRefresh(date);
        this.listview.stopLoadMore();
        this.listview.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        // The page number is bumped before the fetch so the request asks for the next page and the
        // handler appends its rows; a failed reply takes it back.
        this.pageNum++;
        getDataFromNet();
    }

    AdapterView.OnItemClickListener itemClicker = new AlbumItemClickListener();

    private BroadcastReceiver playStatusChangedtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent filter admits only this action, so the check mirrors it.
            if (action.equals(Broadcast.playStatusChanged)) {
                activity_albumlist_activity.this.keepPlayStatus();
            }
        }
    };

    /**
     * Called once from onCreate; the unregisterReceiver call in onDestroy relies on this
     * registration having happened.
     */
    public void registerStatusChangedReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Broadcast.playStatusChanged);
        registerReceiver(this.playStatusChangedtReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.playStatusChangedtReceiver);
        super.onDestroy();
    }
}
