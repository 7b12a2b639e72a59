/*
 * Campus statistics screen: it creates a CollegePresenter with itself as the view and asks for
 * data, and the presenter later hands back a list that showData turns into rows. Each top-level
 * item becomes a group header, followed by its child items as name and count lines.
 */
package com.fendenex.bitc.yingxin.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.bitc.BaseActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.yingxin.model.impl.StatisticItem;
import com.fendenex.bitc.yingxin.presenter.CollegePresenter;

import java.util.List;

public class CollegeCompusActivity extends BaseActivity implements CompusView{
    private CollegePresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and layout come before super.onCreate, the same order as the college screen.
        title = "按校区查看";
        setContentView(R.layout.activity_greet_college_compus);

        super.onCreate(savedInstanceState);

        // getData makes the presenter show progress first, so loading is visible before any data
        // returns.
        presenter = new CollegePresenter(this);
        presenter.getData();

    }

    @Override
    public void showData(List<StatisticItem> statList) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ns_college_compus_list);
        View view;
        // A null list adds no rows but still reaches dismissProgress. Rows are appended, so a
        // second call adds a second set rather than replacing the first.
        if(statList != null){
            for(int i=0,len=statList.size();i<len;i++){
                StatisticItem item = statList.get(i);
                view = getLayoutInflater().inflate(R.layout.greet_college_group_item,null);
                ((TextView)view.findViewById(R.id.greet_college_group_item)).setText(item.getText()+"（"+item.getCount()+"人）");
                ll.addView(view);
                List<StatisticItem> childItems = item.getChildItems();
                if(childItems != null){
                    for(int j=0,size=childItems.size();j<size;j++){
                        StatisticItem item1 = childItems.get(j);
                        view = getLayoutInflater().inflate(R.layout.greet_college_child_item,null);
                        ((TextView)view.findViewById(R.id.greet_college_child_item_name)).setText(item1.getText());
                        ((TextView)view.findViewById(R.id.greet_college_child_item_count)).setText("（"+item1.getCount()+"人）");
                        ll.addView(view);
                    }
                }
            }
        }
        dismissProgress();
    }
}
