// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.processor;

import com.belnonex.xml.xbrl.gnl.model.GNLResource;
import com.belnonex.xml.xbrl.xwand.common.Arc;
import com.belnonex.xml.xbrl.xwand.common.LinkInformation;
import com.belnonex.xml.xbrl.xwand.common.Locator;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocument;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocumentList;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.common.XLinkDeclList;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Label;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.RoleType;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.UsedOn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a schema or a linkbase from its model as plain XML. Local references are made relative
 * to the written file's folder; remote ones are written as they are.
 */
public class XBRLWriter {
	private static final String XS_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	private static final String LINK_NAMESPACE = "http://www.xbrl.org/2003/linkbase";
	private static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";
	private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
	private static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";
	private static final String GENERIC_NAMESPACE = "http://xbrl.org/2008/generic";
	private static final String XBRLI_NAMESPACE = "http://www.xbrl.org/2003/instance";
	private static final String[][] KNOWN_PREFIXES = {
		{ XS_NAMESPACE, "xs" },
		{ LINK_NAMESPACE, "link" },
		{ XLINK_NAMESPACE, "xlink" },
		{ XSI_NAMESPACE, "xsi" },
		{ GENERIC_NAMESPACE, "gen" },
		{ "http://xbrl.org/2008/formula", "formula" },
	};

	private XBRLDocument target;
	private TaxonomySet taxSet;
	private Document doc;
	private Element root = null;
	private Map<String, String> declared = new HashMap<String, String>();
	private Map<Object, String> labels = new IdentityHashMap<Object, String>();

	private XBRLWriter(XBRLDocument target, TaxonomySet taxSet, String namespace, String localName) throws Exception {
		this.target = target;
		this.taxSet = taxSet;
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		String prefix = findPrefix(namespace);
		root = doc.createElementNS(namespace, prefix + ":" + localName);
		doc.appendChild(root);
		declare(namespace, prefix);
		Iterator<Map.Entry<String, String>> iterator = target.getNamespacePrefixes().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			if (entry.getValue() != null && !declared.containsKey(entry.getKey()) && !declared.containsValue(entry.getValue())) {
				declare(entry.getKey(), entry.getValue());
			}
		}
	}

	public static void writeSchema(XMLSchema schema, Result result) throws Exception {
		XBRLWriter w = new XBRLWriter(schema, null, XS_NAMESPACE, "schema");
		Element root = w.root;
		root.setAttribute("targetNamespace", schema.getTargetNamespace());
		w.setAttributes(root, schema.getUserAttrs().getAttributes());
		XBRLDocumentList linkbases = schema.getLinkbases();
		List<RoleType> roleTypes = schema.getRoleTypes();
		if (linkbases.size() > 0 || roleTypes.size() > 0) {
			Element appinfo = w.element(w.element(root, XS_NAMESPACE, "annotation"), XS_NAMESPACE, "appinfo");
			for (int i = 0; i < linkbases.size(); i++) {
				Linkbase linkbase = (Linkbase) linkbases.get(i);
				Element ref = w.element(appinfo, LINK_NAMESPACE, "linkbaseRef");
				w.xlink(ref, "type", "simple");
				w.xlink(ref, "href", w.href(linkbase.getSystemId()));
				if (linkbase.getKind() == 3) {
					w.xlink(ref, "role", "http://www.xbrl.org/2003/role/definitionLinkbaseRef");
				}
				else if (linkbase.getKind() == 4) {
					w.xlink(ref, "role", "http://www.xbrl.org/2003/role/labelLinkbaseRef");
				}
				w.xlink(ref, "arcrole", "http://www.w3.org/1999/xlink/properties/linkbase");
			}
			for (int i = 0; i < roleTypes.size(); i++) {
				RoleType roleType = roleTypes.get(i);
				Element elem = w.element(appinfo, LINK_NAMESPACE, "roleType");
				elem.setAttribute("roleURI", roleType.getRoleURI());
				elem.setAttribute("id", roleType.getId());
				if (roleType.getDefinition() != null) {
					w.element(elem, LINK_NAMESPACE, "definition").setTextContent(roleType.getDefinition().getValue());
				}
				List<UsedOn> usedOns = roleType.getUsedOns();
				for (int i2 = 0; i2 < usedOns.size(); i2++) {
					UsedOn usedOn = usedOns.get(i2);
					w.element(elem, LINK_NAMESPACE, "usedOn").setTextContent(w.qname(usedOn.getNamespace(), usedOn.getLocalName()));
				}
			}
		}
		XBRLDocumentList baseSchemas = schema.getBaseSchemas();
		for (int i = 0; i < baseSchemas.size(); i++) {
			XMLSchema base = (XMLSchema) baseSchemas.get(i);
			Element elem = w.element(root, XS_NAMESPACE, "import");
			elem.setAttribute("namespace", base.getTargetNamespace());
			elem.setAttribute("schemaLocation", w.href(base.getSystemId()));
		}
		List<ElementDecl> elemDecls = schema.getElementDecls();
		for (int i = 0; i < elemDecls.size(); i++) {
			w.writeElementDecl(root, elemDecls.get(i));
		}
		w.save(result);
	}

	public static void writeLinkbase(Linkbase linkbase, Result result) throws Exception {
		XBRLWriter w = new XBRLWriter(linkbase, linkbase.getTaxonomySet(), LINK_NAMESPACE, "linkbase");
		w.prefix(XLINK_NAMESPACE);
		w.prefix(XSI_NAMESPACE);
		if (linkbase.getSchemaLocation() != null) {
			w.root.setAttributeNS(XSI_NAMESPACE, w.qname(XSI_NAMESPACE, "schemaLocation"), linkbase.getSchemaLocation());
		}
		XLinkDeclList xlinkDecls = linkbase.getXLinkDecls();
		Set<String> roles = new HashSet<String>();
		for (int i = 0; i < xlinkDecls.size(); i++) {
			String role = xlinkDecls.get(i).getRole();
			if (role != null && roles.add(role)) {
				w.writeRoleRef(role);
			}
		}
		for (int i = 0; i < xlinkDecls.size(); i++) {
			w.writeExtendedLink(linkbase.getKind(), xlinkDecls.get(i));
		}
		w.save(result);
	}

	/**
	 * A new child element of parent, its prefix declared on the root.
	 */
	public Element element(Element parent, String namespace, String localName) {
		Element elem = doc.createElementNS(namespace, qname(namespace, localName));
		parent.appendChild(elem);
		return elem;
	}

	/**
	 * "prefix:localName", the prefix declared on the root; the local name alone without a
	 * namespace.
	 */
	public String qname(String namespace, String localName) {
		if (namespace == null || namespace.length() == 0) {
			return localName;
		}
		return prefix(namespace) + ":" + localName;
	}

	public void setAttributes(Element elem, List<String[]> attrs) {
		for (int i = 0; i < attrs.size(); i++) {
			String[] attr = attrs.get(i);
			if (attr[0].length() == 0) {
				elem.setAttribute(attr[1], attr[2]);
			}
			else {
				elem.setAttributeNS(attr[0], qname(attr[0], attr[1]), attr[2]);
			}
		}
	}

	private void xlink(Element elem, String localName, String value) {
		elem.setAttributeNS(XLINK_NAMESPACE, qname(XLINK_NAMESPACE, localName), value);
	}

	private String prefix(String namespace) {
		if (XML_NAMESPACE.equals(namespace)) {
			return "xml";
		}
		String prefix = declared.get(namespace);
		if (prefix == null) {
			prefix = findPrefix(namespace);
			declare(namespace, prefix);
		}
		return prefix;
	}

	/**
	 * The document's own prefix, a usual one, the prefix of the namespace's schema in the set, or
	 * a new one.
	 */
	private String findPrefix(String namespace) {
		String prefix = target.getNamespacePrefix(namespace);
		for (int i = 0; prefix == null && i < KNOWN_PREFIXES.length; i++) {
			if (KNOWN_PREFIXES[i][0].equals(namespace)) {
				prefix = KNOWN_PREFIXES[i][1];
			}
		}
		if (prefix == null && taxSet != null && taxSet.getXMLSchema(namespace) != null) {
			prefix = taxSet.getXMLSchema(namespace).getNamespacePrefix(namespace);
		}
		if (prefix == null || declared.containsValue(prefix)) {
			prefix = "ns" + declared.size();
		}
		return prefix;
	}

	private void declare(String namespace, String prefix) {
		root.setAttributeNS(XMLNS_NAMESPACE, "xmlns:" + prefix, namespace);
		declared.put(namespace, prefix);
	}

	/**
	 * A remote system id as it is; a local one relative to the written file's folder.
	 */
	private String href(String systemId) {
		if (systemId.indexOf(':') > 1) {
			return systemId;
		}
		Path from = Paths.get(target.getSystemId()).toAbsolutePath().normalize().getParent();
		Path to = Paths.get(systemId).toAbsolutePath().normalize();
		return from.relativize(to).toString().replace(File.separatorChar, '/');
	}

	private void writeElementDecl(Element parent, ElementDecl elemDecl) {
		Element elem = element(parent, XS_NAMESPACE, "element");
		elem.setAttribute("name", elemDecl.getName());
		if (elemDecl.getId() != null) {
			elem.setAttribute("id", elemDecl.getId());
		}
		if (elemDecl.getType() != null) {
			elem.setAttribute("type", qname(elemDecl.getType()[0], elemDecl.getType()[1]));
		}
		if (elemDecl.getSubstitutionGroup() != null) {
			elem.setAttribute("substitutionGroup", qname(elemDecl.getSubstitutionGroup()[0], elemDecl.getSubstitutionGroup()[1]));
		}
		elem.setAttribute("abstract", String.valueOf(elemDecl.isAbstract()));
		elem.setAttribute("nillable", String.valueOf(elemDecl.isNillable()));
		if (elemDecl.getPeriodType() != null) {
			elem.setAttributeNS(XBRLI_NAMESPACE, qname(XBRLI_NAMESPACE, "periodType"), elemDecl.getPeriodType());
		}
	}

	/**
	 * A roleRef for a role that a roleType of the set declares.
	 */
	private void writeRoleRef(String role) {
		List<XMLSchema> schemas = taxSet.getXMLSchemas();
		for (int i = 0; i < schemas.size(); i++) {
			List<RoleType> roleTypes = schemas.get(i).getRoleTypes();
			for (int i2 = 0; i2 < roleTypes.size(); i2++) {
				RoleType roleType = roleTypes.get(i2);
				if (role.equals(roleType.getRoleURI())) {
					Element elem = element(root, LINK_NAMESPACE, "roleRef");
					elem.setAttribute("roleURI", role);
					xlink(elem, "type", "simple");
					xlink(elem, "href", href(schemas.get(i).getSystemId()) + "#" + roleType.getId());
					return;
				}
			}
		}
	}

	private void writeExtendedLink(short kind, XLinkDecl xlinkDecl) {
		Element link;
		String arcName = null;
		if (kind == 3) {
			link = element(root, LINK_NAMESPACE, "definitionLink");
			arcName = "definitionArc";
		}
		else if (kind == 4) {
			link = element(root, LINK_NAMESPACE, "labelLink");
			arcName = "labelArc";
		}
		else {
			link = element(root, GENERIC_NAMESPACE, "link");
		}
		xlink(link, "type", "extended");
		xlink(link, "role", xlinkDecl.getRole());
		Set<String> written = new HashSet<String>();
		List<LinkInformation> linkInfos = xlinkDecl.getLinkInformations();
		for (int i = 0; i < linkInfos.size(); i++) {
			LinkInformation linkInfo = linkInfos.get(i);
			writeLocator(link, linkInfo.getFrom(), written);
			writeLocator(link, linkInfo.getTo(), written);
			writeArc(element(link, LINK_NAMESPACE, arcName), linkInfo.getArc(), linkInfo.getFrom().getLabel(), linkInfo.getTo().getLabel());
		}
		List<Object> resources = xlinkDecl.getResources();
		for (int i = 0; i < resources.size(); i++) {
			writeResource(link, (GNLResource) resources.get(i), i + 1);
		}
		List<Arc> arcs = xlinkDecl.getArcs();
		for (int i = 0; i < arcs.size(); i++) {
			Arc arc = arcs.get(i);
			writeArc(element(link, arc.getNamespace(), arc.getLocalName()), arc, labels.get(arc.getFrom()), labels.get(arc.getTo()));
		}
	}

	/**
	 * A link:loc for an element, or the link:label resource for a label; once per xlink:label.
	 */
	private void writeLocator(Element link, Locator locator, Set<String> written) {
		if (!written.add(locator.getLabel())) {
			return;
		}
		Element elem;
		if (locator.getTarget() instanceof Label) {
			Label label = (Label) locator.getTarget();
			elem = element(link, LINK_NAMESPACE, "label");
			xlink(elem, "type", "resource");
			if (locator.getRole() != null) {
				xlink(elem, "role", locator.getRole());
			}
			if (label.getLanguage() != null) {
				elem.setAttributeNS(XML_NAMESPACE, "xml:lang", label.getLanguage());
			}
			elem.setTextContent(label.getLabelElementsAsString());
		}
		else {
			ElementDecl elemDecl = (ElementDecl) locator.getTarget();
			elem = element(link, LINK_NAMESPACE, "loc");
			xlink(elem, "type", "locator");
			xlink(elem, "href", href(elemDecl.getSchema().getSystemId()) + "#" + elemDecl.getId());
		}
		xlink(elem, "label", locator.getLabel());
	}

	private void writeArc(Element elem, Arc arc, String from, String to) {
		xlink(elem, "type", "arc");
		xlink(elem, "arcrole", arc.getArcrole());
		xlink(elem, "from", from);
		xlink(elem, "to", to);
		setAttributes(elem, arc.getUserAttrs().getAttributes());
	}

	/**
	 * A resource is labelled by its id, or by its element name and its place in the link.
	 */
	private void writeResource(Element link, GNLResource resource, int no) {
		Element elem = element(link, resource.getNamespace(), resource.getLocalName());
		String label = resource.getId() != null ? resource.getId() : resource.getLocalName() + "_" + no;
		labels.put(resource, label);
		xlink(elem, "type", "resource");
		xlink(elem, "label", label);
		if (resource.getRole() != null) {
			xlink(elem, "role", resource.getRole());
		}
		if (resource.getId() != null) {
			elem.setAttribute("id", resource.getId());
		}
		setAttributes(elem, resource.getAttrs().getAttributes());
		if (resource.getLanguage() != null) {
			elem.setAttributeNS(XML_NAMESPACE, "xml:lang", resource.getLanguage());
		}
		if (resource.getContent() != null) {
			elem.appendChild(doc.importNode(resource.getContent(), true));
		}
		resource.writeContent(elem, this);
	}

	private void save(Result result) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		if (result != null) {
			transformer.transform(new DOMSource(doc), result);
			return;
		}
		OutputStream out = new FileOutputStream(target.getSystemId());
		try {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		}
		finally {
			out.close();
		}
	}
}
