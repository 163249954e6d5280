// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy;

import com.belnonex.xml.xbrl.xwand.common.Link;
import com.belnonex.xml.xbrl.xwand.common.LinkList;
import com.belnonex.xml.xbrl.xwand.common.RelationLink;
import com.belnonex.xml.xbrl.xwand.common.RelationLinkModel;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocument;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocumentList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The schemas and linkbases loaded or created together, with the definition relationships and
 * labels of their elements.
 */
public class TaxonomySet {
	private XBRLDocumentList primarySchemas = new XBRLDocumentList();
	private List<XMLSchema> schemas = new ArrayList<XMLSchema>();
	private Map<String, XBRLDocument> documents = new HashMap<String, XBRLDocument>();
	private Map<ElementDecl, DefinitionLink> definitionLinks = new HashMap<ElementDecl, DefinitionLink>();
	private List<DefinitionLink> arcSources = new ArrayList<DefinitionLink>();
	private Set<DefinitionLink> arcTargets = new HashSet<DefinitionLink>();
	private LinkList addedRoots = new LinkList();
	private LabelLink labelLink = new LabelLink();

	public XBRLDocumentList getPrimarySchemas() {
		return primarySchemas;
	}

	public void addPrimarySchema(XMLSchema schema) {
		primarySchemas.add(schema);
	}

	public void removePrimarySchema(XMLSchema schema) {
		primarySchemas.remove(schema);
	}

	public XMLSchema createXMLSchema(String systemId, String namespace) {
		XMLSchema schema = new XMLSchema(systemId, namespace);
		addXMLSchema(schema);
		return schema;
	}

	public void addXMLSchema(XMLSchema schema) {
		if (!schemas.contains(schema)) {
			schemas.add(schema);
		}
	}

	public List<XMLSchema> getXMLSchemas() {
		return schemas;
	}

	/**
	 * The first schema registered for the namespace, or null.
	 */
	public XMLSchema getXMLSchema(String namespace) {
		int num = schemas.size();
		for (int i = 0; i < num; i++) {
			XMLSchema schema = schemas.get(i);
			if (namespace.equals(schema.getTargetNamespace())) {
				return schema;
			}
		}
		return null;
	}

	public ElementDecl getElementDecl(String namespace, String name) {
		int num = schemas.size();
		for (int i = 0; i < num; i++) {
			XMLSchema schema = schemas.get(i);
			if (!namespace.equals(schema.getTargetNamespace())) {
				continue;
			}
			List<ElementDecl> elemDecls = schema.getElementDecls();
			int num2 = elemDecls.size();
			for (int i2 = 0; i2 < num2; i2++) {
				ElementDecl elemDecl = elemDecls.get(i2);
				if (name.equals(elemDecl.getName())) {
					return elemDecl;
				}
			}
		}
		return null;
	}

	/**
	 * A loaded document by its normalized system id, or null.
	 */
	public XBRLDocument getDocument(String key) {
		return documents.get(key);
	}

	public void putDocument(String key, XBRLDocument document) {
		documents.put(key, document);
	}

	public void addDefinitionArc(ElementDecl from, ElementDecl to, String arcrole, double order) {
		DefinitionLink source = getDefinitionLink(from);
		DefinitionLink target = getDefinitionLink(to);
		source.addChildModel(new RelationLinkModel(arcrole, order, target));
		if (!arcSources.contains(source)) {
			arcSources.add(source);
		}
		arcTargets.add(target);
	}

	private DefinitionLink getDefinitionLink(ElementDecl elemDecl) {
		DefinitionLink link = definitionLinks.get(elemDecl);
		if (link == null) {
			link = createDefinitionLink(elemDecl);
		}
		return link;
	}

	/**
	 * The elements that are the source of some definition arc and the target of none, in
	 * document order, then those added.
	 */
	public LinkList getRootDefinitionLinks() {
		LinkList roots = new LinkList();
		int num = arcSources.size();
		for (int i = 0; i < num; i++) {
			DefinitionLink link = arcSources.get(i);
			if (!arcTargets.contains(link)) {
				roots.add(link);
			}
		}
		num = addedRoots.size();
		for (int i = 0; i < num; i++) {
			if (!roots.contains(addedRoots.get(i))) {
				roots.add(addedRoots.get(i));
			}
		}
		return roots;
	}

	public void addRootDefinitionLink(DefinitionLink link) {
		addedRoots.add(link);
	}

	/**
	 * The one definition node of the element (kind 3), or null while it has none.
	 */
	public RelationLink getRelationLinkByAnchor(short kind, ElementDecl elemDecl) {
		return definitionLinks.get(elemDecl);
	}

	public DefinitionLink createDefinitionLink(ElementDecl elemDecl) {
		DefinitionLink link = new DefinitionLink(elemDecl);
		definitionLinks.put(elemDecl, link);
		return link;
	}

	public Linkbase createLinkbase(String systemId) {
		Linkbase linkbase = new Linkbase(this);
		linkbase.setSystemId(systemId);
		return linkbase;
	}

	/**
	 * The label resources (kind 4) of the set.
	 */
	public Link getResourceLink(short kind) {
		return labelLink;
	}

	public Label createLabel() {
		return new Label();
	}
}
