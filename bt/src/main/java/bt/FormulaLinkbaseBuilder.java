/*
 * Builds XBRL Formula schemas and linkbases from template table data and, when output is
 * requested, writes them to files. createFormulaLink walks the tables and skips those with no
 * value assertions. For each remaining table it gets or creates a schema keyed by the table
 * namespace, then builds a linkbase under a single link declaration. Column, row and sheet headers
 * each get an And filter made of concept-name and explicit-dimension filters, which are cached in
 * the table's maps so equal concepts or dimension-member pairs share one filter object. Header
 * filters must exist before setBooleanFilter reads them, and fact variables read the booleanFilter
 * that setBooleanFilter stores.
 */
package bt;

import com.belnonex.xml.xbrl.filter.model.bool.FLAndFilter;
import com.belnonex.xml.xbrl.filter.model.bool.FLBooleanFilter;
import com.belnonex.xml.xbrl.filter.model.bool.FLOrFilter;
import com.belnonex.xml.xbrl.filter.model.concept.FLConceptNameFilter;
import com.belnonex.xml.xbrl.filter.model.dimension.FLExplicitDimensionFilter;
import com.belnonex.xml.xbrl.filter.model.dimension.FLMemberInfo;
import com.belnonex.xml.xbrl.filter.model.dimension.FLMemberModel;
import com.belnonex.xml.xbrl.formula.model.FLFormulaLink;
import com.belnonex.xml.xbrl.formula.model.FLLinkDecl;
import com.belnonex.xml.xbrl.formula.model.FLLinkbase;
import com.belnonex.xml.xbrl.formula.model.FLSchema;
import com.belnonex.xml.xbrl.formula.model.common.FLQNameModel;
import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;
import com.belnonex.xml.xbrl.formula.model.processor.FLDataModelProcessor;
import com.belnonex.xml.xbrl.gnl.message.model.GNLMessage;
import com.belnonex.xml.xbrl.gnl.model.GNLDataModelException;
import com.belnonex.xml.xbrl.gnl.model.util.BooleanValue;
import com.belnonex.xml.xbrl.gnl.model.util.QNameValue;
import com.belnonex.xml.xbrl.validation.model.FLValueAssertion;
import com.belnonex.xml.xbrl.variable.model.FLFactVariable;
import com.belnonex.xml.xbrl.variable.model.FLPrecondition;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Formula-Linkbaseファイル生成ツールです。<br>
 */
public class FormulaLinkbaseBuilder {

    /**
     * XMLスキーマ関連
     */
    private static final String GENERIC_LINK_NAMESPACE = "http://xbrl.org/2008/generic";
    /**
     * Each group of four constants holds a namespace, the prefix bound to it on the linkbase, a
     * schema URI, and a schema location made of the namespace, one space, then the schema URI.
     * createLinkbase joins every schema location with single spaces into one schemaLocation value
     * and binds every namespace to its prefix.
     */
    private static final String GENERIC_LINK_PREFIX = "gen";
    private static final String GENERIC_LINK_SCHEMA_URI = "http://www.xbrl.org/2008/generic-link.xsd";
    private static final String GENERIC_LINK_SCHEMA_LOCATION = "http://xbrl.org/2008/generic http://www.xbrl.org/2008/generic-link.xsd";

    private static final String FORMULA_NAMESPACE = "http://xbrl.org/2008/formula";
    private static final String FORMULA_PREFIX = "formula";
    private static final String FORMULA_SCHEMA_URI = "http://www.xbrl.org/2008/formula.xsd";
    private static final String FORMULA_SCHEMA_LOCATION = "http://xbrl.org/2008/formula http://www.xbrl.org/2008/formula.xsd";

    private static final String VARIABLE_NAMESPACE = "http://xbrl.org/2008/variable";
    private static final String VARIABLE_PREFIX = "variable";
    private static final String VARIABLE_SCHEMA_URI = "http://www.xbrl.org/2008/variable.xsd";
    private static final String VARIABLE_SCHEMA_LOCATION = "http://xbrl.org/2008/variable http://www.xbrl.org/2008/variable.xsd";

    private static final String CONCEPT_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/concept";
    private static final String CONCEPT_FILTER_PREFIX = "cf";
    private static final String CONCEPT_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/concept-filter.xsd";
    private static final String CONCEPT_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/concept http://www.xbrl.org/2008/concept-filter.xsd";

    private static final String SS_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/segment-scenario";
    private static final String SS_FILTER_PREFIX = "sf";
    private static final String SS_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/segment-scenario-filter.xsd";
    private static final String SS_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/segment-scenario http://www.xbrl.org/2008/segment-scenario-filter.xsd";

    private static final String MATCH_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/match";
    private static final String MATCH_FILTER_PREFIX = "mf";
    private static final String MATCH_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/match-filter.xsd";
    private static final String MATCH_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/match http://www.xbrl.org/2008/match-filter.xsd";

    private static final String DIMENSION_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/dimension";
    private static final String DIMENSION_FILTER_PREFIX = "df";
    private static final String DIMENSION_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/dimension-filter.xsd";
    private static final String DIMENSION_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/dimension http://www.xbrl.org/2008/dimension-filter.xsd";

    private static final String UNIT_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/unit";
    private static final String UNIT_FILTER_PREFIX = "uf";
    private static final String UNIT_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/unit-filter.xsd";
    private static final String UNIT_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/unit http://www.xbrl.org/2008/unit-filter.xsd";

    private static final String RELATIVE_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/relative";
    private static final String RELATIVE_FILTER_PREFIX = "rf";
    private static final String RELATIVE_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/relative-filter.xsd";
    private static final String RELATIVE_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/relative http://www.xbrl.org/2008/relative-filter.xsd";

    private static final String PERIOD_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/period";
    private static final String PERIOD_FILTER_PREFIX = "pf";
    private static final String PERIOD_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/period-filter.xsd";
    private static final String PERIOD_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/period http://www.xbrl.org/2008/period-filter.xsd";

    private static final String TUPLE_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/tuple";
    private static final String TUPLE_FILTER_PREFIX = "tf";
    private static final String TUPLE_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/tuple-filter.xsd";
    private static final String TUPLE_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/tuple http://www.xbrl.org/2008/tuple-filter.xsd";

    private static final String VALUE_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/value";
    private static final String VALUE_FILTER_PREFIX = "vf";
    private static final String VALUE_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/value-filter.xsd";
    private static final String VALUE_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/value http://www.xbrl.org/2008/value-filter.xsd";

    private static final String GENERAL_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/general";
    private static final String GENERAL_FILTER_PREFIX = "gf";
    private static final String GENERAL_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/general-filter.xsd";
    private static final String GENERAL_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/general http://www.xbrl.org/2008/general-filter.xsd";

    private static final String BOOLEAN_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/boolean";
    private static final String BOOLEAN_FILTER_PREFIX = "bf";
    private static final String BOOLEAN_FILTER_SCHEMA_URI = "http://www.xbrl.org/2008/boolean-filter.xsd";
    private static final String BOOLEAN_FILTER_SCHEMA_LOCATION = "http://xbrl.org/2008/filter/boolean http://www.xbrl.org/2008/boolean-filter.xsd";

    private static final String EXISTENCE_ASSERTION_NAMESPACE = "http://xbrl.org/2008/assertion/existence";
    private static final String EXISTENCE_ASSERTION_PREFIX = "ea";
    private static final String EXISTENCE_ASSERTION_SCHEMA_URI = "http://www.xbrl.org/2008/existence-assertion.xsd";
    private static final String EXISTENCE_ASSERTION_SCHEMA_LOCATION = "http://xbrl.org/2008/assertion/existence http://www.xbrl.org/2008/existence-assertion.xsd";

    private static final String VALUE_ASSERTION_NAMESPACE = "http://xbrl.org/2008/assertion/value";
    private static final String VALUE_ASSERTION_PREFIX = "va";
    private static final String VALUE_ASSERTION_SCHEMA_URI = "http://www.xbrl.org/2008/value-assertion.xsd";
    private static final String VALUE_ASSERTION_SCHEMA_LOCATION = "http://xbrl.org/2008/assertion/value http://www.xbrl.org/2008/value-assertion.xsd";

    private static final String CONSISTENCY_ASSERTION_NAMESPACE = "http://xbrl.org/2008/assertion/consistency";
    private static final String CONSISTENCY_ASSERTION_PREFIX = "ca";
    private static final String CONSISTENCY_ASSERTION_SCHEMA_URI = "http://www.xbrl.org/2008/consistency-assertion.xsd";
    private static final String CONSISTENCY_ASSERTION_SCHEMA_LOCATION = "http://xbrl.org/2008/assertion/consistency http://www.xbrl.org/2008/consistency-assertion.xsd";

    private static final String VALIDATION_NAMESPACE = "http://xbrl.org/2008/validation";
    private static final String VALIDATION_PREFIX = "validation";
    private static final String VALIDATION_SCHEMA_URI = "http://www.xbrl.org/2008/validation.xsd";
    private static final String VALIDATION_SCHEMA_LOCATION = "http://xbrl.org/2008/validation http://www.xbrl.org/2008/validation.xsd";

    private static final String VALIDATION_MESSAGE_NAMESPACE = "http://xbrl.org/2010/message/validation";
    private static final String VALIDATION_MESSAGE_PREFIX = "valm";
    private static final String VALIDATION_MESSAGE_SCHEMA_URI = "http://www.xbrl.org/2010/validation-message.xsd";
    private static final String VALIDATION_MESSAGE_SCHEMA_LOCATION = "http://xbrl.org/2010/message/validation http://www.xbrl.org/2010/validation-message.xsd";

    private static final String GENERIC_LABEL_NAMESPACE = "http://xbrl.org/2008/label";
    private static final String GENERIC_LABEL_PREFIX = "label";
    private static final String GENERIC_LABEL_SCHEMA_URI = "http://www.xbrl.org/2008/generic-label.xsd";
    private static final String GENERIC_LABEL_SCHEMA_LOCATION = "http://xbrl.org/2008/label http://www.xbrl.org/2008/generic-label.xsd";

    private static final String GENERIC_REFERENCE_NAMESPACE = "http://xbrl.org/2008/reference";
    private static final String GENERIC_REFERENCE_PREFIX = "reference";
    private static final String GENERIC_REFERENCE_SCHEMA_URI = "http://www.xbrl.org/2008/generic-reference.xsd";
    private static final String GENERIC_REFERENCE_SCHEMA_LOCATION = "http://xbrl.org/2008/reference http://www.xbrl.org/2008/generic-reference.xsd";

    private static final String GENERIC_MESSAGE_NAMESPACE = "http://xbrl.org/2010/message";
    private static final String GENERIC_MESSAGE_PREFIX = "msg";
    private static final String GENERIC_MESSAGE_SCHEMA_URI = "http://www.xbrl.org/2010/generic-message.xsd";
    private static final String GENERIC_MESSAGE_SCHEMA_LOCATION = "http://xbrl.org/2010/message http://www.xbrl.org/2010/generic-message.xsd";

    /**
     * The XPath function and XBRL instance function namespaces have only a prefix; createLinkbase
     * binds both on the linkbase but adds no schema location entry for them.
     */
    private static final String XPATH_FUNCTION_NAMESPACE = "http://www.w3.org/2005/xpath-functions";
    private static final String XPATH_FUNCTION_PREFIX = "fn";

    private static final String XBRL_FUNCTION_NAMESPACE = "http://www.xbrl.org/2008/function/instance";
    private static final String XBRL_FUNCTION_PREFIX = "xfi";

    /**
     * Optional; createFormulaLink sends a status line to it for each emitted table only when it is
     * non-null, so leaving it unset just silences those messages.
     */
    private BusinessTemplateErrorHandler errorHandler = null;        // エラーハンドラ

    /**
     * エラーハンドラを設定します。<br>
     *
     * @param  errorHandler       エラーハンドラ
     */
    public void setErrorHandler(BusinessTemplateErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
    public BusinessTemplateErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    /**
     * Also optional; when set it receives a percentage and the same status text as the error
     * handler for each emitted table.
     */
    private BusinessTemplateProgressEventHandler eventHandler = null;    // 経過報告イベントハンドラ

    /**
     * 経過報告イベントハンドラを設定します。<br>
     *
     * @param  eventHandler       イベント経過報告ハンドラ
     */
    public void setProgressEventHandler(BusinessTemplateProgressEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
    public BusinessTemplateProgressEventHandler getProgressEventHandler() {
        return this.eventHandler;
    }

    /**
     * XBRL Formula Linkbaseファイルを生成します。<br>
     *
     * @param   btInfo         テンプレート情報
     * @param   xwandTaxSet    XBRL taxonomy情報
     * @param   output_flag    true:ファイル出力する, false:ファイル出力しない
     * @param   output_base_path ファイル出力基準パス
     * @return  xwandTaxSet    XBRL taxonomy情報
     * @throws  Exception
     */
    public TaxonomySet createFormulaLink(BusinessTemplateInfo btInfo, TaxonomySet xwandTaxSet, boolean output_flag, String output_base_path) throws Exception {
        // A new processor is made per call; it creates the shared formula link model and later
        // saves each schema and linkbase.
        FLDataModelProcessor fldmProc = new FLDataModelProcessor();
        fldmProc.setErrorHandler(new MyFLDataModelErrorHandlerImpl());

        // One formula link holds every schema and linkbase built in this call; createSchema looks
        // schemas up in it by namespace, so tables that share a namespace share a schema.
        FLFormulaLink formulaLink = fldmProc.createFormulaLink(xwandTaxSet);

        // Tables are visited in list order. Each table's three assertion lists must be non-null
        // here, since size() is called on them directly.
        int num = btInfo.tblInfos.size();
        for (int i=0; i<num; i++) {
            TableInfo tblInfo = (TableInfo)btInfo.tblInfos.get(i);

            // バリデーション情報が存在しない場合はFormula Linkbaseを出力しない
            if (tblInfo.valueAssertions_col.size() == 0 &&
                tblInfo.valueAssertions_row.size() == 0 &&
                tblInfo.valueAssertions_cell.size() == 0) {
                // A table whose column, row and cell assertion lists are all empty gets no schema,
                // no linkbase, no status message and no progress report.
                continue;
            }

            // The message names the table by its prefix; for example, a prefix of abc gives Create
            // & Save formula linkbase (abc).
            if (errorHandler != null) {
                errorHandler.message(new StringBuffer("Create & Save formula linkbase (").append(tblInfo.tableProperty.prefix).append(").").toString());
            }
            if (eventHandler != null) {
                // The multiply runs before the division, so the last table reports 100. Tables
                // skipped above report nothing, so the value can jump. The loop never runs when num
                // is 0, so there is no division by zero.
                eventHandler.process(100 * (i + 1) / num, new StringBuffer("Create & Save formula linkbase (").append(tblInfo.tableProperty.prefix).append(").").toString());
            }

            // スキーマ情報の生成
            FLSchema schema = createSchema(tblInfo, formulaLink, output_base_path);

            // Formula Linkbase(XBRL Formula Specification 1.0)の生成
            FLLinkbase linkbase = createLinkbase(tblInfo, schema, formulaLink, output_base_path);

            //ファイルに出力
            if (output_flag) {
                // Files are written only when output_flag is true; otherwise the schema and
                // linkbase exist only in the model. The parent directory is created from the
                // system id first, then the file is saved, then normalizeXmlFile gets the same
                // path.
                Utility.createDirectory(schema.getSystemId());
                // When several tables share a namespace, the shared schema is saved again for each
                // of them, each time holding every linkbase added to it so far.
                fldmProc.saveSchema(schema, null);
                Utility.normalizeXmlFile(schema.getSystemId());
            }

            //ファイルに出力
            if (output_flag) {
                // The linkbase goes through the same create-directory, save and normalize
                // sequence, after its schema, at the path set in createLinkbase.
                Utility.createDirectory(linkbase.getSystemId());
                fldmProc.saveLinkbase(linkbase, null);
                Utility.normalizeXmlFile(linkbase.getSystemId());
            }
        }

        // The argument itself is returned; this method does not replace it.
        return xwandTaxSet;
    }

    /**
     * スキーマ情報を生成します。<br>
     *
     * @param  tblInfo  帳票情報
     * @param  formulaLink  Formula Linkbase
     * @param  output_base_path ファイル出力基準パス
     * @return  schema   スキーマ情報
     */
    private FLSchema createSchema(TableInfo tblInfo, FLFormulaLink formulaLink, String output_base_path) throws Exception {
        String namespace = tblInfo.tableProperty.namespace;
        // The lookup is by target namespace. An existing schema is returned untouched, so the
        // system id, prefix and role type below are set only by the first table that uses the
        // namespace.
        FLSchema schema = (FLSchema)formulaLink.getSchema(namespace);
        if (schema == null) {
            schema = formulaLink.createSchema();
            // The schema path is the table's schema system id resolved against output_base_path
            // and made canonical, which can throw IOException; for example, base out and id
            // x/a.xsd give the absolute canonical form of out/x/a.xsd.
            String systemId = new File(output_base_path, tblInfo.tableProperty.getSchemaSystemId()).getCanonicalPath();//出力先ファイル
            schema.setSystemId(systemId); // 出力先ファイル
            schema.setTargetNamespace(namespace);
            String prefix = tblInfo.tableProperty.prefix;
            schema.putNamespacePrefix(namespace, prefix);

            //  gen:roleType要素の追加
            String roleURI = tblInfo.tableProperty.begRoleUri;
            // The role type id is begRoleId followed by _role; for example, 12 gives 12_role.
            String roleId = new StringBuffer(String.valueOf(tblInfo.tableProperty.begRoleId)).append("_role").toString();
            String usedOn_namespaceURI = GENERIC_LINK_NAMESPACE;//"http://xbrl.org/2008/generic"
            String usedOn_localName = "link";
            String usedOn_prefix = GENERIC_LINK_PREFIX;//gen
            // The gen prefix is bound on the schema because the roleType below declares usedOn for
            // the link element in the generic link namespace.
            schema.putNamespacePrefix(usedOn_namespaceURI, usedOn_prefix);//[gen:"http://xbrl.org/2008/generic"]を登録
            String definition = tblInfo.tableProperty.begRoleDef;
            schema.setRoleType(roleURI, roleId, usedOn_namespaceURI, usedOn_localName, definition);//roleTypeを書き出す

            // Registering the schema in the formula link lets the lookup above find it for later
            // tables with the same namespace.
            formulaLink.addSchema(schema);
        }
        return schema;
    }

    /**
     * formula linkbase情報を生成します。<br>
     *
     * @param  tblInfo  帳票情報
     * @param  schema  スキーマ情報
     * @param  formulaLink  Formula Linkbase
     * @param  output_base_path ファイル出力基準パス
     * @return  linkbase   formula linkbase情報
     */
    private FLLinkbase createLinkbase(TableInfo tblInfo, FLSchema schema, FLFormulaLink formulaLink, String output_base_path) throws Exception {
        // Each emitted table gets its own new linkbase, even when its schema is shared with other
        // tables.
        FLLinkbase linkbase = formulaLink.createLinkbase();

        //ファイル出力
        String systemId = new File(output_base_path, tblInfo.tableProperty.getFormulaLinkbaseSystemId()).getCanonicalPath();//出力ファイル名
        // The linkbase path is resolved the same way as the schema path, from the table's formula
        // linkbase system id under output_base_path.
        linkbase.setSystemId(systemId);//出力ファイル名
        // The pairs are joined in the same order as the prefix bindings below, giving one value of
        // alternating namespace and schema URI tokens separated by single spaces.
        String schemaLoc = new StringBuffer(GENERIC_LINK_SCHEMA_LOCATION)
        .append(" ")
        .append(FORMULA_SCHEMA_LOCATION)
        .append(" ")
        .append(VARIABLE_SCHEMA_LOCATION)
        .append(" ")
        .append(CONCEPT_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(SS_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(MATCH_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(DIMENSION_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(UNIT_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(RELATIVE_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(PERIOD_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(TUPLE_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(VALUE_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(GENERAL_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(BOOLEAN_FILTER_SCHEMA_LOCATION)
        .append(" ")
        .append(EXISTENCE_ASSERTION_SCHEMA_LOCATION)
        .append(" ")
        .append(VALUE_ASSERTION_SCHEMA_LOCATION)
        .append(" ")
        .append(CONSISTENCY_ASSERTION_SCHEMA_LOCATION)
        .append(" ")
        .append(VALIDATION_SCHEMA_LOCATION)
        .append(" ")
        .append(VALIDATION_MESSAGE_SCHEMA_LOCATION)
        .append(" ")
        .append(GENERIC_LABEL_SCHEMA_LOCATION)
        .append(" ")
        .append(GENERIC_REFERENCE_SCHEMA_LOCATION)
        .append(" ")
        .append(GENERIC_MESSAGE_SCHEMA_LOCATION)
        .toString();

        linkbase.setSchemaLocation(schemaLoc);//<link:linkbase>のschemaLocationに出力する

        // Every namespace in the schema location, plus the two function namespaces, is bound to
        // its fixed prefix.
        linkbase.putNamespacePrefix(GENERIC_LINK_NAMESPACE, GENERIC_LINK_PREFIX);//[gen:"http://xbrl.org/2008/generic"]
        linkbase.putNamespacePrefix(FORMULA_NAMESPACE, FORMULA_PREFIX);//[formula:"http://xbrl.org/2008/formula"]
        linkbase.putNamespacePrefix(VARIABLE_NAMESPACE, VARIABLE_PREFIX);//[variable:"http://xbrl.org/2008/variable"]
        linkbase.putNamespacePrefix(CONCEPT_FILTER_NAMESPACE, CONCEPT_FILTER_PREFIX);//[cf:"http://xbrl.org/2008/filter/concept"]
        linkbase.putNamespacePrefix(SS_FILTER_NAMESPACE, SS_FILTER_PREFIX);//[sf:"http://xbrl.org/2008/filter/segment-scenario"]
        linkbase.putNamespacePrefix(MATCH_FILTER_NAMESPACE, MATCH_FILTER_PREFIX);//[mf:"http://xbrl.org/2008/filter/match"]
        linkbase.putNamespacePrefix(DIMENSION_FILTER_NAMESPACE, DIMENSION_FILTER_PREFIX);//[df:"http://xbrl.org/2008/filter/dimension"]
        linkbase.putNamespacePrefix(UNIT_FILTER_NAMESPACE, UNIT_FILTER_PREFIX);//[uf:"http://xbrl.org/2008/filter/unit"]
        linkbase.putNamespacePrefix(RELATIVE_FILTER_NAMESPACE, RELATIVE_FILTER_PREFIX);//[rf:"http://xbrl.org/2008/filter/relative"]
        linkbase.putNamespacePrefix(PERIOD_FILTER_NAMESPACE, PERIOD_FILTER_PREFIX);//[pf:"http://xbrl.org/2008/filter/period"]
        linkbase.putNamespacePrefix(TUPLE_FILTER_NAMESPACE, TUPLE_FILTER_PREFIX);//[tf:"http://xbrl.org/2008/filter/tuple"]
        linkbase.putNamespacePrefix(VALUE_FILTER_NAMESPACE, VALUE_FILTER_PREFIX);//[vf:"http://xbrl.org/2008/filter/value"]
        linkbase.putNamespacePrefix(GENERAL_FILTER_NAMESPACE, GENERAL_FILTER_PREFIX);//[gf:"http://xbrl.org/2008/filter/general"]
        linkbase.putNamespacePrefix(BOOLEAN_FILTER_NAMESPACE, BOOLEAN_FILTER_PREFIX);//[bf:"http://xbrl.org/2008/filter/boolean"]
        linkbase.putNamespacePrefix(EXISTENCE_ASSERTION_NAMESPACE, EXISTENCE_ASSERTION_PREFIX);//[ea:"http://xbrl.org/2008/assertion/existence"]
        linkbase.putNamespacePrefix(VALUE_ASSERTION_NAMESPACE, VALUE_ASSERTION_PREFIX);//[va:"http://xbrl.org/2008/assertion/value"]
        linkbase.putNamespacePrefix(CONSISTENCY_ASSERTION_NAMESPACE, CONSISTENCY_ASSERTION_PREFIX);//[ca:"http://xbrl.org/2008/assertion/consistency"]
        linkbase.putNamespacePrefix(VALIDATION_NAMESPACE, VALIDATION_PREFIX);//[validation:"http://xbrl.org/2008/validation"]
        linkbase.putNamespacePrefix(VALIDATION_MESSAGE_NAMESPACE, VALIDATION_MESSAGE_PREFIX);//[valm:"http://xbrl.org/2010/message/validation"]
        linkbase.putNamespacePrefix(GENERIC_LABEL_NAMESPACE, GENERIC_LABEL_PREFIX);//[label:"http://xbrl.org/2008/label"]
        linkbase.putNamespacePrefix(GENERIC_REFERENCE_NAMESPACE, GENERIC_REFERENCE_PREFIX);//[reference:"http://xbrl.org/2008/reference"]
        linkbase.putNamespacePrefix(GENERIC_MESSAGE_NAMESPACE, GENERIC_MESSAGE_PREFIX);//[msg:"http://xbrl.org/2010/message"]
        linkbase.putNamespacePrefix(XPATH_FUNCTION_NAMESPACE, XPATH_FUNCTION_PREFIX);//[fn:"http://www.w3.org/2005/xpath-functions"]
        linkbase.putNamespacePrefix(XBRL_FUNCTION_NAMESPACE, XBRL_FUNCTION_PREFIX);//[xfi:"http://www.xbrl.org/2008/function/instance"]

        // The linkbase is registered with the schema before any content is built, so the schema
        // refers to it whatever the later steps add.
        schema.addLinkbase(linkbase); // リンクベースの登録

        // リンク情報の生成
        FLLinkDecl xlinkDecl = formulaLink.createLinkDecl(linkbase);

        // Every filter, variable, assertion and message in this linkbase is built against this one
        // link declaration. Its role is the begRoleUri that the schema's roleType declares when
        // the schema is created for this table.
        xlinkDecl.setRole(tblInfo.tableProperty.begRoleUri);
        linkbase.addLinkDecl(xlinkDecl);//linkbaseに追加する

        // 帳票上の「列」に対するConceptフィルター＆Dimensionフィルター
        if (tblInfo.dimMemInfoMap_X != null) {
            // Column and row header filters must be built before setBooleanFilter, which reads
            // each header's andFilter. Both calls share the table's concept and dimension filter
            // maps, so a concept or dimension-member pair seen on both axes yields one filter
            // object.
            setAndFilter(tblInfo.tableHeaders_X, tblInfo.dimMemInfoMap_X, tblInfo.mapConcept2ConceptFilter, tblInfo.mapDimension2DimensionFilters, formulaLink, linkbase, xlinkDecl);
        }

        // 帳票上の「行」に対するConceptフィルター＆Dimensionフィルター
        if (tblInfo.dimMemInfoMap_Y != null) {
            // Rows use the same indexed form: position i in tableHeaders_Y selects entry i of each
            // list in dimMemInfoMap_Y.
            setAndFilter(tblInfo.tableHeaders_Y, tblInfo.dimMemInfoMap_Y, tblInfo.mapConcept2ConceptFilter, tblInfo.mapDimension2DimensionFilters, formulaLink, linkbase, xlinkDecl);
        }

        // 帳票上の「シート」に対するConceptフィルター＆Dimensionフィルター
        if (tblInfo.dimMemInfoMap_Z != null) {
            // The sheet axis is guarded by dimMemInfoMap_Z but built from each header's own
            // dimMemInfos list through the list overload of setAndFilter, so tableHeaders_Z must
            // be non-null here. createValueAssertion later attaches these sheet filters.
            setAndFilter(tblInfo.tableHeaders_Z, tblInfo.mapConcept2ConceptFilter, tblInfo.mapDimension2DimensionFilters, formulaLink, linkbase, xlinkDecl);
        }

        // Boolean Filter
        if (tblInfo.booleanFilterInfoMap != null && tblInfo.booleanFilterInfoMap.size() > 0) {
            // Runs after the header filters exist and before the assertions, because fact
            // variables and group filters read the booleanFilter this step stores in each
            // BooleanFilterInfo.
            setBooleanFilter(tblInfo.booleanFilterInfoMap, tblInfo.tableHeaders_X, tblInfo.tableHeaders_Y, formulaLink, linkbase, xlinkDecl);
        }

        // 列(Column)のバリデーション、（Value Assertion）
        if (tblInfo.valueAssertions_col != null) {
            // Column, row and cell assertions are emitted the same way, in that order; only their
            // source list differs.
            createValueAssertion(tblInfo.valueAssertions_col, tblInfo.tableHeaders_Z, formulaLink, linkbase, xlinkDecl);
        }

        // 行(Row)のバリデーション、（Value Assertion）
        if (tblInfo.valueAssertions_row != null) {
            createValueAssertion(tblInfo.valueAssertions_row, tblInfo.tableHeaders_Z, formulaLink, linkbase, xlinkDecl);
        }

        // セル（Cell）のバリデーション、（Value Assertion）
        if (tblInfo.valueAssertions_cell != null) {
            createValueAssertion(tblInfo.valueAssertions_cell, tblInfo.tableHeaders_Z, formulaLink, linkbase, xlinkDecl);
        }

        return linkbase;
    }

    /**
     * Boolean Filter情報を設定します。
     *
     * @param booleanFilterInfoMap      Cellに対するBoolean Filter情報
     * @param tableHeaders_X            Tableの縦の軸Header情報
     * @param tableHeaders_Y            Tableの横の軸Header情報
     * @param formulaLink               Formula Linkbase
     * @param linkbase                  Linkbase
     * @param xlinkDecl                 XLinkDeclaration
     */
    private void setBooleanFilter(Map booleanFilterInfoMap, List tableHeaders_X, List tableHeaders_Y, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // Only the map values are used. Their order, and so the order in which filters are built,
        // follows the map's iteration order.
        Collection collection = booleanFilterInfoMap.values();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            BooleanFilterInfo bfInfo = (BooleanFilterInfo)iterator.next();
            int num = bfInfo.listCellPos.size();
            // With one cell position, the entry reuses that position's filter directly. For a
            // whole column or row, that is the header's own And filter object, not a copy, and it
            // is null when that header list is null or empty.
            if (num == 1) {
                // セル位置が一つだけの場合、そのセルのフィルタをそのまま使う
                CellPos cellPos = (CellPos)bfInfo.listCellPos.get(0);
                bfInfo.booleanFilter = getBooleanFilter(cellPos, tableHeaders_X, tableHeaders_Y, formulaLink, linkbase, xlinkDecl);
            } else {
                // セル位置が複数ある場合、Or Filter一つに纏めて、各フィルタをその下の子として出力
                bfInfo.booleanFilter = formulaLink.createOrFilter(linkbase, xlinkDecl);

                // Each position's filter becomes a child of the Or filter, and a null one is left
                // out. With an empty position list the loop does nothing and the Or filter has no
                // children. Example: positions (row -1, col 2) and (row 3, col 0) give an Or of
                // column 2's header filter and a new And of column 0 and row 3.
                for (int i=0; i<num; i++) {
                    CellPos cellPos = (CellPos)bfInfo.listCellPos.get(i);
                    FLBooleanFilter subFilter = getBooleanFilter(cellPos, tableHeaders_X, tableHeaders_Y, formulaLink, linkbase, xlinkDecl);
                    if (subFilter != null) {
                        bfInfo.booleanFilter.addSubFilter(linkbase, xlinkDecl, subFilter, false, true);
                    }
                }

                // The Or filter is finalized only after all its children are added.
                formulaLink.finalize(linkbase, xlinkDecl, bfInfo.booleanFilter);
            }
        }
    }

    /**
     * Boolean Filterを取得します。<br>
     *
     * @param cellPos        セルの位置情報
     * @param tableHeaders_X Tableの縦の軸Header情報
     * @param tableHeaders_Y Tableの横の軸Header情報
     * @param formulaLink    Formula Linkbase
     * @param linkbase       Linkbase
     * @param xlinkDecl      XLink宣言
     * @return  セルの位置情報に一致するBoolean Filter
     */
    private FLBooleanFilter getBooleanFilter(CellPos cellPos, List tableHeaders_X, List tableHeaders_Y, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {

        // 初期化
        FLBooleanFilter booleanFilter = null;

        // A negative row selects the whole column at col, a negative col selects the whole row at
        // row, and both non-negative select one cell. When both are negative, the column branch is
        // taken.
        if (cellPos.row < 0) {
            //列(column)に対するBoolean Filterの場合
            if (tableHeaders_X != null && tableHeaders_X.size() > 0) {
                // Index col must be within tableHeaders_X, or get throws. The returned filter is
                // the header's shared And filter. When the header list is null or empty, the
                // method returns null.
                TableHeader tableHeader = (TableHeader)tableHeaders_X.get(cellPos.col);
                booleanFilter = tableHeader.andFilter;
            }
        } else if (cellPos.col < 0) {
            //行(row)に対するBoolean Filterの場合
            if (tableHeaders_Y != null && tableHeaders_Y.size() > 0) {
                // Same as the column case, indexed by row into tableHeaders_Y.
                TableHeader tableHeader = (TableHeader)tableHeaders_Y.get(cellPos.row);
                booleanFilter = tableHeader.andFilter;
            }
        } else {
            //セルに対するBoolean Filterの場合

            // 帳票上の「列」フィルタを設定
            booleanFilter =  formulaLink.createAndFilter(linkbase, xlinkDecl);
            // A cell gets a fresh And filter whose children are its column header filter and its
            // row header filter; for example, cell (row 3, col 0) combines column 0 and row 3. An
            // axis with no headers is left out, so the And filter may hold one child or none.
            TableHeader tableHeader = null;
            if (tableHeaders_X != null && tableHeaders_X.size() > 0) {
                tableHeader = (TableHeader)tableHeaders_X.get(cellPos.col);
                booleanFilter.addSubFilter(linkbase, xlinkDecl, tableHeader.andFilter, false, true);
            }

            // 帳票上の「行」フィルタを設定
            if (tableHeaders_Y != null && tableHeaders_Y.size() > 0) {
                tableHeader = (TableHeader)tableHeaders_Y.get(cellPos.row);
                booleanFilter.addSubFilter(linkbase, xlinkDecl, tableHeader.andFilter, false, true);
            }

            // Only the cell case creates and finalizes a new filter; the column and row cases
            // return an existing one.
            formulaLink.finalize(linkbase, xlinkDecl, booleanFilter);
        }

        return booleanFilter;
    }

    /**
     * Value Assertion情報を生成します。<br>
     *
     * @param valueAssertions Value Assertion情報
     * @param tableHeaders_Z  Tableの奥行の軸Header情報
     * @param formulaLink     Formula Linkbase
     * @param linkbase        Linkbase
     * @param xlinkDecl       XLinkDeclaration
     */
    private void createValueAssertion(List valueAssertions, List tableHeaders_Z, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws Exception {
        // valueAssertions must be non-null, which the caller checks; an empty list emits nothing.
        int num = valueAssertions.size();
        for (int i=0; i<num; i++) {
            ValueAssertionInfo vaInfo = (ValueAssertionInfo)valueAssertions.get(i);
            // With sheet headers, every assertion is emitted once per sheet with that sheet's And
            // filter and index; for example, two assertions and three sheets give six value
            // assertions. Without sheet headers, each is emitted once with no sheet filter and
            // index 0.
            if (tableHeaders_Z != null && tableHeaders_Z.size() > 0) {
                int num2 = tableHeaders_Z.size();
                for (int i2=0; i2<num2; i2++) {
                    //Value Assertion情報を出力する - 奥行(Z軸)のシート数分だけ
                    TableHeader tableHeader = (TableHeader)tableHeaders_Z.get(i2);//奥行(Z)軸のHeader情報取得
                    //1つのValueAssertion情報を書き出す
                    createValueAssertion_sub(vaInfo, tableHeader.andFilter, formulaLink, linkbase, xlinkDecl, i2);
                }
            } else {
                //Value Assertion情報を出力する - 奥行(Z軸)のシートは1つだけ
                createValueAssertion_sub(vaInfo, null, formulaLink, linkbase, xlinkDecl, 0);
            }
        }
    }

    /**
     * Value Assertion情報を生成します。<br>
     *
     * @param vaInfo          Value Assertion情報
     * @param andFilter_Z     Tableの奥行(Z)の軸Header情報によって生成されたAnd Filter
     * @param formulaLink     Formula Linkbase
     * @param linkbase        Linkbase
     * @param xlinkDecl       XLinkDeclaration
     * @param no              同じRuleの複数生成時、それを区別するNo.
     */
    private void createValueAssertion_sub(ValueAssertionInfo vaInfo, FLAndFilter andFilter_Z, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl, int no) throws Exception {

        // Value Assertionを生成
        FLValueAssertion valueAssertion = formulaLink.createValueAssertion(linkbase, xlinkDecl);

        // 属性情報
        valueAssertion.setAspectModel(vaInfo.aspectModel);

        // 属性情報
        valueAssertion.setImplicitFiltering(new BooleanValue(vaInfo.implicitFiltering));

        // test
        valueAssertion.setTest(vaInfo.expression_xpath2);

        // Fact Variable
        setFactVariables(vaInfo.fvInfos, valueAssertion, formulaLink, linkbase, xlinkDecl);

        // Boolean Filter
        setGroupFilters(vaInfo.bfInfos, valueAssertion, formulaLink, linkbase, xlinkDecl);

        // 奥行(Z軸)のフィルタ
        if (andFilter_Z != null) {
            // By this point the assertion has its aspect model, implicit filtering flag, test
            // expression, fact variables and group Or filter. The sheet filter is the header's
            // shared And filter, so the same object is attached to every assertion for that sheet.
            valueAssertion.addFilter(linkbase, xlinkDecl, andFilter_Z, false);
        }

        // Precondition
        setPrecondition(vaInfo.preconditions_xpath2, valueAssertion, formulaLink, linkbase, xlinkDecl);

        // メッセージ情報
        setValidationMessages(vaInfo.msgInfos, valueAssertion, formulaLink, linkbase, xlinkDecl);

        // Formula Linkbaseに反映
        formulaLink.finalize(linkbase, xlinkDecl, valueAssertion);

        // 定義ID
        String id = vaInfo.rule_id;
        // The definition locator id is the rule id for sheet 0 and rule id plus _n for sheet n;
        // for example, rule R10 on three sheets gives R10, R10_1 and R10_2, so a repeated rule
        // keeps distinct ids. It is set after finalize.
        if (no > 0) {
            id += "_" + no;
        }
        valueAssertion.setDefinitionLocatorId(id);

    }

    /**
     * Fact Variable情報を設定します。<br>
     *
     * @param fvInfos         Fact Variable情報
     * @param valueAssertion  Value Assertion
     * @param formulaLink     Formula Linkbase
     * @param linkbase        Linkbase
     * @param xlinkDecl       XLinkDeclaration
     */
    private void setFactVariables(List fvInfos, FLValueAssertion valueAssertion, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // fvInfos must be non-null; an empty list adds no variables.
        int num = fvInfos.size();
        for (int i=0; i<num; i++) {
            FactVariableInfo fvInfo = (FactVariableInfo)fvInfos.get(i);

            // Fact Variableを生成
            FLFactVariable factVariable = formulaLink.createFactVariable(linkbase, xlinkDecl);
            // Each variable is filtered by the BooleanFilterInfo it refers to, whose booleanFilter
            // setBooleanFilter must already have set. The variable's name becomes a QName with an
            // empty namespace. The variable is finalized before being added to the assertion under
            // that name.
            factVariable.addFilter(linkbase, xlinkDecl, fvInfo.bfInfo.booleanFilter, false, true);

            // 属性情報
            factVariable.setBindAsSequence(new BooleanValue(fvInfo.bindAsSequence));

            // その他の情報
            QNameValue qname = new QNameValue("", fvInfo.name);

            // Formula Linkbaseに反映
            formulaLink.finalize(linkbase, xlinkDecl, factVariable);

            // Fact Variableを追加
            valueAssertion.addFactVariable(linkbase, xlinkDecl, factVariable, qname);

        }
    }

    /**
     * Boolean Filter情報を設定します。<br>
     *
     * @param bfInfos        Boolean Filter情報
     * @param valueAssertion Value Assertion
     * @param formulaLink    Formula Linkbase
     * @param linkbase       Linkbase
     * @param xlinkDecl      XLinkDeclaration
     */
    private void setGroupFilters(List bfInfos, FLValueAssertion valueAssertion, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {

        // An empty list returns early, so no childless Or filter is attached to the assertion.
        int num = bfInfos.size();
        if (num == 0) {
            return;
        }

        // All group filters are combined under one Or filter; for example, entries A and B give
        // Or(A, B). Each child is a booleanFilter already built by setBooleanFilter.
        FLOrFilter orFilter = formulaLink.createOrFilter(linkbase, xlinkDecl);
        for (int i=0; i<num; i++) {
            BooleanFilterInfo bfInfo = (BooleanFilterInfo)bfInfos.get(i);
            orFilter.addSubFilter(linkbase, xlinkDecl, bfInfo.booleanFilter, false, true);
        }

        // The Or filter is finalized after its children are in place and before it is attached to
        // the assertion.
        formulaLink.finalize(linkbase, xlinkDecl, orFilter);

        valueAssertion.addFilter(linkbase, xlinkDecl, orFilter, false);
    }

    /**
     * Concept & Dimensionフィルタを設定します。<br>
     *
     * @param tableHeaders        Table Headerの一覧
     * @param dimMemInfoMap       Table HeaderにあるDimension&Member情報Map（value:DimensionMemberInfoのリスト）
     * @param mapConcept2ConceptFilter  Concept Filterマップ
     * @param mapDimension2DimensionFilters　Dimension Filterマップ
     * @param formulaLink         Formula Linkbase
     * @param linkbase            Linkbase
     * @param xlinkDecl           XLinkDeclaration
     */
    private void setAndFilter(List tableHeaders, Map dimMemInfoMap, Map mapConcept2ConceptFilter, Map mapDimension2DimensionFilters, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // Header position i is the index used into every list in dimMemInfoMap, so each list there
        // needs an entry for every header. The resulting And filter is stored on the header.
        int num = tableHeaders.size();
        for (int i=0; i<num; i++) {
            TableHeader tableHeader = (TableHeader)tableHeaders.get(i);
            tableHeader.andFilter = getAndFilter(dimMemInfoMap, i, mapConcept2ConceptFilter, mapDimension2DimensionFilters, formulaLink, linkbase, xlinkDecl);
        }
    }

    /**
     * Concept & Dimensionフィルタを取得します。<br>
     *
     * @param dimMemInfoMap       Column or RowにあるDimension&Member情報Map（value:DimensionMemberInfoのリスト）
     * @param no                  リスト内で取得する位置
     * @param mapConcept2ConceptFilter  Concept Filterマップ
     * @param mapDimension2DimensionFilters　Dimension Filterマップ
     * @param formulaLink         Formula Linkbase
     * @param linkbase            Linkbase
     * @param xlinkDecl           XLinkDeclaration
     * @return AND Filter
     */
    private FLAndFilter getAndFilter(Map dimMemInfoMap, int no, Map mapConcept2ConceptFilter, Map mapDimension2DimensionFilters, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // AND Filterの生成
        FLAndFilter andFilter = formulaLink.createAndFilter(linkbase, xlinkDecl);

        // Concept Filter、Dimension&Memberフィルター(Explicit Filter)の設定
        Collection collection = dimMemInfoMap.values();
        // Each map value is a list aligned with the headers, and its entry at position no
        // describes this header's concept or dimension member for that key. Sub-filters are added
        // in the map's iteration order.
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            //Dimension情報＆Member情報
            List dimMemInfos = (List)iterator.next();
            DimensionMemberInfo dimMemInfo = (DimensionMemberInfo)dimMemInfos.get(no);//dimMemInfosのno番目の項目を取得

            // Dimension&Memberの場合
            if (! dimMemInfo.isBaseItem()) {
                // 初期化
                ElementDecl elemDecl_dimension = dimMemInfo.getDimension();
                ElementDecl elemDecl_member = dimMemInfo.getMember();
                // A dimension entry with no member adds no filter for that dimension.
                if (elemDecl_member == null) {
                    continue;
                }

                //Dimensionに対するMemberとfilterのマップを取得
                Map mapMember2DimensionFilter = (Map)mapDimension2DimensionFilters.get(elemDecl_dimension);
                // The dimension cache has two levels: dimension to a member map, then member to
                // filter. A missing inner map is created and stored back into the table's map, so
                // later headers and axes reuse it.
                if (mapMember2DimensionFilter == null) {
                    mapMember2DimensionFilter  = new HashMap();
                    mapDimension2DimensionFilters.put(elemDecl_dimension, mapMember2DimensionFilter);//ここでマップに追加
                }

                //Memberに対するFilter取得
                FLExplicitDimensionFilter dimensionFilter = (FLExplicitDimensionFilter)mapMember2DimensionFilter.get(elemDecl_member);
                // An explicit dimension filter is created only the first time a dimension-member
                // pair is seen. After that the cached object is added again, so the same pair on
                // two columns shares one filter.
                if (dimensionFilter == null) {
                    // Dimension Filterの生成
                    dimensionFilter = createDimensionFilter(elemDecl_dimension, elemDecl_member, formulaLink, linkbase, xlinkDecl);
                    mapMember2DimensionFilter.put(elemDecl_member, dimensionFilter);//Memberに対するFilterをマップに追加
                }

                //And Filterに追加
                andFilter.addSubFilter(linkbase, xlinkDecl, dimensionFilter, false, true);

            // 勘定科目の場合
            } else {
                //勘定科目に対するItem filterが有効かを確認
                if (! dimMemInfo.isAvailable()) {
                    // A base item that is not available adds no concept filter, so the header's
                    // And filter may end up with fewer children or none.
                    continue;
                }

                //会計要素の情報取得
                ElementDecl elemDecl_concept = dimMemInfo.baseItemInfo.elemDecl;//勘定科目の会計要素

                //会計要素に対するFilter取得
                FLConceptNameFilter conceptFilter = (FLConceptNameFilter)mapConcept2ConceptFilter.get(elemDecl_concept);
                // Concept filters are cached by element declaration in the same way: one per
                // concept across the whole table.
                if (conceptFilter == null) {
                    // Concept Filterを生成
                    conceptFilter = createConceptFilter(elemDecl_concept, formulaLink, linkbase, xlinkDecl);
                    mapConcept2ConceptFilter.put(elemDecl_concept, conceptFilter);//会計要素に対するFilterをマップに追加
                }

                //And Filterに追加
                andFilter.addSubFilter(linkbase, xlinkDecl, conceptFilter, false, true);
            }
        }//while end

        // フィルタ設定の確定
        formulaLink.finalize(linkbase, xlinkDecl, andFilter);

        // The And filter is finalized after all its children are added, then stored on the header
        // by the caller.
        return andFilter;
    }

    /**
     * Concept & Dimensionフィルタを設定します。<br>
     *
     * @param tableHeaders        Table Headerの一覧
     * @param mapConcept2ConceptFilter  Concept Filterマップ
     * @param mapDimension2DimensionFilters　Dimension Filterマップ
     * @param formulaLink         Formula Linkbase
     * @param linkbase            Linkbase
     * @param xlinkDecl           XLinkDeclaration
     */
    private void setAndFilter(List tableHeaders, Map mapConcept2ConceptFilter, Map mapDimension2DimensionFilters, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // Unlike the map overload, each header supplies its own dimMemInfos list, so no position
        // index is needed and headers may have lists of different lengths.
        int num = tableHeaders.size();
        for (int i=0; i<num; i++) {
            TableHeader tableHeader = (TableHeader)tableHeaders.get(i);
            tableHeader.andFilter = getAndFilter(tableHeader.dimMemInfos, mapConcept2ConceptFilter, mapDimension2DimensionFilters, formulaLink, linkbase, xlinkDecl);
        }
    }

    /**
     * Concept & Dimensionフィルタを取得します。<br>
     *
     * @param dimMemInfos         軸&メンバー情報のリスト
     * @param mapConcept2ConceptFilter  Concept Filterマップ
     * @param mapDimension2DimensionFilters　Dimension Filterマップ
     * @param formulaLink         Formula Linkbase
     * @param linkbase            Linkbase
     * @param xlinkDecl           XLinkDeclaration
     * @return AND Filter
     */
    private FLAndFilter getAndFilter(List dimMemInfos, Map mapConcept2ConceptFilter, Map mapDimension2DimensionFilters, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {

        // AND Filterの生成
        FLAndFilter andFilter = formulaLink.createAndFilter(linkbase, xlinkDecl);

        // Concept Filter、Dimension&Memberフィルター(Explicit Filter)の設定
        int num = dimMemInfos.size();
        // Entries are processed in list order, so sub-filters appear in that order.
        for (int i=0; i<num; i++) {
            //Dimension情報＆Member情報を1つ取得
            DimensionMemberInfo dimMemInfo = (DimensionMemberInfo)dimMemInfos.get(i);

            // Dimension&Memberの場合
            if (! dimMemInfo.isBaseItem()) {

                // 初期化
                ElementDecl elemDecl_dimension = dimMemInfo.getDimension();
                ElementDecl elemDecl_member = dimMemInfo.getMember();
                // The rules match the map overload: an entry without a member is skipped, and
                // dimension filters go through the same shared two-level cache.
                if (elemDecl_member == null) {
                    continue;
                }

                // Dimension Filter情報を取得
                Map mapMember2DimensionFilter = (Map)mapDimension2DimensionFilters.get(elemDecl_dimension);
                if (mapMember2DimensionFilter == null) {
                    mapMember2DimensionFilter  = new HashMap();
                    mapDimension2DimensionFilters.put(elemDecl_dimension, mapMember2DimensionFilter);
                }

                // Dimension Filterの取得
                FLExplicitDimensionFilter dimensionFilter = (FLExplicitDimensionFilter)mapMember2DimensionFilter.get(elemDecl_member);
                // A filter is created once per dimension-member pair and then reused; the cache is
                // shared with the column and row axes.
                if (dimensionFilter == null) {
                    // Dimension Filterの生成
                    dimensionFilter = createDimensionFilter(elemDecl_dimension, elemDecl_member, formulaLink, linkbase, xlinkDecl);
                    mapMember2DimensionFilter.put(elemDecl_member, dimensionFilter);
                }

                // And Filterに追加
                andFilter.addSubFilter(linkbase, xlinkDecl, dimensionFilter, false, true);//Dimension filterを追加

            // 勘定科目の場合
            } else {

                //勘定科目に対するItem filterが有効かを確認
                if (! dimMemInfo.isAvailable()) {//無効の場合はスルー
                    // Unavailable base items are skipped, as in the map overload.
                    continue;
                }

                // 初期化
                ElementDecl elemDecl_concept = dimMemInfo.baseItemInfo.elemDecl;

                // Concept Filterの取得
                FLConceptNameFilter conceptFilter = (FLConceptNameFilter)mapConcept2ConceptFilter.get(elemDecl_concept);
                // The concept map is shared, so a concept filter made here for a sheet header is
                // the same object any column or row header uses for that concept.
                if (conceptFilter == null) {
                    // Concept Filterの生成
                    conceptFilter = createConceptFilter(elemDecl_concept, formulaLink, linkbase, xlinkDecl);

                    mapConcept2ConceptFilter.put(elemDecl_concept, conceptFilter);
                }

                andFilter.addSubFilter(linkbase, xlinkDecl, conceptFilter, false, true);
            }
        }

        // フィルタ設定の確定
        formulaLink.finalize(linkbase, xlinkDecl, andFilter);

        return andFilter;
    }

    /**
     * 勘定科目のConcept Filterを生成します。<br>
     *
     * @param elemDecl     勘定科目の会計要素情報
     * @param formulaLink  Formula Linkbase
     * @param linkbase     Linkbase
     * @param xlinkDecl    XLinkDeclaration
     * @return 勘定科目のConcept Filter
     */
    private FLConceptNameFilter createConceptFilter(ElementDecl elemDecl, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // Concept Name Filterの生成
        FLConceptNameFilter conceptFilter = formulaLink.createConceptNameFilter(linkbase, xlinkDecl);

        // Conceptの配下の情報設定
        FLQNameModel concept = formulaLink.createQNameModel(); // 会計要素を指定する(prefix、localname、namespace URIを持つ)

        // The concept is identified by the element's namespace and local name, and each filter
        // made here names exactly one concept.
        FLQNameType qname = formulaLink.createQNameType(elemDecl.getNamespace(), elemDecl.getName());
        concept.setQNameInfo(qname);

        // The filter is finalized after the concept is added; the caller then caches it.
        conceptFilter.addConcept(concept);

        // フィルター設定の確定
        formulaLink.finalize(linkbase, xlinkDecl, conceptFilter);

        return conceptFilter;
    }

    /**
     * Dimension Filterを生成します。<br>
     *
     * @param elemDecl_dimension  Dimension情報
     * @param elemDecl_member     Member情報
     * @param formulaLink         Formula Linkbase
     * @param linkbase            Linkbase
     * @param xlinkDecl           XLinkDeclaration
     * @return Dimension Filter
     */
    private FLExplicitDimensionFilter createDimensionFilter(ElementDecl elemDecl_dimension, ElementDecl elemDecl_member, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // Explicit Dimension Filterの生成
        FLExplicitDimensionFilter dimensionFilter = formulaLink.createExplicitDimensionFilter(linkbase, xlinkDecl);

        // Dimensionの設定
        FLQNameModel dimension = formulaLink.createQNameModel();//軸情報を格納する(dimensionをprefix, localname, namespaceURIで表す)

        // The dimension QName comes from the dimension element's namespace and name.
        FLQNameType qname_dim = formulaLink.createQNameType(elemDecl_dimension.getNamespace(), elemDecl_dimension.getName());
        dimension.setQNameInfo(qname_dim);

        dimensionFilter.setDimension(dimension);

        // Memberの設定
        FLMemberModel member = formulaLink.createMemberModel();//Memberのprefix、localname、namespaceURIを格納

        // The member is named the same way but through the member-specific QName type, and one
        // member is added per filter before finalize.
        FLMemberInfo qname_mem = formulaLink.createMemberQNameType(elemDecl_member.getNamespace(), elemDecl_member.getName());
        member.setMemberInfo(qname_mem);

        dimensionFilter.addMember(member);

        // Formula Linkbaseに反映
        formulaLink.finalize(linkbase, xlinkDecl, dimensionFilter);

        return dimensionFilter;
    }

    /**
     * Precondition情報を設定します。<br>
     *
     * @param test               XPath式(XPath Version 2.0)
     * @param valueAssertion     Value Assertion
     * @param formulaLink        Formula Linkbase
     * @param linkbase           Linkbase
     * @param xlinkDecl          XLinkDeclaration
     */
    private void setPrecondition(String test, FLValueAssertion valueAssertion, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl) throws GNLDataModelException {
        // A null or empty test expression means no precondition is added to the assertion.
        if (test == null) {
            return;
        }
        if (test.length() == 0) {
            return;
        }

        // Preconditionの生成
        FLPrecondition precondition = formulaLink.createPrecondition(linkbase, xlinkDecl);

        // XPath式のセット
        precondition.setTest(test);

        // Formula linkbaseに反映
        formulaLink.finalize(linkbase, xlinkDecl, precondition);

        // Value Assertionに追加
        valueAssertion.addPrecondition(linkbase, xlinkDecl, precondition);
    }

    /**
     * Generic Message情報を生成します。<br>
     *
     * @param text        メッセージ内容
     * @param lang        言語区分
     * @param formulaLink Formula Linkbase
     * @param linkbase    Linkbase
     * @param xlinkDecl   XLinkDeclaration
     * @return generic message
     * @throws Exception
     */
    private GNLMessage createGenericMessage(String text, String lang, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl)
            throws Exception {

        // Generic Messageの生成
        GNLMessage gnlMessage = formulaLink.createGenericMessage(linkbase, xlinkDecl);

        // メッセージテキストを設定
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A fresh empty DOM document is made for each message, only to own the text node and
        // fragment handed to the message.
        DocumentBuilder builder = factory.newDocumentBuilder();

        Document doc = builder.newDocument();

        DocumentFragment docfrag = doc.createDocumentFragment();
        // The text goes in as a text node and is not parsed, so characters such as < or & stay
        // literal text rather than becoming markup.
        docfrag.appendChild(doc.createTextNode(text));

        gnlMessage.setMessageElements(docfrag);
        // The message is returned without being finalized; setValidationMessages finalizes it
        // before attaching it.
        gnlMessage.setLanguage(lang);

        return gnlMessage;
    }

    /**
     * メッセージ情報を設定します。<br>
     *
     * @param msgInfos          メッセージ情報
     * @param valueAssertion    Value Assertion
     * @param formulaLink       Formula Linkbase
     * @param linkbase          Linkbase
     * @param xlinkDecl         XLinkDeclaration
     * @throws Exception
     */
    private void setValidationMessages(List msgInfos, FLValueAssertion valueAssertion, FLFormulaLink formulaLink, FLLinkbase linkbase, FLLinkDecl xlinkDecl)
            throws Exception {
        // msgInfos must be non-null; entries are handled in list order.
        int num = msgInfos.size();
        for (int i=0; i<num; i++) {
            MessageInfo msgInfo = (MessageInfo)msgInfos.get(i);
            // An entry is skipped when message is null or empty; otherwise the message body is
            // taken from message_xpath2, not from message.
            if (msgInfo.message != null && msgInfo.message.length() > 0) {
                // Generic Message情報を生成
                GNLMessage gnlMessage = createGenericMessage(msgInfo.message_xpath2, msgInfo.lang, formulaLink, linkbase, xlinkDecl);

                // Formula Linkbaseに反映
                formulaLink.finalize(linkbase, xlinkDecl, gnlMessage);

                // Value Assertionに追加
                if (msgInfo.isSatisfied) {
                    // isSatisfied chooses whether the message is attached as a satisfied or an
                    // unsatisfied message; both use the entry's resRole.
                    valueAssertion.addAssertionSatisfiedMessage(linkbase, xlinkDecl, msgInfo.resRole, gnlMessage);
                } else {
                    valueAssertion.addAssertionUnsatisfiedMessage(linkbase, xlinkDecl, msgInfo.resRole, gnlMessage);
                }
            }
        }
    }

}
