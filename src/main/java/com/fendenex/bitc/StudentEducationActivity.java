/*
 * Edits one education entry, its start and end month, place and school name, and returns them to
 * the caller. Initial values come from optional Intent extras and are blank when absent. Touching
 * a date field opens a month picker preset from the field's current yyyy-MM text. submit requires
 * all four fields and passes them back as extras with RESULT_OK, then finishes the screen.
 */
package com.fendenex.bitc;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fx.widget.CustomerDatePickerDialog;

import java.util.Calendar;

public class StudentEducationActivity extends BaseActivity implements View.OnTouchListener {

    private String startDate, endDate, address, schoolName;
    
    private TextView startDateTv, endDateTv, addressTv, schoolNameTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "个人简历";
        setContentView(R.layout.activity_student_education);
        
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // Missing extras become empty strings, which submit later treats as unfilled.
        startDate = intent.hasExtra("startDate") ? intent.getStringExtra("startDate") : "";
        endDate = intent.hasExtra("endDate") ? intent.getStringExtra("endDate") : "";
        address = intent.hasExtra("address") ? intent.getStringExtra("address") : "";
        schoolName = intent.hasExtra("schoolName") ? intent.getStringExtra("schoolName") : "";
        
        startDateTv = (TextView)findViewById(R.id.student_edu_start_date);
        endDateTv = (TextView)findViewById(R.id.student_edu_end_date);
        addressTv = (TextView)findViewById(R.id.student_edu_address);
        schoolNameTv = (TextView)findViewById(R.id.student_edu_school_name);
        
        startDateTv.setText(startDate);
        endDateTv.setText(endDate);
        addressTv.setText(address);
        schoolNameTv.setText(schoolName);
        
        startDateTv.setOnTouchListener(this);
        endDateTv.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        
        // The touched view is read as an EditText; its yyyy-MM text decides where the picker
        // opens.
        String date = ((EditText)v).getText().toString();
        int year, monthOfYear;
        if (!TextUtils.isEmpty(date)) {
            // Text like 2019-03 gives year 2019 and zero-based month 2.
            String[] strArr = date.split("-");
            // yyyy-MM
            try {
                year = Integer.parseInt(strArr[0]);
                monthOfYear = Integer.parseInt(strArr[1]) - 1;
                
            } catch (Exception e) {
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                monthOfYear = calendar.get(Calendar.MONTH);
                e.printStackTrace();
            }
        } else {
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
        }
            
        // Writes the choice back as yyyy-MM with a zero-padded month, so month 0 of 2020 becomes
        // 2020-01, the same form the parse above reads.
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year,
                    int month, int dayOfMonth) {  
                StringBuilder strBui = new StringBuilder();
                strBui.append(year).append("-");
                if (month < 9) {
                    strBui.append("0");
                }
                strBui.append(month + 1);
                ((EditText)v).setText(strBui.toString());
            }
        };
        // Only ACTION_DOWN opens the dialog, and false is returned so the field's own touch
        // handling still runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CustomerDatePickerDialog dialog = new CustomerDatePickerDialog(this, dateListener,  
                    year, monthOfYear);  
            dialog.show();   
        }
        return false;
    }


    public void submit(View view) {
        startDate = startDateTv.getText().toString();
        endDate = endDateTv.getText().toString();
        address = addressTv.getText().toString();
        schoolName = schoolNameTv.getText().toString();
        
        // Fields are checked in order, and only the first empty one is reported.
        if (TextUtils.isEmpty(startDate)) {
            showToast("请输入开始时间!");
        } else if (TextUtils.isEmpty(endDate)) {
            showToast("请输入结束时间!");
        } else if (TextUtils.isEmpty(address)) {
            showToast("请输入地点!");
        } else if (TextUtils.isEmpty(schoolName)) {
            showToast("请输入学校名称!");
        } else {
            Intent intent = new Intent();
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            intent.putExtra("address", address);
            intent.putExtra("schoolName", schoolName);
            // The caller receives the four values under the same keys it used to pass them in.
            setResult(RESULT_OK, intent);
            
            finish();
        }
    }
}
