/*
 * Turns a business-template model, read from a worksheet and a schema, into table linkbase
 * objects, with one schema and one linkbase per table, and can write them out as XML files. The
 * path-based createTableLink parses the inputs and hands the resulting BusinessTemplateInfo to the
 * second createTableLink. That method builds one TLTableLink over the model's taxonomy set and,
 * for each TableInfo, calls createSchema and then createLinkbase, since the linkbase is attached
 * to that schema. Each table's X and Y axes come from recursive TableHeader trees and its Z axis
 * from a map of dimension-member lists; header members become concept or explicit-dimension aspect
 * rules, and header texts become generic labels. Every created object is finalized before it is
 * attached to its parent, and static helpers save or finalize taxonomy objects through a freshly
 * configured XBRL processor.
 */
package bt;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.FLAspect;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.concept.FLAspectConcept;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.dimension.FLAspectExplicitDimension;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.dimension.FLExplicitDimensionRuleMember;
import com.belnonex.xml.xbrl.gnl.model.GNLDataModelException;
import com.belnonex.xml.xbrl.gnl.model.GNLLabel;
import com.belnonex.xml.xbrl.gnl.model.util.BooleanValue;
import com.belnonex.xml.xbrl.gnl.model.util.QNameValue;
import com.belnonex.xml.xbrl.table.model.TLAxisDispositionType;
import com.belnonex.xml.xbrl.table.model.TLLinkDecl;
import com.belnonex.xml.xbrl.table.model.TLLinkbase;
import com.belnonex.xml.xbrl.table.model.TLParentChildOrder;
import com.belnonex.xml.xbrl.table.model.TLRuleAxis;
import com.belnonex.xml.xbrl.table.model.TLSchema;
import com.belnonex.xml.xbrl.table.model.TLTable;
import com.belnonex.xml.xbrl.table.model.TLTableLink;
import com.belnonex.xml.xbrl.tablelink.processor.TLDataModelProcessor;
import com.belnonex.xml.xbrl.xwand.processor.XBRLEntityResolver;
import com.belnonex.xml.xbrl.xwand.processor.XBRLProcessor;
import com.belnonex.xml.xbrl.xwand.processor.XBRLProcessorException;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Holds only the two optional handlers as state, so one builder can run createTableLink
 * repeatedly; every table object is created through the TLTableLink passed along the call chain.
 */
public class TableLinkbaseBuilder
{	
	/**
	 * 各種定数宣言.<br>
	 * テーブルリンクベースとインポートするスキーマに使用する
	 * ターゲットネームスペース、プレフィックス、schema locationのための
	 * 定数を以下に示す。
	 **/
	private static final String TABLE_LINKBASE_NAMESPACE = "http://xbrl.org/2011/table";
	/**
	 * The namespace/prefix pairs below are registered on every generated linkbase; each
	 * *_SCHEMA_LOCATION joins a namespace and its schema URI with one space, the pair form a
	 * schemaLocation value takes.
	 */
	private static final String TABLE_LINKBASE_PREFIX = "table";
	private static final String TABLE_LINKBASE_SCHEMA_URI = "http://www.xbrl.org/2011/table.xsd";
	private static final String TABLE_LINKBASE_SCHEMA_LOCATION = TABLE_LINKBASE_NAMESPACE + " " + TABLE_LINKBASE_SCHEMA_URI;
	private static final String GENERIC_LABEL_NAMESPACE = "http://xbrl.org/2008/label";
	private static final String GENERIC_LABEL_PREFIX = "label";
	private static final String GENERIC_LABEL_SCHEMA_URI = "http://www.xbrl.org/2008/generic-label.xsd";
	private static final String GENERIC_LABEL_SCHEMA_LOCATION = GENERIC_LABEL_NAMESPACE + " " + GENERIC_LABEL_SCHEMA_URI;	
	
	/**
	 * Optional; when null, no per-table message is sent during createTableLink.
	 */
	private BusinessTemplateErrorHandler errorHandler = null;
	public void setErrorHandler(BusinessTemplateErrorHandler errorHandler){this.errorHandler = errorHandler;}
	public BusinessTemplateErrorHandler getErrorHandler(){return errorHandler;}
	/**
	 * Optional; when null, no progress percentage is reported.
	 */
	private BusinessTemplateProgressEventHandler eventHandler = null;
	public void setProgressEventHandler(BusinessTemplateProgressEventHandler eventHandler){this.eventHandler = eventHandler;}
	public BusinessTemplateProgressEventHandler getProgressEventHandler(){return eventHandler;}
	
	public TableLinkbaseBuilder(){}
	
	/**
	 * Both output_base_path and output_entry_point_schema_filename also go to the reader, so
	 * output locations already take part in building the model before any table is created.
	 */
	public TaxonomySet createTableLink(String input_excel, String input_schema, XBRLEntityResolver resolver
			, boolean output_flag, String output_base_path, String output_entry_point_schema_filename) throws Exception
	{
		/**
		 * 指定されたワークシート及びスキーマを読み込みBusinessTemplateInfoを生成する
		 * BusinessTemplateInfoはビジネステンプレートの概念モデルに該当するデータ構造である
		 **/
		BusinessTemplateReader btReader = new BusinessTemplateReader();
		BusinessTemplateInfo btInfo = btReader.parse(input_excel, input_schema, resolver, output_base_path, output_entry_point_schema_filename);

		/**
		 * Table Linkbaseを生成.
		 * createTableLink(BusinessTemplateInfo btInfo, boolean output_flag, String output_base_path)
		 * 		btInfo = BusinessTemplateInfo
		 *      output_flag = Table Linkbaseをファイルに出力するか否かのフラグ
		 * 		output_base_path = Table Linkbase出力先のベースパス
		 **/
		return createTableLink(btInfo, output_flag, output_base_path);
	}
	
	/**
	 * 指定されたBusinessTemplateInfoのスキーマ及びテーブルリンクベースを生成.
	 * createTableLink(BusinessTemplateInfo btInfo, boolean output_flag, String output_base_path)
	 * 		btInfo = BusinessTemplateInfo
	 *      output_flag = Table Linkbaseをファイルに出力するか否かのフラグ
	 * 		output_base_path = Table Linkbase出力先のベースパス
	 **/
	public TaxonomySet createTableLink(BusinessTemplateInfo btInfo, boolean output_flag, String output_base_path)throws Exception
	{		
		/**
		 * TableLinkのDMオブジェクトを生成.
		 *  prepare process for creation of TableLink DM objects.
		 **/
		TLDataModelProcessor tldmProc = new TLDataModelProcessor();
		/**
		 * エラーハンドラの設定、エラーハンドラを設定すると処理時のエラー情報を取得できる
		 **/
		tldmProc.setErrorHandler(new MyTLProcessErrorHandlerImpl());

		/**
		 * 入出力用のTaxonomySetを取得
		 * BusinessTemplateInfoがXwand Taxonomy Set情報を持っているので、
		 * これを読み出してTableLinkのDM処理に使用する
		 **/
		TaxonomySet tax = btInfo.dimTax.getTaxonomySet();

		/**
		 * TableLinkのDM処理に使用するTLTableLinkオブジェクトを生成
		 * 生成に必要となるパラメータはTaxonomySetオブジェクト
		 **/
		TLTableLink tableLink = tldmProc.createTableLink(tax);

		/**
		 * 生成（ファイル保存）対象のテーブル数を取得
		 **/
		int num = btInfo.tblInfos.size();
		
		/**
		 * table linkbaseを生成する
		 * 個々のテーブルに対応するテーブル毎に（ターゲットネームスペース毎に）スキーマ、リンクベースを
		 * 生成する。
		 **/
		for(int i=0; i<num; i++){
			// The cast is needed because tblInfos is used as a raw list; tables are processed in
			// list order.
			TableInfo tblInfo = (TableInfo)btInfo.tblInfos.get(i);
			if(errorHandler != null) errorHandler.message(new StringBuffer("Create & Save table linkbase (").append(tblInfo.tableProperty.prefix).append(").").toString());
			// The multiply runs before the division, so num=3 gives 33, 66, 100.
			if(eventHandler != null) eventHandler.process(100*(i+1)/num, new StringBuffer("Create & Save table linkbase (").append(tblInfo.tableProperty.prefix).append(").").toString());
			/**
			 * スキーマオブジェクト生成
			 **/
			TLSchema schema = createSchema(tblInfo, tableLink, output_base_path);
			/**
			 * リンクベースオブジェクト生成
			 **/
			TLLinkbase linkbase = createLinkbase(tblInfo, schema, tableLink, output_base_path);
			
			/**
			 * Save TLSchema/TLLinkbase objects as XML files.
			 **/
			if(output_flag){
				// The save call below is given a null Result, so it writes to the system ID and
				// the folder must exist first.
				Utility.createDirectory(schema.getSystemId());
				tldmProc.saveSchema(schema, null); //output target is specified by schema.getSystemId()
				// Normalization rewrites the file just saved, so it has to come after saveSchema.
				Utility.normalizeXmlFile(schema.getSystemId());
			}
			
			// The schema file is written before its linkbase file, and the linkbase's system ID
			// was set in createLinkbase.
			if(output_flag){
				Utility.createDirectory(linkbase.getSystemId());				
				tldmProc.saveLinkbase(linkbase, null); //output target is specified by linkbase.getSystemId()
				Utility.normalizeXmlFile(linkbase.getSystemId());
			}
		}				 
		
		/**
		 * Update XBRL instance ns file
		 * 先頭のプライマリスキーマをXMLSchemaオブジェクトとして保存する。
		 **/
		if(num>0 && output_flag){
			// Only the first primary schema is saved, and only when at least one table was built;
			// this assumes getPrimarySchemas() is not empty.
			XMLSchema xwandXMLSchema = (XMLSchema)tax.getPrimarySchemas().get(0);
			saveXMLSchema(xwandXMLSchema, null);
			Utility.normalizeXmlFile(xwandXMLSchema.getSystemId());
		}		
				
		// The taxonomy set is returned even when output_flag is false, so a caller can still use
		// the in-memory result without any file being written.
		return tax;
	}
	
	/**
	 * XMLSchemaをXMLファイルに出力する.<br><br>
	 * 指定されたXMLSchemaオブジェクトをXMLファイルに出力する.<br>
	 * resultがnullの場合、出力結果先は指定されたXMLSchemaオブジェクトのシステムIDとする.<br>
	 * 
	 * @param xwandXMLSchema 出力対象XMLSchemaオブジェクト
	 * @param result XMLドキュメントの保存先のResultオブジェクト
	 * @exception Exception ファイル入出力エラー
	 **/
	public static void saveXMLSchema(XMLSchema xwandXMLSchema, Result result) throws Exception
	{
		// An XBRLProcessorException from any setProperty call is caught and ignored, so the save
		// goes on without the properties that were not yet applied.
		XBRLProcessor xbrlProc = new XBRLProcessor();
		try{
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/append-user-link", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/perform-schema-validation", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/default-schema-location", "http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd");			
		}catch(XBRLProcessorException ex){}
		xbrlProc.setErrorHandler(new MyXBRLErrorHandlerImpl());
		// A directory is created only when result is null, because only then is the system ID the
		// write target.
		if(result == null) Utility.createDirectory(xwandXMLSchema.getSystemId());
		xbrlProc.saveXMLSchema(xwandXMLSchema, result);
	}	

	/**
	 * LinkbaseをXMLファイルに出力する.<br><br>
	 * 指定されたLinkbaseオブジェクトをXMLファイルに出力する.<br>
	 * resultがnullの場合、出力結果先は指定されたLinkbaseオブジェクトのシステムIDとする.<br>
	 * 
	 * @param xwandLinkbase 出力対象Linkbaseオブジェクト
	 * @param result XMLドキュメントの保存先のResultオブジェクト
	 * @exception Exception ファイル入出力エラー
	 **/
	public static void saveLinkbase(Linkbase xwandLinkbase, Result result) throws Exception
	{
		XBRLProcessor xbrlProc = new XBRLProcessor();
		try{
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/append-user-link", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/perform-schema-validation", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/default-schema-location", "http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd");
			// Unlike saveXMLSchema, linkbase saving also sets merge-included-schema to "no".
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/merge-included-schema", "no");						
		}catch(XBRLProcessorException ex){}
		xbrlProc.setErrorHandler(new MyXBRLErrorHandlerImpl());
		if(result == null) Utility.createDirectory(xwandLinkbase.getSystemId());
		xbrlProc.saveLinkbase(xwandLinkbase, result);
	}
	
	/**
	 * TaxonomySetオブジェクトに対してXBRLProcessorのfinalizeTaxonomySetを実行する.<br>
	 * 
	 * @param xwandTaxSet Xwand Processorの変更済みTaxonomySetオブジェクト
	 * @exception Exception ファイル入出力エラー
	 **/
	public static void finalizeTaxonomySet(TaxonomySet xwandTaxSet) throws Exception
	{
		// It uses the same three properties as saveXMLSchema but only finalizes the taxonomy set;
		// nothing is written.
		XBRLProcessor xbrlProc = new XBRLProcessor();
		try{
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/append-user-link", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/perform-schema-validation", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/default-schema-location", "http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd");
		}catch(XBRLProcessorException ex){}
		xbrlProc.setErrorHandler(new MyXBRLErrorHandlerImpl());
		xbrlProc.finalizeTaxonomySet(xwandTaxSet);
	}
	
	/**
	 * TLSchemaオブジェクトの生成.<br>
	 * @param tblInfo テーブル構造を記述したTableInfoオブジェクト
	 * @param tableLink テーブルリンクオブジェクト生成のためのTLTableLinkオブジェクト
	 * @param output_base_path 出力先のベースパス
	 **/
	private TLSchema createSchema(TableInfo tblInfo, TLTableLink tableLink, String output_base_path) throws Exception
	{
		// The schema is registered with tableLink only at the end, after its path, namespace and
		// roleType are set.
		TLSchema schema = tableLink.createSchema();
		
		/*
		 * Schemaのファイルパスを決めて設定する
		 */
		String systemId = new File(output_base_path, tblInfo.tableProperty.getSchemaSystemId()).getCanonicalPath();				
		// The file name from TableProperty is resolved against output_base_path and made
		// canonical, so the system ID is an absolute path even when the base path is relative.
		schema.setSystemId(systemId);
		
		/*
		 * ターゲットネームスペースの設定
		 */
		String namespace = tblInfo.tableProperty.namespace;
		schema.setTargetNamespace(namespace);
		
		/*
		 * ターゲットネームスペースに対するプレフィックスの設定
		 */
		String prefix = tblInfo.tableProperty.prefix;
		// The table's prefix is bound to its own target namespace, so each table's schema has a
		// distinct namespace/prefix pair.
		schema.putNamespacePrefix(namespace, prefix);
		
		/*
		 * Linkbaseタイプに対するプレフィクスの設定
		 */
		String usedOn_namespaceURI = "http://xbrl.org/2008/generic";
		String usedOn_localName = "link";
		String usedOn_prefix = "gen";
		// The gen prefix is needed because the roleType below declares usedOn on the generic link
		// element of this namespace.
		schema.putNamespacePrefix(usedOn_namespaceURI, usedOn_prefix);
				
		/*
		 * リンクベースタイプのためのroleTypeの定義追加
		 */
		String roleURI = tblInfo.tableProperty.begRoleUri;
		// The id gets a fixed suffix; for example, begRoleId "R900001" becomes "R900001_role".
		String roleId = tblInfo.tableProperty.begRoleId + "_role";
		String definition = tblInfo.tableProperty.begRoleDef;
		// The same begRoleUri is later set as the role of the linkbase's link, so the link uses
		// the role this schema declares.
		schema.setRoleType(roleURI, roleId, usedOn_namespaceURI, usedOn_localName, definition);
						
		/*
		 * スキーマオブジェクトをTLTableLinkオブジェクトに登録
		 */
		tableLink.addSchema(schema);
		
		return schema;
	}
	
	/**
	 * TLLinkbaseオブジェクトの生成.<br>
	 * @param tblInfo テーブル構造を記述したTableInfoオブジェクト
	 * @param schema リンクベースを追加するスキーマオブジェクト
	 * @param tableLink テーブルリンクオブジェクト生成のためのTLTableLinkオブジェクト
	 * @param output_base_path 出力先のベースパス
	 **/	
	private TLLinkbase createLinkbase(TableInfo tblInfo, TLSchema schema, TLTableLink tableLink, String output_base_path) throws Exception
	{
		// Builds the table linkbase for one table, attaches it to the given schema, and fills it
		// with a table and up to three axes.
		TLLinkbase linkbase = tableLink.createLinkbase();

		/*
		 * Linkbaseのファイルパスを決めて設定する
		 */
		String systemId = new File(output_base_path, tblInfo.tableProperty.getTableLinkbaseSystemId()).getCanonicalPath();		
		// The name is derived from the schema file name; for example, "bs01.xsd" gives
		// "bs01-table.xml" under output_base_path.
		linkbase.setSystemId(systemId);
		
		/*
		 * Linkbase XMLヘッダ部分に追加されるnamespaceと対応するschemaLocationの設定
		 */	
		linkbase.setSchemaLocation(GENERIC_LABEL_SCHEMA_LOCATION + " " + TABLE_LINKBASE_SCHEMA_LOCATION);
		
		/*
		 * Linkbase XMLヘッダ部分に追記されるnamespaceとプレフィックスの登録.
		 */
		linkbase.putNamespacePrefix(GENERIC_LABEL_NAMESPACE, GENERIC_LABEL_PREFIX);
		// Both the label and table namespaces are bound here to match the schemaLocation pairs set
		// just above.
		linkbase.putNamespacePrefix(TABLE_LINKBASE_NAMESPACE, TABLE_LINKBASE_PREFIX);		

		/*
		 * Linkbaseをスキーマオブジェクトに追加
		 */
		schema.addLinkbase(linkbase);
		
		/*
		 * TLLinkDeclを生成してTLLinkbaseオブジェクトに追加
		 */
		TLLinkDecl xlinkDecl = tableLink.createLinkDecl(linkbase);
		// This reuses the role URI that createSchema declared as a roleType.
		xlinkDecl.setRole(tblInfo.tableProperty.begRoleUri);
		linkbase.addLinkDecl(xlinkDecl);
		
		/*
		 * Tableオブジェクトを生成
		 */
		TLTable table = tableLink.createTable(linkbase, xlinkDecl);
		// The table is set to the dimensional aspect model, which suits the concept and
		// explicit-dimension rules the axes carry.
		table.setAspectModel("dimensional");

		/*
		 * X軸上のテーブルヘッダからTLRuleAxisの木構造を生成
		 */
		TLRuleAxis rootRuleAxis_X = null;
		// Each axis is optional; a null header tree or map skips that axis, and the table keeps
		// only the axes that are present.
		if(tblInfo.rootTableHeader_X != null){
			rootRuleAxis_X = createRuleAxisTree(tblInfo.rootTableHeader_X, tableLink, linkbase, xlinkDecl);
			// The root axis is finalized again here before it is added to the table.
			tableLink.finalize(linkbase, xlinkDecl, rootRuleAxis_X);
			
			/*
			 * TLTableにX軸のTLRuleAxisを追加
			 */
			table.addRootAxis(linkbase, xlinkDecl, rootRuleAxis_X, TLAxisDispositionType.X_AXIS); 	
		}
				
		/*
		 * Y軸上のテーブルヘッダからTLRuleAxisの木構造を生成
		 */
		TLRuleAxis rootRuleAxis_Y = null;
		if(tblInfo.rootTableHeader_Y != null){
			rootRuleAxis_Y = createRuleAxisTree(tblInfo.rootTableHeader_Y, tableLink, linkbase, xlinkDecl);
			tableLink.finalize(linkbase, xlinkDecl, rootRuleAxis_Y);
			
			/*
			 * TLTableにY軸のTLRuleAxisを追加
			 */
			table.addRootAxis(linkbase, xlinkDecl, rootRuleAxis_Y, TLAxisDispositionType.Y_AXIS);		
		}
		
		/*
		 * Z軸上のディメンションメンバ情報からTLRuleAxisの木構造を生成
		 */
		TLRuleAxis rootRuleAxis_Z = null;
		// The Z axis is built by the Map overload, which makes flat children with aspect rules
		// only.
		if(tblInfo.dimMemInfoMap_Z != null){
			rootRuleAxis_Z = createRuleAxisTree(tblInfo.dimMemInfoMap_Z, tableLink, linkbase, xlinkDecl);
			tableLink.finalize(linkbase, xlinkDecl, rootRuleAxis_Z);
						
			/*
			 * TLTableにZ軸のTLRuleAxisを追加
			 */
			table.addRootAxis(linkbase, xlinkDecl, rootRuleAxis_Z, TLAxisDispositionType.Z_AXIS); 	
		}
		// The table is finalized last, after all its root axes have been added.
		tableLink.finalize(linkbase, xlinkDecl, table);
				
		return linkbase;
	}

	/**
	 * The root rule axis stands for the header tree's root but gets no properties itself; only
	 * descendant headers receive abstract, order, aspect and label settings.
	 */
	private TLRuleAxis createRuleAxisTree(TableHeader rootTableHeader, TLTableLink tableLink
			, TLLinkbase linkbase, TLLinkDecl xlinkDecl) throws Exception
	{
		TLRuleAxis rootRuleAxis = tableLink.createRuleAxis(linkbase, xlinkDecl);
		createRuleAxisTree_children(rootTableHeader, rootRuleAxis, tableLink, linkbase, xlinkDecl);
		tableLink.finalize(linkbase, xlinkDecl, rootRuleAxis);
		return rootRuleAxis;
	}

	private void createRuleAxisTree_children(TableHeader parentTableHeader, TLRuleAxis parentRuleAxis, TLTableLink tableLink
			, TLLinkbase linkbase, TLLinkDecl xlinkDecl) throws Exception
	{
		// The walk is depth-first, and children are added in the order iteratorChild returns them,
		// so that order is the order of the axes in the output.
		for(Iterator iterator = parentTableHeader.iteratorChild(); iterator.hasNext(); ){
			TableHeader childTableHeader = (TableHeader)iterator.next();
			TLRuleAxis childRuleAxis = tableLink.createRuleAxis(linkbase, xlinkDecl);
			// Properties are set before the subtree is built.
			setProperty(childTableHeader, childRuleAxis, tableLink, linkbase, xlinkDecl);
			
			createRuleAxisTree_children(childTableHeader, childRuleAxis, tableLink, linkbase, xlinkDecl);
			
			// Each child is finalized only after its whole subtree is attached, and it is added to
			// its parent after that.
			tableLink.finalize(linkbase, xlinkDecl, childRuleAxis);
			parentRuleAxis.addChildAxis(linkbase, xlinkDecl, childRuleAxis);
		}
	}
	
	private void setProperty(TableHeader tableHeader, TLRuleAxis ruleAxis, TLTableLink tableLink
			, TLLinkbase linkbase, TLLinkDecl xlinkDecl) throws Exception
	{
		// The header's flags map directly onto the axis: abstract, and whether the parent comes
		// before or after its children.
		ruleAxis.setAbstract(new BooleanValue(tableHeader.isAbstract));
		TLParentChildOrder parentChildOrder = getParentChildOrder(tableHeader.isParentFirst);
		ruleAxis.setParentChildOrder(parentChildOrder);
		
		setAspectRule(tableHeader.dimMemInfos, ruleAxis, tableLink);
		
		setGenericLabel(tableHeader, ruleAxis, tableLink, linkbase, xlinkDecl);
	}

	private TLParentChildOrder getParentChildOrder(boolean isParentFirst)
	{
		// A false isParentFirst always gives CHILDREN_FIRST; there is no third choice.
		if(isParentFirst) return TLParentChildOrder.PARENT_FIRST;
		return TLParentChildOrder.CHILDREN_FIRST;
	}

	private void setAspectRule(List dimMemInfos, TLRuleAxis ruleAxis, TLTableLink tableLink)
	{
		// Each DimensionMemberInfo adds one aspect; an empty list adds none. A base item becomes a
		// concept rule on its member element, and any other entry becomes an explicit-dimension
		// rule that pairs its dimension with its member.
		int num = dimMemInfos.size();
		for(int i=0; i<num; i++){
			DimensionMemberInfo dimMemInfo = (DimensionMemberInfo)dimMemInfos.get(i);
			FLAspect aspect;			
			if(dimMemInfo.isBaseItem()){
				aspect = createConceptRule(dimMemInfo.getMember(), tableLink);
			}else{
				aspect = createExplicitDimensionRule(dimMemInfo.getDimension(), dimMemInfo.getMember(), tableLink);
			}
			ruleAxis.addAspect(aspect);
		}
	}
	
	private FLAspectConcept createConceptRule(ElementDecl elemDecl, TLTableLink tableLink)
	{
		FLAspectConcept conceptRule = tableLink.createAspectConcept();
		// The concept's QName is built from the element declaration's namespace and local name.
		FLQNameType memQName = tableLink.createQNameType(elemDecl.getNamespace(), elemDecl.getName());
		conceptRule.setQNameInfo(memQName);
		return conceptRule; 
	}	

	private FLAspectExplicitDimension createExplicitDimensionRule(ElementDecl dimElemDecl, ElementDecl memElemDecl, TLTableLink tableLink)
	{
		FLAspectExplicitDimension expDimRule = tableLink.createAspectExplicitDimension();
		FLExplicitDimensionRuleMember expDimMember = tableLink.createExplicitDimensionRuleMember();
		// The member is set as an FLQNameType inside the rule member, while the dimension itself
		// is set below as a QNameValue.
		FLQNameType memQName = tableLink.createQNameType(memElemDecl.getNamespace(), memElemDecl.getName());
		expDimMember.setQNameInfo(memQName);
		expDimRule.setDimensionRule(expDimMember);		
		QNameValue dimQName = new QNameValue(dimElemDecl.getNamespace(), dimElemDecl.getName());
		expDimRule.setDimension(dimQName);
		return expDimRule; 
	}
	
	/**
	 * The map keys are ignored: each value must be a List of DimensionMemberInfo and becomes one
	 * child axis, in the map's iteration order. These children get aspect rules only, with no
	 * labels, abstract flag or order.
	 */
	private TLRuleAxis createRuleAxisTree(Map dimMemInfoMap, TLTableLink tableLink
			, TLLinkbase linkbase, TLLinkDecl xlinkDecl) throws GNLDataModelException
	{
		TLRuleAxis rootRuleAxis = tableLink.createRuleAxis(linkbase, xlinkDecl);
		Collection collection = dimMemInfoMap.values();
		for(Iterator iterator = collection.iterator(); iterator.hasNext(); ){
			TLRuleAxis childRuleAxis = tableLink.createRuleAxis(linkbase, xlinkDecl); 
			List dimMemInfos = (List)iterator.next();
			setAspectRule(dimMemInfos, childRuleAxis, tableLink);
			tableLink.finalize(linkbase, xlinkDecl, childRuleAxis);
		
			rootRuleAxis.addChildAxis(linkbase, xlinkDecl, childRuleAxis);
		}
		tableLink.finalize(linkbase, xlinkDecl, rootRuleAxis);
		
		return rootRuleAxis;
	}	

	/**
	 * TableHeaderに設定された(３つの）ラベル情報をGeneric LabelとしてTLRuleAxisに追加する.<br>
	 * TableHeaderに設定されたlabel、ref、noの各文字列が空でない場合、
	 * それぞれxml:lang="en"のGeneric Labelを生成してTLRuleAxisに追加する.<br>
	 * 
	 * @param tableHeader ラベル情報を持つTableHeaderオブジェクト
	 * @param ruleAxis ラベル追加先のTLRuleAxisオブジェクト 
	 * @param tableLink テーブルリンク処理オブジェクト
	 * @param linkbase Generic Labelを生成するTLLinkbaseオブジェクト 
	 * @param xlinkDecl Generic Labelを生成するTLLinkDeclオブジェクト
	 **/	
	private void setGenericLabel(TableHeader tableHeader, TLRuleAxis ruleAxis, TLTableLink tableLink
			, TLLinkbase linkbase, TLLinkDecl xlinkDecl) throws Exception
	{
		// Each of the three texts adds one label only when the object is non-null and its value is
		// not the empty string. label uses the standard label role, ref a coordinate-code role,
		// and no the documentation role.
		if(tableHeader.label != null){
			String text = tableHeader.label.getValue();
			if(!"".equals(text)){
				// The language is fixed at "en" whatever the text contains.
				String lang = "en";
				String resRole  = "http://www.xbrl.org/2008/role/label";
				GNLLabel gnlLabel = createGenericLabel(text, lang, tableLink, linkbase, xlinkDecl);
				// The label is finalized before it is linked to the axis under its role.
				tableLink.finalize(linkbase, xlinkDecl, gnlLabel);
				
				ruleAxis.addGenericLabel(linkbase, xlinkDecl, resRole, gnlLabel);
			}
		}
		if(tableHeader.ref != null){
			String text = tableHeader.ref.getValue();
			if(!"".equals(text)){
				String lang = "en";
				String resRole  = "http://www.eurofiling.info/role/2010/coordinate-code";
				GNLLabel gnlLabel = createGenericLabel(text, lang, tableLink, linkbase, xlinkDecl);
				tableLink.finalize(linkbase, xlinkDecl, gnlLabel);
				
				ruleAxis.addGenericLabel(linkbase, xlinkDecl, resRole, gnlLabel);
			}			
		}
		if(tableHeader.no != null){
			String text = tableHeader.no.getValue();
			if(!"".equals(text)){
				String lang = "en";
				String resRole  = "http://www.xbrl.org/2008/role/documentation";
				GNLLabel gnlLabel = createGenericLabel(text, lang, tableLink, linkbase, xlinkDecl);
				tableLink.finalize(linkbase, xlinkDecl, gnlLabel);
				
				ruleAxis.addGenericLabel(linkbase, xlinkDecl, resRole, gnlLabel);
			}			
		}
	}
	
	/**
	 * Generic Labelノードの生成.<br>
	 * 指定された文字列と指定された言語属性を持つGeneric Labelノードを生成する.<br>
	 * 
	 * @param text label要素の内容（textNodeとして一つのDocumentFragmentに集約される）
	 * @param lang label要素のxml:lang属性値 
	 * @param tableLink label要素を生成するTLTableLinkオブジェクト
	 * @param linkbase label要素の生成先となるTLLinkbaseオブジェクト
	 * @param xlinkDecl label要素の生成先となるTLLinkDeclオブジェクト
	 **/
	private GNLLabel createGenericLabel(String text, String lang, TLTableLink tableLink, TLLinkbase linkbase, TLLinkDecl xlinkDecl) throws Exception
	{
		GNLLabel gnlLabel = tableLink.createGenericLabel(linkbase, xlinkDecl);

		// A new DOM document is made for each label only to own the fragment. The text goes in as
		// a single text node, so characters such as "<" stay literal text and are not parsed as
		// elements.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		DocumentFragment docfrag = doc.createDocumentFragment();			
		docfrag.appendChild( doc.createTextNode(text) ); //TextNode			
		gnlLabel.setLabelElements(docfrag);
		gnlLabel.setLanguage(lang); 
		
		return gnlLabel;
	}	
}
