/*
 * Base for editors whose options come from the server. Each do method asks IFParaDataLoader for
 * options, root nodes, child nodes or search results, then routes the returned JSONArray into an
 * empty handler that subclasses override. The inWrite flag picks the 4Write loader call, which
 * sends col, row and pageIndex, or the plain call, which sends widgetName. Every request also
 * carries host, sessionID and the dependency JSON from getDepPara, so setDepMap has to come before
 * a load whose options depend on other parameters.
 */
package com.fr.android.parameter.ui.newwidget.editor;

import android.content.Context;

import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.editor.core.CoreTriggerEditor;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IFTriggerEditor extends IFWidgetEditor  implements IFParaDataHandler{

    protected CoreTriggerEditor editor;
    protected String host;
    protected String widgetName;
    protected String sessionID;

    /**
     * startIndex and limitIndex go to data loads and to every node request, but not to searches or
     * auto loads; startIndex starts at 0.
     */
    protected int startIndex = 0;
    protected int limitIndex;
    /**
     * col, row and pageIndex are sent only by the 4Write loader calls.
     */
    protected int col;
    protected int row;
    protected int pageIndex;
    /**
     * false selects the plain loader calls, which name the widget; true selects the 4Write calls.
     */
    protected boolean inWrite = false;
    /**
     * Last non-null node given to doLoadNode, leaf or not; doLoadAllChild2Leaf does not update it.
     */
    protected IFParaTreeNode currentParentNode;

    /**
     * Values of the parameters this widget depends on, serialized into every request by
     * getDepPara; while empty, requests send {}.
     */
    protected Map<String, String> depMap = new HashMap<String, String>();

    public IFTriggerEditor(Context context, IFBaseWidget parentWidget, JSONObject jsonObj, String sessionID) {
        super(context, parentWidget, jsonObj, sessionID);



    }




    /**
     * Empty result hooks for subclasses to override: getData takes doLoadData results,
     * getFilteredData doSearchData, getRootNode doLoadRoot, getNode doLoadNode, getSearchResult
     * doSearchNode, autoGetNode doAutoLoadNode and getChildAsync doLoadAllChild2Leaf.
     */
    public void getData(JSONArray data) {

    }

    public void getFilteredData(JSONArray data) {

    }

    public void getRootNode(JSONArray data) {

    }

    public void getNode(JSONArray data) {

    }

    public void getSearchResult(JSONArray data) {

    }

    public void autoGetNode(JSONArray data) {

    }

    /**
     * nodeValue is the value of the node whose children are in data.
     */
    public void getChildAsync(JSONArray data, String nodeValue) {

    }


    /**
     * Loads the option list; in this and every request below, a failed load reaches no hook and is
     * not logged.
     */
    @Override
    public void doLoadData() {


        if (inWrite) {
            IFParaDataLoader.loadData4Write(host, sessionID, getDepPara(), startIndex, limitIndex, col,
                    row, pageIndex, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            getData(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        } else {
            // Passes startIndex and limitIndex like the write call, but names the widget instead
            // of sending col, row and pageIndex.
            IFParaDataLoader.loadData(widgetName, startIndex, limitIndex, host, sessionID, getDepPara(),
                    new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            getData(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        }
    }

    /**
     * Sends the keyword as given, even an empty one, unlike doSearchNode; neither branch passes
     * startIndex or limitIndex.
     */
    @Override
    public void doSearchData(String keyword) {
        if (inWrite) {
            IFParaDataLoader.searchData4Write(widgetName, host, sessionID, keyword, getDepPara(), col,
                    row, pageIndex, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            getFilteredData(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        } else {
            IFParaDataLoader.searchData(widgetName, keyword, host, sessionID, getDepPara(),
                    new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            getFilteredData(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        }
    }

    /**
     * Keyword, node ID and node value are all null, and the boolean is true, the only node request
     * here that passes true.
     */
    @Override
    public void doLoadRoot() {
        if (inWrite) {
            IFParaDataLoader.loadNode4Write(startIndex, limitIndex, null, null, null, getDepPara(), col, row, pageIndex,
                    true, host, sessionID,
                    new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            getRootNode(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        } else {
            IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, null, null, null, getDepPara(), true, host, sessionID,
                    new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            getRootNode(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        }
    }

    /**
     * The write branch sends col, row and pageIndex but no start or limit index, and the plain
     * branch sends only the widget name and dependencies.
     */
    public void doAutoLoadNode() {
        if (inWrite) {
            IFParaDataLoader.autoLoadNode4Write(col, row, pageIndex,host, sessionID, getDepPara(),
                    new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            autoGetNode(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        } else {
            IFParaDataLoader.autoLoadNode(widgetName, host, sessionID, getDepPara(),
                    new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            autoGetNode(data);
                        }

                        @Override
                        public void loadFail() {

                        }
                    });
        }
    }

    @Override
    public void doSearchNode(String keyword) {
        // A keyword that IFStringUtils.isNotEmpty rejects starts no request, so getSearchResult is
        // never called for such a query.
        if (IFStringUtils.isNotEmpty(keyword)) {
            if (inWrite) {
                // The keyword fills the slot that doLoadRoot leaves null; node ID and value stay
                // null and the boolean is false.
                IFParaDataLoader.loadNode4Write(startIndex, limitIndex, keyword, null, null, getDepPara(), col, row, pageIndex,
                        false, host, sessionID,
                        new Callback<JSONArray>() {
                            @Override
                            public void load(JSONArray data) {
                                getSearchResult(data);
                            }

                            @Override
                            public void loadFail() {

                            }
                        });
            } else {
                IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, keyword, null, null, getDepPara(), false,
                        host, sessionID,
                        new Callback<JSONArray>() {
                            @Override
                            public void load(JSONArray data) {
                                getSearchResult(data);
                            }

                            @Override
                            public void loadFail() {

                            }
                        });

            }
        }
    }

    @Override
    public void doLoadNode(IFParaTreeNode parentNode) {
        if (parentNode != null) {

            // Recorded before the leaf check, so a leaf also becomes the current parent even
            // though no request is sent for it.
            currentParentNode = parentNode;

            // A leaf triggers no request, so getNode is not called for it.
            if(!parentNode.isLeaf()) {
                if (inWrite) {
                    IFParaDataLoader.loadNode4Write(startIndex, limitIndex, null, parentNode.getID(), parentNode.getValue(),
                            getDepPara(), col, row, pageIndex, false, host, sessionID,
                            new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    getNode(data);
                                }

                                @Override
                                public void loadFail() {

                                }
                            });
                } else {
                    IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, null, parentNode.getID(), parentNode.getValue(),
                            getDepPara(), false, host, sessionID,
                            new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    getNode(data);
                                }

                                @Override
                                public void loadFail() {

                                }
                            });
                }
            }
        }else{
            IFLogger.error("parent node is null!!!");
        }
    }

    @Override
    public void doLoadAllChild2Leaf(final IFParaTreeNode paraTreeNode) {
        if (paraTreeNode != null) {

            if(!paraTreeNode.isLeaf()) {
                if (inWrite) {
                    IFParaDataLoader.loadNode4Write(startIndex, limitIndex, null, paraTreeNode.getID(), paraTreeNode.getValue(),
                            getDepPara(), col, row, pageIndex, false, host, sessionID,
                            new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    // Passes paraTreeNode's value, not this editor's own
                                    // value field.
                                    getChildAsync(data,paraTreeNode.getValue());
                                }

                                @Override
                                public void loadFail() {

                                }
                            });
                } else {
                    IFParaDataLoader.loadNode(widgetName, startIndex, limitIndex, null, paraTreeNode.getID(), paraTreeNode.getValue(),
                            getDepPara(), false, host, sessionID,
                            new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    getChildAsync(data,paraTreeNode.getValue());
                                }

                                @Override
                                public void loadFail() {

                                }
                            });
                }
            }
        }else{
            IFLogger.error("parent node is null!!!");
        }
    }

    /**
     * Stores the given map itself, not a copy, so later changes the caller makes show up in the
     * next request.
     */
    public void setDepMap(Map<String, String> depValueMap) {
        this.depMap = depValueMap;
    }

    /**
     * Rebuilt on every request; a map holding area=east gives {"area":"east"}, and an empty map
     * gives {}.
     */
    public String getDepPara() {
        JSONObject jsonObj = new JSONObject(depMap);
        return jsonObj.toString();
    }

}
