/*
 * Reads an Excel business template against a taxonomy, then builds table, definition (hypercube)
 * and formula linkbases from the result, and returns the final TaxonomySet. Every process overload
 * ends in one of two reader-based overloads, which parse the workbook into a BusinessTemplateInfo
 * and hand it to process_sub. There the builders run in a fixed order, each receiving the
 * TaxonomySet produced by the one before. The error and progress handlers held in the fields are
 * shared by the reader and all three builders. The command-line path can also preload a data-point
 * taxonomy from fixed schema files under ./data/taxonomy.
 */
package bt;

import com.belnonex.xml.xbrl.xwand.processor.XBRLEntityResolver;
import com.belnonex.xml.xbrl.xwand.processor.XBRLProcessor;
import com.belnonex.xml.xbrl.xwand.processor.XBRLProcessorException;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class BusinessTemplateProcessor {
	
	/**
	 * Never null after construction, because both the constructor and setErrorHandler fall back to
	 * errorHandler_default.
	 */
	private BusinessTemplateErrorHandler errorHandler;
	private BusinessTemplateErrorHandler errorHandler_default = new DefaultBusinessTemplateErrorHandler(); 
	
	/**
	 * Stays null until setEventHandler is called; the process methods pass this field itself,
	 * while getEventHandler substitutes the default.
	 */
	private BusinessTemplateProgressEventHandler eventHandler;
	private BusinessTemplateProgressEventHandler eventHandler_default = new DefaultBusinessTemplateProgressEventHandler();
		

	/**
	 * Six arguments: excel, schema, URI map, output flag, output base path, entry-point schema
	 * filename. With five, the schema is replaced by the preloaded data-point taxonomy and the
	 * output flag moves to args[2]. Any other count does nothing.
	 */
	public static void main(String[] args) {
		try {
			BusinessTemplateProcessor btproc = new BusinessTemplateProcessor();
			if ( args.length == 6) {
				btproc.process(args[0], args[1], args[2], Boolean.parseBoolean(args[3]), args[4], args[5]);
			}
			else if ( args.length == 5) {
				// args[] = [0];*.xlsx, [1]:urimap.xml, [2]:? [3]:./data/output/, [4]:test-auto.xsd
				XBRLEntityResolver resolver = new XBRLEntityResolverImplUseURIMap(args[1]);  // urimap.xmlを明示
				TaxonomySet taxSet = getDataPointModelTaxonomySet(resolver);    // データポイントをロードした後、入力スキーマを読み込む
				btproc.process(args[0], taxSet, resolver, Boolean.parseBoolean(args[2]), args[3],  args[4]);
			}
		}
		catch(Throwable t) {
			// Every failure, including one thrown by a builder, ends here as a printed stack
			// trace, and main returns without rethrowing.
			t.printStackTrace();
		}
	}
	
	public BusinessTemplateProcessor() {
		errorHandler = errorHandler_default;
	}
	
	/**
	 * Convenience overloads: build a URI-map-based resolver from the config path and delegate to
	 * the matching resolver overload.
	 */
	public TaxonomySet process(String input_excel, String input_schema, String urimap_config, boolean output_flag, String output_base_path, String output_entry_point_schema_filename) throws Exception {
		XBRLEntityResolver resolver = new XBRLEntityResolverImplUseURIMap(urimap_config);
		return process(input_excel, input_schema, resolver, output_flag, output_base_path, output_entry_point_schema_filename);
	}

	public TaxonomySet process(String input_excel, TaxonomySet taxSet, String urimap_config, boolean output_flag, String output_base_path, String output_entry_point_schema_filename) throws Exception {
		XBRLEntityResolver resolver = new XBRLEntityResolverImplUseURIMap(urimap_config);
		return process(input_excel, taxSet, resolver, output_flag, output_base_path, output_entry_point_schema_filename);
	}

	/**
	 * The reader receives the output base path and entry-point filename as well as the schema, and
	 * the BusinessTemplateInfo it returns is the only input passed on to the builders.
	 */
	public TaxonomySet process(String input_excel, String input_schema, XBRLEntityResolver resolver, boolean output_flag, String output_base_path, String output_entry_point_schema_filename) throws Exception {

		
		BusinessTemplateReader btReader = new BusinessTemplateReader();
		btReader.setErrorHandler(errorHandler);
		btReader.setProgressEventHandler(eventHandler);
		BusinessTemplateInfo btInfo = btReader.parse(input_excel, input_schema, resolver, output_base_path, output_entry_point_schema_filename); 
		
		return process_sub(btInfo, output_flag, output_base_path, output_entry_point_schema_filename);
	}

	/**
	 * Same as the schema overload, but the reader parses against an already loaded TaxonomySet, as
	 * main does after loading BASE_SCHEMAS.
	 */
	public TaxonomySet process(String input_excel, TaxonomySet taxSet, XBRLEntityResolver resolver, boolean output_flag, String output_base_path, String output_entry_point_schema_filename) throws Exception {

		
		BusinessTemplateReader btReader = new BusinessTemplateReader();
		btReader.setErrorHandler(errorHandler);
		btReader.setProgressEventHandler(eventHandler);
		BusinessTemplateInfo btInfo = btReader.parse(input_excel, taxSet, resolver, output_base_path, output_entry_point_schema_filename); 

		return process_sub(btInfo, output_flag, output_base_path, output_entry_point_schema_filename);
	}	
	/**
	 * Order matters: the hypercube builder receives the TaxonomySet returned by the table builder,
	 * and the formula builder receives the hypercube result. The same output flag and base path
	 * govern each builder's file output.
	 */
	public TaxonomySet process_sub(BusinessTemplateInfo btInfo, boolean output_flag, String output_base_path, String output_entry_point_schema_filename) throws Exception {


		TableLinkbaseBuilder tblBuilder = new TableLinkbaseBuilder();
		tblBuilder.setErrorHandler(errorHandler);
		tblBuilder.setProgressEventHandler(eventHandler);
		TaxonomySet taxSet = tblBuilder.createTableLink(btInfo, output_flag, output_base_path);    // このoutput_flag及びoutput_base_pathはtable-linkbaseファイルの出力用。不用なら出力しないようにしてもよい
		
		HypercubeBuilder hypercubeBuilder = new HypercubeBuilder();
		hypercubeBuilder.setErrorHandler(errorHandler);
		hypercubeBuilder.setProgressEventHandler(eventHandler);
		taxSet = hypercubeBuilder.createHypercube(btInfo, taxSet, output_flag, output_base_path);    // このoutput_flag及びoutput_base_pathはdefinition-linkbaseファイルの出力用。不用なら出力しないようにしてもよい

		FormulaLinkbaseBuilder formulaLinkBuilder = new FormulaLinkbaseBuilder();
		formulaLinkBuilder.setErrorHandler(errorHandler);
		formulaLinkBuilder.setProgressEventHandler(eventHandler);
		taxSet = formulaLinkBuilder.createFormulaLink(btInfo, taxSet, output_flag, output_base_path);

		return taxSet;
	}
	
	
	/**
	 * Passing null restores the default console handler rather than storing null.
	 */
	public void setErrorHandler(BusinessTemplateErrorHandler errorHandler) {
		if ( errorHandler==null) {
			this.errorHandler = errorHandler_default;
		}
		else { 
			this.errorHandler = errorHandler;
		}
	}
	
	public void setEventHandler(BusinessTemplateProgressEventHandler eventHandler) {
		if ( eventHandler==null) {
			this.eventHandler = eventHandler_default;
		}
		else {
			this.eventHandler = eventHandler;
		}
	}
	public BusinessTemplateProgressEventHandler getEventHandler() {
		if ( eventHandler == null ) {
			return eventHandler_default;
		}
		return eventHandler;
	}

	//--- Default ErrorHandler
	private class DefaultBusinessTemplateErrorHandler implements BusinessTemplateErrorHandler {

		/**
		 * The default handler writes every severity to standard error, tagged with its level.
		 */
		public void error(BusinessTemplateException e) {
			System.err.println("[ERROR] "+e.getMessage());
		}
		public void fatalError(BusinessTemplateException e) {
			System.err.println("[FATAL ERROR] "+e.getMessage());
		}
		public void warning(BusinessTemplateException e) {
			System.err.println("[WARNING] "+e.getMessage());
		}
		public void message(String msg) {
			System.err.println("[MESSAGE] "+msg);
		}
	}


	//--- Default ProgressEventHandler
	private class DefaultBusinessTemplateProgressEventHandler implements BusinessTemplateProgressEventHandler {
		/**
		 * Progress goes to standard output, unlike errors; for example, 50 and "reading" print
		 * "[Message] reading,  [Progress] 50%".
		 */
		public void process(int percentage, String message) {
			System.out.println("[Message] "+message+",  [Progress] "+ percentage + "%");
		}
	}




	/**
	 * These paths are relative, so they resolve against the working directory, and the same Source
	 * objects are reused by every call to getDataPointModelTaxonomySet.
	 */
	private static final Source[] BASE_SCHEMAS = {

		new StreamSource("./data/taxonomy/eu/main/dsi/base/dsibase.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dCT/dsidCT.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dCI/dsidCI.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dAT/dsidAT.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dPL/dsidPL.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dSE/dsidSE.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dGA/dsidGA.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dCU/dsidCU.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dTI/dsidTI.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dCD/dsidCD.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dBA/dsidBA.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dCL/dsidCL.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dRP/dsidRP.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dRT/dsidRT.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dMA/dsidMA.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dRS/dsidRS.xsd")
		,	new StreamSource("./data/taxonomy/eu/main/dsi/d/dEC/dsidEC.xsd")

	};
	/*
	 * データポイントのスキーマをロードしてTaxonomySetを生成する処理
	*/	
	private static TaxonomySet getDataPointModelTaxonomySet(XBRLEntityResolver resolver) throws Exception {
		// Creates a fresh processor on each call, configures it, and loads every BASE_SCHEMAS
		// entry into one TaxonomySet, resolving references through the given resolver.
		XBRLProcessor xbrlProc = new XBRLProcessor();

		try {
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/append-user-link", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/perform-schema-validation", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/default-schema-location",
					"http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/merge-included-schema", "no");
		} catch (XBRLProcessorException e) {}
		xbrlProc.setErrorHandler(new MyXBRLErrorHandlerImpl());
		xbrlProc.setEntityResolver(resolver);

		return xbrlProc.loadTaxonomySet(BASE_SCHEMAS);
	}

}
