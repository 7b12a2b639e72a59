/*
 * Form cell that lets the user pick and upload images. The constructor reads the widget options
 * from the cell JSON. doClick starts IFImageSelectActivity for a result with request code 200.
 * getSubmitResult later receives the chosen ids as a comma-separated string, rebuilds the id list,
 * updates the cell text and validates the value. lastStatus carries the validation outcome back to
 * the caller.
 */
package com.fr.android.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFGrid;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.imageupload.IFImageSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitUpLoadFileCell extends IFSubmitTypeCell {
	
	
    /**
     * Number of ids kept by the last getSubmitResult; setData also shows it.
     */
    protected int hasSelected = 0;
    private String errorMsg;
    private String location;
    private boolean allowBlank;
    private boolean needSubmit;
    protected String accept;
    protected boolean singleSelect = false;
    /**
     * Ids from the most recent result, in order and without repeats.
     */
    protected List<String> imageAttachid = new ArrayList<String>();
    
    protected List<String> imagePhoneid = new ArrayList<String>();
    
    
    
    public IFSubmitUpLoadFileCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject jsonObject, 
    		Rect rect, String sessionID) {
		super(context, jsCx, parentScope, jsonObject, rect, sessionID);
        if(jsonObject != null) {
            JSONObject widget = jsonObject.optJSONObject("widget");
            if(widget != null) {
                // A maxlength of exactly 1 turns on single-image mode; a missing key reads as 0,
                // so the default is multiple.
                singleSelect = widget.optInt("maxlength") == 1;
                errorMsg = widget.optString("errorMsg");
                location = widget.optString("location");
                allowBlank = widget.optBoolean("allowBlank");
                needSubmit = widget.optBoolean("needSubmit");
                accept = widget.optString("accept");
            }
        }
        imageAttachid.clear();
	}
    

	@Override
	public boolean getSubmitResult(int responseCode, String text, String realValue, IFGrid grid) {
        getSubmitResult(text, realValue, grid);
		return this.lastStatus;
	}
	
	@Override
    public void getSubmitResult(String text, String realValue, IFGrid gridBody) {
        // The list is rebuilt from scratch on each result rather than added to.
        imageAttachid.clear();
        String[] imageids = realValue.split(",");
        for (int i = 0; i < imageids.length; i++) {
            // In single mode each id replaces the previous one, so only the last survives; e.g.
            // "a,b,a" keeps [a], while multiple mode keeps [a, b] and the text reads 已上传2张图片!.
            if (singleSelect) {
                imageAttachid.clear();
                imageAttachid.add(imageids[i]);
            } else {
                if (!imageAttachid.contains(imageids[i])) {
                    imageAttachid.add(imageids[i]);
                }
            }
       }
       hasSelected = imageAttachid.size();
        
       this.text = "已上传" + hasSelected + "张图片!";
       icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));
       
       // On invalid input the error is shown and text, realValue and lastStatus are reset, so the
       // failed value is not submitted.
       if(!paraValidator.isValid(realValue, options)) {
            this.setError();
            IFUIMessager.error(context, paraValidator.getLastErrorMsg());
            this.text = "";
            this.lastStatus = false;
            this.realValue = "";
       } else {
            this.lastStatus = true;
       }
       // Redraws the grid so the new text and icon appear.
       gridBody.refreshUI();

   }
	
	@Override
    public void setData(String str) {
        // Ignores its argument; the text reports the count from the last result.
        this.text = "已提交" + hasSelected + "张图片!";
    }

	@Override
	public void doClick(MotionEvent event) {
		
		 // Disabled or hidden cells ignore taps.
		 if(this.disable || this.invisible) {
	            return;
	     }
		 // An empty accept value, or exactly "jpg|png|gif", opens the picker; any other accept
		 // string only shows an info message.
		 if(!IFStringUtils.isEmpty(this.accept) && !IFComparatorUtils.equals("jpg|png|gif", this.accept)) {
			 IFUIMessager.info(context,"抱歉, 您设定的上传文件的类型暂不支持, 仅支持上传图片!");
		 } else {
			 // The pressed icon stays until getSubmitResult resets it to the normal one.
			 icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_press"));
			 Intent intent = new Intent(context, IFImageSelectActivity.class);
			 intent.putExtra("row", this.row);
			 intent.putExtra("col", this.col);
			 intent.putExtra("isSubmit", true);
			 intent.putExtra("reportIndex", this.reportIndex);
			 // The picker starts with an empty value; row, col and reportIndex let the result be
			 // routed back to this cell.
			 intent.putExtra("value", "");
			 intent.putExtra("singleSelect", this.singleSelect);
			 ((Activity)context).startActivityForResult(intent, 200);
		 }
      

	}
	
	@Override
	public String getErrorMsg() {
		// Always empty, even after a failed validation.
		return "";
	}

	

}
