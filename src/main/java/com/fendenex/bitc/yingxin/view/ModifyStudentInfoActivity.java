/*
 * Lets a student view and edit their personal record, including contact details, parent
 * information, identity-card photos and up to four education entries. On creation a
 * StudentInfoPresenter is built with this activity as its StudentView and asked for the record;
 * setStudentInfo then fills the form and keeps the StudentInfo that submit later writes back. Each
 * identity-card photo is picked from the gallery or taken with the camera, shown at once,
 * compressed off the main thread by AsyncCompressImg and handed to the presenter for upload.
 * setSfzlj records the uploaded path and clears that side's uploading flag. Education rows are
 * added and edited through StudentEducationActivity and mirrored into both the layout and the
 * StudentInfo list.
 */
package com.fendenex.bitc.yingxin.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.BaseActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.StudentEducationActivity;
import com.fendenex.bitc.util.FileUtil;
import com.fendenex.bitc.util.ImageUtil;
import com.fendenex.bitc.util.ScreenUtils;
import com.fendenex.bitc.util.ToastUtil;
import com.fendenex.bitc.yingxin.model.impl.StudentInfo;
import com.fendenex.bitc.yingxin.presenter.StudentInfoPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ModifyStudentInfoActivity extends BaseActivity implements StudentView {
    private StudentInfoPresenter presenter;
    /**
     * Name is shown in a TextView rather than an EditText, and submit never writes it back.
     */
    private TextView xmTv;//姓名
    private EditText jtdzEt;//联系地址
    private EditText lxdhEt;//联系电话
    /**
     * Shows a date chosen from a picker dialog opened in findView, formatted as year-MM-dd.
     */
    private EditText bxzzrqEt;

    // 联系人
    private EditText fqxmEt;
    private EditText fqgzdwEt;
    private EditText fqlxdhEt;
    private EditText mqxmEt;
    private EditText mqgzdwEt;
    private EditText mqlxdhEt;

    private SimpleDraweeView txSdv;//头像
    private SimpleDraweeView sfzzmSdv;
    private SimpleDraweeView sfzfmSdv;
    private RadioGroup zsGroup;

    private ProgressBar sfzzmPb;
    private TextView sfzzmPbTv;
    private ProgressBar sfzfmPb;
    private TextView sfzfmPbTv;

    private EditText cymEt;
    private EditText stzkEt;//身体状况
    private EditText kqEt;//考区
    private EditText hkszdkEt;//户口所在地
    private EditText hbEt;//户别
    private EditText tcEt;//特长
    private EditText byxxEt;//毕业学校

    /**
     * Created lazily on the first showPopMenu and reused afterwards; only its content view is
     * replaced on each show.
     */
    private PopupWindow popupWindow;
    /**
     * Holds a "file:"-prefixed path so Uri.parse yields a file URI when the camera result comes
     * back; it must survive until onActivityResult.
     */
    private String mCurrentPhotoPath;//拍摄的照片地址
    /**
     * Id of the identity-card image that opened the menu; selectPhoto and takePhoto read it to
     * choose the front or back request code.
     */
    private int sfzViewId;

    /**
     * Stay null until an upload for that side finishes, so submit keeps the server-side path
     * already in StudentInfo when no new photo was uploaded.
     */
    private String sfzzmUrl;//身份证正面图片
    private String sfzfmUrl;//身份证反面图片
    /**
     * Set true when a compressed file is handed to the presenter and false again in setSfzlj;
     * submit refuses to run while either flag is true.
     */
    private boolean zmIsUploading = false;//标识正面是否正在上传
    private boolean fmIsUploading = false;//标识反面是否正在上传

    /**
     * Request codes for onActivityResult. The values matter: the gallery path passes
     * String.valueOf(requestCode) as the upload type, so 1 and 2 must stay equal to the "1"
     * (front) and "2" (back) types used elsewhere.
     */
    private final int SELECT_PIC_ZM = 1;
    private final int SELECT_PIC_FM = 2;
    private final int TAKE_PIC_ZM = 3;
    private final int TAKE_PIC_FM = 4;
    private final int ADD_EDU = 5;
    private final int EDIT_EDU = 6;

    /**
     * Null until setStudentInfo runs; submit, row deletion and ADD_EDU all dereference it.
     */
    private StudentInfo studentInfo;

    private LinearLayout eduLl;
    private TextView eduAddTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // title and the layout are assigned before BaseActivity.onCreate runs. findView must
        // follow setContentView, because findViewById needs the inflated layout.
        title = "个人信息";
        setContentView(R.layout.activity_modify_student_info);
        super.onCreate(savedInstanceState);
        findView();

        presenter = new StudentInfoPresenter(this);
        // The form stays empty until the presenter delivers the record through setStudentInfo.
        presenter.getStudentInfo();
    }

    private void findView() {
        xmTv = findViewById(R.id.student_info_xm);
        jtdzEt = findViewById(R.id.student_info_jtdz);
        lxdhEt = findViewById(R.id.student_info_lxdh);
        bxzzrqEt = findViewById(R.id.student_info_bxrq);

        fqxmEt = findViewById(R.id.student_info_fqxm);
        fqgzdwEt = findViewById(R.id.student_info_fqgzdw);
        fqlxdhEt = findViewById(R.id.student_info_fqlxdh);
        mqxmEt = findViewById(R.id.student_info_mqxm);
        mqgzdwEt = findViewById(R.id.student_info_mqgzdw);
        mqlxdhEt = findViewById(R.id.student_info_mqlxdh);

        txSdv = findViewById(R.id.student_info_photo);
        sfzzmSdv = findViewById(R.id.student_info_sfzzm);
        sfzfmSdv = findViewById(R.id.student_info_sfzfm);
        zsGroup = findViewById(R.id.student_info_zs_group);

        sfzzmPb = findViewById(R.id.student_info_sfzzm_pb);
        sfzzmPbTv = findViewById(R.id.student_info_sfzzm_pbtv);
        sfzfmPb = findViewById(R.id.student_info_sfzfm_pb);
        sfzfmPbTv = findViewById(R.id.student_info_sfzfm_pbtv);

        cymEt = findViewById(R.id.student_info_cym);
        stzkEt = findViewById(R.id.student_info_stzk);
        kqEt = findViewById(R.id.student_info_kq);
        hkszdkEt = findViewById(R.id.student_info_hkszd);
        hbEt = findViewById(R.id.student_info_hb);
        tcEt = findViewById(R.id.student_info_tc);
        byxxEt = findViewById(R.id.student_info_byxx);

        eduAddTv = findViewById(R.id.student_info_edu_add);

        eduLl = findViewById(R.id.student_info_edu);

        // A touch listener is used instead of focus handling, so every press on the field opens
        // the picker.
        bxzzrqEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens a dialog; without this check the ACTION_UP of the same
                // tap would open a second one.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ModifyStudentInfoActivity.this);
                    View view = getLayoutInflater().inflate(R.layout
                            .date_picker_dialog, null);
                    final DatePicker dp = view.findViewById(R.id
                            .date_picker_date);
                    builder.setView(view).setPositiveButton("确定", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // DatePicker months are zero-based, hence the +1. Month and day below
                            // 10 get a leading zero, so getMonth() 2 with day 5 becomes "-03-05"
                            // after the year.
                            int month = dp.getMonth() + 1;
                            int day = dp.getDayOfMonth();
                            String dateTime = dp.getYear() + "-" +
                                    (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                            bxzzrqEt.setText(dateTime);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                }
                // Returning false lets the EditText go on handling the touch as usual.
                return false;
            }
        });
    }

    @Override
    public void setStudentInfo(StudentInfo studentInfo) {
        // Kept as the object that submit mutates and passes back to the presenter.
        this.studentInfo = studentInfo;

        xmTv.setText(studentInfo.getXm());
        jtdzEt.setText(studentInfo.getJtdz());
        lxdhEt.setText(studentInfo.getLxdh());
        bxzzrqEt.setText(studentInfo.getBnbxjzrq());

        fqxmEt.setText(studentInfo.getFqxm());
        fqgzdwEt.setText(studentInfo.getFqgzdw());
        fqlxdhEt.setText(studentInfo.getFqlxdh());
        mqxmEt.setText(studentInfo.getMqxm());
        mqgzdwEt.setText(studentInfo.getMqgzdw());
        mqlxdhEt.setText(studentInfo.getMqlxdh());

        cymEt.setText(studentInfo.getCym());
        stzkEt.setText(studentInfo.getShentixx());
        kqEt.setText(studentInfo.getKaoqu());
        hkszdkEt.setText(studentInfo.getHukoudi());
        hbEt.setText(studentInfo.getHubie());
        tcEt.setText(studentInfo.getTechang());
        byxxEt.setText(studentInfo.getByxx());

        String zplj = studentInfo.getZplj();
        String sfzzpzmlj = studentInfo.getSfzzpzmlj();
        String sfzzpfmlj = studentInfo.getSfzzpfmlj();

        if(zplj != null && zplj.length() > 0) {
            txSdv.setImageURI(Uri.parse(zplj));
        }
        if(sfzzpzmlj != null && sfzzpzmlj.length() > 0) {
            sfzzmSdv.setImageURI(Uri.parse(sfzzpzmlj));
        }
        if(sfzzpfmlj != null && sfzzpfmlj.length() > 0) {
            sfzfmSdv.setImageURI(Uri.parse(sfzzpfmlj));
        }

        int zszt = studentInfo.getZszt();
        if(zszt == 0) {
            zsGroup.check(R.id.student_info_zs_no);
        } else if(zszt == 1) {
            zsGroup.check(R.id.student_info_zs_yes);
        }


        // Each entry becomes a row through addEduView, which also refreshes the add button after
        // each one.
        List<StudentInfo.EducationExp> eduList = studentInfo.getEduList();
        if(eduList != null) {
            for (StudentInfo.EducationExp educationExp:eduList) {
                addEduView(educationExp);
            }
        }
    }

    /**
     * Set on a row tap and read when EDIT_EDU returns, so the edited values go to the same row and
     * object that were tapped.
     */
    private View editEduView;
    private StudentInfo.EducationExp editEducationExp;

    /**
     * Inflates one education row, appends it to eduLl with 16dp side and 4dp vertical margins, and
     * wires delete and edit. The row and its EducationExp are captured together, so both are
     * removed or edited as a pair.
     */
    private void addEduView(final StudentInfo.EducationExp educationExp) {
        View view = getLayoutInflater().inflate(R.layout.student_info_edu, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dip2px(this, 16), ScreenUtils.dip2px(this, 4), ScreenUtils.dip2px(this, 16), ScreenUtils.dip2px(this, 4));
        eduLl.addView(view, layoutParams);

        final TextView eduDateTv = view.findViewById(R.id.student_edu_date);
        final TextView addressTv = view.findViewById(R.id.student_edu_address);
        final TextView schoolNameTv = view.findViewById(R.id.student_edu_school_name);
        ImageButton deleteIb = view.findViewById(R.id.student_edu_delete);

        eduDateTv.setText(educationExp.getStartDate() + " - " + educationExp.getEndDate());
        addressTv.setText(educationExp.getAddress());
        schoolNameTv.setText(educationExp.getSchooleName());


        deleteIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ModifyStudentInfoActivity.this)
                        .setTitle("提示")
                        .setMessage("确定删除该简历？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row goes from the layout and the entry from the model before the add
                        // button is re-evaluated, so a fifth slot reappears after deleting from
                        // four.
                        eduLl.removeView(view);
                        studentInfo.removeEdu(educationExp);
                        setEduAddVisible();
                    }
                }).setNegativeButton("否", null)
                .show();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and its object are remembered here because the result arrives later in
                // onActivityResult, which has no other link back to the tapped row.
                editEduView = v;
                editEducationExp = educationExp;
                Intent intent = new Intent(ModifyStudentInfoActivity.this, StudentEducationActivity.class);
                // Current values prefill the editor; onActivityResult reads the same four extra
                // keys back.
                intent.putExtra("startDate", educationExp.getStartDate());
                intent.putExtra("endDate", educationExp.getEndDate());
                intent.putExtra("address", educationExp.getAddress());
                intent.putExtra("schoolName", educationExp.getSchooleName());
                startActivityForResult(intent, EDIT_EDU);
            }
        });
        // Called last, so it sees the list after any addEdu done by the caller.
        setEduAddVisible();
    }

    /**
     * 设置教育经历中，增加按钮可见性
     */
    private void setEduAddVisible() {
        // Reads the list from studentInfo, not the number of views, so it depends on addEdu or
        // removeEdu having run first. With 4 or more entries the add button is hidden; with 3 or a
        // null list or model it stays visible.
        if(studentInfo != null) {
            List<StudentInfo.EducationExp> list = studentInfo.getEduList();
            if(list != null && list.size() >= 4) {
                eduAddTv.setVisibility(View.GONE);
            } else {
                eduAddTv.setVisibility(View.VISIBLE);
            }
        } else {
            eduAddTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param view 提交按钮
     */
    public void submit(View view) {
        // Both flags must be false, so a submit cannot carry a stale identity-card path while a
        // compressed photo is still uploading.
        if(!zmIsUploading && !fmIsUploading) {
            studentInfo.setJtdz(jtdzEt.getText().toString());
            studentInfo.setLxdh(lxdhEt.getText().toString());
            studentInfo.setBnbxjzrq(bxzzrqEt.getText().toString());

            studentInfo.setFqxm(fqxmEt.getText().toString());
            studentInfo.setFqgzdw(fqgzdwEt.getText().toString());
            studentInfo.setFqlxdh(fqlxdhEt.getText().toString());
            studentInfo.setMqxm(mqxmEt.getText().toString());
            studentInfo.setMqgzdw(mqgzdwEt.getText().toString());
            studentInfo.setMqlxdh(mqlxdhEt.getText().toString());

            if(sfzzmUrl != null) {
                studentInfo.setSfzzpzmlj(sfzzmUrl);
            }
            if(sfzfmUrl != null) {
                studentInfo.setSfzzpfmlj(sfzfmUrl);
            }

            studentInfo.setCym(cymEt.getText().toString());
            studentInfo.setShentixx(stzkEt.getText().toString());
            studentInfo.setKaoqu(kqEt.getText().toString());
            studentInfo.setHukoudi(hkszdkEt.getText().toString());
            studentInfo.setHubie(hbEt.getText().toString());
            studentInfo.setTechang(tcEt.getText().toString());
            studentInfo.setByxx(byxxEt.getText().toString());

            // An unchecked group returns an id matching neither button and falls to the default,
            // which stores 1 just like the yes button.
            int checkId = zsGroup.getCheckedRadioButtonId();
            switch (checkId) {
                case R.id.student_info_zs_yes:
                    studentInfo.setZszt(1);
                    break;
                case R.id.student_info_zs_no:
                    studentInfo.setZszt(0);
                    break;
                default:
                    studentInfo.setZszt(1);
                    break;
            }
            // The presenter receives the whole mutated StudentInfo, including the education list
            // edited in place by the row handlers.
            presenter.updateStudentInfo(studentInfo);
        } else {
            ToastUtil.showLong(this, "照片上传中，请在上传完成后再做提交！");
        }
    }

    /**
     * 显示选择照片或拍照的菜单；
     * @param view 触发显示按钮
     */
    public void showPopMenu(View view) {
        // Remembered before showing the menu, because the menu's own buttons are the views passed
        // to selectPhoto and takePhoto.
        sfzViewId = view.getId();
        if(popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set together with outside-touchable so that touches outside
            // the window dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.sel_sfz_menu, null);
        // The full-screen root dismisses the popup when tapped, acting as the dim backdrop.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(rl);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * 隐藏选择与拍照的对话框
     * @param view 关闭按钮
     */
    public void hidePopMenu(View view) {
        popupWindow.dismiss();
    }

    /**
     * 选择照片按钮事件
     * @param view
     */
    public void selectPhoto(View view) {
        // Asks any app able to return an openable image; the result is handled by the SELECT_PIC
        // branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // An id that matches neither identity-card view starts nothing.
        switch (sfzViewId) {
            case R.id.student_info_sfzzm:
                startActivityForResult(intent, SELECT_PIC_ZM);
                break;
            case R.id.student_info_sfzfm:
                startActivityForResult(intent, SELECT_PIC_FM);
                break;
        }
    }

    /**
     * 拍照按钮事件
     * @param view
     */
    public void takePhoto(View view) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Goes ahead only when some app can handle image capture; otherwise the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // On IOException photoFile stays null and the camera is not launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes the full image to this file, which is why the result branch
                // reads mCurrentPhotoPath instead of the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                switch (sfzViewId) {
                    case R.id.student_info_sfzzm:
                        startActivityForResult(takePictureIntent, TAKE_PIC_ZM);
                        break;
                    case R.id.student_info_sfzfm:
                        startActivityForResult(takePictureIntent, TAKE_PIC_FM);
                        break;
                }
            }
        }
    }

    /**
     * 增加教育经历事件
     * @param view
     */
    public void addEduction(View view) {
        Intent intent = new Intent(this, StudentEducationActivity.class);
        startActivityForResult(intent, ADD_EDU);
    }

    /**
     * 删除教育经历事件
     * @param view
     */
    public void delEducation(View view) {

    }

    /**
     * 创建图片文件
     * @return
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile appends its own unique characters after this prefix, so two photos in the
        // same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The "file:" prefix lets onActivityResult turn the path straight into a Uri.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results are handled whenever data is non-null. The picked content Uri is turned
        // into a file path by FileUtil so the compressor can read it, and the preview is shown
        // before compression starts.
        if((requestCode == SELECT_PIC_ZM || requestCode == SELECT_PIC_FM) && data != null) {
            Uri uri = data.getData();
            String filePath = FileUtil.getPath(this, uri);
            uri = Uri.parse("file://" + filePath);
            if(requestCode == SELECT_PIC_ZM) {
                sfzzmSdv.setImageURI(uri);
            } else {
                sfzfmSdv.setImageURI(uri);
            }
            AsyncCompressImg asyncCompressImg = new AsyncCompressImg();
            // For the gallery the type is the request code itself: SELECT_PIC_ZM 1 gives "1"
            // (front), SELECT_PIC_FM 2 gives "2" (back).
            asyncCompressImg.execute(filePath, String.valueOf(requestCode));
        } else if((requestCode == TAKE_PIC_ZM || requestCode == TAKE_PIC_FM) && resultCode == RESULT_OK) {
            Uri uri = Uri.parse(mCurrentPhotoPath);
            String type;
            if(requestCode == TAKE_PIC_ZM) {
                sfzzmSdv.setImageURI(uri);
                // Camera request codes 3 and 4 are mapped explicitly to "1" and "2", because their
                // numeric values differ from the upload types.
                type = "1";
            } else {
                sfzfmSdv.setImageURI(uri);
                type = "2";
            }
            String filePath = FileUtil.getPath(this, uri);
            AsyncCompressImg asyncCompressImg = new AsyncCompressImg();
            asyncCompressImg.execute(filePath, type);
        } else if(requestCode == ADD_EDU) {//添加成功后，显示在“教育经历”中。
            if(data != null) {
                String startDate;
                if(data.hasExtra("startDate")) {
                    startDate = data.getStringExtra("startDate");
                } else {
                    startDate = "";
                }
                String endDate;
                if(data.hasExtra("endDate")) {
                    endDate = data.getStringExtra("endDate");
                } else {
                    endDate = "";
                }
                String address;
                if(data.hasExtra("address")) {
                    address = data.getStringExtra("address");
                } else {
                    address = "";
                }
                String s;
                if(data.hasExtra("schoolName")) {
                    s = data.getStringExtra("schoolName");
                } else {
                    s = "";
                }
                StudentInfo.EducationExp educationExp = new StudentInfo.EducationExp();
                educationExp.setStartDate(startDate);
                educationExp.setEndDate(endDate);
                educationExp.setSchooleName(s);
                educationExp.setAddress(address);
                // Added to the model before addEduView, so the visibility check inside it counts
                // the new entry.
                studentInfo.addEdu(educationExp);
                addEduView(educationExp);
            }
        } else if(requestCode == EDIT_EDU) {
            if (data != null) {
                // The stored object is updated in place and its row's text views are refreshed, so
                // no new row or list entry is created.
                editEducationExp.setStartDate(data.hasExtra("startDate") ? data.getStringExtra("startDate") : "");
                editEducationExp.setEndDate(data.hasExtra("endDate") ? data.getStringExtra("endDate") : "");
                editEducationExp.setSchooleName(data.hasExtra("schoolName") ? data.getStringExtra("schoolName") : "");
                editEducationExp.setAddress(data.hasExtra("address") ? data.getStringExtra("address") : "");
                TextView eduDateTv = editEduView.findViewById(R.id.student_edu_date);
                TextView addressTv = editEduView.findViewById(R.id.student_edu_address);
                TextView schoolNameTv = editEduView.findViewById(R.id.student_edu_school_name);
                eduDateTv.setText(editEducationExp.getStartDate() + " - " + editEducationExp.getEndDate());
                addressTv.setText(editEducationExp.getAddress());
                schoolNameTv.setText(editEducationExp.getSchooleName());
            }
        }
        // Closes the photo menu after any result, including cancelled picks and education results
        // when no menu is open.
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void setSfzlj(String type, String path) {
        if("1".equals(type)) {
            this.sfzzmUrl = path;
            zmIsUploading = false;
            sfzzmPb.setVisibility(View.GONE);
            sfzzmPbTv.setVisibility(View.GONE);
        } else {
            this.sfzfmUrl = path;
            fmIsUploading = false;
            sfzfmPb.setVisibility(View.GONE);
            sfzfmPbTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUploadProgress(String type) {
        if("1".equals(type)) {
            sfzzmPb.setVisibility(View.VISIBLE);
            sfzzmPbTv.setVisibility(View.VISIBLE);
        } else {
            sfzfmPb.setVisibility(View.VISIBLE);
            sfzfmPbTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMsg(String message) {
        ToastUtil.showLong(this, message);
    }

    /**
     * Compresses the chosen photo into a new temp file in the public Pictures directory on a
     * background thread, then starts the upload on the main thread. Its parameters are the source
     * path and the type "1" or "2".
     */
    class AsyncCompressImg extends AsyncTask<String, Void, File> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step has finished.
         */
        String type;
        @Override
        protected File doInBackground(String... params) {
            String filePath = params[0];
            type = params[1];
            File compressedFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file;
            try {
                // A fixed prefix is enough, because createTempFile makes each name unique.
                file = File.createTempFile("1111", ".jpg", compressedFile);
                ImageUtil.compress(filePath, file);
            } catch (IOException e) {
                e.printStackTrace();
                // A null result tells onPostExecute that compression failed, so no upload starts
                // and the user is asked to pick again.
                file = null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            if(result != null) {
                if("1".equals(type)) {
                    // The flag is raised just before the upload starts, so submit is blocked from
                    // this moment until setSfzlj clears it.
                    zmIsUploading = true;
                } else {
                    fmIsUploading = true;
                }
                presenter.uploadSfz(result, type);
            } else {
                showMsg("照片处理失败，请重新选择！");
            }
        }
    }
}
