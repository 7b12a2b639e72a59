/*
 * Fetches lookup lists used for repairs and uploads repair images. The list methods pass fixed
 * codes to KeyValueModel, and the second-level type query adds a typeId JSON filter; results reach
 * the caller's callback. uploadImg posts an index, an original URL and a file to a URL taken from
 * string resources. It then parses the JSON reply and reports the returned path or an error
 * through the callback.
 */
package com.fendenex.bitc.repair.model;

import com.fendenex.bitc.AppContext;
import com.fendenex.bitc.R;
import com.fendenex.bitc.base.ModelCallback;
import com.fendenex.bitc.model.Item;
import com.fendenex.bitc.model.KeyValueModel;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairMode {
	
	/**A025010: 处理结果**/
	public void getStatusList(ModelCallback<List<Item>> modelCallback) {
		new KeyValueModel().getKeyValueList("A025010", modelCallback);
	}
	/**A025009: 处理方法**/
	public void getHandleList(ModelCallback<List<Item>> modelCallback) {
		new KeyValueModel().getKeyValueList("A025009", modelCallback);
	}
	/**A025001: 维修大类**/
	public void getFirstType(ModelCallback<List<Item>> modelCallback) {
		new KeyValueModel().getKeyValueList("A025001", modelCallback);
	}
	
	/**A025002:维修小类**/
	public void getSecType(String firstType, ModelCallback<List<Item>> modelCallback) {
		StringBuilder strBui = new StringBuilder();
		// Example: firstType "5" produces {"typeId":"5"}.
		strBui.append("{\"typeId\":\"").append(firstType).append("\"}");
		KeyValueModel keyValueModel = new KeyValueModel();
		keyValueModel.getKeyValueList("A025002", strBui.toString(), modelCallback);
	}
	
	/**上传图片**/
	public void uploadImg(String index, String oriUrl, File file, final ModelCallback<String> modelCallback) {
		
		try {
			// The upload URL comes from the app's string resources, reached through the AppContext
			// singleton.
			String url = AppContext.getInstance().getApplicationContext().getResources().getString(R.string.repairImgUploadUrl);
			RequestParams params = new RequestParams();
			params.put("params", "{\"index\":\"" + index + "\",\"oriUrl\":\"" + oriUrl + "\"}");
			// Putting a File throws FileNotFoundException when the file is missing. In that case
			// the catch below prints the trace and no request is sent.
			params.put("files", file);
			
			JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// The reply carries its own status in c, separate from the HTTP status. If
						// c is missing, getInt throws a JSONException, which is passed to onError.
						int code = response.getInt("c");
						// modelCallback.onSuccess runs only when c is 200 and a result object is present.
						// Another code, a JSON error or an HTTP failure calls its onError.
						if (code == 200) {
							if(response.has("result")) {
								JSONObject res = response.getJSONObject("result");
								// Example reply: {"c":200,"result":{"path":"p"}} passes "p" to
								// onSuccess.
								String path = res.getString("path");
								modelCallback.onSuccess(path);
							}
						} else {
							modelCallback.onError(new Exception("c=" + code));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						modelCallback.onError(e);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					System.out.println("------ onFailure ------");
					modelCallback.onError(throwable);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					modelCallback.onError(throwable);
				}
			};
			
			// Starts the request with the handler above; results arrive only through its
			// callbacks.
			HttpUtil.post(url, params, responseHandler);
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
