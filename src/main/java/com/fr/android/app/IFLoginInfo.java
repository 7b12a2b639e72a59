/*
 * Holds one server's connection and login details and drives the login flow from credentials to
 * the main page. login posts the credentials with the device name and MAC; on success it starts a
 * background BI login, requests the root report list, and records the current server, user and
 * push identity. The root list reply is handled on a worker thread, which waits for the BI login
 * before appending the BI folders, then turns the JSON into report nodes and opens the phone or
 * tablet main page. Results reach the caller as Handler message codes, and a static instance holds
 * the server last selected or logged into.
 */
package com.fr.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFLaunchImageManager;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 这里是所有关于登录服务器服务器信息的 比如登录超时以后服务器信息用于重登录
public class IFLoginInfo {
    /**
     * Read once per instance at construction; it decides whether intoMainPage opens the tablet or
     * the phone main page.
     */
    private final boolean isPad = IFContextManager.isPad();

    /**
     * Code points at or above this are written by cjkEncode as bracketed hex.
     */
    private static final int ASCII_128 = 128;

    /**
     * Code of '[', which cjkEncode escapes as well so that a literal bracket cannot be confused
     * with the brackets of its hex escapes.
     */
    private static final int ASCII_91 = 91;

    private static final int ASCII_93 = 93;

    /**
     * showType given to nodes whose server showType is -1 and whose type is "7"; it equals
     * IFNodeType.BI's index.
     */
    public static final int BI_TYPE = 7;

    private String serverName;

    private String serverUrl;

    private String serverType;

    private String username;

    private String password;

    private String serverId;

    private boolean isAutoLogin;

    private boolean isBindDev;

    private String serverMacAddress;

    private String mainPage;

    /**
     * Shared by all instances; in this class it is read only by getCookie.
     */
    private static String JSESSIONID = null;
    /**
     * Filled lazily from the database's selected server by getInstance, and replaced by the
     * instance whose login succeeds.
     */
    private static IFLoginInfo THIS;
    // 当前地址的主页信息
    private String homePageUrl = "";
    /** the BI login under way, whose session the BI folders of the root list need */
    private Thread biLoginThread;
    private static final String DEBUG_TAG = "IFWelcome";

    /**
     * 这里就不用专门的方法来获取和set this了。
     *
     * @return
     */
    public static final IFLoginInfo getInstance(Context c) {
        // Only the first call reads the database; later calls return the cached instance until a
        // successful login replaces it.
        if (IFLoginInfo.THIS == null) {
            IFLoginInfo.THIS = IFDatabaseDealer.getSelectedServer(c);
        }
        return IFLoginInfo.THIS;
    }


    /**
     * True only when both username and password are exactly "demo"; login uses this to ignore the
     * server's fail flag for that account.
     */
    public boolean isDemoNow() {
        return IFStringUtils.isNotEmpty(this.getUsername()) && IFStringUtils.isNotEmpty(this.getPassword())
                && IFComparatorUtils.equals("demo", this.getPassword()) && IFComparatorUtils.equals("demo", this.getUsername());
    }


    /**
     * Starts an asynchronous login. Messages to mhander: 3 wrong credentials, 4 device not
     * supported, 0 request or root-list I/O failure, 2 root-list JSON error, and 1 once the root
     * list is parsed.
     */
    public void login(final Context context, final Handler mhander) throws IOException,
            JSONException {
        // The database's selected server changes here, before the outcome of the login is known.
        IFDatabaseDealer.setSelectedServer(context, this.serverId);
        String deviceName = IFUrlHelper.getDeviceName();
        String macAddress = IFUrlHelper.getMac(context);
        // 登录时候加设备名和设备号即验证登录，又是绑定设备。
        Map<String, String> others = new HashMap<String, String>();
        others.put("devname", IFCodeUtils.cjkEncode(deviceName));
        others.put("macaddress", IFCodeUtils.cjkEncode(macAddress));
        others.put("fsusername", this.getUsername());
        others.put("fspassword", this.getPassword());
        others.put("fsremember", "true");
        Callback<JSONObject> callback = new Callback<JSONObject>() {

            public void load(JSONObject ob) {
                // The fail flag only counts for non-empty credentials that are not the demo
                // account; otherwise the reply falls through to the device check and then to the
                // success path.
                if (ob.optBoolean("fail") && !isDemoNow() && IFStringUtils.isNotEmpty(getUsername()) && IFStringUtils.isNotEmpty(getPassword())) {
                    // 这里是错误登录了
                    mhander.sendEmptyMessage(3);
                    return;
                } else if (ob.optBoolean("devunsupport")) {
                    // 设备不支持，提示绑定设备错误
                    mhander.sendEmptyMessage(4);
                    return;
                } else {
                    // 登录成功
                    IFNetworkHelper.setNetServerEncoding(ob.optString("encoding"));
                    serverMacAddress = ob.optString("macaddress");
                    // 取出返回的主页地址，保存到全局
                    homePageUrl = ob.optString("homePageUrl");
                    // BI 登陆
                    biLogin(context, serverUrl);
                    try {
                        // showRootList only queues a request, so the steps below run before the
                        // root list arrives and the main page opens.
                        showRootList(context, mhander);
                    } catch (IOException e) {
                        mhander.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        mhander.sendEmptyMessage(2);
                    }
                    IFLaunchImageManager.getInstance().downloadLaunchImage(context, serverUrl);
                    // Only a successful login becomes the shared instance that getInstance
                    // returns.
                    IFLoginInfo.THIS = IFLoginInfo.this;
                    // 登陆成功后清除旧的servlet 保存一些基本信息
                    IFContextManager.setCurrentUrl(serverUrl);
                    IFContextManager.setCurrentServer(serverId);
                    IFContextManager.setCurrentUser(username);
                    IFContextManager.setCurrentServerMac(serverMacAddress);
                    // Push state is reset and its user key rebuilt as username-mac, so updates
                    // tied to the previous server or user are dropped.
                    IFPushManager.clearUpdates();
                    IFPushManager.unRegisterPush(context);
                    IFPushManager.setCurrentUserStr(username + "-" + serverMacAddress);
                }
            }

            @Override
            public void loadFail() {
                mhander.sendEmptyMessage(0);
            }
        };

        // GBK is the encoding assumed until the login reply names the server's own.
        IFNetworkHelper.setNetServerEncoding("GBK");
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(this.serverUrl, "fs_load", "login", others, callback, context);

    }

    /**
     * BI 登陆
     *
     * @param context
     * @param serviceUrl
     */
    private void biLogin(final Context context, final String serviceUrl) {
        // Kept in a field so loadData's worker can join it; each call replaces the previous
        // reference.
        biLoginThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Failures are only logged, so no BI login error ever reaches the handler.
                    FineBIHelper.logInto(serviceUrl, getUsername(), getPassword(), context);
                } catch (Exception e) {
                    IFLogger.error(e.getMessage());
                }
            }
        });
        biLoginThread.start();
    }

    /**
     * 这里是登录(绑定)成功以后的收集设备信息回传过程 ，这个现在由IF完成了。 对当前设备绑定做一个Mapping
     *
     * @param obj
     */
    public void saveDeviceInfo(String obj) throws IOException, JSONException {
        Map<String, String> others = new HashMap<String, String>();
        others.put("devinfo", obj);
        // Sent without a callback, so neither success nor failure reaches the caller.
        IFNetworkHelper.loadJSONDataAsync(this.serverUrl, "fs_mobile_main", "binddev_single", others, null);
    }

    /**
     * 应该怎么办 为什么还要弹一次等待框 第一次login已经弹出了，
     *
     * @throws IOException
     * @throws JSONException
     */
    public void showRootList(final Context context, final Handler mhander) throws IOException, JSONException {
        Map<String, String> others = new HashMap<String, String>();
        // Asks for the root list with id -1. A failed request sends no handler message.
        others.put("id", "-1");
        Callback<String> callback = new Callback<String>() {

            @Override
            public void load(String result) {
                loadData(result, context, mhander);
            }

            @Override
            public void loadFail() {
                // 暂时啥也不干...
            }
        };

        IFNetworkHelper.loadTextStringWithWaitingDailog(this.serverUrl, "fs_main", "module_getrootreports", others, callback, context);
    }

    /**
     * 解析根节点列表并进入主页
     *
     * @param result 服务器返回的根节点数据
     */
    private void loadData(String result, final Context context, final Handler mHander) {
        JSONArray array = null;
        JSONArray data = null;
        try {
            // Unparseable text leaves array null, and the flow continues with an empty list to
            // which the BI folders are still appended.
            array = new JSONArray(result);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        if (array != null) {
            data = array;
        } else {
            data = new JSONArray();
        }
        final JSONArray finalDataArray = data;
        // The remaining work runs on a new thread because it blocks on the BI login and on network
        // fetches of the BI folders.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 这里是获取Share to Me 和 My BIReport的个人目录
                // 内部报错的话 不影响后续流程
                try {
                    // the BI folders are asked with the BI login's session, once that login is done
                    biLoginThread.join();
                    // Each BI folder becomes one more root entry. A JSONException or an interrupt
                    // skips the rest of this block but not the steps below.
                    finalDataArray.put(FineBIHelper.getShare2MeBIReportByServerUrl(serverUrl));
                    finalDataArray.put(FineBIHelper.getMyBIReportByServerUrl(serverUrl));
                } catch (JSONException | InterruptedException e) {
                    IFLogger.error("Error in IFLoginInfo when put finalDataArray" + e.getMessage());
                }

                // 清空 cpr 节点的图标
                try {
                    // Because this runs before parsing, a leaf of type 1 that had the "cpr" icon
                    // ends up with an empty icon, which isWantedType then rejects. Directories are
                    // kept because that check skips them.
                    for (int i = 0; i < finalDataArray.length(); i++) {
                        if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i).optString("nodeicon"), "cpr")) {
                            finalDataArray.optJSONObject(i).put("nodeicon", "");
                        }
                    }
                } catch (Exception e) {
                    IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
                }

                // 这里清理缓存 重新存入rootData
                IFLocalHistory.clear();
                try {
                    List<IFReportNode> childList = getNodeChildrenList(finalDataArray);
                    if (childList == null) {
                        if (isBindDev()) {
                            mHander.sendEmptyMessage(4);
                        } else {
                            mHander.sendEmptyMessage(3);
                        }
                    } else {
                        mHander.sendEmptyMessage(1);
                        intoMainPage(context, childList);
                    }
                } catch (Exception ex) {
                    // Reached by any exception from parsing or from opening the main page,
                    // including one thrown after message 1 was already sent.
                    mHander.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * The context must be an Activity, because it is cast in order to finish the calling screen
     * after the main page starts.
     */
    private void intoMainPage(final Context context, List<IFReportNode> nodeList) {
        IFLocalHistory.setServerName(this.serverName);
        Intent intent = new Intent();
        if (this.isPad) {
            intent.setClass(context, IFMainPage4Pad.class);
        } else {
            intent.setClass(context, IFMainPage.class);
        }
        // Each node is cleaned first, then a directory left with no children is removed. i-- keeps
        // the loop on the element that slid into the freed slot: removing index 2 of [a,b,c,d]
        // moves d to index 2, which is checked next.
        for (int i = 0; i < nodeList.size(); i++) {
            IFReportNode node = nodeList.get(i);
            // 去掉空目录.
            node.clean();
            if (node.isDir() && node.getChildNodes().size() == 0) {
                nodeList.remove(i);
                i--;
            }
        }

        // Root data is stored only after empty directories are dropped, so the main page does not
        // receive them.
        IFLocalHistory.setRootData(nodeList);
        // 处理主页url，包括不带http://的情况
        String realHomePageUrl = dealWithHomePageURL(this.homePageUrl);
        IFLocalHistory.setHomePageUrl(realHomePageUrl);
        intent.putExtra("pageTitle", this.serverName);
        intent.putExtra("homePageUrl", realHomePageUrl);
        intent.putExtra("doPreClick", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The zero transition and finish make the switch instant and take the calling screen off
        // the back stack.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }


    /**
     * 这里是单独提出的方法,当我们添加一个新的服务器时的操作
     * 通过Handler返回结果 0：增加成功 1：无返回数据 2：服务器异常或版本过低 3：已经存在了
     */
    public static final void testServer(String url, final String id, final String serverName, final Handler mHander, final Context context) throws Exception {
        // With an id, the stored server is updated without a name check. Without one, a new server
        // is inserted unless that name already exists, which sends 3.
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            // 当存在返回值时会执行
            @Override
            public void load(JSONObject result) {
                // 这里这种情况很理论上不可能 处理方式暂时和错误方式相同
                if (result == null) {
                    mHander.sendEmptyMessage(1);
                    return;
                }
                // 服务器版本需不低于7.1.1
                if (IFComparatorUtils.compare(result.optString("version"), "7.1.1") > -1) {
                    if (id != null) {
                        IFDatabaseDealer.modifyServerInfo(context,
                                id, serverName, url);
                    } else {
                        if (IFDatabaseDealer.isServerExists(context, serverName)) {
                            mHander.sendEmptyMessage(3);
                            return;
                        } else {
                            IFDatabaseDealer.insertServerInfo(context, serverName, url);
                        }
                    }
                    mHander.sendEmptyMessage(0);
                } else {
                    mHander.sendEmptyMessage(2);
                }
            }
            @Override
            public void loadFail() {
                mHander.sendEmptyMessage(2);
            }
        };

        // Nothing is stored until the server answers this version query.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, "fs_mobile_main", "isokformobile", others, callback, context);

    }

    /**
     * child: 报表节点列表
     *
     * @throws org.json.JSONException
     */
    private List<IFReportNode> getNodeChildrenList(JSONArray childNodes)
            throws JSONException {
        // Walks the JSON recursively: each wanted entry becomes an IFReportNode and its ChildNodes
        // array becomes that node's children, while an unwanted entry is skipped together with its
        // whole subtree.
        List<IFReportNode> childList = new ArrayList<IFReportNode>();
        // 循环剩余的结点
        for (int j = 0; childNodes != null && j < childNodes.length(); j++) {
            JSONObject rootNodes = childNodes.getJSONObject(j);

            // 如果节点类型是我们知道的类型则添加进入List
            if (isWantedType(rootNodes)) {
                // 用来存储一个节点的数据
                IFReportNode node = new IFReportNode();
                node.setId(rootNodes.optInt("id"));
                node.setText(rootNodes.optString("text"));
                node.setMobileCoverId(rootNodes.optString("mobileCoverId"));
                node.setType(getContentType(rootNodes));
                // 这里是默认的hyper直接展现效果与元素列表展现效果的区别
                // 这里默认设置为2
                int showTypeInt = rootNodes.optInt("showType", 2);
                // 为了和bi决策交互 这里对showType作特殊判断
                if (showTypeInt == -1 && IFComparatorUtils.equals(rootNodes.optString("type"), "7")) {
                    showTypeInt = IFLoginInfo.BI_TYPE;
                }
                node.setShowType(IFReportShowType.parse(showTypeInt));
                // Only URL nodes keep their url field.
                if (IFNodeType.URL.toInt() == node.getType()) {
                    node.setUrl(rootNodes.optString("url"));
                }
                // 如果拥有子节点，获取子节点列表
                if (rootNodes.has("ChildNodes")) {
                    node.setChildNodes(getNodeChildrenList(rootNodes
                            .optJSONArray("ChildNodes")));
                }
                // 所在结点为收藏夹
                if (rootNodes.has("favoriteid")) {
                    node.setFavoriteid(rootNodes.optInt("favoriteid"));
                    // 添加到常用列表
                    IFLocalHistory.addFavourite(node);
                } else {
                    node.setFavoriteid(-1);
                }
                // The node keeps the entry's raw JSON, children included.
                node.setNodeJSON(rootNodes.toString());
                // 加入括展节点列表
                childList.add(node);
            }
        }
        return childList;
    }

    /**
     * Entries flagged hasChildren are directories whatever their type. Others map type and icon
     * through makeNodeTypeInt; for example, type 2 with icon "frm" becomes 4, a form.
     */
    private int getContentType(JSONObject rootNodes) {
        int iconType;
        // 节点是一个目录
        if (rootNodes.optBoolean("hasChildren")) {
            iconType = IFNodeType.DIR.toInt();
        } else {
            int type = rootNodes.optInt("type");
            iconType = IFNodeType.makeNodeTypeInt(type,
                    rootNodes.optString("nodeicon"));

        }
        return iconType;
    }

    /**
     * Directories are always kept. A leaf with a negative showType is kept only if its icon is
     * "cpr" or "bi". Any other leaf is dropped when IFNodeType.isUnknown holds, for example type 1
     * with icon "cpt", or a negative type. A missing showType reads as 0 and takes the second
     * path.
     */
    private boolean isWantedType(JSONObject nodeObj) {
        boolean isWant = true;
        // 判断是否为目录
        if (!nodeObj.has("hasChildren") || !nodeObj.optBoolean("hasChildren")) {
            int type;
            type = nodeObj.optInt("type");

            String icon = nodeObj.optString("nodeicon");
            if (nodeObj.optInt("showType") < 0) {
                if (!IFComparatorUtils.equals("cpr", icon) && !IFComparatorUtils.equals("bi", icon)) {
                    isWant = false;
                }
            } else {
                if (IFNodeType.isUnknown(type, icon)) {
                    isWant = false;
                }
            }

        }
        return isWant;
    }

    /**
     * servername
     *
     * @return
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * servername
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * composite url
     *
     * @return
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * composite url
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * composite type
     *
     * @return
     */
    public String getServerType() {
        return serverType;
    }

    /**
     * composite type
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Builds a Cookie header value from the shared session id and this instance's credentials,
     * ending each pair with a semicolon.
     */
    public String getCookie() {
        return "JSESSIONID=" + IFLoginInfo.JSESSIONID + "; fsusername="
                + this.username + "; fspassword=" + this.password + ";";
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public boolean isBindDev() {
        return isBindDev;
    }

    public void setBindDev(boolean isBindDev) {
        this.isBindDev = isBindDev;
    }

    /**
     * Escapes each char at or above 128, and '[' and ']', as its lowercase hex code inside
     * brackets; other chars pass through unchanged and null gives an empty string. Example: "a[é"
     * becomes "a[5b][e9]".
     */
    public static final String cjkEncode(String text) {
        String newText = "";
        if (text == null) {
            newText = "";
        } else {
            StringBuffer newTextBuf = new StringBuffer();
            int len = text.length();
            for (int i = 0; i < len; i++) {
                char ch = text.charAt(i);
                if (((int) ch) >= ASCII_128 || ((int) ch) == ASCII_91
                        || ((int) ch) == ASCII_93) {
                    newTextBuf.append('[');
                    newTextBuf.append(Integer.toString((int) ch, 16));
                    newTextBuf.append(']');
                } else {
                    newTextBuf.append(ch);
                }
            }
            newText = newTextBuf.toString();
        }
        return newText;
    }

    /**
     * 处理8.0时 主页需要连接参数才能正常访问 我们要保证所有参数都传进去
     */
    private String dealWithHomePageURL(String homePageURL) {
        String temp = "";
        // 判断是否含有关键字 如果有 就一律从firstIndexOfAnd开始
        if (!IFStringUtils.isNotEmpty(homePageURL) || homePageURL.startsWith("?")) {
            return temp;
        } else if (homePageURL.contains(".cpt") || homePageURL.contains(".frm")) {
            if (homePageURL.startsWith("http")) {
                return removeFRCheckInfo(homePageURL);
            } else {
                int firstIndexOfAnd = homePageURL.indexOf("?");
                if (firstIndexOfAnd > 0) {
                    temp = homePageURL.substring(firstIndexOfAnd);
                }
                return removeFRCheckInfo(IFLoginInfo.this.serverUrl + temp);
            }
        } else if (homePageURL.startsWith("http:" + "//") || homePageURL.startsWith("https:" + "//")) {
            temp = homePageURL;
        } else if (homePageURL.startsWith("/")) {
            // 处理两种情况(1)不带http://
            // (2)按用户输入未加环境
            int flag = getIndexOfSpecialFlag(serverUrl);
            if (flag > 0) {
                temp = serverUrl.substring(0, flag) + homePageURL;
            }
        } else {
            temp = "http://" + homePageURL;
        }
        return removeFRCheckInfo(temp);
    }

    /**
     * 获取“http://”字符串后面第一个"/"的位置，如"http://10.4.4.66:8080/hello",返回17 若是https://开头的，则返回 20
     *
     * @param serverUrl 原来服务器的URL
     * @return
     */
    private int getIndexOfSpecialFlag(String serverUrl) {

        if (!IFStringUtils.isNotEmpty(serverUrl)) {
            return -1;
        }

        String checkUrl = "http://";

        if (serverUrl.contains("https://")) {
            checkUrl = "https://";
        }

        if (serverUrl.startsWith(checkUrl)) {
            // serverUrl为：http://10.4.4.66:8080/hello，urlWithNoHttp为：10.4.4.66:8080/hello
            String urlWithNoHttp = serverUrl.substring(checkUrl.length());
            if (urlWithNoHttp != null) {
                int slashIndex = urlWithNoHttp.indexOf("/");
                // 返回17
                return slashIndex < 0 ? serverUrl.length() : slashIndex + checkUrl.length();
            }
        }
        return -1;
    }

    /**
     * 去除这个fr_check_url参数
     */
    private String removeFRCheckInfo(String url) {
        // Cuts at the character before the parameter name, dropping the preceding "?" or "&" and
        // everything after it; "a.cpt?x=1&fr_check_url=y" becomes "a.cpt?x=1". A match at index 0
        // leaves the url unchanged.
        int idx = url.indexOf("fr_check_url");
        if (idx > 0) {
            return url.substring(0, idx - 1);
        }
        return url;
    }

}
