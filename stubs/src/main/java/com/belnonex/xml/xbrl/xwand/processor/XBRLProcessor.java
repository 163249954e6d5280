// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.processor;

import com.belnonex.xml.xbrl.xwand.common.XBRLDocument;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Label;
import com.belnonex.xml.xbrl.xwand.taxonomy.LabelLink;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads schemas with the schemas and linkbases they reach, and writes schemas and linkbases.
 * Nothing is validated.
 */
public class XBRLProcessor {
	private static final String XS_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	private static final String LINK_NAMESPACE = "http://www.xbrl.org/2003/linkbase";
	private static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";
	private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
	private static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";
	private static final String XBRLI_NAMESPACE = "http://www.xbrl.org/2003/instance";
	private static final String XBRLDT_NAMESPACE = "http://xbrl.org/2005/xbrldt";

	private Map<String, String> properties = new HashMap<String, String>();
	private XBRLErrorHandler errorHandler = null;
	private XBRLEntityResolver entityResolver = null;

	public void setProperty(String name, String value) throws XBRLProcessorException {
		properties.put(name, value);
	}

	public void setErrorHandler(XBRLErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public void setEntityResolver(XBRLEntityResolver entityResolver) {
		this.entityResolver = entityResolver;
	}

	public XBRLEntityResolver getEntityResolver() {
		return entityResolver;
	}

	public TaxonomySet loadTaxonomySet(Source[] sources) throws XBRLProcessorException {
		return appendTaxonomySet(new TaxonomySet(), sources);
	}

	/**
	 * Each source becomes a primary schema of the set, in order.
	 */
	public TaxonomySet appendTaxonomySet(TaxonomySet taxSet, Source[] sources) throws XBRLProcessorException {
		for (int i = 0; i < sources.length; i++) {
			XBRLDocument doc = load(taxSet, sources[i]);
			if (doc instanceof XMLSchema) {
				taxSet.addPrimarySchema((XMLSchema) doc);
			}
		}
		return taxSet;
	}

	public void saveXMLSchema(XMLSchema schema, Result result) throws Exception {
		XBRLWriter.writeSchema(schema, result);
	}

	public void saveLinkbase(Linkbase linkbase, Result result) throws Exception {
		XBRLWriter.writeLinkbase(linkbase, result);
	}

	public void finalizeTaxonomySet(TaxonomySet taxSet) {
		// Nothing is left to do: the models are written from their current state at save time.
	}

	/**
	 * A document is loaded once; one that can't be read goes to the error handler.
	 */
	private XBRLDocument load(TaxonomySet taxSet, Source source) throws XBRLProcessorException {
		String systemId = source.getSystemId();
		XBRLDocument doc = taxSet.getDocument(normalize(systemId));
		if (doc != null) {
			return doc;
		}
		Element root;
		try {
			root = parse((StreamSource) source).getDocumentElement();
		}
		catch (Exception e) {
			report("It failed to load " + systemId + ": " + e);
			return null;
		}
		if ("linkbase".equals(root.getLocalName())) {
			return readLinkbase(taxSet, systemId, root);
		}
		return readSchema(taxSet, systemId, root);
	}

	/**
	 * The reference is resolved against the referring document, then asked of the entity resolver.
	 */
	private XBRLDocument loadReference(TaxonomySet taxSet, String namespace, String base, String href) throws XBRLProcessorException {
		String systemId = resolve(base, href);
		XBRLDocument doc = taxSet.getDocument(normalize(systemId));
		if (doc != null) {
			return doc;
		}
		Source source = null;
		try {
			if (entityResolver != null) {
				source = entityResolver.resolveInputEntity(namespace, systemId);
			}
		}
		catch (RuntimeException e) {
			report("It failed to resolve " + systemId + ": " + e.getMessage());
			return null;
		}
		if (source == null) {
			source = new StreamSource(systemId);
		}
		return load(taxSet, source);
	}

	private org.w3c.dom.Document parse(StreamSource source) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		InputSource input;
		if (source.getInputStream() != null) {
			input = new InputSource(source.getInputStream());
		}
		else if (source.getReader() != null) {
			input = new InputSource(source.getReader());
		}
		else {
			input = new InputSource(open(source.getSystemId()));
		}
		return factory.newDocumentBuilder().parse(input);
	}

	private InputStream open(String systemId) throws Exception {
		if (systemId.indexOf(':') > 1) {
			return new URL(systemId).openStream();
		}
		return new FileInputStream(systemId);
	}

	private String resolve(String base, String href) {
		try {
			return new URI(base.replace('\\', '/')).resolve(new URI(href)).toString();
		}
		catch (Exception e) {
			return href;
		}
	}

	private String normalize(String systemId) {
		try {
			return new URI(systemId.replace('\\', '/')).normalize().toString();
		}
		catch (Exception e) {
			return systemId;
		}
	}

	private void report(String msg) throws XBRLProcessorException {
		if (errorHandler != null) {
			errorHandler.error(new XBRLProcessorException(msg));
		}
	}

	private XMLSchema readSchema(TaxonomySet taxSet, String systemId, Element root) throws XBRLProcessorException {
		XMLSchema schema = taxSet.createXMLSchema(systemId, root.getAttribute("targetNamespace"));
		taxSet.putDocument(normalize(systemId), schema);
		NamedNodeMap attrs = root.getAttributes();
		int num = attrs.getLength();
		for (int i = 0; i < num; i++) {
			Attr attr = (Attr) attrs.item(i);
			if (XMLNS_NAMESPACE.equals(attr.getNamespaceURI()) && "xmlns".equals(attr.getPrefix())) {
				schema.putNamespacePrefix(attr.getValue(), attr.getLocalName());
			}
		}
		List<Element> children = getChildElements(root);
		num = children.size();
		for (int i = 0; i < num; i++) {
			Element child = children.get(i);
			if (!XS_NAMESPACE.equals(child.getNamespaceURI())) {
				continue;
			}
			String name = child.getLocalName();
			if ("element".equals(name)) {
				readElementDecl(schema, child);
			}
			else if (("import".equals(name) || "include".equals(name)) && child.hasAttribute("schemaLocation")) {
				String namespace = "include".equals(name) ? schema.getTargetNamespace() : child.getAttribute("namespace");
				XBRLDocument doc = loadReference(taxSet, namespace, systemId, child.getAttribute("schemaLocation"));
				if (doc instanceof XMLSchema) {
					schema.addBaseSchema((XMLSchema) doc);
				}
			}
		}
		NodeList refs = root.getElementsByTagNameNS(LINK_NAMESPACE, "linkbaseRef");
		num = refs.getLength();
		for (int i = 0; i < num; i++) {
			Element ref = (Element) refs.item(i);
			XBRLDocument doc = loadReference(taxSet, null, systemId, ref.getAttributeNS(XLINK_NAMESPACE, "href"));
			if (doc instanceof Linkbase) {
				schema.addLinkbase((Linkbase) doc);
			}
		}
		return schema;
	}

	private void readElementDecl(XMLSchema schema, Element elem) {
		String id = elem.hasAttribute("id") ? elem.getAttribute("id") : null;
		ElementDecl elemDecl = new ElementDecl(schema, elem.getAttribute("name"), id);
		if (elem.hasAttribute("type")) {
			String[] qname = toQName(elem, elem.getAttribute("type"));
			elemDecl.setType(qname[0], qname[1]);
		}
		if (elem.hasAttribute("substitutionGroup")) {
			String[] qname = toQName(elem, elem.getAttribute("substitutionGroup"));
			elemDecl.setSubstitutionGroup(qname[0], qname[1]);
		}
		elemDecl.setAbstract("true".equals(elem.getAttribute("abstract")));
		elemDecl.setNillable("true".equals(elem.getAttribute("nillable")));
		if (elem.hasAttributeNS(XBRLI_NAMESPACE, "periodType")) {
			elemDecl.setPeriodType(elem.getAttributeNS(XBRLI_NAMESPACE, "periodType"));
		}
		if (elem.hasAttributeNS(XBRLDT_NAMESPACE, "typedDomainRef")) {
			elemDecl.setTypedDomainRef(elem.getAttributeNS(XBRLDT_NAMESPACE, "typedDomainRef"));
		}
		schema.addElementDecl(elemDecl);
	}

	/**
	 * "prefix:local" as { namespace, local name }, the prefix taken from the element's scope.
	 */
	private String[] toQName(Element elem, String value) {
		int index = value.indexOf(':');
		String prefix = index == -1 ? null : value.substring(0, index);
		return new String[] { elem.lookupNamespaceURI(prefix), value.substring(index + 1) };
	}

	private Linkbase readLinkbase(TaxonomySet taxSet, String systemId, Element root) throws XBRLProcessorException {
		Linkbase linkbase = taxSet.createLinkbase(systemId);
		taxSet.putDocument(normalize(systemId), linkbase);
		List<Element> links = getChildElements(root);
		int num = links.size();
		for (int i = 0; i < num; i++) {
			Element link = links.get(i);
			if ("definitionLink".equals(link.getLocalName())) {
				linkbase.setKind((short) 3);
			}
			else if ("labelLink".equals(link.getLocalName())) {
				linkbase.setKind((short) 4);
			}
			if ("extended".equals(link.getAttributeNS(XLINK_NAMESPACE, "type"))) {
				readExtendedLink(taxSet, systemId, link);
			}
		}
		return linkbase;
	}

	/**
	 * Joins the locators and label resources of one extended link through its definition and label
	 * arcs.
	 */
	private void readExtendedLink(TaxonomySet taxSet, String systemId, Element link) throws XBRLProcessorException {
		Map<String, List<Object>> ends = new HashMap<String, List<Object>>();
		List<Element> arcs = new ArrayList<Element>();
		List<Element> children = getChildElements(link);
		int num = children.size();
		for (int i = 0; i < num; i++) {
			Element child = children.get(i);
			String type = child.getAttributeNS(XLINK_NAMESPACE, "type");
			Object end = null;
			if ("locator".equals(type)) {
				end = findElementDecl(taxSet, systemId, child.getAttributeNS(XLINK_NAMESPACE, "href"));
			}
			else if ("resource".equals(type)) {
				Label label = taxSet.createLabel();
				if (child.hasAttributeNS(XLINK_NAMESPACE, "role")) {
					label.setRole(child.getAttributeNS(XLINK_NAMESPACE, "role"));
				}
				label.setLanguage(child.getAttributeNS(XML_NAMESPACE, "lang"));
				label.setLabelElementsAsString(child.getTextContent());
				end = label;
			}
			else if ("arc".equals(type)) {
				arcs.add(child);
			}
			if (end != null) {
				String label = child.getAttributeNS(XLINK_NAMESPACE, "label");
				if (!ends.containsKey(label)) {
					ends.put(label, new ArrayList<Object>());
				}
				ends.get(label).add(end);
			}
		}
		LabelLink labelLink = (LabelLink) taxSet.getResourceLink((short) 4);
		num = arcs.size();
		for (int i = 0; i < num; i++) {
			Element arc = arcs.get(i);
			List<Object> froms = ends.get(arc.getAttributeNS(XLINK_NAMESPACE, "from"));
			List<Object> tos = ends.get(arc.getAttributeNS(XLINK_NAMESPACE, "to"));
			if (froms == null || tos == null) {
				continue;
			}
			String arcrole = arc.getAttributeNS(XLINK_NAMESPACE, "arcrole");
			double order = arc.hasAttribute("order") ? Double.parseDouble(arc.getAttribute("order")) : 1;
			for (int i2 = 0; i2 < froms.size(); i2++) {
				for (int i3 = 0; i3 < tos.size(); i3++) {
					Object from = froms.get(i2);
					Object to = tos.get(i3);
					if ("definitionArc".equals(arc.getLocalName()) && to instanceof ElementDecl) {
						taxSet.addDefinitionArc((ElementDecl) from, (ElementDecl) to, arcrole, order);
					}
					else if ("labelArc".equals(arc.getLocalName()) && to instanceof Label) {
						labelLink.addLabel((ElementDecl) from, (Label) to);
					}
				}
			}
		}
	}

	/**
	 * The declaration that "schema.xsd#id" points to, loading the schema if it isn't yet.
	 */
	private ElementDecl findElementDecl(TaxonomySet taxSet, String base, String href) throws XBRLProcessorException {
		int index = href.indexOf('#');
		XBRLDocument doc = loadReference(taxSet, null, base, href.substring(0, index));
		if (!(doc instanceof XMLSchema)) {
			return null;
		}
		String id = href.substring(index + 1);
		List<ElementDecl> elemDecls = ((XMLSchema) doc).getElementDecls();
		int num = elemDecls.size();
		for (int i = 0; i < num; i++) {
			if (id.equals(elemDecls.get(i).getId())) {
				return elemDecls.get(i);
			}
		}
		return null;
	}

	private List<Element> getChildElements(Element parent) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		int num = nodes.getLength();
		for (int i = 0; i < num; i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}
}
