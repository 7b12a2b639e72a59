/*
 * Shows a single day's meetings, titled with the day string passed in the intent extra day, using
 * the meeting list held by the PlanSelectedData singleton. It copies that list into its own
 * ArrayList, so later additions or removals in the shared list do not change what this adapter
 * shows.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.ListView;

import com.fendenex.bitc.plan.PlanInfo;
import com.fendenex.bitc.plan.PlanListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlanDayActivity extends BaseActivity {

    private ListView listView;
    private PlanListAdapter adapter;
    private List<PlanInfo> planList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("---------4:" + System.currentTimeMillis());
        // getExtras is read without a null check, so the starting intent must carry extras that
        // include day.
        title = getIntent().getExtras().getString("day");
        setContentView(R.layout.activity_plan_day);
        super.onCreate(savedInstanceState);
        planList = new ArrayList<PlanInfo>();
        planList.addAll(PlanSelectedData.getInstance().getPlanList());
        listView = (ListView) findViewById(R.id.plan_list);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);

        adapter = new PlanListAdapter(this, planList);
        listView.setAdapter(adapter);
        System.out.println("---------5:" + System.currentTimeMillis());
        adapter.notifyDataSetChanged();
        System.out.println("---------6:" + System.currentTimeMillis());
    }

}
