/*
 * Shows one week of meetings for a chosen campus area, as a row of seven day cells with a list of
 * the meetings on the selected day. The displayed week is held in monday and sunday. preWeek,
 * nextWeek and the area spinner each call getPlan for a week and area, and ResponseHandler later
 * fills planList, the per-day counts and the week label, but only if the reply still matches that
 * week and area. setDayText rewrites the day cells and calls setTodayBg to find today's cell.
 * showMetting filters planList into selectPlanList, the list the adapter displays, and moves the
 * highlight to the tapped cell.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.plan.PlanInfo;
import com.fendenex.bitc.plan.PlanListAdapter;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanActivity extends BaseActivity {

    /**
     * First and last day of the displayed week; sunday is always monday plus six days, and preWeek
     * and nextWeek change both together.
     */
    private Date monday = null;
    private Date sunday = null;
    /**
     * Week number taken from the weeknum field of the first day object in a reply; while it is 0
     * or less the label shows only the date range, and preWeek and nextWeek step it by one only
     * once it is positive.
     */
    private int weekNum = 0;
    /**
     * Area code sent with each request; the spinner sets it to bb, dbxq or nbxq.
     */
    private String type = "bb"; //默认本部

    PlanListAdapter adapter;
    PullToRefreshListView listView;
    /**
     * Every meeting of the displayed week in reply order; within each day only the first meeting
     * carries the date in its day field and the rest carry an empty string, as built by
     * json2PlanInfo.
     */
    List<PlanInfo> planList;
    /**
     * Meetings of the selected day, copied out of planList by showMetting; this is the list the
     * adapter displays.
     */
    List<PlanInfo> selectPlanList;
    /**
     * meetingCountViewList, dayTextViewList and dayList run in parallel: index 0 is Monday and
     * index 6 is Sunday, and dayList holds the day of month without zero padding.
     */
    List<TextView> meetingCountViewList;
    List<TextView> dayTextViewList;
    List<String> dayList;
    /**
     * Day cell highlighted by the last tap, kept so its background can be reset; it is set to null
     * when the tapped cell is today.
     */
    private View selectView;
    /**
     * Compared with the text of a day cell in showMetting and setTodayBg, so today is recognised
     * only when it has the same form as that day-of-month text.
     */
    private String today;
    /**
     * Cell for today when the displayed week contains it, otherwise null; set by setTodayBg.
     */
    private View todayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        //获取当前日期所在周一和周日
        monday = DateUtil.getMonday(new Date());
        // setDayText here builds dayList and meetingCountViewList, which the response handler
        // reads when it fills in the counts.
        sunday = DateUtil.getDay(monday, 6);
        today = DateUtil.getToday();
        setDayText(monday);

        // weekNum is still 0 at this point, so the label shows only the date range until a reply
        // supplies the week number.
        String dayStr = DateUtil.formatDate(monday, "MM-dd") + " ~ " + DateUtil.formatDate(sunday, "MM-dd") + (weekNum > 0? " 第 " + ++weekNum + " 周" : "");
        TextView dayView = (TextView)findViewById(R.id.week_day_begin_end);
        dayView.setText(dayStr);

        listView = (PullToRefreshListView)findViewById(R.id.plan_list);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        planList = new ArrayList<PlanInfo>();
        selectPlanList = new ArrayList<PlanInfo>();
        // The adapter is bound to selectPlanList rather than planList, so only one day's meetings
        // appear at a time.
        adapter = new PlanListAdapter(this, selectPlanList);
        listView.setAdapter(adapter);

        //校区选择
        Spinner spinner = (Spinner) findViewById(R.id.plan_area);
        // The labels also serve as keys: onItemSelected compares the chosen text with these same
        // strings to pick the area code.
        List<String> list = new ArrayList<String>();
        list.add("本部");
        list.add("东校区");
        list.add("南校区");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.choose_area, R.id.schoole_area_txt, list);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String item = parent.getItemAtPosition(position).toString();
                if("本部".equals(item)){
                    type = "bb";
                } else if("东校区".equals(item)){
                    type = "dbxq";
                } else if("南校区".equals(item)){
                    type = "nbxq";
                }
                // onCreate never calls getPlan itself, so this handler is what loads the first
                // week; each change of area reloads the current week after setDayText clears the
                // old counts and highlights.
                setDayText(monday);
                getPlan(monday, sunday, type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Writes the day of month of the seven days starting at date into the day cells and blanks the
     * count cells. The first call looks up week_day_1..7 and week_metting_num_1..7 and builds the
     * three parallel lists; later calls reuse them and also clear the count badge background.
     * Calendar rolls over month ends, so a week starting on the 30th of a 31-day month gives 30,
     * 31, 1, 2, 3, 4, 5.
     */
    private void setDayText(Date date){
        if(dayTextViewList == null){
            dayTextViewList = new ArrayList<TextView>();
            dayList = new ArrayList<String>();
            meetingCountViewList = new ArrayList<TextView>();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            TextView textView = (TextView)findViewById(R.id.week_day_1);
            textView.setText(day);
            dayTextViewList.add(textView);
            dayList.add(day);
            textView = (TextView)findViewById(R.id.week_metting_num_1);
            textView.setText("");
            meetingCountViewList.add(textView);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            textView = (TextView)findViewById(R.id.week_day_2);
            textView.setText(day);
            dayTextViewList.add(textView);
            dayList.add(day);
            textView = (TextView)findViewById(R.id.week_metting_num_2);
            textView.setText("");
            meetingCountViewList.add(textView);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            textView = (TextView)findViewById(R.id.week_day_3);
            textView.setText(day);
            dayTextViewList.add(textView);
            dayList.add(day);
            textView = (TextView)findViewById(R.id.week_metting_num_3);
            textView.setText("");
            meetingCountViewList.add(textView);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            textView = (TextView)findViewById(R.id.week_day_4);
            textView.setText(day);
            dayTextViewList.add(textView);
            dayList.add(day);
            textView = (TextView)findViewById(R.id.week_metting_num_4);
            textView.setText("");
            meetingCountViewList.add(textView);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            textView = (TextView)findViewById(R.id.week_day_5);
            textView.setText(day);
            dayTextViewList.add(textView);
            dayList.add(day);
            textView = (TextView)findViewById(R.id.week_metting_num_5);
            textView.setText("");
            meetingCountViewList.add(textView);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            textView = (TextView)findViewById(R.id.week_day_6);
            textView.setText(day);
            dayTextViewList.add(textView);
            dayList.add(day);
            textView = (TextView)findViewById(R.id.week_metting_num_6);
            textView.setText("");
            meetingCountViewList.add(textView);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            textView = (TextView)findViewById(R.id.week_day_7);
            textView.setText(day);
            dayTextViewList.add(textView);
            dayList.add(day);
            textView = (TextView)findViewById(R.id.week_metting_num_7);
            textView.setText("");
            meetingCountViewList.add(textView);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            for(int i = 0; i < 7; i++){
                String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                TextView textView = dayTextViewList.get(i);
                textView.setText(day);
                textView = meetingCountViewList.get(i);
                textView.setText("");
                textView.setBackgroundResource(android.R.color.transparent);
                dayList.set(i, day);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Both old highlights go back to the plain day colour before setTodayBg decides which
        // cell, if any, is today in the new week.
        if(selectView != null){
            selectView.setBackgroundColor(getResources().getColor(R.color.plan_day_bg));
        }
        if(todayView != null){
            todayView.setBackgroundColor(getResources().getColor(R.color.plan_day_bg));
        }
        setTodayBg();
    }

    /**
     * Handles a tap on a day cell, taking the clicked View as an onClick handler does; the view
     * must be a FrameLayout whose first child is the day-of-month TextView. It rebuilds
     * selectPlanList from planList and moves the selection highlight to the cell.
     */
    public void showMetting(View view){
        FrameLayout layout = (FrameLayout)view;
        TextView textView = (TextView) layout.getChildAt(0);
        String key = textView.getText().toString();
        // Cleared first, so a day with no dated entry in planList shows an empty list.
        selectPlanList.clear();
        boolean flag = false;
        String day;
        for(PlanInfo planInfo : planList){
            day = planInfo.getDay();
            // Day fields hold a yyyy.MM.dd date, so substring(8) is the two-digit day; key comes
            // unpadded from the cell, hence the second comparison, e.g. key 5 matches 05.
            if(day != null && day.length() > 8){
                day = day.substring(8);
                if(day.equals(key) || day.equals("0" + key)){
                    flag = true;
                    selectPlanList.add(planInfo);
                    continue;
                }
            }
            // After the matching dated meeting, entries with an empty day belong to the same day
            // and are added below it; the next entry carrying a date starts another day and ends
            // the scan, while entries before the match are skipped.
            if(flag && day != null && day.length() > 0){
                break;
            } else if(!flag){
                continue;
            }
            selectPlanList.add(planInfo);
        }
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(1);

        if(selectView != null){
            selectView.setBackgroundColor(getResources().getColor(R.color.plan_day_bg));
        }
        // Today's cell keeps its today colour; selectView is left null so a later reset cannot
        // paint over it.
        if(!today.equals(key)){
            view.setBackgroundColor(getResources().getColor(R.color.plan_day_bg_s));
            selectView = view;
        } else {
            selectView = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.plan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showMonthView(View view){
        Intent intent = new Intent(this, PlanMonthActivity.class);
        startActivity(intent);
    }

    /**
     * Moves to the previous week. The label is written at once, with weekNum stepped down when
     * known, then the request is sent, and only afterwards are monday and sunday updated and the
     * cells redrawn. The response handler checks each reply against monday and sunday, so those
     * fields must hold the new week before a reply is handled.
     */
    public void preWeek(View view){
        // The new week runs from monday minus 7 days to monday minus 1, the previous Monday to the
        // previous Sunday.
        Date mondayPre = DateUtil.getDay(monday, -7);
        Date sundayPre = DateUtil.getDay(monday, -1);
        String dayStr = DateUtil.formatDate(mondayPre, "MM-dd") + " ~ " + DateUtil.formatDate(sundayPre, "MM-dd") + (weekNum > 0? " 第 " + --weekNum + " 周" : "");
        TextView textView = (TextView)findViewById(R.id.week_day_begin_end);
        textView.setText(dayStr);
        getPlan(mondayPre, sundayPre, type);
        monday = mondayPre;
        sunday = sundayPre;
        setDayText(monday);
    }

    /**
     * Same steps as preWeek in the other direction: the new week runs from monday plus 7 to monday
     * plus 13.
     */
    public void nextWeek(View view){
        Date mondayPre = DateUtil.getDay(monday, 7);
        Date sundayPre = DateUtil.getDay(monday, 13);
        String dayStr = DateUtil.formatDate(mondayPre, "MM-dd") + " ~ " + DateUtil.formatDate(sundayPre, "MM-dd") + (weekNum > 0? " 第 " + ++weekNum + " 周" : "");
        TextView textView = (TextView)findViewById(R.id.week_day_begin_end);
        textView.setText(dayStr);
        getPlan(mondayPre, sundayPre, type);
        monday = mondayPre;
        sunday = sundayPre;
        setDayText(monday);
    }

    public void back(View view){
        finish();
    }

    /**
     * Clears both meeting lists and refreshes the list view before posting, so the previous week's
     * meetings disappear while the request is pending. The query sends transaction code A003001
     * with a hand-built JSON string holding the week's first and last day as yyyyMMdd and the area
     * code.
     */
    public void getPlan(Date mondy, Date sunday, String type){
        planList.clear();
        selectPlanList.clear();
        adapter.notifyDataSetChanged();
        String url = getResources().getText(R.string.requestUrl).toString();
        String beginTime = DateUtil.formatDate(mondy, "yyyyMMdd");
        String endTime = DateUtil.formatDate(sunday, "yyyyMMdd");
        RequestParams params = new RequestParams();
        params.put("tx", "A003001");
        params.put("params", "{\"beginTime\":\"" + beginTime + "\",\"endTime\":\"" + endTime + "\",\"type\":\"" + type + "\"}");
        showProgress("数据加载中，请稍后...");
        // The handler is created here so that it records the area in effect when the request was
        // made.
        HttpUtil.post(url, params, new PlanActivity.ResponseHandler());
    }

    /**
     * Turns one day object of the reply into meetings, one per element of its dayMeetings array.
     * Only the first meeting gets the day's beginDate as its day; the others get an empty day,
     * which is how showMetting and the handler tell where a day begins. A missing key leaves that
     * field unset, and a day without dayMeetings yields an empty list.
     */
    private List<PlanInfo> json2PlanInfo(JSONObject jsonObject){
        List<PlanInfo> planList = new ArrayList<PlanInfo>();
        try {
            System.out.println("=========== json2PlanInfo");
            if(jsonObject.has("dayMeetings")){
                System.out.println("=========== dayMeetings");
                JSONArray jsonArray = jsonObject.getJSONArray("dayMeetings");
                System.out.println("=========== jsonArray.length()::  " + jsonArray.length());
                for(int i = 0, length = jsonArray.length(); i < length; i++){
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    PlanInfo info = new PlanInfo();
                    if(i == 0){
                        if(jObject.has("beginDate"))
                            info.setDay(jObject.getString("beginDate"));
                    } else {
                        info.setDay("");
                    }
                    if(jObject.has("beginTime"))
                        info.setBeginTime(jObject.getString("beginTime"));
                    if(jObject.has("endTime"))
                        info.setEndTime(jObject.getString("endTime"));
                    if(jObject.has("title"))
                        info.setContent(jObject.getString("title"));
                    if(jObject.has("host"))
                        info.setHost(jObject.getString("host"));
                    if(jObject.has("rooms"))
                        info.setPlace(jObject.getString("rooms"));
                    if(jObject.has("attendRange"))
                        info.setConferees(jObject.getString("attendRange"));
                    planList.add(info);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the meetings parsed before it are still returned.
            e.printStackTrace();
        }

        return planList;
    }

    class ResponseHandler extends JsonHttpResponseHandler {
        /**
         * Area at the time of the request; a reply is applied only if the area has not changed
         * since.
         */
        private final String reqType = type;

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("c");
                System.out.println("======== code: " + code);
                // Anything other than code 200 with a result array leaves the screen as getPlan
                // left it, apart from closing the progress dialog.
                if(200 == code && response.has("result")){
                    JSONArray jsonArray = response.getJSONArray("result");
                    System.out.println("======== jsonArray.length(): " + jsonArray.length());
                    List<PlanInfo> list = new ArrayList<PlanInfo>();
                    // Maps the two-digit day, taken from index 8 of the date field, to that day's
                    // meeting count; a missing date or meetingCount throws and abandons the whole
                    // reply.
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject;
                    String dayStr = "";
                    for(int i = 0, length = jsonArray.length(); i < length; i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        map.put(jsonObject.getString("date").substring(8), jsonObject.getString("meetingCount"));
                        list.addAll(json2PlanInfo(jsonObject));
                    }
                    System.out.println("-======== list.length(): " + list.size());
                    // When the week has no meetings nothing further is shown, not even a new week
                    // number.
                    if(list.size() > 0){
                        dayStr = list.get(0).getDay();
                        // The first meeting's yyyy.MM.dd day is parsed at 23:59:59 and then
                        // reformatted as yyyyMMdd; fixed-width yyyyMMdd strings sort in date
                        // order, so plain string comparison tests the week range.
                        Date date = DateUtil.parseDate(dayStr + " 23:59:59", "yyyy.MM.dd HH:mm:ss");
                        System.out.println("-======== date: " + date);
                        System.out.println("-======== monday: " + String.valueOf(monday));
                        System.out.println("-======== sunday: " + String.valueOf(sunday));
                        System.out.println("-======== date.compareTo(monday): " + date.compareTo(monday));
                        System.out.println("-======== date.compareTo(sunday): " + date.compareTo(sunday));
                        // Drops responses whose first meeting lies outside the displayed week,
                        // such as a late reply after the user has switched weeks or areas.
                        String dateKey = DateUtil.formatDate(date, "yyyyMMdd");
                        if(dateKey.compareTo(DateUtil.formatDate(monday, "yyyyMMdd")) >= 0 && dateKey.compareTo(DateUtil.formatDate(sunday, "yyyyMMdd")) <= 0
                                && reqType.equals(type)){
                            // The week number comes from the first day object of the reply.
                            weekNum = jsonArray.getJSONObject(0).getInt("weeknum");
                            TextView textView = (TextView)findViewById(R.id.week_day_begin_end);
                            textView.setText(DateUtil.formatDate(monday, "MM-dd") + " ~ " + DateUtil.formatDate(sunday, "MM-dd") + (weekNum > 0? " 第 " + weekNum + " 周" : ""));
                            planList.clear();
                            planList.addAll(list);
                            //加载当天的会议
                            if(todayView != null){
                                // Loads today's meetings into the list when the displayed week
                                // contains today; for other weeks the list stays empty until a day
                                // is tapped.
                                showMetting(todayView);
                            }
                            adapter.notifyDataSetChanged();

                            //显示会议数
                            String day;
                            for(int i = 0; i < 7; i++){
                                day = dayList.get(i);
                                // dayList holds unpadded days while the map keys come from the
                                // date string, so single digits get a leading zero: 5 becomes 05.
                                if(day.length() == 1){
                                    day = "0" + day;
                                }
                                String count = map.get(day);
                                // Days absent from the reply keep the blank, transparent badge set
                                // by setDayText.
                                if(count == null){
                                    continue;
                                }
                                textView = meetingCountViewList.get(i);
                                textView.setText(count);
                                textView.setBackgroundResource(R.drawable.plan_circle_2);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The progress dialog closes whether the reply was applied, dropped or failed to
                // parse.
                dismissProgress();
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Both failure overloads only close the progress dialog; the lists stay as getPlan cleared
         * them.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            dismissProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            dismissProgress();
        }
    }

    /**
     * Finds today's cell in the displayed week, gives it the today colour and stores it in
     * todayView. The local today, monday and sunday are yyyyMMdd strings that shadow the fields
     * and test whether today lies in the week, while the cell match uses the today field.
     */
    private void setTodayBg(){
        todayView = null;
        String today = DateUtil.formatDate(new Date(), "yyyyMMdd");
        String monday = DateUtil.formatDate(this.monday, "yyyyMMdd");
        String sunday = DateUtil.formatDate(this.sunday, "yyyyMMdd");
        // Outside the week todayView stays null, so no cell is highlighted and the handler loads
        // no day by itself.
        if(today.compareTo(monday) < 0 || today.compareTo(sunday) > 0){
            return;
        }
        FrameLayout layout;
        TextView textView;
        // Expects the first seven children of plan_week to be FrameLayouts with the day TextView
        // as their first child, the same shape showMetting expects.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.plan_week);
        for(int i = 0; i < 7; i++){
            layout = (FrameLayout)linearLayout.getChildAt(i);
            textView = (TextView) layout.getChildAt(0);
            String key = textView.getText().toString();
            if(this.today.equals(key)){
                todayView = layout;
                layout.setBackgroundColor(getResources().getColor(R.color.plan_today_bg));
                break;
            }
        }
    }
}
