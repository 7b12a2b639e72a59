/*
 * Lets the user pick a begin and end salary month and opens the results screen for that range.
 * Touching either month field pops a month picker whose choice is written back as yyyyMM text.
 * search checks that both fields are filled and in order, then hands the two strings to
 * SalarySearchResultActivity as the beginMonth and endMonth extras.
 */
package com.fendenex.bitc;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.fx.widget.CustomerDatePickerDialog;

import java.util.Calendar;

public class SalarySearchActivity extends BaseActivity implements View.OnTouchListener{

    private EditText beginMonthText;
    private EditText endMonthText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and layout are set before super.onCreate, the same order every activity here uses.
        title = "工资查询";
        setContentView(R.layout.activity_salary_search);
        
        super.onCreate(savedInstanceState);
        
        
        beginMonthText = (EditText)findViewById(R.id.salary_begin_day);
        endMonthText = (EditText)findViewById(R.id.salary_end_day);
        
        // Both fields share this activity's onTouch, which writes the picked month into whichever
        // view was touched.
        beginMonthText.setOnTouchListener(this);
        endMonthText.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year,
                    int month, int dayOfMonth) {  
                StringBuilder strBui = new StringBuilder();
                strBui.append(year);
                // DatePicker months are zero-based, so month 2 becomes "03" and month 9 becomes
                // "10"; the padding keeps the text six digits long, e.g. 201903.
                if (month < 9) {
                    strBui.append("0");
                }
                strBui.append(month + 1);
                ((EditText)v).setText(strBui.toString());
            }
        };
        // Only ACTION_DOWN opens a dialog, so one touch gesture shows one picker; it starts at the
        // current year and month.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final Calendar calendar = Calendar.getInstance();  
            CustomerDatePickerDialog dialog = new CustomerDatePickerDialog(this, dateListener,  
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));  
            dialog.show();  
        }
        // Returning false leaves the event unconsumed, so the field still gets its normal touch
        // handling.
        return false;
    }
    
    public void search(View view) {
        String beginMonth = beginMonthText.getText().toString();
        String endMonth = endMonthText.getText().toString();
        
        if (beginMonth == null || beginMonth.length() < 1) {
            showMsg("请选择开始月份");
        } else if (endMonth == null || endMonth.length() < 1) {
            showMsg("请选择结束月份");
        } else if (beginMonth.compareTo(endMonth) > 0) {
            showMsg("结束月份不能小于开始月份");
        } else {
            Intent intent = new Intent(this, SalarySearchResultActivity.class);
            intent.putExtra("beginMonth", beginMonth);
            intent.putExtra("endMonth", endMonth);
            startActivity(intent);
        }
    }
    
    private void showMsg(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
}
