package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a tree dictionary: id, shown text and value, its children as far as loaded, and its
 * expanded and checked states. A node that is no leaf but has no children yet is still to be
 * loaded (asynchronous trees).
 */
public class IFParaTreeNode {

	/** Separator of the levels of a path, as in "A,B,C". */
	public static final String PATH_SEPARATOR = ",";

	private final String id;
	private String text;
	private final String value;
	private IFParaTreeNode parent;
	private final List<IFParaTreeNode> children = new ArrayList<IFParaTreeNode>();
	private boolean leaf = true;
	private boolean expanded;
	private boolean checked;

	public IFParaTreeNode(String id, String text, String value) {
		this.id = id == null ? "" : id;
		this.text = text == null ? "" : text;
		this.value = value == null ? "" : value;
	}

	public String getID() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public IFParaTreeNode getParent() {
		return parent;
	}

	public void setParent(IFParaTreeNode parent) {
		this.parent = parent;
	}

	public List<IFParaTreeNode> getChildren() {
		return children;
	}

	public void add(IFParaTreeNode child) {
		children.add(child);
		leaf = false;
	}

	public void addTo(IFParaTreeNode child, int index) {
		children.add(Math.max(0, Math.min(index, children.size())), child);
		leaf = false;
	}

	public void remove(IFParaTreeNode child) {
		children.remove(child);
	}

	public void remove(int index) {
		if (index >= 0 && index < children.size()) {
			children.remove(index);
		}
	}

	public void clear() {
		children.clear();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** A child that is node itself, or has its id and value. */
	public boolean hasNodeAsChildren(IFParaTreeNode node) {
		return children.contains(node) || hasNodeAsChildren(node.getID(), node.getValue());
	}

	public boolean hasNodeAsChildren(String id, String value) {
		for (IFParaTreeNode child : children) {
			if (IFComparatorUtils.equals(child.getID(), id) && IFComparatorUtils.equals(child.getValue(), value)) {
				return true;
			}
		}
		return false;
	}

	/** True when every node below this one that is no leaf has its children loaded. */
	public boolean allHasChildren() {
		if (!leaf && children.isEmpty()) {
			return false;
		}
		for (IFParaTreeNode child : children) {
			if (!child.allHasChildren()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The node below this one that a path of texts or values leads to ("A,B,C": a child A, its
	 * child B, its child C), or null.
	 */
	public IFParaTreeNode findNodeByPath(String path) {
		if (path == null) {
			return null;
		}
		IFParaTreeNode node = this;
		for (String step : path.split(PATH_SEPARATOR)) {
			IFParaTreeNode next = null;
			for (IFParaTreeNode child : node.children) {
				if (IFComparatorUtils.equals(child.text, step) || IFComparatorUtils.equals(child.value, step)) {
					next = child;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			node = next;
		}
		return node == this ? null : node;
	}

	/** Levels above this node, up to the tree's (hidden) root, which has level -1. */
	public int getLevel() {
		return parent == null ? -1 : parent.getLevel() + 1;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return text;
	}
}
