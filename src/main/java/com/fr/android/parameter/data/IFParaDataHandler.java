package com.fr.android.parameter.data;

/**
 * Loads and keeps the data of a list or tree editor; the editor's view calls it for the next
 * page, a search, a tree level or the chosen value.
 */
public interface IFParaDataHandler {

	/** The next page of items. */
	void doLoadData();

	/** Items whose text contains keyword. */
	void doSearchData(String keyword);

	/** The top level of a tree. */
	void doLoadRoot();

	/** Tree nodes whose text contains text. */
	void doSearchNode(String text);

	/** The children of node. */
	void doLoadNode(IFParaTreeNode node);

	/** Every level below node, down to the leaves. */
	void doLoadAllChild2Leaf(IFParaTreeNode node);

	void doRefreshSelectedNode();

	/** Keeps a value the user made up (custom data). */
	void doSaveValue(String value);

	void exitSearch();
}
