// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level xs:element of a schema, with its labels.
 */
public class ElementDecl {
	private XMLSchema schema;
	private String name;
	private String id;
	private String[] type = null;
	private String[] substitutionGroup = null;
	private boolean isAbstract = false;
	private boolean isNillable = false;
	private String periodType = null;
	private String typedDomainRef = null;
	private List<Label> labels = new ArrayList<Label>();

	public ElementDecl(XMLSchema schema, String name, String id) {
		this.schema = schema;
		this.name = name;
		this.id = id;
	}

	public XMLSchema getSchema() {
		return schema;
	}

	public String getNamespace() {
		return schema.getTargetNamespace();
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	/** The type as { namespace, local name }, or null. */
	public String[] getType() {
		return type;
	}

	public void setType(String namespace, String localName) {
		this.type = new String[] { namespace, localName };
	}

	/** The substitution group as { namespace, local name }, or null. */
	public String[] getSubstitutionGroup() {
		return substitutionGroup;
	}

	public void setSubstitutionGroup(String namespace, String localName) {
		this.substitutionGroup = new String[] { namespace, localName };
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public boolean isNillable() {
		return isNillable;
	}

	public void setNillable(boolean isNillable) {
		this.isNillable = isNillable;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getTypedDomainRef() {
		return typedDomainRef;
	}

	public void setTypedDomainRef(String typedDomainRef) {
		this.typedDomainRef = typedDomainRef;
	}

	public List<Label> getLabels() {
		return labels;
	}

	/**
	 * The first label of the role (null: the standard label) and language (null: any), or null.
	 */
	public Label getLabel(String role, String lang) {
		if (role == null) {
			role = Label.STANDARD_LABEL_ROLE;
		}
		int num = labels.size();
		for (int i = 0; i < num; i++) {
			Label label = labels.get(i);
			if (role.equals(label.getRole()) && (lang == null || lang.equals(label.getLanguage()))) {
				return label;
			}
		}
		return null;
	}
}
