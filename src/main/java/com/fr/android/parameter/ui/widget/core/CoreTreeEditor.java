/*
 * Implements a tree-shaped parameter picker that keeps its nodes under a hidden root, shows them
 * in a ListView through the inner adapter subclass, and tracks checked nodes for single or
 * multiple choice. Nodes arrive from an IFParaDataHandler through the append methods.
 * notifyLoadComplete builds the adapter on its first call; on later calls it finishes expanding
 * the row whose click started a load. Search swaps the adapter's root for a separate search root,
 * filled locally for synchronous trees or left to the handler for asynchronous ones, and
 * exitSearch swaps it back. Selections live in selectedItemList and are reported as
 * delimiter-joined texts or values; free-text custom entries become leaf nodes at the front of the
 * hidden root when customData is on.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaTreeAdapter;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaLabelButton;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides showing the tree, the editor receives item clicks; the search bar and the inner adapter
 * also call back into it, so most fields are shared state between these three callers.
 */
public class CoreTreeEditor extends CoreBaseEditor implements AdapterView.OnItemClickListener {
    // 异步树
    private boolean async;
    /**
     * True between enterSearch and exitSearch. While set, clicks only expand or collapse, and the
     * adapter maps selections made on search nodes back to local nodes.
     */
    private boolean searchStatus;

    /**
     * Parents already handed out by findParentByID, so each parent node receives at most one batch
     * through autoAppendNode.
     */
    private ArrayList<IFParaTreeNode> usedParent;

    /**
     * Hidden root with ID "0" that is always expanded. Its children are the top-level real nodes
     * plus the custom nodes, which are inserted at index 0.
     */
    private IFParaTreeNode invisibleRootNode;
    /**
     * Removes the footer badge when it finishes, NOTIFICATION_DELAY ms after refreshFeet last
     * started it.
     */
    private CountTimer timer;
    /**
     * Flat list of every local node, custom ones included, used for lookups by text, value or ID.
     * Search results are tracked in searchItem instead.
     */
    private ArrayList<IFParaTreeNode> item;
    /**
     * Checked nodes in the order they were chosen. Single choice reads only the first entry.
     */
    private ArrayList<IFParaTreeNode> selectedItemList;
    /**
     * Every text and value from the control attribute's "data" tree, flattened by add2CtrlMap.
     * isCustomNodeWithoutPath treats a string found here as a known entry.
     */
    private ArrayList<String> ctrlData;
    /**
     * Preselected strings, either paths or texts, that checkItems resolves to nodes. In search
     * mode it also collects the texts of hits that have no local counterpart.
     */
    private ArrayList<String> selectedList;

    /**
     * Custom nodes, each also present in item and under invisibleRootNode; addCustomNode and the
     * long-press delete keep all three in step.
     */
    private ArrayList<IFParaTreeNode> customNodeList;
    private boolean customData;
    /**
     * Nodes added to the search tree by appendSearchNode2List, used to avoid duplicates and to
     * find parents for later results.
     */
    private ArrayList<IFParaTreeNode> searchItem;

    /**
     * Top-level real nodes. Search uses it to tell roots from descendants, and isCustomNode uses
     * it to check the first segment of a path.
     */
    private ArrayList<IFParaTreeNode> rootNodeList;
    /**
     * Stays false until the user changes the selection or clean runs; while false, both getters
     * return previousValue unchanged.
     */
    private boolean changed;
    /**
     * Makes the first notifyLoadComplete build the adapter instead of finishing a child load.
     */
    private boolean firstLoad;
    // 在成功执行某一操作后加1
    private int operationNum;
    /**
     * Separator used when joining several selected texts or values into one string.
     */
    private String delimiter;
    /**
     * Created fresh by enterSearch; applySearch clears it, so enterSearch has to run before the
     * first query.
     */
    private IFParaTreeNode searchRootNode;
    /**
     * Placeholder row that notifyLoadSearchNodeComplete puts at the top of the results when
     * customData is on, carrying the current query as its text.
     */
    private IFParaTreeNode newCustomNode;
    private FrameLayout frame;
    /**
     * Replaced wholesale by setControlAttr; only its "data" array is read, into ctrlData.
     */
    private JSONObject controlAttr;
    private LinearLayout feet;
    private IFParaLabelButton feetLabel;
    private TranslateAnimation inAnimation;
    /**
     * Together with the two fields below it, records the last clicked row so the expand can be
     * completed after an asynchronous load.
     */
    private AdapterView<?> adapterView;
    private View view;
    private int position;
    private FrameLayout shadowLayout;
    /**
     * Current search text, read by findInCustomNode, findInNode and notifyLoadSearchNodeComplete.
     */
    private String input;
    // 递归勾选的节点
    private IFParaTreeNode recurNode;

    /**
     * With a 1000 ms tick interval, the 1200 ms countdown ticks at most twice; only onFinish does
     * any work.
     */
    private static final int NOTIFICATION_DELAY = 1200;
    private IFParaSearchBar searchBar;
    private ListView tree;
    private LinearLayout coverView;
    private String previousValue;
    /**
     * Must be set before search, exitSearch or any asynchronous load, because those call it
     * without a null check.
     */
    private IFParaDataHandler handler;
    /**
     * When true, selections are matched and reported as paths through the tree instead of as
     * single node texts or values.
     */
    private boolean returnFullPath;

    /**
     * Both selection flags are passed to the adapter in initAdapter, so setSelectMode has to be
     * called before the first load completes.
     */
    private boolean multiChoice;
    private boolean selectLeafOnly;

    /**
     * Null until the first notifyLoadComplete or notifyLoadSearchNodeComplete. refreshList,
     * addCustomNode and childLoadEnd use it directly, so they need it built first.
     */
    private MyParaTreeAdapter treeAdapter;

    /**
     * The order matters: initSearch and initTree create the views that initLayout stacks into
     * frame, and initAnimation creates the timer refreshFeet relies on. Children added later draw
     * on top, so the feet layer sits above the search bar, cover and list.
     */
    public CoreTreeEditor(Context context) {
        super(context);
        initParameter(context);
        initAnimation();
        initSearch(context);
        initTree(context);
        initFeet(context);
        initLayout(context);

        addView(frame);
    }

    /**
     * Sets the starting state. The delimiter ";" is what the getters join with, and the hidden
     * root is expanded so its children are listed as soon as the adapter is built.
     */
    private void initParameter(Context context) {
        customData = false;
        changed = false;
        firstLoad = true;
        operationNum = 0;
        controlAttr = new JSONObject();
        delimiter = ";";
        item = new ArrayList<>();
        selectedList = new ArrayList<>();
        selectedItemList = new ArrayList<>();
        customNodeList = new ArrayList<>();
        rootNodeList = new ArrayList<>();
        searchItem = new ArrayList<>();
        usedParent = new ArrayList<>();
        ctrlData = new ArrayList<>();

        invisibleRootNode = new IFParaTreeNode("0", "rootNode", "rootNode");
        invisibleRootNode.setExpanded(true);
    }

    private void initAnimation() {
        timer = new CountTimer(NOTIFICATION_DELAY, 1000);
        // Slides the badge from one of its own heights below its slot up into place over 300 ms.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(300);
    }

    public void setCustomData(boolean bool) {
        this.customData = bool;
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT. feet fills the frame with bottom gravity, so
     * the badge sits at the bottom edge over the list.
     */
    private void initLayout(final Context context) {
        frame = new FrameLayout(context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        feet = new LinearLayout(context);
        feet.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        feet.setFitsSystemWindows(true);
        feet.setGravity(Gravity.BOTTOM);
        frame.addView(tree);
        frame.addView(coverView);
        frame.addView(searchBar);
        frame.addView(feet);
    }

    /**
     * The dimming cover starts hidden and is clickable so it swallows touches when shown; the
     * search bar gets the cover and registers this editor as its input watcher. The pad or phone
     * bar is chosen by device type.
     */
    private void initSearch(Context context) {
        coverView = new LinearLayout(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(View.GONE);
        coverView.setClickable(true);
        if (IFContextManager.isPad()) {
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
    }

    /**
     * Only custom nodes react to a long press: after confirmation, the node is removed from every
     * list that holds it. The footer is refreshed only if the node was checked. Returning true
     * consumes the long press for every row.
     */
    private void initTree(final Context context) {
        tree = new ListView(context);
        tree.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        tree.setOnItemClickListener(this);
        tree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                final IFParaTreeNode node = (IFParaTreeNode) treeAdapter.getItem(position);
                if (customNodeList.contains(node)) {
                    IFUIMessager.operation(context, "要删除这个自定义选项吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customNodeList.remove(node);
                            item.remove(node);
                            rootNodeList.remove(node);
                            invisibleRootNode.remove(node);
                            if (node.isChecked()) {
                                selectedItemList.remove(node);
                                refreshFeet();
                            }
                            treeAdapter.refreshNode();
                            treeAdapter.notifyDataSetChanged();
                            IFUIMessager.dismiss();
                        }
                    });
                }

                return true;
            }
        });
    }

    /**
     * Asynchronous trees start with expand level 1 and others with 3. The adapter receives the
     * selection flags and the async flag as they stand at this call.
     */
    private void initAdapter(Context context) {
        if (invisibleRootNode != null) {
            treeAdapter = new MyParaTreeAdapter(context, invisibleRootNode);
            if (this.async) {
                treeAdapter.setExpandLevel(1);
            } else {
                treeAdapter.setExpandLevel(3);
            }
            treeAdapter.setParas(multiChoice, selectLeafOnly, async);
            tree.setAdapter(treeAdapter);
        }
    }

    /**
     * The badge is created here but not attached; refreshFeet adds it to feet and the timer
     * removes it.
     */
    private void initFeet(Context context) {
        feetLabel = new IFParaLabelButton(context);
        feetLabel.setLayoutParams(new ViewGroup.LayoutParams(-1, IFHelper.dip2px(context, 40.0f)));
        feetLabel.setNumberMode();
        feetLabel.setNum(0);
    }

    /**
     * Root nodes hang from the hidden root and are also recorded in rootNodeList. A child already
     * under its parent is skipped so repeated loads do not duplicate it; the root branch has no
     * such check.
     */
    public void appendNode(IFParaTreeNode treeNode, IFParaTreeNode parentNode, boolean isRootNode) {
        if (isRootNode) {
            treeNode.setParent(invisibleRootNode);
            invisibleRootNode.add(treeNode);
            rootNodeList.add(treeNode);
            item.add(treeNode);
        } else {
            if (parentNode.hasNodeAsChildren(treeNode)) {
                return;
            }
            treeNode.setParent(parentNode);
            parentNode.add(treeNode);
            item.add(treeNode);
        }
    }

    /**
     * A node is skipped when searchItem already holds it, either as the same object or with equal
     * ID and value. The parent is expanded so results appear opened.
     */
    public void appendSearchNode2List(IFParaTreeNode treeNode, IFParaTreeNode parentNode) {
        if (parentNode != null && !this.containsNode(this.searchItem, treeNode)) {
            parentNode.add(treeNode);
            parentNode.setExpanded(true);
            treeNode.setParent(parentNode);
            this.searchItem.add(treeNode);
        }
    }

    /**
     * All nodes in the batch are treated as siblings whose parent is found from the first node's
     * ID; an empty list throws on get(0). When no unused parent exists, the batch is dropped after
     * logging.
     */
    public void autoAppendNode(ArrayList<IFParaTreeNode> treeNodeList) {
        IFParaTreeNode parentNode = findParentByID(treeNodeList.get(0).getID());
        if (parentNode == null) {
            IFLogger.error("Could not find parent!");
            return;
        }
        for (IFParaTreeNode treeNode : treeNodeList) {
            treeNode.setParent(parentNode);
            parentNode.add(treeNode);
            item.add(treeNode);
        }
    }

    /**
     * The parent must match both the ID rule and searchValue. Nodes already in item or under the
     * parent are skipped. Each non-leaf node then triggers a further load of its descendants, and
     * a leaf ending a batch can finish the recursive check started by loadAndCheck.
     */
    public void autoAppendNodeAsync(ArrayList<IFParaTreeNode> treeNodeList, String searchValue) {
        IFParaTreeNode parentNode = findParentByIDAndValue(treeNodeList.get(0).getID(), searchValue, item);
        if (parentNode != null) {
            for (IFParaTreeNode treeNode : treeNodeList) {
                if (containsNode(item, treeNode)) {
                    continue;
                }
                if (parentNode.hasNodeAsChildren(treeNode)) {
                    continue;
                }
                treeNode.setParent(parentNode);
                parentNode.add(treeNode);
                item.add(treeNode);
            }

            for (IFParaTreeNode treeNode : treeNodeList) {
                if (!treeNode.isLeaf()) {
                    handler.doLoadAllChild2Leaf(treeNode);
                } else {
                    if (needRefresh(treeNodeList, treeNode)) {
                        // Checks the whole branch below recurNode once every level has loaded,
                        // then redraws and updates the badge; returning stops the loop after the
                        // first such refresh.
                        treeAdapter.checkRecursively(recurNode);
                        refreshList();
                        treeAdapter.notification();
                        return;
                    }
                }
            }
        } else {
            IFLogger.error("Could not find parent!");
        }
    }

    /**
     * True only for the last node of the batch, once it is in item, and only when recurNode
     * reports that its whole branch has children loaded.
     */
    private boolean needRefresh(ArrayList<IFParaTreeNode> treeNodeList, IFParaTreeNode treeNode) {
        return item.contains(treeNode) && treeNodeList.indexOf(treeNode) == treeNodeList.size() - 1 && recurNode.allHasChildren();
    }

    /**
     * Walks up from the node, marking every ancestor expanded, including the hidden root at the
     * top.
     */
    private void expandParent(IFParaTreeNode node) {
        if (node != null && node.getParent() != null) {
            IFParaTreeNode parent = node.getParent();
            parent.setExpanded(true);
            expandParent(parent);
        }
    }

    /**
     * The candidate's ID must equal the child ID minus its last two characters, and its value must
     * equal the given value. For example, child "0103" with value v matches a node "01" with value
     * v that does not already hold that child. The first match in list order wins.
     */
    private IFParaTreeNode findParentByIDAndValue(String id, String value, ArrayList<IFParaTreeNode> nodeList) {
        if (IFStringUtils.isNotEmpty(id)) {
            for (IFParaTreeNode item : nodeList) {
                String parentID = item.getID();
                if (id.contains(parentID)) {
                    String searchId = id.substring(0, id.length() - 2);
                    if (IFComparatorUtils.equals(searchId, parentID)) {
                        if (IFComparatorUtils.equals(value, item.getValue())) {
                            if (!item.hasNodeAsChildren(id, value)) {
                                return item;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * A parent is a node whose ID occurs inside the child ID and is exactly two characters
     * shorter; for example, "0102" matches "01". The node found is recorded in usedParent and is
     * not returned again.
     */
    private IFParaTreeNode findParentByID(String id) {
        if (IFStringUtils.isNotEmpty(id)) {
            for (IFParaTreeNode item : this.item) {
                String parentID = item.getID();
                if (id.contains(parentID)) {
                    if (this.usedParent.contains(item)) {
                        continue;
                    }
                    int childLen = id.length();
                    int parentLen = parentID.length();
                    if (childLen - parentLen == 2) {
                        this.usedParent.add(item);
                        return item;
                    }
                }
            }
        }

        return null;
    }

    private IFParaTreeNode findNodeByValueAndText(String value, String text) {
        return null;
    }

    /**
     * The handler fetches the node's children; its completion goes through notifyLoadComplete,
     * which uses the click stored by setClickedPara.
     */
    private void loadNode(IFParaTreeNode treeNode) {
        this.handler.doLoadNode(treeNode);
    }

    /**
     * The first call builds the adapter over the loaded tree. Each later call completes the expand
     * of the row saved by setClickedPara.
     */
    public void notifyLoadComplete() {
        if (this.firstLoad) {
            this.initAdapter(this.getContext());
            this.firstLoad = false;
        } else {
            this.childLoadEnd(adapterView, view, position);
        }
    }

    /**
     * With no stored AdapterView only the node list is rebuilt. Otherwise the clicked row is
     * toggled, preselections are resolved against the newly loaded nodes, check marks are synced
     * and the list redrawn.
     */
    public void childLoadEnd(AdapterView<?> adapt, View view, int position) {
        treeAdapter.refreshNode();
        if (adapt != null) {
            ((IFParaTreeAdapter) adapt.getAdapter()).setExpandOrCollapse(position);
            checkItems();
            this.setSelectedItemWithLocalData();
            refreshList();
        }
    }

    /**
     * Paths are resolved when returnFullPath is set, plain texts otherwise; afterwards the check
     * marks on local nodes are brought in line with selectedItemList.
     */
    public void checkItems() {
        if (this.returnFullPath) {
            this.checkSelectedItemPath();
        } else {
            this.checkSelectedItem();
        }

        this.setSelectedItemWithLocalData();
    }

    /**
     * Outside search, asynchronous trees load children first for a node that is neither a leaf nor
     * loaded; the toggle then happens in childLoadEnd. Synchronous trees, and search results, just
     * toggle.
     */
    @Override
    public void onItemClick(AdapterView<?> adapt, View view, int position, long id) {
        if (searchStatus) {
            ((IFParaTreeAdapter) adapt.getAdapter()).setExpandOrCollapse(position);
            return;
        }
        setClickedPara(adapt, view, position);
        IFParaTreeNode paraTreeNode = (IFParaTreeNode) this.treeAdapter.getItem(position);
        if (async) {
            if (paraTreeNode.isLeaf() || paraTreeNode.hasChildren()) {
                ((IFParaTreeAdapter) adapt.getAdapter()).setExpandOrCollapse(position);
            } else {
                loadNode(paraTreeNode);
            }
        } else {
            ((IFParaTreeAdapter) adapt.getAdapter()).setExpandOrCollapse(position);
        }
    }

    /**
     * Saved so childLoadEnd can toggle the same row after an asynchronous load.
     */
    public void setClickedPara(AdapterView<?> adapterView, View view, int position) {
        this.adapterView = adapterView;
        this.view = view;
        this.position = position;
    }

    public void setSelectMode(boolean multiChoice, boolean selectLeafOnly) {
        this.multiChoice = multiChoice;
        this.selectLeafOnly = selectLeafOnly;
    }

    /**
     * The list is kept by reference, not copied, so clean and addSelectedItem change the caller's
     * list as well.
     */
    public void setSelectItemPath(ArrayList<String> selectPathList) {
        this.selectedList = selectPathList;
    }

    /**
     * Assigns the same field as setSelectItemPath; which kind of string it holds is decided by
     * returnFullPath in checkItems.
     */
    public void setSelectedItem(ArrayList<String> selectPathList) {
        this.selectedList = selectPathList;
    }

    /**
     * Each preselected path is resolved with findNodeByPath; a path whose first segment names no
     * root is treated as custom. The snapshot of selected IDs keeps one node from being added
     * twice. Single choice uses only the first path, and its custom node gets ID "00".
     */
    private void checkSelectedItemPath() {
        ArrayList<String> selectedIdList = generateSelectedIdList();
        String tmpStr;
        IFParaTreeNode searchNode;
        IFParaTreeNode customNode;
        String customTmpStr;
        if (!selectedList.isEmpty()) {
            if (multiChoice) {
                for (int i = 0; i < selectedList.size(); i++) {
                    tmpStr = selectedList.get(i);
                    if (isCustomNode(tmpStr)) {
                        customNode = new IFParaTreeNode(customIdMaker(customNodeList.size()), tmpStr, tmpStr);
                        if (!customNodeExist(tmpStr)) {
                            addCustomNode(customNode);
                        }
                    } else {
                        searchNode = invisibleRootNode.findNodeByPath(tmpStr);
                        if (searchNode != null && !selectedIdList.contains(searchNode.getID())) {
                            selectedIdList.add(searchNode.getID());
                            selectedItemList.add(searchNode);
                            searchNode.setChecked(true);
                        }
                    }
                }
            } else {
                tmpStr = selectedList.get(0);
                customTmpStr = tmpStr;
                if (isCustomNode(customTmpStr)) {
                    customNode = new IFParaTreeNode("00", customTmpStr, customTmpStr);
                    if (!customNodeExist(customTmpStr)) {
                        addCustomNode(customNode);
                    }
                } else {
                    searchNode = invisibleRootNode.findNodeByPath(customTmpStr);
                    if (searchNode != null && !selectedIdList.contains(searchNode.getID())) {
                        selectedIdList.add(searchNode.getID());
                        selectedItemList.add(searchNode);
                        searchNode.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Like checkSelectedItemPath but matches on text. The inner loop does not break, so when
     * several nodes share a text the last one in item is selected.
     */
    private void checkSelectedItem() {
        ArrayList<String> selectedIdList = generateSelectedIdList();
        IFParaTreeNode customNode;
        String tmpStr;
        IFParaTreeNode searchNode;
        String customText;
        IFParaTreeNode paraTreeNode;
        if (!selectedList.isEmpty()) {
            if (multiChoice) {
                for (int i = 0; i < selectedList.size(); i++) {
                    tmpStr = selectedList.get(i);
                    // A string is custom only when no node has it as text or value and ctrlData is
                    // non-empty without containing it.
                    if (!isCustomNodeWithoutPath(tmpStr)) {
                        searchNode = null;
                        for (int j = 0; j < item.size(); j++) {
                            if (IFComparatorUtils.equals(item.get(j).getText(), tmpStr)) {
                                searchNode = item.get(j);
                            }
                        }
                        if (searchNode != null && !selectedIdList.contains(searchNode.getID())) {
                            selectedIdList.add(searchNode.getID());
                            selectedItemList.add(searchNode);
                            searchNode.setChecked(true);
                        }
                    } else {
                        customNode = new IFParaTreeNode(customIdMaker(customNodeList.size()), tmpStr, tmpStr);
                        if (!customNodeExist(tmpStr)) {
                            addCustomNode(customNode);
                        }
                    }
                }
            } else {
                tmpStr = selectedList.get(0);
                customText = tmpStr;
                if (!isCustomNodeWithoutPath(customText)) {
                    paraTreeNode = null;
                    for (int j = 0; j < item.size(); j++) {
                        if (IFComparatorUtils.equals(item.get(j).getText(), customText)) {
                            paraTreeNode = item.get(j);
                        }
                    }
                    if (paraTreeNode != null && !selectedIdList.contains(paraTreeNode.getID())) {
                        selectedIdList.add(paraTreeNode.getID());
                        selectedItemList.add(paraTreeNode);
                        paraTreeNode.setChecked(true);
                    }
                } else {
                    customNode = new IFParaTreeNode("00", customText, customText);
                    if (!customNodeExist(customText)) {
                        addCustomNode(customNode);
                    }
                }
            }
        }
    }

    /**
     * Snapshot of the IDs already selected, so the checks below add a node only once even if it is
     * listed twice.
     */
    private ArrayList<String> generateSelectedIdList() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < selectedItemList.size(); i++) {
            list.add(selectedItemList.get(i).getID());
        }
        return list;
    }

    /**
     * Returns the index of the first node with the same ID, or -1 for a null or empty list, a null
     * node, or no match.
     */
    private int indexInListWitID(ArrayList<IFParaTreeNode> list, IFParaTreeNode treeNode) {
        if (list != null && !list.isEmpty() && treeNode != null) {
            for (int i = 0; i < list.size(); i++) {
                if (IFComparatorUtils.equals(treeNode.getID(), list.get(i).getID())) {
                    return i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Multi choice only adds check marks to local nodes sharing an ID with a selected node and
     * never removes any. Single choice unchecks every local node and then checks the one matching
     * the first selection.
     */
    private void setSelectedItemWithLocalData() {
        int index;
        if (!this.selectedItemList.isEmpty()) {
            IFParaTreeNode treeNode;
            if (this.multiChoice) {
                for (int i = 0; i < this.selectedItemList.size(); ++i) {
                    treeNode = this.selectedItemList.get(i);
                    index = this.indexInListWitID(this.item, treeNode);
                    if (index > -1) {
                        this.item.get(index).setChecked(true);
                    }
                }
            } else {
                treeNode = this.selectedItemList.get(0);
                for (int i = 0; i < this.item.size(); ++i) {
                    this.item.get(i).setChecked(false);
                }
                index = this.indexInListWitID(this.item, treeNode);
                if (index > -1) {
                    this.item.get(index).setChecked(true);
                }
            }

        }
    }

    /**
     * A non-empty query rebuilds the search tree: synchronous trees search custom and real nodes
     * locally and finish at once, and asynchronous ones leave the work to the handler. An empty
     * query puts the hidden root back in the adapter.
     */
    @Override
    public void applySearch(String input) {
        this.input = input;

        if (IFStringUtils.isNotEmpty(input)) {
            this.searchRootNode.clear();
            this.searchItem.clear();

            if (!async) {
                findInCustomNode();
                findInNode();
                notifyLoadSearchNodeComplete();
            } else {
                handler.doSearchNode(input);
            }

            this.coverView.setVisibility(View.GONE);
        } else {
            if (treeAdapter != null) {
                treeAdapter.setIvRootNode(invisibleRootNode);
            }
            this.refreshList();
        }
    }

    /**
     * Matches on text only, with case-sensitive substring search. A matching custom node is
     * reparented to the search root.
     */
    private void findInCustomNode() {
        for (IFParaTreeNode node : customNodeList) {
            if (node.getText().contains(input)) {
                node.setParent(searchRootNode);
                searchRootNode.add(node);
            }
        }
    }

    /**
     * A matching root node is added directly. A matching descendant adds its top-level ancestor
     * once, expanded, so the whole branch shows. Both text and value are tested, and the nodes
     * added are reparented to the search root.
     */
    private void findInNode() {
        for (IFParaTreeNode node : item) {
            if (rootNodeList.contains(node)) {
                if (node.getText().contains(input) || node.getValue().contains(input)) {
                    node.setParent(searchRootNode);
                    searchRootNode.add(node);
                }
            } else {
                if (node.getText().contains(input) || node.getValue().contains(input)) {
                    IFParaTreeNode rootNode = findAbsoluteRoot(node);
                    rootNode.setExpanded(true);
                    if (!searchRootNode.getChildren().contains(rootNode)) {
                        rootNode.setParent(searchRootNode);
                        searchRootNode.add(rootNode);
                    }
                }
            }
        }
    }

    /**
     * Climbs until the parent is in rootNodeList and returns that parent. For a leaf under B under
     * root A, the result is A; a node with no parent is returned as is.
     */
    private IFParaTreeNode findAbsoluteRoot(IFParaTreeNode node) {
        IFParaTreeNode parent = node.getParent();
        if (parent != null) {
            if (rootNodeList.contains(parent)) {
                return parent;
            } else {
                return findAbsoluteRoot(parent);
            }
        }
        return node;
    }

    /**
     * An empty nodeValue makes the node a top-level result. Otherwise its parent is looked up
     * among earlier search results using the same ID and value rule as asynchronous loads.
     */
    public void appendSearchNode(IFParaTreeNode searchNode, String nodeValue) {
        if (IFStringUtils.isEmpty(nodeValue)) {
            this.appendSearchNode2List(searchNode, this.searchRootNode);
        } else {
            IFParaTreeNode parentNode = this.findParentByIDAndValue(searchNode.getID(), nodeValue, this.searchItem);
            if (parentNode == null) {
                IFLogger.error("Could not find parent!");
            } else {
                this.appendSearchNode2List(searchNode, parentNode);
            }
        }
    }

    /**
     * Builds the adapter if a search finishes before the first load. When customData is on, the
     * placeholder carrying the query goes to index 0 so it is the first row offered.
     */
    public void notifyLoadSearchNodeComplete() {
        if (this.treeAdapter == null) {
            this.initAdapter(this.getContext());
        }

        this.treeAdapter.setIvRootNode(this.searchRootNode);
        if (IFStringUtils.isNotEmpty(input)) {
            if (customData) {
                newCustomNode.setText(input);
                searchRootNode.addTo(newCustomNode, 0);
                newCustomNode.setParent(searchRootNode);
            }
        }

        this.setSelectedItemWithLocalData();
        this.refreshList();
    }

    /**
     * Returns the local node whose value, text and parent text all equal those of the given search
     * node, or null when none does.
     */
    private IFParaTreeNode replaceNodeWithLocal(IFParaTreeNode treeNode) {
        Iterator<IFParaTreeNode> iterator = item.iterator();

        IFParaTreeNode node;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            node = iterator.next();
        } while (!IFComparatorUtils.equals(treeNode.getValue(), node.getValue()) || !IFComparatorUtils.equals(treeNode.getParent().getText(), node.getParent().getText()) || !IFComparatorUtils.equals(treeNode.getText(), node.getText()));

        return node;
    }

    /**
     * Both roots are rebuilt on each entry, so nothing from an earlier search carries over.
     */
    @Override
    public void enterSearch() {
        this.searchStatus = true;
        this.searchRootNode = new IFParaTreeNode("0", "searchRoot", "searchRoot");
        this.newCustomNode = new IFParaTreeNode("new", "newNode", "newNode");
        newCustomNode.setLeaf(true);
        this.newCustomNode.setExpanded(false);
    }

    /**
     * The adapter is given the hidden root again; single choice resyncs the check marks so only
     * its one selection is checked, while multi choice keeps them as they are.
     */
    @Override
    public void exitSearch() {
        this.searchStatus = false;
        this.handler.exitSearch();
        treeAdapter.setIvRootNode(invisibleRootNode);
        if (!multiChoice) {
            setSelectedItemWithLocalData();
        }
        this.refreshList();
    }

    @Override
    public void getFocus() {
        if (tree != null) {
            tree.requestFocus();
        }
    }

    /**
     * Compares only the part before the first comma, when the comma is not at index 0; for "A,B,C"
     * that is "A". The string is custom when that part matches no root's text or value, so with no
     * roots everything is custom.
     */
    private boolean isCustomNode(String nodeValue) {
        boolean bool = true;
        for (int i = 0; i < this.rootNodeList.size(); i++) {
            int index = nodeValue.indexOf(",");
            String target = nodeValue;
            if (index > 0) {
                target = nodeValue.substring(0, index);
            }
            if (IFComparatorUtils.equals(rootNodeList.get(i).getText(), target) ||
                    IFComparatorUtils.equals(rootNodeList.get(i).getValue(), target)) {
                bool = false;
            }
        }

        return bool;
    }

    private boolean isCustomNodeWithoutPath(String nodeValue) {
        int i = 0;
        while (i < item.size()) {
            if (IFComparatorUtils.equals(item.get(i).getText(), nodeValue) ||
                    IFComparatorUtils.equals(item.get(i).getValue(), nodeValue)) {
                return false;
            }
            i++;
        }

        if (!ctrlData.isEmpty()) {
            Iterator<String> itr = ctrlData.iterator();
            while (itr.hasNext()) {
                String ctrlValue = itr.next();
                if (IFComparatorUtils.equals(ctrlValue, nodeValue)) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns true whenever customData is off, which stops every caller from adding a custom node.
     * Otherwise it matches custom nodes by text.
     */
    private boolean customNodeExist(String customText) {
        if (!customData) {
            return true;
        }
        if (!customNodeList.isEmpty()) {
            for (int j = 0; j < customNodeList.size(); j++) {
                if (IFComparatorUtils.equals(customNodeList.get(j).getText(), customText)) {
                    return true;
                }
            }
        }

        return false;
    }

    // id规则
    private String customIdMaker(int index) {
        // Appends one "0" to "00" for each existing custom node: index 0 gives "00", and index 2
        // gives "0000".
        String idStrHeader = "00";
        for (int i = 0; i < index; i++) {
            idStrHeader += 0;
        }

        return idStrHeader;
    }

    // 添加到三个list中，保持统一
    private void addCustomNode(IFParaTreeNode customNode) {
        // Single choice keeps at most one custom node: the old one is dropped from item,
        // customNodeList and index 0 of the hidden root before the new one is inserted there. The
        // new node starts checked and selected.
        if (!multiChoice && !customNodeList.isEmpty()) {
            this.item.remove(customNodeList.get(0));
            this.customNodeList.clear();
            invisibleRootNode.remove(0);
        }
        customNode.setChecked(true);
        selectedItemList.add(customNode);
        customNode.setLeaf(true);
        customNode.setParent(invisibleRootNode);
        item.add(customNode);
        invisibleRootNode.addTo(customNode, 0);
        this.customNodeList.add(customNode);
        treeAdapter.refreshNode();
    }

    /**
     * Rebuilds the adapter's visible node list and redraws it; the adapter must already exist.
     */
    public void refreshList() {
        treeAdapter.refreshNode();
        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Multi choice only. The badge shows the operations counted since the last refresh, then the
     * count restarts at zero. Cancelling and restarting the timer keeps the badge up for 1200 ms
     * after the latest change.
     */
    public void refreshFeet() {
        if (multiChoice) {
            feet.removeAllViews();
            timer.cancel();
            feetLabel.setNum(operationNum);
            operationNum = 0;
            feetLabel.startAnimation(inAnimation);
            feet.addView(feetLabel);
            timer.start();
        }
    }

    public void setTitleBar(IFParaTitle titleBar) {
        this.searchBar.setTitle(titleBar);
    }

    public void setHandler(IFParaDataHandler handler) {
        this.handler = handler;
    }

    public void setPreValue(String preValue) {
        this.previousValue = preValue;
    }

    /**
     * While unchanged, previousValue is returned. Otherwise texts are joined with the delimiter
     * and the trailing one is cut off: "A" and "B" give "A;B". Full paths drop the last character
     * of getFullPath's result, and an empty selection gives "".
     */
    public String getSelectedItem() {
        String selectedTexts = "";
        if (!changed) {
            selectedTexts = previousValue;
        } else {
            if (selectedItemList != null && !selectedItemList.isEmpty()) {
                for (IFParaTreeNode aSelected : selectedItemList) {
                    String tmpStr;
                    if (returnFullPath) {
                        tmpStr = getFullPath(aSelected);
                        selectedTexts += tmpStr.substring(0, tmpStr.length() - 1) + delimiter;
                    } else {
                        tmpStr = aSelected.getText();
                        selectedTexts += tmpStr + delimiter;
                    }
                    if (!multiChoice) {
                        break;
                    }
                }

                selectedTexts = selectedTexts.substring(0, selectedTexts.length() - delimiter.length());
            }
        }

        return selectedTexts;
    }

    /**
     * Same flow as getSelectedItem but with node values, or full value paths built by
     * getFullPath4Value.
     */
    public String getSelectedValue() {
        String tmpStr;
        String value = "";
        if (!changed) {
            value = previousValue;
        } else {
            if (selectedItemList != null && !selectedItemList.isEmpty()) {
                for (IFParaTreeNode aSelected : selectedItemList) {
                    if (returnFullPath) {
                        tmpStr = this.getFullPath4Value(aSelected);
                        value = value + tmpStr.substring(0, tmpStr.length() - 1) + delimiter;
                    } else {
                        value += aSelected.getValue() + delimiter;
                    }
                    if (!multiChoice) {
                        break;
                    }
                }
                value = value.substring(0, value.length() - delimiter.length());
            }
        }

        return value;
    }

    /**
     * Marks the state as changed, so both getters return "" afterwards instead of previousValue.
     * Unchecks every local node; the adapter and footer are refreshed only if the adapter exists.
     */
    public void clean() {
        changed = true;
        selectedItemList.clear();
        operationNum = 0;
        this.selectedList.clear();

        for (int i = 0; i < this.item.size(); ++i) {
            this.item.get(i).setChecked(false);
        }

        if (treeAdapter != null) {
            treeAdapter.clean();
            this.refreshList();
            this.refreshFeet();
        }
    }

    /**
     * ctrlData is appended to rather than replaced, so repeated calls accumulate entries.
     */
    public void setControlAttr(JSONObject attr) {
        if (attr != null) {
            controlAttr = attr;
            JSONArray ctrlArray = attr.optJSONArray("data");
            if (ctrlArray != null) {
                add2CtrlMap(ctrlArray);
            }
        }
    }

    /**
     * Walks nested "ChildNodes" arrays depth first, adding text and then value for each node;
     * optString yields "" for a missing key.
     */
    private void add2CtrlMap(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.optJSONObject(i);
            ctrlData.add(temp.optString("text"));
            ctrlData.add(temp.optString("value"));
            JSONArray children = temp.optJSONArray("ChildNodes");
            if (children != null) {
                add2CtrlMap(children);
            }
        }
    }

    public void setAsync(boolean isAsync) {
        this.async = isAsync;
    }

    public void setReturnFullPath(boolean returnFullPath) {
        this.returnFullPath = returnFullPath;
    }

    // 按对象或ID与值判断列表中是否已有该节点
    public boolean containsNode(ArrayList<IFParaTreeNode> list, IFParaTreeNode treeNode) {
        // A null or empty list contains nothing; an identity match is tried before the
        // ID-and-value comparison.
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (list.contains(treeNode)) {
            return true;
        }
        for (IFParaTreeNode node : list) {
            if (IFComparatorUtils.equals(node.getID(), treeNode.getID())
                    && IFComparatorUtils.equals(node.getValue(), treeNode.getValue())) {
                return true;
            }
        }

        return false;
    }

    // 计时器
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Hides the badge when the countdown ends; refreshFeet adds it again on the next
            // change.
            feet.removeView(feetLabel);
        }
    }

    /**
     * Turns adapter callbacks into changes to the editor's selection, its counters and its
     * recursive-load state.
     */
    public class MyParaTreeAdapter extends IFParaTreeAdapter {
        public MyParaTreeAdapter(Context context, IFParaTreeNode rootIFParaTreeNode) {
            super(context, rootIFParaTreeNode);
        }

        @Override
        public void addSelectedItem(IFParaTreeNode selectedNode) {
            // Outside search, every call marks the state as changed; during search, only the
            // multi-choice branch below sets it.
            if (!searchStatus) {
                changed = true;
            }
            if (!multiChoice) {
                selectedItemList.clear();
            } else {
                if (searchStatus) {
                    // A search node is swapped for its local twin, which is then checked. With no
                    // twin, only its text is remembered in selectedList, counted once, and nothing
                    // is selected.
                    IFParaTreeNode newNode = replaceNodeWithLocal(selectedNode);
                    if (newNode == null) {
                        if (!selectedList.contains(selectedNode.getText())) {
                            operationNum++;
                            selectedList.add(selectedNode.getText());
                        }
                        return;
                    }
                    selectedNode = newNode;
                    newNode.setChecked(true);
                }
                if (selectedItemList.contains(selectedNode)) {
                    return;
                }
                changed = true;
            }

            selectedItemList.add(selectedNode);
            operationNum++;
            // In single choice, the list was just cleared, so the size is always one here and the
            // choose listener fires on each pick.
            if (chooseListener != null && !multiChoice && selectedItemList.size() == 1) {
                chooseListener.doAfterChoose();
            }
        }

        @Override
        public void loadAndCheck(IFParaTreeNode checkedTreeNode) {
            // Stored so autoAppendNodeAsync can apply the recursive check once the last leaf batch
            // has loaded.
            recurNode = checkedTreeNode;
            handler.doLoadAllChild2Leaf(checkedTreeNode);
        }

        @Override
        public void removeSelectedItem(IFParaTreeNode unselectedNode) {
            // The changed flag is set only when the node was actually selected.
            if (selectedItemList.contains(unselectedNode)) {
                changed = true;
                selectedItemList.remove(unselectedNode);
            }
        }

        @Override
        public void notification() {
            // Only multi choice shows the count badge.
            if (multiChoice) {
                CoreTreeEditor.this.refreshFeet();
            }
        }

        /**
         * 在搜索页面点了自定义前执行的函数,更其他函数不同,需要做不同的搜索处理
         */
        @Override
        public void makeCustomNode(String searchText) {
            //searchText就是搜索框里面的：实质是自定义的名称
            if (customNodeExist(searchText)) {
                return;
            } else {
                // The ID depends on how many custom nodes exist; the creation counts as one
                // operation for the badge.
                IFParaTreeNode customNode = new IFParaTreeNode(customIdMaker(customNodeList.size()), searchText, searchText);
                operationNum++;

                addCustomNode(customNode);

                // While changed is false the getters return previousValue, so the new text is
                // appended to it with the delimiter to show up in the result.
                if (!changed) {
                    if (IFStringUtils.isNotEmpty(CoreTreeEditor.this.previousValue)) {
                        CoreTreeEditor.this.previousValue += delimiter + searchText;
                    } else {
                        CoreTreeEditor.this.previousValue = searchText;
                    }
                }
                // Goes through the normal selection path, so single choice replaces the previous
                // pick and fires the choose listener.
                addSelectedItem(customNode);
                //选中节点,并退出搜索;
                searchBar.exit();
            }
        }
    }

}
