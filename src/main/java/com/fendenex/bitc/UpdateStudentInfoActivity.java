/*
 * Shows a student's personal and parent contact details, loads them from the server on start and
 * posts a subset back when submit runs. onCreate binds the views, fills the name from the UserInfo
 * held by AppContext, then calls getUserInfo, whose callback writes each returned field into its
 * view and loads the photo from a URI. submit reads the current text of six fields, packs them
 * into one JSON string and posts it, reporting the outcome with a toast. selectPhoto and capture
 * launch picker or camera activities, with capture storing its target URI in photoUri;
 * onActivityResult returns for every request code.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStudentInfoActivity extends BaseActivity{
    /**
     * The name is a read-only TextView filled from local user data, not from the server response.
     */
    private TextView xm;//姓名
    private EditText jtdz;//家庭地址
    private EditText lxdh;//联系电话
    private EditText bxrq;//上年度保险缴纳日期
    private EditText fqxm;//父亲姓名
    private EditText fqgzdw;//父亲工作单位
    private EditText fqlxdh;//父亲联系电话
    private EditText mqxm;//母亲姓名
    private EditText mqgzdw;//母亲工作单位
    private EditText mqlxdh;//母亲联系电话
    private SimpleDraweeView photo;

    /**
     * Output URI handed to the camera; it is assigned only in capture and stays null until a
     * capture finds a usable file path.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and layout are set before super.onCreate, so both are already in place when
        // BaseActivity's onCreate runs.
        title = "我的信息";
        setContentView(R.layout.activity_update_student_info);
        super.onCreate(savedInstanceState);
        xm = (TextView)findViewById(R.id.student_info_xm);
        jtdz = (EditText)findViewById(R.id.student_info_jtdz);
        lxdh = (EditText)findViewById(R.id.student_info_lxdh);
        bxrq = (EditText)findViewById(R.id.student_info_bxrq);
        fqxm = (EditText)findViewById(R.id.student_info_fqxm);
        fqgzdw = (EditText)findViewById(R.id.student_info_fqgzdw);
        fqlxdh = (EditText) findViewById(R.id.student_info_fqlxdh);
        mqxm = (EditText)findViewById(R.id.student_info_mqxm);
        mqgzdw = (EditText)findViewById(R.id.student_info_mqgzdw);
        mqlxdh = (EditText)findViewById(R.id.student_info_mqlxdh);
        photo = (SimpleDraweeView) findViewById(R.id.student_info_pic);

        // The name comes from locally held UserInfo, so it shows before, and even without, the
        // server reply.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        xm.setText(userInfo.getUserName());

        // The remaining fields start empty and are filled asynchronously once this request
        // returns.
        getUserInfo();
    }

    private void getUserInfo(){
        String url = getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        // This request sends only the tx value and no params entry, unlike submit.
        params.put("tx", "A022001");
        // Every callback path dismisses this dialog: onSuccess in its finally block and both
        // onFailure overloads directly.
        showProgress("加载中,请稍后...");
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int c = response.getInt("c");
                    // Any status other than 200, or a reply without result, leaves the fields as
                    // they were and only closes the dialog.
                    if(c == 200){
                        if(response.has("result")){
                            JSONObject result = response.getJSONObject("result");
                            // Each field falls back to an empty string when its key is absent, so
                            // a partial record clears the matching views instead of throwing. bxrq
                            // is filled from the key bnbxjzrq, not from a key of its own name.
                            jtdz.setText(result.has("jtdz") ? result.getString("jtdz"):"");
                            lxdh.setText(result.has("lxdh") ? result.getString("lxdh") : "");
                            bxrq.setText(result.has("bnbxjzrq") ? result.getString("bnbxjzrq") : "");
                            fqxm.setText(result.has("fqxm") ? result.getString("fqxm") : "");
                            fqgzdw.setText(result.has("fqgzdw") ? result.getString("fqgzdw") : "");
                            fqlxdh.setText(result.has("fqlxdh") ? result.getString("fqlxdh") : "");
                            mqxm.setText(result.has("mqxm") ? result.getString("mqxm") : "");
                            mqgzdw.setText(result.has("mqgzdw") ? result.getString("mqgzdw"):"");
                            mqlxdh.setText(result.has("mqlxdh") ? result.getString("mqlxdh"):"");
                            // zplj has no has() guard: if it is missing, getString throws, the
                            // catch logs it and the photo stays unchanged, while the text fields
                            // above have already been set.
                            Uri uri = Uri.parse(result.getString("zplj"));
                            photo.setImageURI(uri);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {

                    // Runs after both normal parsing and a caught JSONException, so the dialog
                    // never outlives a reply that reached onSuccess.
                    dismissProgress();
                }
            }

            // The handler reports errors either with a parsed JSON body or with a raw string,
            // hence two overloads; both only close the dialog and show the user nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgress();
            }
        });
    }

    /**
     * 提交信息
     */
    public void submit(View view){
        // Only six values are read; bxrq, fqgzdw and mqgzdw are shown on screen but not sent.
        String jtdzText = jtdz.getText().toString();
        String lxdhText = lxdh.getText().toString();
        String fqxmText = fqxm.getText().toString();
        String fqlxdhText = fqlxdh.getText().toString();
        String mqxmText = mqxm.getText().toString();
        String mqlxdhText = mqlxdh.getText().toString();
        String url = getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        // Example: an address typed as a"b goes out as "jtdz":"a\"b", and an empty field as
        // "jtdz":"".
        params.put("tx", "A022002");
        // quote() escapes the user input so it stays a valid JSON string
        params.put("params", "{\"jtdz\":"+JSONObject.quote(jtdzText)+",\"lxdh\":"+JSONObject.quote(lxdhText)+",\"fqxm\":"+JSONObject.quote(fqxmText)+",\"fqlxdh\":"+JSONObject.quote(fqlxdhText)+",\"mqxm\":"+JSONObject.quote(mqxmText)+",\"mqlxdh\":"+JSONObject.quote(mqlxdhText)+"}");
        showProgress("提交中，请稍后...");
        HttpUtil.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int c = response.getInt("c");
                    // A toast appears only when c is 200 and result is present; result 1 means
                    // success and any other integer means failure. Every other reply closes the
                    // dialog without a message.
                    if(c == 200 && response.has("result")){
                        if(response.getInt("result") == 1){
                            ToastUtil.showLong(UpdateStudentInfoActivity.this, "个人信息提交成功！");
                        }else{
                            ToastUtil.showLong(UpdateStudentInfoActivity.this, "个人信息提交失败！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgress();
            }
        });

    }

    /**
     * Opens a content picker limited to images. The intent is the same on every version; only the
     * request code differs, 0 on KitKat and later and 1 before, and onActivityResult acts on
     * neither.
     */
    public void selectPhoto(View view){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, 0);
        } else {
            startActivityForResult(intent, 1);
        }
    }

    public void capture(View view){
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If a launchable package named com.android.camera is installed, the capture intent is
        // pinned to it; otherwise the system picks any app that handles ACTION_IMAGE_CAPTURE.
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage("com.android.camera");
        if (intent != null) {
            camera.setPackage("com.android.camera");
        }
        // A null URI means no file path could be prepared, so the camera is never started in that
        // case.
        photoUri = getOutputMediaFileUri();
        if (photoUri == null) {
            ToastUtil.showLong(UpdateStudentInfoActivity.this, "无法创建图片文件！");
            return;
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 3 differs from the picker's 0 and 1, so the three launch paths can be told
        // apart by code.
        startActivityForResult(camera, 3);
    }

    /** Create a file Uri for saving an image or video */
    private static Uri getOutputMediaFileUri(){
        // A null from getOutputMediaFile passes through as a null URI, which capture treats as
        // failure.
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = null;
        try{
            // The target folder is MyCameraApp under the shared public Pictures directory; an
            // exception here is logged and leaves mediaStorageDir null.
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "MyCameraApp");
            System.out.println("---------- Successfully created mediaStorageDir: " + mediaStorageDir);
        }catch(Exception e){
            e.printStackTrace();
        }

        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        File mediaFile = null;
        // mkdirs is tried only when the folder is missing, and null is returned only when it is
        // missing and cannot be created.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            mediaFile = null;
        }else{
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Only a path is built here, not the file itself. The name is IMG_, an eight-digit
            // date, an underscore, a six-digit time to the second, then .jpg, so two captures in
            // the same second get the same name.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
        }
        return mediaFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code falls to default and returns, so picked or captured images are not
        // processed here.
        switch (requestCode){
            default:
                return;
        }
    }
}
