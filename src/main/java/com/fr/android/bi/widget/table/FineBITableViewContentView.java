/*
 * Grid of content cells rebuilt from the data source. Each row is a horizontal LinearLayout, and
 * each cell is a section view whose width comes from the source for its column and whose height is
 * a fixed line height. Taps are forwarded to the listener with the cell's row and column.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.FineBIDefines;

public class FineBITableViewContentView extends LinearLayout {
    public FineBITableViewDataSource dataSource;
    public FineBITableViewCellOnClickListener listener;

    public FineBITableViewContentView(Context context) {
        super(context);
    }

    public FineBITableViewContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineBITableViewContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes the previous rows first, so repeated reloads do not stack; dataSource must be set
     * before this is called.
     */
    public void reloadData(){
        removeAllViews();

        int rowsCount= dataSource.contentRowsCount();

        int columnsCount= dataSource.contentColumnCount();

        for(int i= 0; i< rowsCount; i++){
            final LinearLayout ll= new LinearLayout(getContext());
            ll.setOrientation(HORIZONTAL);
            addView(ll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            for(int j= 0; j< columnsCount; j++){

                FineBITableViewColumn cell= dataSource.contentAt(i, j);

                final FineBITableViewHeadSectionView tv= new FineBITableViewHeadSectionView(getContext(), cell.title);
                if(cell.titleColor){

                    // The hint colour is applied only when the flag is true, so a false flag keeps
                    // the view's default.
                    tv.setHasHintColor(cell.titleColor);
                }

                    // The listener is read while the cells are built, so one set after reloadData
                    // is not attached to the existing cells.
                    if(listener!=null) {
                        // Copied into finals so each click handler keeps its own row and column
                        // instead of the loop's last values.
                        final int finalI = i;
                        final int finalJ = j;

                        tv.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                listener.onCellClicked(finalI, finalJ);
                            }
                        });
                    }

                tv.setBackgroundColor(Color.rgb(240, 240, 240));

                // Every cell in column j gets the same width, so the columns line up across rows.
                ll.addView(tv, new ViewGroup.LayoutParams(dataSource.contentWidthAt(j), FineBIDefines.tableEachLineHeight));

            }
        }
    }


    public interface FineBITableViewCellOnClickListener{
        public void onCellClicked(int row, int column);
    }
}
