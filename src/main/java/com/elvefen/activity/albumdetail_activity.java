/*
 * Shows one album's details, fetched by the id passed from the album list, and leads on to its
 * track list. onCreate binds the views, shows the intent's title at once, adds a banner ad, builds
 * the handler and then requests the album; the reply fills in title, author, sayer, popularity,
 * description and cover. The album field is shared: the handler replaces it when a reply parses,
 * and onClick passes it on to mp3List_activity. The title bar's share icon shares a message built
 * from the intent's title, a receiver follows play-status broadcasts between onCreate and
 * onDestroy, and playBtnClicker chooses a track before playing.
 */
package com.elvefen.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.elvefen.base.baseActivityWithPlayer;
import com.elvefen.constant.Broadcast;
import com.elvefen.constant.PlayerStatus;
import com.elvefen.constant.contansts;
import com.elvefen.ctrl.ImageCacheManager;
import com.elvefen.ctrl.TitleBar;
import com.elvefen.ctrl.titlebar.MenuItem;
import com.elvefen.element.Album;
import com.elvefen.element.Mp3List;
import com.elvefen.jsonpar.get_albumbyid_json;
import com.elvefen.utils.Utils;
import com.elvefen.utils.myPlayerManager;
import com.prinero.cmd_getalbumbyid;
import com.zf.terror.R;

import java.util.ArrayList;
import java.util.List;

import mainnet.netWokrManager;

import org.json.JSONException;
import org.json.JSONObject;

public class albumdetail_activity extends baseActivityWithPlayer implements View.OnClickListener {
    Context mContext;
    private Handler mhandler;
    ImageView imgphoto;
    TextView txttitle;
    TextView txtauthor;
    TextView txtsayer;
    TextView txthot;
    TextView txtdesc;
    TextView txtmp3list;
    AdView adView;
    List<Mp3List> mp3s = new ArrayList();
    /**
     * Starts as an empty Album, so tapping start or the track list before the reply arrives passes
     * this empty object on.
     */
    Album album = new Album();
    String albumid = "0";
    String title = "";

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("");
        titleBar.addIcon("分享", R.drawable.icon_share1, this.onMenuItemClickListener);
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumdetail);
        this.mContext = this;
        this.title = getIntent().getStringExtra("title");
        // The album list sends this "id" extra as the album's scts_id in string form; it is null
        // if the launcher sent none, and is used as is.
        this.albumid = getIntent().getStringExtra("id");
        getTitleBar().setTitle(this.title);
        this.txttitle = (TextView) findViewById(R.id.txttitle);
        // The intent's title shows until the reply's album title overwrites it.
        this.txttitle.setText(this.title);
        this.txtauthor = (TextView) findViewById(R.id.txtauthor);
        this.txtsayer = (TextView) findViewById(R.id.txtsayer);
        this.txthot = (TextView) findViewById(R.id.txthot);
        this.txtdesc = (TextView) findViewById(R.id.txtdesc);
        this.txtmp3list = (TextView) findViewById(R.id.txtmp3list);
        this.txtmp3list.setOnClickListener(this);
        findViewById(R.id.txtstart).setOnClickListener(this);
        this.imgphoto = (ImageView) findViewById(R.id.imgphoto);
        setADView();
        // initHandler runs before getdetail because the request is given mhandler.
        initHandler();
        registerStatusChangedReceiver();
        getdetail();
    }

    private void setADView() {
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.linall);
        AdSettings.setKey(new String[]{"baidu", "中国"});
        this.adView = new AdView(this, contansts.adPlaceID);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 12 is ALIGN_PARENT_BOTTOM, so the
        // banner spans the width at the foot of the layout.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1, -2);
        rllp.addRule(12);
        rel.addView(this.adView, rllp);
    }

    private void initHandler() {
        this.mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        // Codes -1 and 0 only show a toast; the views keep the intent's title and
                        // their empty fields.
                        Utils.showToast(albumdetail_activity.this, "没有网络连接，请设置网络");
                        return;
                    case 0:
                        Utils.showToast(albumdetail_activity.this, "获取数据失败");
                        return;
                    case 1:
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if (json != null) {
                                // The parse result is stored even when null, so album can be null
                                // afterwards, and in that case the views keep their current text.
                                albumdetail_activity.this.album = get_albumbyid_json.GetFromJson(json);
                                if (albumdetail_activity.this.album != null) {
                                    albumdetail_activity.this.txttitle.setText(albumdetail_activity.this.album.title);
                                    albumdetail_activity.this.txtauthor.setText("作者:" + albumdetail_activity.this.album.author);
                                    albumdetail_activity.this.txtsayer.setText("播音:" + albumdetail_activity.this.album.sayer);
                                    albumdetail_activity.this.txthot.setText("人气:" + albumdetail_activity.this.album.hot);
                                    albumdetail_activity.this.txtdesc.setText(albumdetail_activity.this.album.albumdesc);
                                    ImageCacheManager.getInstance().setImageUrl(albumdetail_activity.this.imgphoto, albumdetail_activity.this.album.pic, R.drawable.default_pic, R.drawable.default_pic);
                                    return;
                                }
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

    private void getdetail() {
        cmd_getalbumbyid cmd = new cmd_getalbumbyid();
        // The parameters are static fields on the command class, set before it is sent.
        cmd_getalbumbyid.scts_id = this.albumid;
        try {
            // the token signs the album id with the shared key
            cmd_getalbumbyid.token = Utils.encrypt(String.valueOf(contansts.commonKey) + cmd_getalbumbyid.scts_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replies are expected in mhandler with what set to -1, 0 or 1, the cases its switch
        // handles.
        netWokrManager.getdata(this, cmd, this.mhandler, 1);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onClick(View v) {
        switch (v.getId()) {
            // The start button and the track-list text both open the same screen with the current
            // album; putExtra accepts the album only because Album is Serializable or Parcelable.
            case R.id.txtstart:
            case R.id.txtmp3list:
                Intent mintent = new Intent(this, mp3List_activity.class);
                mintent.putExtra("album", this.album);
                startActivity(mintent);
                return;
            default:
                return;
        }
    }

    MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(MenuItem item) {
            // The message uses the title from the launching intent, not the album title a reply
            // may have loaded since.
            Utils.share(albumdetail_activity.this, "卧槽【" + albumdetail_activity.this.title + "】太吓人了，你要不要下载【诡听】玩玩，看看你胆子够不够大,地址：http://download.example", null);
        }
    };
    AdapterView.OnItemClickListener itemClicker = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        }
    };
    private BroadcastReceiver playStatusChangedtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent filter admits only this action, so the check mirrors it.
            if (action.equals(Broadcast.playStatusChanged)) {
                albumdetail_activity.this.keepPlayStatus();
            }
        }
    };

    /**
     * Called once from onCreate and paired with the unregisterReceiver call in onDestroy.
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

    /**
     * A player past init defers to the base behaviour. Otherwise the current track is played,
     * falling back to the first entry of the play list when none is set.
     */
    @Override
    public void playBtnClicker() {
        Mp3List current_mp3 = myPlayerManager.getInstance(this.mContext).getCurrentMp3();
        if (myPlayerManager.getInstance(this.mContext).isPlaying() != PlayerStatus.init) {
            super.playBtnClicker();
        } else if (current_mp3 == null) {
            // nothing selected yet: fall back to the first entry of the play list
            List<Mp3List> mp3s = myPlayerManager.getInstance(this.mContext).getPlayList();
            // A null or empty play list leaves current_mp3 null and leads to the toast below.
            if (mp3s != null && mp3s.size() > 0) {
                current_mp3 = mp3s.get(0);
            }
            if (current_mp3 != null) {
                // The chosen track is made current before play(), so playback starts from it.
                myPlayerManager.getInstance(this.mContext).setCurrentMp3(current_mp3);
                play();
                return;
            }
            // With neither a current track nor a play-list entry, a toast asks the user to pick
            // from the play list and nothing plays.
            Utils.showToast(this.mContext, "请进入播放列表选择");
        } else {
            // A track is already current, so it is played as it stands.
            play();
        }
    }
}
