/*
 * Fragment in a DrawerLayout where the user builds a list of filter controls
 * (BIStatisticsControl), which is handed to the host activity each time the drawer closes. It
 * shows either an expandable list of the current controls or a flat list of the fields collected
 * from the widgets, and the add button switches between the two. Tapping a field opens a chain of
 * context menus that creates a control; long-pressing a control offers deletion, which runs on a
 * background thread. The host must implement BIControllerDrawerCallbacks, setUp must receive the
 * drawer, and setControls or populate fill the shared controls list that the adapter reads.
 */
package com.fr.android.bi;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fendenex.bitc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIControlViewController extends Fragment {

    /**
     * First entry of the type menu that only field_type 1 fields get. For other field types,
     * addStatisticsControl ignores any menu index at or above this value.
     */
    public static final int MENU_INDEX = 4;
    /**
     * Delay before the field list's context menu is reopened from the handler with the filter-type
     * choices.
     */
    public static final int DELAY_MILLIS = 200;
    /**
     * The one list behind the expandable adapter, the name checks and the drawer callback.
     * setControls and populate refill it in place, so every reader keeps the same object.
     */
    private List<BIStatisticsControl> controls = new ArrayList<>();

    private DrawerLayout mDrawerLayout;
    private ListView fieldList;
    private Button addButton;
    private BIControllerDrawerCallbacks mCallBack;
    private ExpandableListView expandableList;
    /**
     * Created when the fragment is constructed. It brings deletion results back from the worker
     * thread and delays the second menu.
     */
    private Handler handler = new Handler();
    /**
     * False while the confirm/more menu is shown for a tapped field, and true after "更多" is
     * chosen. Both context-menu methods branch on it.
     */
    private boolean isMore;
    /**
     * Deduplicated field descriptors. Their positions match the rows of the field list.
     */
    private JSONArray fieldsArray;
    /**
     * The field tapped last; it is the source of the control that addStatisticsControl creates.
     */
    private JSONObject targetField;
    private String actionBarOrignalTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes a host that lacks the callback fail at attach time rather than when the
        // drawer closes.
        mCallBack = (BIControllerDrawerCallbacks) activity;
    }
    /**
     * Gathers the statistics elements of all widgets into fieldsArray, keeping the first element
     * for each table/field pair in encounter order. It then replaces the controls and redraws the
     * expandable list.
     */
    public void setControls(List<BIStatisticsWidget> widgets,List<BIStatisticsControl> controls){
        fieldsArray = new JSONArray();
        List<String> suffixArray = new ArrayList<String>();
        for(BIStatisticsWidget widget : widgets){
            JSONArray eles = widget.getStatisticsElements();
            for(int i=0;i<eles.length();i++){
                JSONObject ele = eles.optJSONObject(i);
                String tableName = ele.optString("table_name");
                String fieldName = ele.optString("field_name");
                // The dedup key is the table name and field name pair.
                String hash = new JSONArray().put(tableName).put(fieldName).toString();
                if(!suffixArray.contains(hash)){// 去重
                    suffixArray.add(hash);
                    fieldsArray.put(ele);
                }
            }
        }
        // Refilled rather than reassigned because the adapter and the drawer callback read this
        // same list.
        this.controls.clear();
        this.controls.addAll(controls);
        adapter.notifyDataSetChanged();
    }
    public void setUp(DrawerLayout drawerLayout)
    {
        mDrawerLayout = drawerLayout;
        // Read once here, so setUp needs the fragment to be attached to an activity already.
        final ActionBar actionBar = getActivity().getActionBar();
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {
                // Saved so that onDrawerClosed can restore the activity's own title.
                BIControlViewController.this.actionBarOrignalTitle = actionBar.getTitle().toString();
                actionBar.setTitle("条件筛选");
            }

            @Override
            public void onDrawerClosed(View view) {
                if(actionBar != null)
                {
                    actionBar.setTitle(actionBarOrignalTitle);
                }
                // Every close submits the whole current list, whether or not anything changed.
                mCallBack.submitControlAndRefreshCurrentWidgets(controls);
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.abc_action_bar_decor,container,false);

        fieldList = (ListView)view.findViewById(R.id.restart_preview);
        // Both lists use this fragment's onCreateContextMenu, which tells them apart by the view
        // passed in.
        fieldList.setOnCreateContextMenuListener(this);
        expandableList = (ExpandableListView) view.findViewById(R.id.quit);
        expandableList.setOnCreateContextMenuListener(this);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Works as an accordion: tapping a collapsed group closes all others and opens it,
                // and tapping an open group closes it. Returning true stops the list's own toggle
                // from undoing this.
                boolean isExpanded = expandableListView.isGroupExpanded(groupPosition);
                if (!isExpanded) {
                    int count = adapter.getGroupCount();
                    for (int j = 0; j < count; j++) {
                        expandableListView.collapseGroup(j);
                    }
                    expandableListView.expandGroup(groupPosition);
                } else {
                    expandableListView.collapseGroup(groupPosition);
                }
                //返回true不会展开子项，false才会展开子项
                return true;
            }
        });
        fieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes fieldsArray directly, because refreshFields lists
                // fieldsArray in order.
                targetField = fieldsArray.optJSONObject(position);
                // Each newly tapped field starts at the short confirm/more menu.
                isMore = false;
                // The field list is visible when a field is tapped, so this switches back to the
                // control list and resets the button text.
                toggleStateButton();
                fieldList.showContextMenu();
            }
        });
        initElListener();
        expandableList.setAdapter(adapter);
        addButton = (Button)view.findViewById(R.id.return_scan_result);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStateButton();
            }
        });
        return view;
    }

    private void initElListener() {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView expandableListView, final View view, int groupPosition, final int childPosition, long l) {
                // Group positions map straight to controls, so the group is the control that owns
                // the tapped row.
                final BIStatisticsControl control = (BIStatisticsControl)adapter.getGroup(groupPosition);
                if(control.isShownAsList()){
                    try {
                        final Map<String, Object> data =  control.getEditorOfRow(childPosition, "");
                        // The row's identifier must be a Boolean. A missing identifier makes this
                        // unboxing throw NullPointerException.
                        boolean remove = (boolean)data.get("identifier");
                        // For a list-style control, the row's identifier hides the check mark when
                        // true and shows it when false. The same flag goes to editValue together
                        // with the row's value.
                        if(remove){
                            view.findViewById(R.id.pullFromStart).setVisibility(View.GONE);
                        }else{
                            view.findViewById(R.id.pullFromStart).setVisibility(View.VISIBLE);
                        }
                        control.editValue(data.get("value"), remove);
                        // Redraws so that group summaries and rows reflect the edit.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }else{
                    // Any non-list control is treated as a date range. The row's text seeds the
                    // picker, child 0 passes true as the identifier, and any other child passes
                    // false.
                    showDatePicker(((TextView)view.findViewById(R.id.pullDownFromTop)).getText().toString(),control, childPosition == 0);
                }
                return true;
            }
        });
    }

    /**
     * Shows the field list when it is hidden, otherwise the control list. Showing the field list
     * rebuilds its adapter, so the grey marks follow the current controls.
     */
    private void toggleStateButton(){
        if(fieldList.getVisibility() == View.GONE){
            expandableList.setVisibility(View.GONE);
            fieldList.setVisibility(View.VISIBLE);
            refreshFields();
            addButton.setText("取消");
        }else{
            expandableList.setVisibility(View.VISIBLE);
            fieldList.setVisibility(View.GONE);
            addButton.setText("添加筛选");
        }
    }

    private void refreshFields() {
        // A new adapter each time. getView inflates a fresh row on every call.
        fieldList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return fieldsArray == null ? 0 : fieldsArray.length();
            }

            @Override
            public JSONObject getItem(int position) {
                return fieldsArray.optJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.abc_action_bar_tab,null);
                TextView nameLabel = (TextView)contentView.findViewById(R.id.manualOnly);
                contentView.findViewById(R.id.pullFromStart).setVisibility(View.GONE);
                // The display name is field_name_text, or field_name when the text is empty. The
                // same fallback names new controls.
                String fieldName = getItem(position).optString("field_name_text");
                if(IFStringUtils.isEmpty(fieldName)){
                    fieldName = getItem(position).optString("field_name");
                }
                boolean hasFound = false;
                // A field counts as used when some control has exactly its display name. Used
                // fields are drawn grey.
                for(BIStatisticsControl control : controls){
                    if(IFComparatorUtils.equals(fieldName, control.name)){
                        hasFound = true;
                        break;
                    }
                }
                nameLabel.setText(fieldName);
                if(hasFound){
                    nameLabel.setTextColor(Color.GRAY);
                }else{
                    nameLabel.setTextColor(Color.BLACK);
                }
                return contentView;
            }
        });
    }

    /**
     * value must not be null. The dialog opens at the yyyy-MM-dd date in value, or at today when
     * value is empty or does not parse. The chosen day is stored into control as epoch
     * milliseconds.
     */
    public void showDatePicker(String value, final BIStatisticsControl control, final boolean identifier) {
        final Calendar calendar = Calendar.getInstance();
        if(value.length() > 0){
            try {
                // A parsed date carries midnight as its time of day; the fallback keeps the
                // current time.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);
                calendar.setTime(date);
            } catch (ParseException e) {
                IFLogger.error(e.getMessage());
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, like Calendar.MONTH, so month is
                        // stored unchanged. The time of day is left as set above.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        long time = calendar.getTimeInMillis();
                        try {
                            control.editValue(time, identifier);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            IFLogger.error(e.getMessage());
                        }
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Replaces the controls like the end of setControls, leaving fieldsArray untouched.
     */
    public void populate(List<BIStatisticsControl> ct) {
        controls.clear();
        controls.addAll(ct);
        adapter.notifyDataSetChanged();
    }

    /**
     * Subtypes 0 and 1 are range bounds with a numeric keyboard that accepts decimals and signs;
     * identifier true labels the start value and false the end value. Subtypes 4, 5 and 7 get
     * contains, not-contains and ends-with labels, and any other subtype is labelled starts-with.
     */
    private void initInput(int subType, Map<String, Object> item,EditText input,TextView nameLabel){
        if(subType == 0 || subType == 1){
            boolean identifier = (boolean)item.get("identifier");
            if(identifier){
                nameLabel.setText("起始值");
            }else{
                nameLabel.setText("结束值");
            }
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }else{
            if(subType == 4){
                nameLabel.setText("含有字符");
            }else if(subType == 5){
                nameLabel.setText("不含字符");
            }else if(subType == 7){
                nameLabel.setText("结尾是");
            }else{
                nameLabel.setText("开头是");
            }
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // A row with no value starts with an empty field.
        input.setText(item.containsKey("value") ? item.get("value").toString() : "");
    }

    private void initInputTextListener(EditText input,final BIStatisticsControl control, final Map<String, Object> item){
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke writes the text into the control.
                if(control != null){
                    try {
                        // The identifier is read on each change from the row map captured when the
                        // row was built. It tells editValue which bound or entry receives the
                        // text.
                        boolean identifier = (boolean)item.get("identifier");
                        control.editValue(s.toString(),identifier);
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Groups are the controls in list order. Children are editor rows from getEditorOfRow with an
     * empty query, so both the child count and each child come from the control.
     */
    final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter(){

        @Override
        public int getGroupCount() {
            return controls.size();
        }


        @Override
        public int getChildrenCount(int i) {
            // The empty query matches the one getChild uses, so counts and rows agree.
            return controls.get(i).getTreeNodeCountWithQuery("");
        }

        @Override
        public BIStatisticsControl getGroup(int i) {
            return controls.get(i);
        }

        @Override
        public Map<String, Object> getChild(int i, int i2) {
            // Stays null when getEditorOfRow throws; getChildView then returns an empty view.
            Map<String, Object> obj = null;
            try {
                obj = controls.get(i).getEditorOfRow(i2, "");
            }catch (JSONException e){
                IFLogger.error(e.getMessage());
            }
            return obj;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i2) {
            return i2;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        // The expanded header shows only the name. The collapsed header also shows the control's
        // value summary, and a failure to build it leaves the summary blank.
        @Override
        public View getGroupView(int groupIndex, boolean isExpanded, View view, ViewGroup viewGroup) {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            View headView;
            if(isExpanded){
                headView = inflater.inflate(R.layout.bi_control_title_item,null);
            }else{
                headView = inflater.inflate(R.layout.abc_action_bar_tabbar,null);
                TextView detailLabel = (TextView)headView.findViewById(R.id.pullUpFromBottom);
                try {
                    String detaiText = getGroup(groupIndex).getValueDescription();
                    detailLabel.setText(detaiText);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            TextView nameLabel = (TextView)headView.findViewById(R.id.manualOnly);
            nameLabel.setText(getGroup(groupIndex).name);
            return headView;
        }

        @Override
        public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View view, ViewGroup viewGroup) {
            Map<String,Object> item = getChild(groupIndex, childIndex);
            if(item == null){
                return new View(getActivity());
            }
            // Both keys must hold Integer values, or the unboxing casts throw.
            int type = (int)item.get("type");
            int subType = (int)item.get("subtype");
            int identify = 0;
            // Subtypes 2 and 3 get the check row and 4 to 7 the text input. For subtypes 0 and 1,
            // type 0 gets the text input, type 2 the date row and other types the check row.
            if(subType == 3 || subType == 2){
                identify = R.layout.abc_action_bar_tab;
            }else if(subType == 4 || subType == 5 || subType == 7 || subType == 6){
                identify = R.layout.abc_action_bar_home;
            }else if(subType == 0 || subType == 1){
                if(type == 0){
                    identify = R.layout.abc_action_bar_home;
                }else if(type == 2){
                    identify = R.layout.abc_action_bar_decor_overlay;
                }else{
                    identify = R.layout.abc_action_bar_tab;
                }
            }
            return initConvertView(identify,subType,groupIndex,item);
        }

        private View initConvertView(int identify,int subType,int groupPosition,Map<String,Object> item){
            View contentView = LayoutInflater.from(getActivity()).inflate(identify, null);
            TextView nameLabel = (TextView)contentView.findViewById(R.id.manualOnly);
            if(identify == R.layout.abc_action_bar_home){
                EditText input = (EditText)contentView.findViewById(R.id.pullFromEnd);
                initInput(subType,item,input,nameLabel);
                // The watcher is added after initInput fills the text, so the stored value is not
                // written back through editValue. Each freshly inflated input gets one watcher.
                initInputTextListener(input, getGroup(groupPosition),item);
            }else if(identify == R.layout.abc_action_bar_decor_overlay){
                TextView dateLabel = (TextView)contentView.findViewById(R.id.pullDownFromTop);
                // The identifier may arrive as a Boolean or an Integer. Boolean false, or any
                // integer other than 1, labels the start time.
                Object idf = item.get("identifier");
                if(idf instanceof Boolean){
                    if(!(boolean)idf){
                        nameLabel.setText("起始时间");
                    }else{
                        nameLabel.setText("结束时间");
                    }
                }else{
                    if((int)idf == 1){
                        nameLabel.setText("结束时间");
                    }else{
                        nameLabel.setText("起始时间");
                    }
                }
                // A date row must carry a non-null value, or toString throws.
                dateLabel.setText(item.get("value").toString());
            }else{
                View checkBox = contentView.findViewById(R.id.pullFromStart);
                // Subtypes 3 and 2 are fixed "not empty" and "empty" rows without a check mark.
                // Other rows show their value and a check mark when identifier is true.
                if(subType == 3){
                    nameLabel.setText("不为空");
                    checkBox.setVisibility(View.GONE);
                }else if(subType == 2){
                    nameLabel.setText("为空");
                    checkBox.setVisibility(View.GONE);
                }else{
                    nameLabel.setText(item.get("value").toString());
                    if(((boolean)item.get("identifier"))){
                        checkBox.setVisibility(View.VISIBLE);
                    }else{
                        checkBox.setVisibility(View.GONE);
                    }
                }
            }
            return contentView;
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            // Whether rows can be selected is decided by the control itself.
            BIStatisticsControl control = getGroup(i);
            return control.isRowSelectable();
        }

    };


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Long-pressing a control group offers deletion. Children get no menu.
        if(v == expandableList){
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP){
                int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                // Confirm has order 0 and cancel has order 1; onContextItemSelected acts on the
                // order.
                menu.setHeaderTitle("确认删除 "+controls.get(groupPos).name);
                menu.add(0,0,0, "确定");
                menu.add(0,1,1, "取消");
            }
        }else{
            // Each item's order equals its index in items, and that index becomes the new
            // control's menuIndex.
            if(isMore){
                menu.setHeaderTitle("选择筛选类型");
                String[] items ;
                // Text fields (field_type 1) get eight choices; other fields get only the first
                // four.
                if(targetField.optInt("field_type") == 1){
                    items = new String[]{"属于","不属于","为空","不为空","包含","不包含","开头是","结尾是"};
                }else{
                    items = new String[]{"属于","不属于","为空","不为空"};
                }
                for(int i=0;i<items.length;i++)
                    menu.add(0,i,i,items[i]);
            }else{
                // Order 0 adds the field at once; order 1 reopens this menu with the type choices.
                menu.setHeaderTitle("确定添加筛选条件");
                menu.add(0,0,0, "确定");
                menu.add(0,1,1, "更多");
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        // Only menus from the expandable list carry ExpandableListContextMenuInfo. Every other
        // selection is treated as the field-list menu.
        if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP){
                // Only confirm (order 0) acts; cancel falls through.
                if(item.getOrder() == 0){
                    final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                    final BIStatisticsControl control = controls.get(groupPos);
                    // deleteControl runs on a new thread. Only on success is the removal posted
                    // through the handler, so the list and adapter change on the handler's thread.
                    // A failed delete leaves the control in place without a message.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean success = control.deleteControl();
                            if(success){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        controls.remove(control);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                }
            }
        }else{
            // In the type menu, any choice adds a control with that index. In the short menu,
            // order 0 adds one with index 0.
            if(isMore){
                addStatisticsControl(item.getOrder());
            }else{
                if(item.getOrder() == 0){
                    addStatisticsControl(item.getOrder());
                }else{
                    // Set before the delayed reopen, so the next onCreateContextMenu builds the
                    // type list.
                    isMore = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fieldList.showContextMenu();
                        }
                    },DELAY_MILLIS);
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Does nothing when no field is tapped. subType comes from field_type: 1 gives 1, 0 gives 0,
     * and anything else gives 2. For example, field_type 2 with menu index 2 ("为空") creates a
     * control with subType 2 and index 2, while any index at or above MENU_INDEX is rejected for
     * field types other than 1.
     */
    private void addStatisticsControl(int menuIndex){
        if(targetField != null){
            int type = targetField.optInt("field_type");
            int subType = 0;
            String fieldName = targetField.optString("field_name_text");
            if(fieldName == null || fieldName.length() == 0){
                fieldName = targetField.optString("field_name");
            }
            if(!isMore){
                if(type == 1){
                    subType = 1;
                }else if(type == 0){
                    subType = 0;
                }else{
                    subType = 2;
                }
            }else{
                if(type == 1){
                    subType = 1;
                }else if(type == 0){
                    if(menuIndex >= MENU_INDEX){
                        return;
                    }else{
                        subType = 0;
                    }
                }else{
                    if(menuIndex >= MENU_INDEX){
                        return;
                    }else{
                        subType = 2;
                    }
                }
            }
            // The new control receives the tapped field wrapped in a one-element array.
            JSONArray field = new JSONArray();
            field.put(targetField);
            // The name is made unique among existing controls, and the control is appended to the
            // end of the list.
            BIStatisticsControl control = new BIStatisticsControl(getUnRepeatedNameWithCurrentName(fieldName,fieldName,0),subType, menuIndex, field,null);
            controls.add(control);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns name when no control uses it. Otherwise it tries originalName followed by the next
     * number. For example, with "Sales" and "Sales1" taken, the call goes "Sales", then "Sales1",
     * then returns "Sales2".
     */
    private String getUnRepeatedNameWithCurrentName(String name, String originalName, int index) {
        String unRepeatedNameWithCurrentName = name;
        for(BIStatisticsControl control : controls) {
            if (IFComparatorUtils.equals(name, control.name)) {
                return getUnRepeatedNameWithCurrentName(originalName + (index + 1), originalName, index + 1);
            }
        }
        return unRepeatedNameWithCurrentName;
    }

    /**
     * Implemented by the host activity. It receives the full control list on each drawer close.
     */
    public interface BIControllerDrawerCallbacks {
        public void submitControlAndRefreshCurrentWidgets(List<BIStatisticsControl> controls);

    }
}
