/*
 * Resolves XBRL input entities through a URI map loaded once from the file named in the
 * constructor. A mapped system id is read from its local file instead of the original location.
 * Output entities are never resolved.
 */
package bt;

import com.belnonex.xml.xbrl.xwand.processor.XBRLEntityResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;

public class XBRLEntityResolverImplUseURIMap implements XBRLEntityResolver {
	private URIMapList uriMapList;
    String type = "";
    String namespace = "";
    String publicId = "";
    String systemId = "";
    String baseURI = "";

    public XBRLEntityResolverImplUseURIMap(String uriMapFile)
                throws FactoryConfigurationError,ParserConfigurationException, SAXException,IOException {
    	uriMapList = new URIMapList(uriMapFile);
    }

    /**
     * The system id is first turned into an escaped absolute URI before the lookup; with no
     * mapping, null is returned. A hit opens the local file but keeps the original sysId as the
     * source's system id, so relative references inside it resolve against the original location.
     * A mapped file that cannot be opened is reported on standard error and raised as a
     * RuntimeException carrying all three ids.
     */
    public Source resolveInputEntity(String namespace,String sysId) {
        Source src=null;
    	if (uriMapList != null) {
    		String rSysId = Utility.toEscapedAbsoluteURIString(sysId);
        	String lSysId = uriMapList.get(namespace, rSysId);
        	if (lSysId != null) {
                try {
                    src = new StreamSource(new FileInputStream(lSysId),sysId);
                } catch (FileNotFoundException e) {
                	String msg = "It failed to resolve the input entity. namespace="+namespace+", sysId="+sysId+", lSysId="+lSysId;
                    System.err.println(msg);
                    throw new RuntimeException(msg,e);
                }
        	}
    	}
        return src;
    }

    public Result resolveOutputEntity(String namespace,String sysId) {
        return null;
    }
}
