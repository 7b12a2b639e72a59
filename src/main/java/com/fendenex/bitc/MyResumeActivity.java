/*
 * Shows the user's resume as one of three tabs, alongside the all-jobs and followed-jobs screens.
 * onCreate creates a MyResumePresenter with this activity as its MyResume view and asks it for the
 * resume. showResume is the callback that copies the returned fields into nine text views.
 * btnClick switches tabs by finishing this screen and starting the chosen one.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendenex.bitc.job.model.ResumeInfo;
import com.fendenex.bitc.job.presenter.MyResumePresenter;
import com.fendenex.bitc.job.view.MyResume;

public class MyResumeActivity extends BaseActivity implements MyResume {
    private MyResumePresenter myResumePresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "我的就业";
        setContentView(R.layout.activity_my_resume);
        super.onCreate(savedInstanceState);
        myResumePresenter = new MyResumePresenter(this);
        myResumePresenter.getResume();
        // Marks this screen's own tab as selected when it opens.
        findViewById(R.id.my_resume).setSelected(true);
    }

    @Override
    public void showResume(ResumeInfo resumeInfo) {
        // Views are looked up on each call, and each ResumeInfo field is shown exactly as
        // returned.
        TextView tvXm = (TextView) findViewById(R.id.my_resume_xm);
        TextView tvSfzh = (TextView) findViewById(R.id.my_resume_sfzh);
        TextView tvCsrq = (TextView) findViewById(R.id.my_resume_csrq);
        TextView tvYx = (TextView) findViewById(R.id.my_resume_yx);
        TextView tvZy = (TextView) findViewById(R.id.my_resume_zy);
        TextView tvLxdh = (TextView) findViewById(R.id.my_resume_lxdh);
        TextView tvSjh = (TextView) findViewById(R.id.my_resume_sjh);
        TextView tvQQ = (TextView) findViewById(R.id.my_resume_qq);
        TextView tvEmail = (TextView) findViewById(R.id.my_resume_email);
        tvXm.setText(resumeInfo.getXm());
        tvSfzh.setText(resumeInfo.getSfzh());
        tvCsrq.setText(resumeInfo.getCsrq());
        tvYx.setText(resumeInfo.getBjdm());
        tvZy.setText(resumeInfo.getZymc());
        tvLxdh.setText(resumeInfo.getLxdh());
        tvSjh.setText(resumeInfo.getSjh());
        tvQQ.setText(resumeInfo.getQqh());
        tvEmail.setText(resumeInfo.getDzxx());
    }
    
    public void btnClick(View view) {
        view.setSelected(true);
        // The clicked tab is selected and this screen's tab cleared before switching. Choosing
        // my_resume starts a fresh copy of this activity.
        findViewById(R.id.my_resume).setSelected(false);
        int viewId = view.getId();
        Intent intent = null;
        switch (viewId) {
        case R.id.all_job:
            intent = new Intent(this, JobMgntActivity.class);
            break;
        case R.id.my_job:
            intent = new Intent(this, InterestJobActivity.class);
            break;
        case R.id.my_resume:
            intent = new Intent(this, MyResumeActivity.class);
            break;
        default:
            break;
        }
        // Finishing before starting the next tab keeps the tab screens from piling up in the back
        // stack.
        finish();
        startActivity(intent);
    }
}
