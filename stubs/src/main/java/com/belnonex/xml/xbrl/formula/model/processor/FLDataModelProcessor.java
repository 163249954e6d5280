// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.processor;

import com.belnonex.xml.xbrl.formula.model.FLFormulaLink;
import com.belnonex.xml.xbrl.formula.model.FLLinkbase;
import com.belnonex.xml.xbrl.formula.model.FLSchema;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

import javax.xml.transform.Result;

public class FLDataModelProcessor {
	private FLDataModelErrorHandler errorHandler = null;

	public void setErrorHandler(FLDataModelErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public FLFormulaLink createFormulaLink(TaxonomySet taxSet) {
		return new FLFormulaLink(taxSet);
	}

	public void saveSchema(FLSchema schema, Result result) throws Exception {
		XBRLWriter.writeSchema((XMLSchema) schema, result);
	}

	public void saveLinkbase(FLLinkbase linkbase, Result result) throws Exception {
		XBRLWriter.writeLinkbase(linkbase, result);
	}
}
