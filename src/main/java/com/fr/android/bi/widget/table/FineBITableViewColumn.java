/*
 * Tree node for a table header or cell, holding a title, a highlight flag, size and level fields,
 * and child columns that each keep a weak reference back to their parent. The JSONObject
 * constructor builds the whole subtree recursively from a "subcolumns" entry.
 */
package com.fr.android.bi.widget.table;

import android.graphics.Bitmap;

import com.fr.android.stable.IFStringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FineBITableViewColumn {

    /** column 标题栏*/
    public String title;

    public boolean titleColor;

    /**
     * Never null; filled by the JSON constructor and otherwise left empty.
     */
    public List<FineBITableViewColumn> subcolumns= new ArrayList<FineBITableViewColumn>();

    public float width;

    public float height;

    /**
     * Weak, so a child does not keep its parent alive; get() can return null once the parent is
     * collected.
     */
    public WeakReference<FineBITableViewColumn> parentColumnRef;

    public Bitmap icon;

    public int level;

    public FineBITableViewColumn(String title){
        this.title = IFStringUtils.isNullStringToEmpty(title);
    }

    public FineBITableViewColumn(JSONObject jo){
        // A missing title becomes an empty string.
        title = IFStringUtils.isNullStringToEmpty(jo.optString("title", ""));

        titleColor= jo.optBoolean("titleColor");

        String icon= jo.optString("icon");

        Object subcolumns= jo.opt("subcolumns");

        if(subcolumns != null){
            if(subcolumns instanceof JSONArray){
                JSONArray subColumnsJSONArray= (JSONArray)subcolumns;
                for(int i= 0; i< subColumnsJSONArray.length(); i++){
                    JSONObject subcolumnInfo= subColumnsJSONArray.optJSONObject(i);
                    // Recursion builds each child's subtree before the child is appended.
                    FineBITableViewColumn sub= new FineBITableViewColumn(subcolumnInfo);
                    this.subcolumns.add(sub);
                }
            }else if(subcolumns instanceof List){
                List<FineBITableViewColumn> subColumnsList= (List<FineBITableViewColumn>)subcolumns;

                for(FineBITableViewColumn subColumn: subColumnsList){
                    this.subcolumns.add(subColumn);
                }
            }
        }

        // Parent links are set after both branches, so every child, from either source, points at
        // this column.
        for(FineBITableViewColumn subColumn: this.subcolumns){
            subColumn.parentColumnRef = new WeakReference<FineBITableViewColumn>(this);
        }
    }
}
