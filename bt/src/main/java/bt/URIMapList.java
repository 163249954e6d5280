/*
 * Loads an XML list of URIMap entries, each pairing a namespace and a remote system id with a
 * local system id, and looks up local ids from remote ones. The constructor parses the file and
 * passes the document to setup, which reads each entry and calls add. add skips incomplete entries
 * and repeats of a namespace plus remote id pair, so the first such entry in the file is the one
 * kept. get asks the stored URIMaps in file order and returns the first non-null answer.
 */
package bt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class URIMapList {

	private final static String	SEPARATOR			    = "|";

	/**
	 * Holds one "namespace|remoteId" key per stored entry and is used only to reject duplicates;
	 * maps keeps the entries themselves in file order.
	 */
	private HashSet 			keys					= new HashSet();

	private ArrayList 			maps					= new ArrayList();

	private String 				uriMapFile 				= null;
	
	public String getURIMapFile(){
		return this.uriMapFile; 
	}

	public URIMapList(String uriMapFile) throws FactoryConfigurationError, ParserConfigurationException, SAXException, IOException {
		
		this.uriMapFile = uriMapFile;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External general and parameter entities are switched off and entity references are left
		// unexpanded, so the parser does not fetch or expand external entities.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(uriMapFile);
		
		 this.setup(doc);
	}

	private void setup(Document doc) {

		Element elemURIMapList = doc.getDocumentElement();

		NodeList nlistURIMap = elemURIMapList.getElementsByTagName("URIMap");

		Element elemURIMap;

		int num = nlistURIMap.getLength();

		for (int i=0; i < num; i++){
			elemURIMap = (Element)nlistURIMap.item(i);

			String namespace = "";
			NodeList nlistNamespaceURI = elemURIMap.getElementsByTagName("NamespaceURI");
			// Without a NamespaceURI the namespace stays "", giving a key such as "|remoteId".
			if(nlistNamespaceURI.getLength() > 0) {
				Element elemNamespaceURI = (Element)nlistNamespaceURI.item(0);
				namespace = this.getText(elemNamespaceURI);
			}

			String rSysId = "";
			NodeList nlistRemoteSystemId = elemURIMap.getElementsByTagName("RemoteSystemId");
			if(nlistRemoteSystemId.getLength() > 0) {
				Element elemRemoteSystemId = (Element)nlistRemoteSystemId.item(0);
				rSysId = this.getText(elemRemoteSystemId);
				// Only the remote id is escaped; if conversion throws, Utility returns the text
				// unchanged.
				rSysId = Utility.toEscapedAbsoluteURIString(rSysId);
			}

			String lSysId = "";
			NodeList nlistLocalSystemId = elemURIMap.getElementsByTagName("LocalSystemId");
			if(nlistLocalSystemId.getLength() > 0){
				Element elemLocalSystemId = (Element)nlistLocalSystemId.item(0);
				lSysId = this.getText(elemLocalSystemId);
			}
			
			this.add(namespace, rSysId, lSysId);
		}

	}

	/**
	 * Joins only the direct TEXT_NODE children, so text in nested elements and CDATA sections is
	 * left out.
	 */
	private String getText(Element elem) {

		NodeList nlist = elem.getChildNodes();
		int num = nlist.getLength();
		Node node;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<num;i++){
			node = nlist.item(i);
			// text nodes only
			if(node.getNodeType() == Node.TEXT_NODE){
				sb.append(node.getNodeValue());
			}
		}

		return sb.toString();
	}
	
	private boolean add(String namespace, String rSysId, String lSysId){
		
		if("".equals(rSysId) || "".equals(lSysId)) return false;
		
		String key = this.getKey(namespace, rSysId);

		if(keys.contains(key)) return false;
		
		keys.add(key);
		maps.add(new URIMap(namespace,rSysId,lSysId));
		
		return true;
	}

	public String get(String namespace, String sysId) {

		int num = maps.size();

		for(int i=0;i<num;i++){
			URIMap map = (URIMap)maps.get(i);
			String lSysId = map.getLocalSystemId(namespace, sysId);
			if(lSysId != null){
				if(lSysId.length() == 0) System.out.println();
				return lSysId;
			}
		}

		return null;
	}
	
	private String getKey(String namespace, String rSysId){
		return (new StringBuffer(String.valueOf(namespace))).append(SEPARATOR).append(rSysId).toString();
	}
}
