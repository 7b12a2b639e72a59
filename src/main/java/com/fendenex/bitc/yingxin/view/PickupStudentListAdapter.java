/*
 * Binds a list of PickupInfo records to rows of pickup_student_list_item and reuses inflated rows
 * through a ViewHolder stored as the view's tag. Each inflated row gets two click listeners once,
 * and getView rewrites their position on every bind so a click resolves the row's current item
 * through getItem. The phone frame opens the dialer with the record's number. The status frame
 * passes the record to the host PickupStudentListActivity's modifyStatus, so the Context given
 * must be that activity.
 */
package com.fendenex.bitc.yingxin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.PickupStudentListActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.yingxin.model.impl.PickupInfo;

import java.util.List;

public class PickupStudentListAdapter extends BaseAdapter{

    private Context context;
    private List<PickupInfo> pickupInfoList;

    public PickupStudentListAdapter(Context context,List<PickupInfo> pickupInfoList){
        this.context = context;
        this.pickupInfoList = pickupInfoList;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return null != pickupInfoList ? pickupInfoList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // A null list yields null, which getView and both listeners check before use; an index out
        // of range still reaches List.get.
        return null != pickupInfoList ? pickupInfoList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A new row is inflated, its child views found and its listeners attached only once; the
        // listeners then belong to the recycled view, not to any one item.
        if(null == view){
            view = LayoutInflater.from(context).inflate(R.layout.pickup_student_list_item,null);
            viewHolder = new ViewHolder();

            viewHolder.photoSDV = view.findViewById(R.id.pickup_student_list_item_photo);
            viewHolder.nameTv = view.findViewById(R.id.pickup_student_list_item_name);
            viewHolder.telTv = view.findViewById(R.id.pickup_student_list_item_tel);
            viewHolder.trainNoTv = view.findViewById(R.id.pickup_student_list_item_train_number);
            viewHolder.arriveTimeTv = view.findViewById(R.id.pickup_student_list_item_arrive_time);
            viewHolder.campusTv = view.findViewById(R.id.pickup_student_list_item_campus);
            viewHolder.stateTv = view.findViewById(R.id.pickup_student_list_item_status);

            viewHolder.telClickListener = new TelClickListener();
            viewHolder.stateClickListener = new StateClickListener();
            view.findViewById(R.id.pickup_student_list_item_tel_frame).setOnClickListener(viewHolder.telClickListener);
            view.findViewById(R.id.pickup_student_list_item_status_frame).setOnClickListener(viewHolder.stateClickListener);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        PickupInfo pickupInfo = (PickupInfo) getItem(i);
        if(null != pickupInfo){
            viewHolder.photoSDV.setImageURI(Uri.parse(pickupInfo.getPhotoUrl()));
            viewHolder.nameTv.setText(pickupInfo.getName());
            viewHolder.telTv.setText(pickupInfo.getTel());
            viewHolder.trainNoTv.setText(pickupInfo.getTrainNumber());
            viewHolder.arriveTimeTv.setText(pickupInfo.getArrivalTime());
            viewHolder.campusTv.setText(pickupInfo.getCampus());
            viewHolder.stateTv.setText(pickupInfo.getStatus());

            // If position were not updated here, a recycled row would keep its old target: a view
            // first bound at row 3 and reused for row 10 would still dial row 3's number.
            viewHolder.telClickListener.position = i;
            viewHolder.stateClickListener.position = i;
        } else {
            // Clearing every field keeps a recycled row from showing the previous item's data when
            // no record exists.
            viewHolder.photoSDV.setImageURI((Uri) null);
            viewHolder.nameTv.setText("");
            viewHolder.telTv.setText("");
            viewHolder.trainNoTv.setText("");
            viewHolder.arriveTimeTv.setText("");
            viewHolder.campusTv.setText("");
            viewHolder.stateTv.setText("");
        }

        return view;
    }

    class ViewHolder{
        SimpleDraweeView photoSDV;
        TextView nameTv;
        TextView telTv;
        TextView trainNoTv;
        TextView arriveTimeTv;
        TextView campusTv;
        TextView stateTv;

        StateClickListener stateClickListener;
        TelClickListener telClickListener;
    }

    class StateClickListener implements View.OnClickListener{
        int position;
        @Override
        public void onClick(View view) {
            PickupInfo pickupInfo = (PickupInfo) getItem(position);
            // This cast assumes the adapter's context is a PickupStudentListActivity; any other
            // Context throws ClassCastException on click.
            if(null != pickupInfo){
                ((PickupStudentListActivity)context).modifyStatus(pickupInfo);
            }
        }
    }

    class TelClickListener implements View.OnClickListener{

        int position;
        @Override
        public void onClick(View view) {
            PickupInfo pickupInfo = (PickupInfo) getItem(position);
            if(null != pickupInfo){
                // ACTION_DIAL only puts the number into the dialer; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pickupInfo.getTel()));
                context.startActivity(intent);
            }
        }
    }
}
