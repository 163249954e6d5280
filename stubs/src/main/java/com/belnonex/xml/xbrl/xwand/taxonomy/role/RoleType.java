// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy.role;

import java.util.ArrayList;
import java.util.List;

public class RoleType {
	private String roleURI;
	private String id = null;
	private Definition definition = null;
	private List<UsedOn> usedOns = new ArrayList<UsedOn>();

	public RoleType(String roleURI) {
		this.roleURI = roleURI;
	}

	public String getRoleURI() {
		return roleURI;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Definition getDefinition() {
		return definition;
	}

	public void setDefinition(Definition definition) {
		this.definition = definition;
	}

	public List<UsedOn> getUsedOns() {
		return usedOns;
	}

	public void addUsedOn(UsedOn usedOn) {
		usedOns.add(usedOn);
	}
}
