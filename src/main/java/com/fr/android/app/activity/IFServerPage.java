/*
 * Lists the saved servers, in reverse of database order, and opens a full-screen login popup for a
 * tapped row, where the user can log in, edit or delete that server. initServerData fills
 * serverList and the adapter's data in the same order, so a list position indexes both. showWindow
 * builds the popup through initWidgets, which assigns the widget fields that the listeners use,
 * and then createPopupWindow shows it after a delay through popupHandler. Login outcomes come back
 * as message codes on mHander. A server returned from the add/edit screen is kept in
 * tmpServerName, which onResume and onWindowFocusChanged use to reopen the popup on that server.
 */
package com.fr.android.app.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.app.widgets.IFSimpleEditAdapter;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IFServerPage extends ListActivity implements View.OnTouchListener{

    /**
     * Fill colour behind the login popup, set as its background drawable in createPopupWindow.
     */
    private static final int BACKGROUND_COLOR = Color.rgb(0xd5, 0xf1, 0xf5);
    /**
     * Set in onCreate to the most recently created instance; nothing here clears it.
     */
    protected static IFServerPage THIS;
    /**
     * Milliseconds createPopupWindow waits, through popupHandler, before it shows the popup.
     */
    private static final long DELAY_TIME = 1000;
    /**
     * Request code for both launches of IFAddServer4Phone (add and edit); onActivityResult uses it
     * to tell those results apart from other requests.
     */
    protected static int REQ_ADD_SERVER = 635;
    /**
     * Result code that marks a successful add or edit and makes onActivityResult read the returned
     * server extra.
     */
    protected static int RES_ADD_OK = 634;
    private PopupWindow popupWindow;
    private View popupParent;
    /**
     * One map per row with keys name and url, kept index-aligned with serverList; the adapter
     * holds this same list, so it is cleared and refilled in place rather than replaced.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private IFSimpleEditAdapter adapter;
    private ImageView back;
    private TextView serverUrl;
    private List<IFLoginInfo> serverList;
    private TextView serverMsg;
    private ImageView edit;
    private TextView login;
    /**
     * Id of the server whose popup is open; the login listener reloads that record from the
     * database by this id.
     */
    private String id;
    private EditText userName;
    private EditText passWord;
    private TextView delete;
    /**
     * Database record for the open popup; it supplies the prefilled credentials and the extras the
     * edit button sends.
     */
    private IFLoginInfo server;
    private IFFingerGesture fingerGesture = new IFFingerGesture();
    /**
     * Name of a server just returned from the add/edit screen; a non-empty value makes the popup
     * open on it, and tapping the popup card resets it to empty.
     */
    protected String tmpServerName = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        THIS = this;
        int layout_server = IFResourceUtil.getLayoutId(this, "server");
        setContentView(layout_server);

        // Loaded before the adapter is built because the adapter receives this same data list.
        initServerData();

        adapter = new IFSimpleEditAdapter(this, data) {

            @Override
            protected void onClickView(int position) {
                showWindow(position);
            }

            @Override
            protected boolean isTouchEventForbidden(int position) {
                // Rows follow serverList, which is reversed from database order. The top row is
                // therefore the entry getServerList returned last.
                return position == 0;
            }
        };
        setListAdapter(adapter);
        int id_server_back = IFResourceUtil.getId(this, "server_back");
        back = (ImageView) findViewById(id_server_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        int id_server_layout = IFResourceUtil.getId(this, "server_layout");
        LinearLayout server_layout = (LinearLayout) findViewById(id_server_layout);
        // The container consumes all touches through onTouch, which passes three-finger ones to
        // the gesture tracker.
        server_layout.setOnTouchListener(this);

        int add_new_server_layout = IFResourceUtil.getId(this, "add_new_server_layout");
        RelativeLayout add_server_layout = (RelativeLayout) findViewById(add_new_server_layout);
        add_server_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
                // Only the add path sets addFlag; the edit launch in showWindow passes name, id
                // and url instead.
                intent.putExtra("addFlag", true);
                startActivityForResult(intent, REQ_ADD_SERVER);
            }
        });
    }

    protected void editCurrentServer(){
        // 编辑当前服务器
        String currentServer = getIntent().getStringExtra("server");
        if(!IFStringUtils.isEmpty(currentServer)){
            int index = findCurrentServerIndex(currentServer);
            showWindow(index);
        }
    }

    /**
     * Returns the first row whose map holds serverName as any value, name or url; with no match or
     * null data it returns 0, the top row. Example: rows [{name A, url x}, {name B, url y}] with
     * "y" give 1, and with "Z" give 0.
     */
    protected int findCurrentServerIndex(String serverName){
        int index = 0;
        if(data != null){
            for(int i=0; i<data.size(); i++){
                Map<String, Object> map = data.get(i);
                if(map.containsValue(serverName)){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // popupWindow is null only until the first popup is built, so this opens a popup only on
        // focus before that point; a pending tmpServerName takes priority over the intent's
        // server.
        if (hasFocus && popupWindow == null) {
            if(IFStringUtils.isNotEmpty(tmpServerName)){
                editNewServer();
            } else {
                editCurrentServer();
            }
        }
    }

    private void showWindow(final int position) {
        View parent = getListView();
        RelativeLayout secondMainPage = new RelativeLayout(this);

        LayoutInflater layout = getLayoutInflater();
        // Inflated fresh on each call, so every popup gets its own widgets and listeners.
        View loginPage = layout.inflate(IFResourceUtil.getLayoutId(this, "login"),
                null);
        // 初始化多有的UI控件
        initWidgets(position, secondMainPage, loginPage);

        // This listener and the ones below use the fields initWidgets just assigned, so that call
        // must come first.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
                // The extras come from the database record fetched in initWidgets, not from the
                // list row.
                intent.putExtra("name", server.getServerName());
                intent.putExtra("id", server.getServerId());
                intent.putExtra("url", server.getServerUrl());
                startActivityForResult(intent, REQ_ADD_SERVER);
                int anim_slide_right_in = IFResourceUtil.getAnimId(IFServerPage.this, "slide_right_in");
                int anim_slide_left_out = IFResourceUtil.getAnimId(IFServerPage.this, "slide_left_out");
                overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
            }
        });

        setOnLoginListener();

        // Builds and schedules the popup; any earlier popup is dismissed there first.
        createPopupWindow(parent, secondMainPage, loginPage, position);

    }

    private void setOnLoginListener() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the pressed look while the attempt runs; the empty-input branch and
                // handler codes 0 and 3 restore the normal look.
                login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this, "button_login_press"));
                String name = userName.getText().toString();
                String password = passWord.getText().toString();
                if (!IFStringUtils.isEmpty(name) && !IFStringUtils.isEmpty(password)) {
                    // Credentials are written to the database before login is attempted, so they
                    // are stored even when the attempt fails.
                    IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFServerPage.this, id);
                    loginInfo.setUsername(name);
                    loginInfo.setPassword(password);
                    IFDatabaseDealer.insertUserInfo(IFServerPage.this, loginInfo);
                    try {
                        // The outcome arrives as a message code on mHander.
                        loginInfo.login(IFServerPage.this, mHander);
                    } catch (JSONException t) {
                        // Failures map to handler codes: a device-bound server reports 4 for
                        // either exception; otherwise a JSON error reports 2 and an I/O error
                        // reports 0.
                        if (loginInfo.isBindDev()) {
                            mHander.sendEmptyMessage(4);
                        } else {
                            mHander.sendEmptyMessage(2);
                        }
                    } catch (IOException t) {
                        if (loginInfo.isBindDev()) {
                            mHander.sendEmptyMessage(4);
                        } else {
                            mHander.sendEmptyMessage(0);
                        }
                    }
                } else {
                    IFUIMessager.info(IFServerPage.this, "用户名和密码不能为空");
                    login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this, "button_login_normal"));

                }
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; it returns 0 when resources are
     * missing or the lookup gives id 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if(getResources() == null) {
            return 0;
        }
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void createPopupWindow(View parent, RelativeLayout secondMainPage, View child, final int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Row 0 cannot be edited or deleted from its popup, in line with the adapter blocking
        // touches on it and deleteItem ignoring it.
        if (position == 0) {
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Full screen width by screen height minus the status bar, focusable so the text fields
        // can take input.
        popupWindow = new PopupWindow(secondMainPage, metrics.widthPixels, metrics.heightPixels - getStatusBarHeight(), true);

        // Tapping the login card closes the popup and clears tmpServerName, so the popup does not
        // reopen on the next resume.
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                tmpServerName = "";
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
        popupWindow.setAnimationStyle(IFResourceUtil.getStyleId(this, "popupAnimation"));
        // Stored for popupHandler, which anchors showAtLocation on it.
        popupParent = parent;
        // The popup appears only when message 0 reaches popupHandler, DELAY_TIME ms from now.
        popupHandler.sendEmptyMessageDelayed(0, DELAY_TIME);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(position, popupWindow);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For add/edit requests only RES_ADD_OK records the returned server; any other request
        // finishes this page when its result code is 1.
        if(requestCode == REQ_ADD_SERVER){
            if(resultCode == RES_ADD_OK){
                // onResume runs after this callback and opens the popup for this server through
                // editNewServer.
                tmpServerName = data.getStringExtra("server");
            }
        } else {
            switch (resultCode) {
                case 1:
                    finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initServerData() {
        serverList = IFDatabaseDealer.getServerList(this);
        // Reversed in place, and data is filled in the same order, so a row position indexes both
        // lists.
        Collections.reverse(serverList);
        data.clear();
        for (IFLoginInfo server : serverList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", server.getServerName());
            map.put("url", server.getServerUrl());
            data.add(map);
        }
    }

    private void initWidgets(int position, RelativeLayout secondMainPage, View loginPage) {
        // position indexes serverList, which has the same row order as data.
        IFLoginInfo loginInfo = serverList.get(position);

        // 设置SecondLayout的宽高
        RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        secondMainPage.setLayoutParams(secondParams);
        secondMainPage.setBackgroundDrawable(IFResourceUtil
                .getDrawableByColorId(this, "transparent"));

        // 设置登录界面的宽高，四周留16dp边距
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(IFHelper.dip2px(this, 16), IFHelper.dip2px(this, 16),
                IFHelper.dip2px(this, 16), IFHelper.dip2px(this, 16));

        loginPage.setLayoutParams(params);
        loginPage.setBackgroundDrawable(IFResourceUtil.getDrawableById(this,
                "login_page_background"));

        secondMainPage.addView(loginPage);

        id = loginInfo.getServerId();
        // The credentials shown below come from this separate database fetch by id, not from the
        // list entry.
        server = IFDatabaseDealer.getServerInfo(this, id);

        // 初始化登录界面的各控件
        serverMsg = (TextView) loginPage.findViewById(IFResourceUtil.getId(this,
                "server_msg"));
        serverUrl = (TextView) loginPage.findViewById(IFResourceUtil.getId(this,
                "server_url_msg"));
        edit = (ImageView) loginPage.findViewById(IFResourceUtil.getId(this,
                "server_edit"));
        userName = (EditText) loginPage.findViewById(IFResourceUtil.getId(this,
                "login_username"));
        passWord = (EditText) loginPage.findViewById(IFResourceUtil.getId(this,
                "login_password"));
        login = (TextView) loginPage.findViewById(IFResourceUtil.getId(this,
                "login_submit"));
        delete = (TextView) loginPage.findViewById(IFResourceUtil.getId(this,
                "server_delete"));
        // Delete is hidden for row 0; createPopupWindow hides edit for that row too.
        if (position == 0) {
            delete.setVisibility(View.GONE);
        }

        // 给控件设置相关的值
        serverMsg.setText(loginInfo.getServerName());
        serverUrl.setText(loginInfo.getServerUrl());
        userName.setText(server.getUsername());
        passWord.setText(server.getPassword());
        server.setAutoLogin(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //updateData
        initServerData();
        adapter.notifyDataSetChanged();
        // 编辑新增服务器
        editNewServer();
    }

    protected void editNewServer(){
        if (!IFComparatorUtils.equals(tmpServerName, "")) {
            // A name that is not found falls back to row 0.
            showWindow(findCurrentServerIndex(tmpServerName));
        }
    }

    /**
     * Handles login outcomes by message code: 1 closes the popup, 0 and 3 reset the button and
     * show a network or credential error, 4 reports an unauthorised device, and 2 shows a toast
     * and restarts this page.
     */
    private Handler mHander = new Handler() {
        // Kept across messages; only code 2 sets it.
        Intent intent = null;

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (msg.what == 2) {
                Toast.makeText(IFServerPage.this, "节点匹配异常，请稍后再试!", Toast.LENGTH_LONG).show();
                intent = new Intent(IFServerPage.this, IFServerPage.class);
            } else if (msg.what == 4) {
                IFUIMessager.info(IFServerPage.this, "该设备尚未授权,连接失败");
            } else if (msg.what == 3) {
                login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this,
                        "button_login_normal"));
                IFUIMessager.info(IFServerPage.this, "用户名密码错误,连接失败");
            } else if (msg.what == 0) {
                login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this,
                        "button_login_normal"));
                IFUIMessager.info(IFServerPage.this, "请检查你的网络设置或者服务器配置,连接失败");
            }
            // Starts a new instance of this page with a slide transition and finishes the current
            // one.
            if (intent != null) {
                startActivity(intent);
                int anim_slide_right_in = IFResourceUtil.getAnimId(IFServerPage.this, "slide_right_in");
                int anim_slide_left_out = IFResourceUtil.getAnimId(IFServerPage.this, "slide_left_out");
                overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
                finish();
            }
        }
    };
    /**
     * Performs the delayed show scheduled by createPopupWindow, using popupWindow and popupParent
     * as they are when the message arrives.
     */
    private Handler popupHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (popupParent != null && popupWindow != null) {
                        // Anchored to the list view, centred vertically and shifted down by the
                        // status bar height.
                        popupWindow.showAtLocation(popupParent, Gravity.CENTER_VERTICAL, 0, getStatusBarHeight());
                        popupWindow.update();
                    }
                    break;
            }
        }
    };
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            // Every touch is consumed; only events with exactly three pointers reach the gesture
            // tracker.
            if(event.getPointerCount() == 3){
                fingerGesture.setEvent(event.getX(), event.getY());
            }
            return true;
        }
    }


    private void deleteItem(final int position, final PopupWindow popupWindow) {
        // Row 0 is never deleted.
        if (position != 0) {
            // The id is read now because the lists are reloaded after the deletion.
            final String deleteId = serverList.get(position).getServerId();
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // The row leaves the adapter first, then the database record is removed, then
                    // onResume reloads both lists from the database so that positions line up
                    // again.
                    adapter.deleteItem(position);
                    // delete database
                    IFDatabaseDealer.deleteServerInfo(IFServerPage.this, deleteId);
                    // 用于更新数据库变化到页面
                    onResume();
                    dialog.dismiss();
                }
            };

            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            new AlertDialog.Builder(IFServerPage.this).setTitle("注意")
                    .setMessage("删除服务器不可撤销,\n是否继续?")
                    .setPositiveButton("继续", listener).
                    setNegativeButton("取消", cancel).create().show();
        }
    }
}
