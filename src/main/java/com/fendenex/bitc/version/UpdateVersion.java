/*
 * Checks the server for a newer app build and, when the reply marks one as available, shows a
 * dialog whose confirm button starts UpdateService with the reply's version details. checkVersion
 * posts the installed version name through HttpUtil, and the response callback fills the shared
 * androidVersionBean. When there is an update, the callback posts UPDATE_NOTIFY to handler, which
 * opens the dialog. Use checkVersionByManu when a TextView should show the outcome, because it
 * sets checkByManul and versionView before the request. Every text update is guarded by
 * checkByManul, so the plain checkVersion path never touches the view.
 */
package com.fendenex.bitc.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.bitc.MainActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersion{

    /**
     * What-codes for handler; each one maps to a case in handleMessage.
     */
    private static final int UPDATE_NOTIFY = 0;

    private static final int DOWN_ERROR  = 1;

    private static final int GET_UNDATAINFO_ERROR = 2;

    private static final int INSTALL_ERROR = 3;

    private Context mContext;

    /**
     * Holds the edition and link from the last successful check; showUpdataDialog reads it and
     * passes it to UpdateService as an intent extra.
     */
    private AndroidVersionBean androidVersionBean = new AndroidVersionBean();

    /**
     * Set to true only by checkVersionByManu and never reset, so once a manual check runs on an
     * instance, later checks on it also write to versionView, and cancel no longer opens
     * MainActivity.
     */
    private boolean checkByManul = false;

    private TextView versionView;

    /**
     * Installed versionName as text, refreshed at the start of each checkVersion and shown in the
     * up-to-date message.
     */
    String localVersion;

    public UpdateVersion(Context context) {

        mContext = context;

    }

    public void checkVersionByManu(TextView view){
        checkByManul = true;
        this.versionView = view;
        checkVersion();
    }


    public void checkVersion(){
        localVersion = getVersionCode();
        RequestParams params;
        params = new RequestParams();

        String url = mContext.getResources().getText(R.string.requestUrl).toString();
        params.put("tx", "A005001");
        // The params value is hand-built JSON text; with localVersion "2.1" it becomes {"t":"1",
        // "v":"2.1"}.
        params.put("params", "{\"t\":\"1\", \"v\":\""+localVersion+"\"}");

        HttpUtil.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any c other than 200 counts as a failed check, while a 200 reply without
                    // result counts as up to date.
                    int code = response.getInt("c");
                    if(code == 200){
                        if(response.has("result")) {
                            JSONObject jsonObject = response.getJSONObject("result");

                            String edition = jsonObject.getString("edition");
                            String content = jsonObject.getString("content");
                            String link = jsonObject.getString("link");
                            String is_update = jsonObject.getString("is_update");

                            androidVersionBean.setUrl(link);
                            androidVersionBean.setVersionCode(edition);
                            // edition fills both the code and the name, so the dialog title and
                            // the service see the same string.
                            androidVersionBean.setVersionName(edition);

                            System.out.println("---- version check result: "+edition+", "+content+", " +
                                    ""+link+", "+is_update);

                            // Either "1" or "2" leads to the dialog; any other value is treated as
                            // up to date.
                            if("1".equals(is_update) || "2".equals(is_update)){
                                if(checkByManul == true) {
                                    versionView.setText("有最新版本" + edition + "可以更新");
                                }
                                // The dialog is opened through handler rather than directly, so it
                                // runs on the handler's looper thread.
                                Message msg = new Message();
                                msg.what = UPDATE_NOTIFY;
                                handler.sendMessage(msg);

                            }
                            else{
                                if(checkByManul == true) {
                                    versionView.setText(localVersion + " 已是最新版本");
                                }
                            }


                        }
                        else{
                            if(checkByManul == true) {
                                versionView.setText(localVersion + " 已是最新版本");
                            }
                        }

                    }
                    else{
                        showCheckFailed();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    showCheckFailed();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showCheckFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showCheckFailed();
            }
        });



    }

    private void showCheckFailed(){
        if(checkByManul == true) {
            versionView.setText("检查更新失败");
        }
    }

    /**
     * Returns the installed versionName. If the lookup throws, packInfo stays the blank
     * PackageInfo whose versionName is null, and String.valueOf turns that into the text "null",
     * which is then sent to the server.
     */
    private String getVersionCode(){

        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = new PackageInfo();
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        return String.valueOf(packInfo.versionName);
    }



    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object. The three error cases show a toast and then open MainActivity.
     */
    Handler handler = new Handler(){

        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {

                case UPDATE_NOTIFY:
                    showUpdataDialog();
                    break;

                case DOWN_ERROR:
                    Toast.makeText(mContext, "下载新版本失败", 2).show();
                    LoginMain();
                    break;
                case INSTALL_ERROR:
                    Toast.makeText(mContext, "安装新版本失败", 2).show();
                    LoginMain();
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(mContext, "获取服务器更新信息失败", 2).show();
                    LoginMain();
                    break;
            }

        }
    };


    /**
     * Confirm passes androidVersionBean as the versionBean extra, so the service receives the
     * edition and link from the last check.
     */
    protected void showUpdataDialog() {

        AlertDialog.Builder builer = new  AlertDialog.Builder(mContext);
        builer.setTitle(androidVersionBean.getVersionName()+"版本升级");
        builer.setMessage("发现" + androidVersionBean.getVersionName() + "最新版,建议立即更新使用");

        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent updateIntent = new Intent(mContext, UpdateService.class);
                updateIntent.putExtra("versionBean", androidVersionBean);
                mContext.startService(updateIntent);
            }

        });


        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // After a manual check, cancel just closes the dialog; after an automatic check,
                // it continues to MainActivity.
                if(!checkByManul) {
                    LoginMain();
                }
           }
    });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * Shared exit to the main screen for the cancel button and the handler's error cases.
     */
    private void LoginMain() {
        Intent intent = new Intent(mContext,MainActivity.class);
        mContext.startActivity(intent);
    }
}
