/*
 * Mutable holder that the reader fills and each builder reads: a raw list of table entries plus a
 * dimensional taxonomy, null until set.
 */
package bt;

import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionalTaxonomy;

import java.util.ArrayList;
import java.util.List;

public class BusinessTemplateInfo {
	public List tblInfos = new ArrayList();
	public DimensionalTaxonomy dimTax = null;
}
