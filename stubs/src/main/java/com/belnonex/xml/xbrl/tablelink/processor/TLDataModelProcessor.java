// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.tablelink.processor;

import com.belnonex.xml.xbrl.table.model.TLLinkbase;
import com.belnonex.xml.xbrl.table.model.TLSchema;
import com.belnonex.xml.xbrl.table.model.TLTableLink;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

import javax.xml.transform.Result;

public class TLDataModelProcessor {
	private TLProcessErrorHandler errorHandler = null;

	public void setErrorHandler(TLProcessErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public TLTableLink createTableLink(TaxonomySet taxSet) {
		return new TLTableLink(taxSet);
	}

	public void saveSchema(TLSchema schema, Result result) throws Exception {
		XBRLWriter.writeSchema((XMLSchema) schema, result);
	}

	public void saveLinkbase(TLLinkbase linkbase, Result result) throws Exception {
		XBRLWriter.writeLinkbase(linkbase, result);
	}
}
