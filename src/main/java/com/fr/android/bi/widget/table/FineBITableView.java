/*
 * Table widget built from an inflated layout with four parts: a vertical dimension header, a
 * horizontal column header, a left corner cell and a content grid. setDataSource gives the same
 * source to all four parts, and reloadData rebuilds each of them from it. Taps in the grid come
 * back through onCellClicked and are turned into a link item for the delegate. The left and right
 * scroll views share one listener so that their vertical scrolling stays in step.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFResourceUtil;

import java.util.Map;

import org.json.JSONArray;

public class FineBITableView extends RelativeLayout implements FineBITableViewContentView.FineBITableViewCellOnClickListener {

    private FineBITableViewLeftCornerView leftCornerView;
    private FineBITableViewHeadView dimensionView;
    private FineBITableViewHeadView columnView;
    private FineBITableViewContentView contentView;

    private FineBITableViewDataSource dataSource;

    public FineBITableViewDelegate delegate;

    /**
     * initialize runs in every constructor, so the sub-views already exist here; this must be
     * called before reloadData, which reads the source in each part.
     */
    public void setDataSource(FineBITableViewDataSource dataSource){
        this.dataSource= dataSource;
        dimensionView.dataSource = dataSource;
        columnView.dataSource = dataSource;
        leftCornerView.dataSource = dataSource;
        contentView.dataSource = dataSource;
    }


    public FineBITableView(Context context) {
        super(context);
        initialize(context);
    }

    public FineBITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FineBITableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context){


        View v= LayoutInflater.from(context).inflate(IFResourceUtil.getLayoutId(context, "finebi_tableview"), null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        dimensionView= (FineBITableViewHeadView)v.findViewById(IFResourceUtil.getId(context, "dimension_view"));

        dimensionView.setVertical(true);

        columnView= (FineBITableViewHeadView)v.findViewById(IFResourceUtil.getId(context, "column_view"));

        columnView.setVertical(false);

        leftCornerView= (FineBITableViewLeftCornerView) v.findViewById(IFResourceUtil.getId(context, "left_corner_view"));

        // Looked up on this view rather than on v; it still resolves because v was added as a
        // child above.
        contentView= (FineBITableViewContentView)findViewById(IFResourceUtil.getId(context, "content_view"));

        // Registering this table makes taps on content cells arrive at onCellClicked.
        contentView.listener = this;


        final FineBIScrollView leftScrollView= (FineBIScrollView)v.findViewById(IFResourceUtil.getId(context, "left_scroll_view"));
        final FineBIScrollView rightScrollView= (FineBIScrollView)v.findViewById(IFResourceUtil.getId(context, "right_scroll_view"));

        // 左右两侧纵向滚动同步
        FineBIScrollView.OnScrollChangedListener listener= new FineBIScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldxX, int oldY) {
                // Both panes are set to the new y, so whichever pane scrolls, the other follows.
                leftScrollView.setScrollY(y);
                rightScrollView.setScrollY(y);
            }
        };

        leftScrollView.setOnScrollListener(listener);

        rightScrollView.setOnScrollListener(listener);

    }

    public void reloadData(){
        columnView.reloadData();
        leftCornerView.reloadData();
        dimensionView.reloadData();
        contentView.reloadData();
    }

    /**
     * Does nothing without a delegate; otherwise the source's link item for the cell must hold a
     * "name" entry and a JSONArray under "value", which are passed on.
     */
    public void onCellClicked(int row, int column){
        if(delegate != null){
            Map<String, Object> item= dataSource.linkItemAt(row, column);
            delegate.onCellClicked(item.get("name").toString(), (JSONArray) item.get("value"));

        }
    }

    public interface FineBITableViewDelegate {
        public void onCellClicked(String name, JSONArray jsonArray);
    }
}
