// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy;

import com.belnonex.xml.xbrl.formula.model.FLSchema;
import com.belnonex.xml.xbrl.table.model.TLSchema;
import com.belnonex.xml.xbrl.xwand.common.UserAttrList;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocument;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocumentList;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.Definition;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.RoleType;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.UsedOn;

import java.util.ArrayList;
import java.util.List;

/**
 * A schema of a taxonomy set. The table and formula models use the same object, so that one
 * schema per namespace collects everything that the builders add to it.
 */
public class XMLSchema extends XBRLDocument implements TLSchema, FLSchema {
	private static final String XBRLI_NAMESPACE = "http://www.xbrl.org/2003/instance";

	private String targetNamespace;
	private UserAttrList userAttrs = new UserAttrList();
	private XBRLDocumentList baseSchemas = new XBRLDocumentList();
	private XBRLDocumentList linkbases = new XBRLDocumentList();
	private List<ElementDecl> elementDecls = new ArrayList<ElementDecl>();
	private List<RoleType> roleTypes = new ArrayList<RoleType>();

	public XMLSchema(String systemId, String targetNamespace) {
		setSystemId(systemId);
		this.targetNamespace = targetNamespace;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public UserAttrList getUserAttrs() {
		return userAttrs;
	}

	public void addBaseSchema(XMLSchema schema) {
		if (!baseSchemas.contains(schema)) {
			baseSchemas.add(schema);
		}
	}

	public XBRLDocumentList getBaseSchemas() {
		return baseSchemas;
	}

	public void addLinkbase(Linkbase linkbase) {
		if (!linkbases.contains(linkbase)) {
			linkbases.add(linkbase);
		}
	}

	public void addLinkbase(short kind, Linkbase linkbase) {
		linkbase.setKind(kind);
		addLinkbase(linkbase);
	}

	public XBRLDocumentList getLinkbases() {
		return linkbases;
	}

	public XBRLDocumentList getLinkbases(short kind) {
		XBRLDocumentList list = new XBRLDocumentList();
		int num = linkbases.size();
		for (int i = 0; i < num; i++) {
			Linkbase linkbase = (Linkbase) linkbases.get(i);
			if (linkbase.getKind() == kind) {
				list.add(linkbase);
			}
		}
		return list;
	}

	/**
	 * A declaration in this schema's namespace of type xbrli:stringItemType in the substitution
	 * group xbrli:item; it is part of the schema once added.
	 */
	public ElementDecl createElementDeclOfStringItem(String name, String id, String periodType) {
		ElementDecl elemDecl = new ElementDecl(this, name, id);
		elemDecl.setType(XBRLI_NAMESPACE, "stringItemType");
		elemDecl.setSubstitutionGroup(XBRLI_NAMESPACE, "item");
		elemDecl.setPeriodType(periodType);
		return elemDecl;
	}

	public void addElementDecl(ElementDecl elemDecl) {
		elementDecls.add(elemDecl);
	}

	public List<ElementDecl> getElementDecls() {
		return elementDecls;
	}

	public RoleType createRoleType(String roleURI) {
		return new RoleType(roleURI);
	}

	public Definition createDefinition() {
		return new Definition();
	}

	/**
	 * The element is given as "{namespace}localName".
	 */
	public UsedOn createUsedOn(String element) {
		int index = element.indexOf('}');
		return new UsedOn(element.substring(1, index), element.substring(index + 1));
	}

	public void addRoleType(RoleType roleType) {
		roleTypes.add(roleType);
	}

	public List<RoleType> getRoleTypes() {
		return roleTypes;
	}

	public void setRoleType(String roleURI, String id, String usedOnNamespace, String usedOnLocalName, String definition) {
		RoleType roleType = createRoleType(roleURI);
		roleType.setId(id);
		Definition def = createDefinition();
		def.setValue(definition);
		roleType.setDefinition(def);
		roleType.addUsedOn(new UsedOn(usedOnNamespace, usedOnLocalName));
		addRoleType(roleType);
	}
}
