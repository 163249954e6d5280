// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

/**
 * A node of a relationship network: an element with its child relationships.
 */
public abstract class RelationLink implements Link {
	/** Children after prohibition and override, in arc order. */
	public static final int FILTER_RESOLVING_AND_ORDERING = 0;

	private Object anchor = null;
	private LinkModelList models = new LinkModelList();

	protected RelationLink(Object anchor) {
		this.anchor = anchor;
	}

	public Object getAnchor() {
		return anchor;
	}

	public LinkModelList getChildModels(int filter, String linkRole, String arcrole) {
		LinkModelList list = new LinkModelList();
		list.addAll(models);
		return list;
	}

	public LinkList getChildren() {
		LinkList list = new LinkList();
		int num = models.size();
		for (int i = 0; i < num; i++) {
			list.add(models.get(i).getChildRelationLink());
		}
		return list;
	}

	/**
	 * Adds a child after those of a lower or equal order, so that the children stay in arc order.
	 */
	public void addChildModel(RelationLinkModel model) {
		int i = models.size();
		while (i > 0 && models.get(i - 1).getOrder() > model.getOrder()) {
			i--;
		}
		models.add(i, model);
	}
}
