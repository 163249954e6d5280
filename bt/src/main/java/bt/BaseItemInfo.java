package bt;

import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

/**
 * A base item matched by its label in the definition trees.
 */
public class BaseItemInfo {

	public ElementDecl elemDecl = null;

	public BaseItemInfo(ElementDecl elemDecl) {
		this.elemDecl = elemDecl;
	}
}
