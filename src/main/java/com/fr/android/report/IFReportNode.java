/*
 * Models one node of a report tree, either a catalog (type 0) holding child nodes or a report
 * entry with a url, and passes it between Android components as a Parcelable. The tree is filled
 * through the setters and pruned by clean(), which drops catalogs left without children.
 * isSingleDir, isMultiDir and getAllChildNodes read the tree's shape. setFavorite sends an add or
 * remove request to the server from IFLoginInfo and, on success, updates the toolbar icon, the
 * local favourite list and favoriteid together. getSuperLinkUrl posts to the server and appends
 * the reply to url.
 */
package com.fr.android.report;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class IFReportNode implements Parcelable {

    private String nodeJSON;
    private int id;
    private String text;
    private int type;   //节点类型 0-CATALOG
    /**
     * Without a setter call or a parcel this stays 0, which isFavorite reads as favourited.
     */
    private int favoriteid;                            //收藏id，-1 表示未收藏
    private String url;
    private String mobileCoverId;
    /**
     * Parcelled as toInt() and read back with parse, so each value must round-trip through that
     * number.
     */
    private IFReportShowType showType = IFReportShowType.VIEW;
    private List<IFReportNode> childNodes = new ArrayList<IFReportNode>();                                //子节点列表

    public IFReportNode() {}

    public boolean isDir() { return type == 0; }

    /**
     * Does nothing when toolBar is null. Adding sends this node's id under the key id to
     * module_addfavorite; removing sends favoriteid under ids to module_removefavorite. Only load
     * changes state; loadFail shows a toast and leaves favoriteid and the icon as they were.
     */
    public void setFavorite(final boolean isFavorite, final Context context, final IFToolBar toolBar) throws ClientProtocolException, IOException {
        if (toolBar != null) {

            IFLoginInfo server = IFLoginInfo.getInstance(context);
            Map<String, String> data = new HashMap<>();
            data.put(isFavorite ?"id":"ids", isFavorite ? (id+""):(favoriteid+""));
            IFLogger.error("IFReportNode  setFavorite ---> " + isFavorite);
            IFNetworkHelper.loadTextString(server.getServerUrl(), "fs_main", isFavorite?"module_addfavorite":"module_removefavorite", data, new Callback<String>() {

                @Override
                public void load(String s) {
                    if (isFavorite) {
                        IFUIMessager.toastNorth(context, "收藏成功");
                        toolBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
                        IFLocalHistory.addFavourite(IFReportNode.this);
                        // The reply body becomes the new favourite id, e.g. "42" gives 42, and a
                        // non-numeric body makes Integer.valueOf throw. It is set after
                        // addFavourite, so the node handed to IFLocalHistory still holds its
                        // previous favoriteid.
                        favoriteid = Integer.valueOf(s);
                    } else {
                        IFUIMessager.toastNorth(context, "取消收藏");
                        toolBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_normal"));
                        IFLocalHistory.removeFavourite(IFReportNode.this);
                        favoriteid = -1;
                    }

                    IFLogger.error("setFavorite success ---> " + isFavorite);}

                @Override
                public void loadFail() { IFUIMessager.toastNorth(context, "操作失败");}
            });
        }
    }

    /**
     * Posts an entry_report request for this id with the stored cookie and 60-second connect and
     * read timeouts. On HTTP 200 it stores the rewritten address in url and returns it; any other
     * status returns null and leaves url unchanged. The connection manager is shut down in finally
     * on both paths.
     */
    private String getSuperLinkUrl(Context context) throws ClientProtocolException, IOException {
        IFLoginInfo server = IFLoginInfo.getInstance(context);
        HttpPost httpRequest = new HttpPost(server.getServerUrl() + "?op=fs_main&cmd=entry_report&__mobileapp__=true&isTree=true&id=" + id);
        httpRequest.setHeader("Cookie", server.getCookie());
        //http参数设置
        BasicHttpParams params = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpClient httpClient = new DefaultHttpClient(params);

        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                //返回结果
                String result = EntityUtils.toString(httpResponse.getEntity());//返回字符串
                // The reply joins with & when url already has a '?' after its first character,
                // else it opens a query with ?.
                if (url != null && url.indexOf("?") > 0) {
                    result = "&fr_check_url=" + result;
                } else {
                    result = "?fr_check_url=" + result;
                }
                // With no url, the fallback entry_report address is used without the reply. Since
                // url is overwritten, a second call appends another fr_check_url to the extended
                // value.
                url = IFStringUtils.isNotEmpty(url) ? (url + result) : ("?op=fs_main&cmd=entry_report&id=" + id);
                // A relative address keeps only its query and is rebased on the server URL, e.g.
                // "ReportServer?reportlet=a.cpt" with reply "xyz" becomes server URL +
                // "?reportlet=a.cpt&fr_check_url=xyz".
                if (!url.startsWith("http") && url.contains("?")) {
                    url = server.getServerUrl() + url.substring(url.indexOf("?"));
                }
                return url;
            }
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Prunes depth first: each child is cleaned before its own emptiness is checked, so a catalog
     * whose sub-catalogs all vanish is removed in the same pass. A child that
     * IFComparatorUtils.equals matches with this node is not descended into, though it can still
     * be removed. Non-catalog nodes are never removed.
     */
    public void clean() {
        ArrayList<Integer> removeIndexs = new ArrayList<>();
        for (int i = 0, len = childNodes.size(); i < len; i++) {
            IFReportNode child = childNodes.get(i);
            if (!IFComparatorUtils.equals(this, child)) {
                child.clean();
            }

            if(child.isDir() && child.childNodes.isEmpty()) {
                removeIndexs.add(i);
            }
        }

        // Removing from the highest index down keeps earlier removals from shifting later ones:
        // with empty catalogs at 0 and 2 in [A, B, C], 2 then 0 go, leaving [B].
        Collections.reverse(removeIndexs);
        for(int i = 0; i < removeIndexs.size(); i++) {
            int index = removeIndexs.get(i);
            if(index >= 0 && index < childNodes.size()) {
                childNodes.remove(index);
            }
        }
    }

    /**
     * True only for a catalog with at least one child and no catalog among its direct children;
     * grandchildren are not checked.
     */
    public boolean isSingleDir() {
        if (isDir() && !childNodes.isEmpty()) {
            for (IFReportNode temp : childNodes) {
                if (temp.isDir()) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Collects the leaves under the given node depth first in child order, ignoring this; a
     * childless node is its own only leaf, so empty catalogs count too. E.g. [X, Y[Z, W]] yields
     * [X, Z, W].
     */
    public List<IFReportNode> getAllChildNodes(IFReportNode nodes) {
        List<IFReportNode> allGrandNodes = new ArrayList<>();
        List<IFReportNode> childs = nodes.getChildNodes();

        if (!childs.isEmpty()) {
            for (int i = 0; i < childs.size(); i++) {
                allGrandNodes.addAll(getAllChildNodes(childs.get(i)));
            }
        } else {
            allGrandNodes.add(nodes);
        }

        return allGrandNodes;
    }

    /**
     * Also true for a catalog with no children, because isSingleDir is false there.
     */
    public boolean isMultiDir() {
        return isDir() && !isSingleDir();
    }

    public String getNodeJSON() {
        return nodeJSON;
    }

    public void setNodeJSON(String nodeJSON)
    {
        this.nodeJSON = nodeJSON;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IFReportShowType getShowType() {
        return showType;
    }

    public void setShowType(IFReportShowType showTypes) {
        this.showType = showTypes;
    }

    public boolean isFavorite() {
        return favoriteid != -1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFavoriteid(int favoriteid) {
        this.favoriteid = favoriteid;
    }

    public List<IFReportNode> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<IFReportNode> childNodes) {
        this.childNodes = childNodes;
    }

    public String getMobileCoverId() {
        return mobileCoverId;
    }

    public void setMobileCoverId(String mobileCoverId) {
        this.mobileCoverId = mobileCoverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in CREATOR; writeList sends each child through this
     * method, so the whole subtree is copied.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeInt(showType.toInt());
        parcel.writeString(text);
        parcel.writeString(nodeJSON);
        parcel.writeInt(favoriteid);
        parcel.writeList(childNodes);
        parcel.writeString(url);
        parcel.writeString(mobileCoverId);
    }

    public static final Parcelable.Creator<IFReportNode> CREATOR = new Creator<IFReportNode>() {
        @Override
        public IFReportNode createFromParcel(Parcel source) {
            IFReportNode reportNode = new IFReportNode();
            reportNode.id = source.readInt();
            reportNode.type = source.readInt();
            reportNode.showType = IFReportShowType.parse(source.readInt());
            reportNode.text = source.readString();
            reportNode.nodeJSON = source.readString();
            reportNode.favoriteid = source.readInt();
            List<IFReportNode> children = new ArrayList<IFReportNode>();
            source.readList(children, IFReportNode.class.getClassLoader());
            reportNode.childNodes = children;
            reportNode.url = source.readString();
            reportNode.mobileCoverId = source.readString();
            return reportNode;
        }

        @Override
        public IFReportNode[] newArray(int size) {
            return new IFReportNode[size];
        }
    };

    /**
     * Equality is by id alone; text, url, favourite state and children are ignored.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof  IFReportNode && ((IFReportNode) o).getId() == id;
    }

    public int getFavoriteid() {
        return favoriteid;
    }
}
