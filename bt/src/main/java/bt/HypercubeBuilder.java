/*
 * Adds XBRL Dimensions hypercube structures to the taxonomy set built for each table described by
 * a business template. The first createHypercube parses the template with BusinessTemplateReader
 * and builds the table linkbase with TableLinkbaseBuilder. The overload then runs
 * createHypercube_sub once per table. That method gets or creates the table's schema, label
 * linkbase and definition linkbase, declares the hypercube elements and gives each an English
 * standard label. It then calls completeHypercube for every body cell, which wires the "Abstract"
 * base item, the cell's hypercube and the dimensions and members from the X, Y and Z headers into
 * a role of the cell's own. The handlers are plain fields and take effect only if set before
 * createHypercube; all taxonomy state travels in the TaxonomySet passed between the calls.
 */
package bt;

import com.belnonex.xml.xbrl.xwand.common.Arc;
import com.belnonex.xml.xbrl.xwand.common.Link;
import com.belnonex.xml.xbrl.xwand.common.LinkInformation;
import com.belnonex.xml.xbrl.xwand.common.LinkList;
import com.belnonex.xml.xbrl.xwand.common.Locator;
import com.belnonex.xml.xbrl.xwand.common.UserAttrList;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocumentList;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.common.XLinkDeclList;
import com.belnonex.xml.xbrl.xwand.processor.XBRLEntityResolver;
import com.belnonex.xml.xbrl.xwand.taxonomy.DefinitionLink;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Label;
import com.belnonex.xml.xbrl.xwand.taxonomy.LabelLink;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.Definition;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.RoleType;
import com.belnonex.xml.xbrl.xwand.taxonomy.role.UsedOn;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HypercubeBuilder {
  /**
   * Optional sink for progress messages; it is handed on to the reader and the table builder, and
   * null means no messages are sent.
   */
  private BusinessTemplateErrorHandler errorHandler = null;
  public void setErrorHandler(BusinessTemplateErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }
  public  BusinessTemplateErrorHandler getErrorHandler() {
    return errorHandler;
  }

  /**
   * Optional progress listener, forwarded like errorHandler; while null, no percentages are
   * reported.
   */
  private BusinessTemplateProgressEventHandler eventHandler = null;
  /**
   * Used as the substitution-group namespace of hypercube declarations, for the user attributes on
   * all and notAll arcs, and to look up the dimensional schema that each table schema imports.
   */
  private static final String DIMENSIONAL_TAXONOMY_NAMESPACE =
    "http://xbrl.org/2005/xbrldt";
  /**
   * Bound only in definition linkbases that getLinkbase creates, where the arc attributes in this
   * namespace are written.
   */
  private static final String DIMENSIONAL_TAXONOMY_PREFIX = "xbrldt";
  /**
   * Used only in getXMLSchema, to find the XBRL 2.1 instance schema and add it as a base of each
   * table schema.
   */
  private final static String XBRL21_INSTANCE_NAMESPACE =
    "http://www.xbrl.org/2003/instance";

  /**
   * Set this before calling createHypercube, because the handler is copied into the reader and the
   * table builder when they are created there.
   */
  public void setProgressEventHandler(
      BusinessTemplateProgressEventHandler eventHandler){
    this.eventHandler =  eventHandler ;
  }

  public  BusinessTemplateProgressEventHandler  getProgressEventHandler(){
    return eventHandler;
  }

  /**
   *
   * @param input_excel String
   * @param input_schema String
   * @param resolver XBRLEntityResolver
   * @param output_flag  boolean / true : file output
   * @param output_base_path String
   * @param output_entry_point_schema_filename String
   * @throws Exception
   *
   * @return TaxonomySet
   */
  public TaxonomySet createHypercube(String input_excel,
                                     String input_schema,
                                     XBRLEntityResolver resolver,
                                     boolean output_flag,
                                     String output_base_path,
                                     String output_entry_point_schema_filename) throws
      Exception {

    // The reader must run first, because its BusinessTemplateInfo feeds both the table builder and
    // the hypercube pass.
    BusinessTemplateReader btReader = new BusinessTemplateReader();
    btReader.setErrorHandler(errorHandler);
    btReader.setProgressEventHandler(eventHandler);
    BusinessTemplateInfo btInfo = btReader.parse(input_excel, input_schema,resolver, output_base_path, output_entry_point_schema_filename);

    TableLinkbaseBuilder tblBuilder = new TableLinkbaseBuilder();
    tblBuilder.setErrorHandler(errorHandler);
    tblBuilder.setProgressEventHandler(eventHandler);
    // The set returned here is the one that all later hypercube declarations and linkbases are
    // added to. getXMLSchema expects it to contain the dimensional and instance schemas and at
    // least one primary schema.
    TaxonomySet taxSet = tblBuilder.createTableLink(btInfo, output_flag,
        output_base_path);

    // The overload fills the same set object in place and returns it.
    taxSet = createHypercube(btInfo, taxSet, output_flag, output_base_path);
    return taxSet;
  }

  /**
   *
   * @param btInfo BusinessTemplateInfo
   * @param taxSet TaxonomySet
   * @param output_flag boolean  / true : file output
   * @param output_base_path String
   * @throws Exception
   *
   * @return TaxonomySet
   */
  public TaxonomySet createHypercube(BusinessTemplateInfo btInfo,
                                     TaxonomySet taxSet,
                                     boolean output_flag,
                                     String output_base_path) throws Exception {
    // Tables are processed in list order; with an empty list, the set comes back unchanged and no
    // message or progress event is sent.
    int num = btInfo.tblInfos.size();
    for (int i = 0; i < num; i++) {
      TableInfo tblInfo = (TableInfo) btInfo.tblInfos.get(i);
      if (errorHandler != null) {
        errorHandler.message("Create & Save hypercube (" +
                             tblInfo.tableProperty.prefix + ").");
      }
      if (eventHandler != null) {
        // The multiply runs before the division, so with 3 tables progress reads 33, 66, 100.
        // There is no divide by zero, because the body runs only when num is at least 1.
        eventHandler.process(100 * (i + 1) / num,
                             "Create & Save hypercube (" +
                             tblInfo.tableProperty.prefix + ").");
      }
      // Each table gets its own schema, linkbases and files, but all of them share taxSet, so a
      // table can reuse links that an earlier table created.
      createHypercube_sub(taxSet, tblInfo, output_flag, output_base_path);
    }
    return taxSet;
  }

  /**
   *
   * @param taxSet TaxonomySet
   * @param tblInfo TableInfo
   * @param output_flag boolean  / true : file output
   * @param output_base_path String
   * @throws Exception
   */
  private void createHypercube_sub(TaxonomySet taxSet,
                                   TableInfo tblInfo,
                                   boolean output_flag,
                                   String output_base_path) throws Exception {

    // Create Hypercube Element Declaration
    XMLSchema xmlSchema = getXMLSchema(taxSet, tblInfo.tableProperty,
                                       output_base_path);
    // The element name is fixed, and only the id carries the table prefix: prefix "t1" gives name
    // "Hypercube" and id "t1_Hypercube".
    String nameHypercube = "Hypercube";
    String prefixTable = tblInfo.tableProperty.prefix;
    ElementDecl elemDeclHypercube = setHypercubeElementDecl(xmlSchema,
        nameHypercube,
        prefixTable);


    // The notAll hypercube is declared only when the body lists notAll cells; otherwise it stays
    // null, and completeHypercube must not be asked to use it.
    ElementDecl elemDeclHypercube_notAll = null;
    List cells = tblInfo.tableBody.notAllTableCells;
    if ( null != cells && cells.size() > 0) {
      // With prefix "t1", this yields the name "Hypercube_notAll" and the id
      // "t1_Hypercube_notAll".
      nameHypercube += "_notAll";
      elemDeclHypercube_notAll = setHypercubeElementDecl(xmlSchema,
          nameHypercube,
          prefixTable);
    }

    // Create & Get Linkbase
    String systemId = new File(output_base_path,
                               tblInfo.tableProperty.getLabelLinkbaseSystemId()).
        getCanonicalPath();
    // Kind 4 is passed with the label linkbase path. Because the path is canonical, getLinkbase
    // can match a linkbase that an earlier run attached to this schema.
    Linkbase linkbaseLabel = getLinkbase(taxSet, xmlSchema, (short) 4,
                                         systemId);
    // Set Hypercube Standard Label
    setHypercubeStandardLabel(taxSet, linkbaseLabel, elemDeclHypercube);
    if (elemDeclHypercube_notAll != null) {
      setHypercubeStandardLabel(taxSet, linkbaseLabel,
                                elemDeclHypercube_notAll);
    }

    // Create & Get Linkbase
    systemId = new File(output_base_path,
                        tblInfo.tableProperty.getDefinitionLinkbaseSystemId()).
        getCanonicalPath();
    // Kind 3 is passed with the definition linkbase path; getLinkbase binds the xbrldt prefix only
    // when it has to create this linkbase.
    Linkbase linkbaseDefinition = getLinkbase(taxSet, xmlSchema,
                                              (short) 3,
                                              systemId);
    // Every body cell gets its own role and hypercube relationships, whether or not it is flagged
    // notAll; a 2 by 3 body yields six roles, hc_r0c0 through hc_r1c2.
    int rowNum = tblInfo.tableBody.tableBodySize_Y;
    int colNum = tblInfo.tableBody.tableBodySize_X;
    for (int rowNo = 0; rowNo < rowNum; rowNo++) {
      for (int colNo = 0; colNo < colNum; colNo++) {
        TableCell tableCell = tblInfo.tableBody.getTableCell(rowNo, colNo);
        // Complete Hypercube construction
        completeHypercube(taxSet, xmlSchema, linkbaseDefinition,
                          elemDeclHypercube,
                          tableCell.isNotAllSpecified, elemDeclHypercube_notAll,
                          tblInfo,
                          rowNo,
                          colNo);
      }
    }

    // Finalizing happens once, after all cells of this table are wired and before anything is
    // saved.
    TableLinkbaseBuilder.finalizeTaxonomySet(taxSet);

    // Nothing is written unless output_flag is set. Each file is normalized right after it is
    // saved, using the system id it was saved under.
    if (output_flag) {
      TableLinkbaseBuilder.saveXMLSchema(xmlSchema, null);
      Utility.normalizeXmlFile(xmlSchema.getSystemId());
    }
    if (output_flag) {
      // The label linkbase is saved before the definition linkbase, and each one is normalized
      // before the next save.
      TableLinkbaseBuilder.saveLinkbase(linkbaseLabel, null);
      Utility.normalizeXmlFile(linkbaseLabel.getSystemId());
      TableLinkbaseBuilder.saveLinkbase(linkbaseDefinition, null);
      Utility.normalizeXmlFile(linkbaseDefinition.getSystemId());
    }
  }

  /**
   * Looks up the XMLSchema of the table namespace and creates it if absent.
   * @param taxSet TaxonomySet
   * @param tableProperty TableProperty
   * @param outputBasePath String
   * @return XMLSchema
   */
  private XMLSchema getXMLSchema(TaxonomySet taxSet,
                                 TableProperty tableProperty,
                                 String outputBasePath) throws Exception {
    // Table schemas are keyed by namespace, so two tables that share a namespace share one schema.
    String namespace = tableProperty.namespace;
    XMLSchema xmlSchema = taxSet.getXMLSchema(namespace);
    // A new schema is placed at the canonical output path, gets the table prefix, and is added as
    // a base of the first primary schema. This runs only at creation, so that link is made once.
    if (xmlSchema == null) {
      String systemId = new File(outputBasePath,
                                 tableProperty.getSchemaSystemId()).getCanonicalPath();
      xmlSchema = taxSet.createXMLSchema(systemId, namespace);
      String prefix = tableProperty.prefix;
      xmlSchema.putNamespacePrefix(namespace, prefix);

      XMLSchema xmlSchema_primary  = (XMLSchema)taxSet.getPrimarySchemas().get(0);
      xmlSchema_primary.addBaseSchema(xmlSchema);
    }

    // Add Base Schema
    XMLSchema xmlSchema_std = taxSet.getXMLSchema(
        DIMENSIONAL_TAXONOMY_NAMESPACE);
    xmlSchema.addBaseSchema(xmlSchema_std);
    String prefix_std = xmlSchema_std.getNamespacePrefix(
        DIMENSIONAL_TAXONOMY_NAMESPACE);
    xmlSchema.putNamespacePrefix(DIMENSIONAL_TAXONOMY_NAMESPACE, prefix_std);
    xmlSchema_std = taxSet.getXMLSchema(XBRL21_INSTANCE_NAMESPACE);
    xmlSchema.addBaseSchema(xmlSchema_std);
    prefix_std = xmlSchema_std.getNamespacePrefix(XBRL21_INSTANCE_NAMESPACE);
    xmlSchema.putNamespacePrefix(XBRL21_INSTANCE_NAMESPACE, prefix_std);

    return xmlSchema;
  }

  /**
   * Looks up the Linkbase with the given system id and creates it if absent.
   *
   * @param taxSet TaxonomySet
   * @param xmlSchema XMLSchema
   * @param linkbaseKind short
   * @param systemId String
   * @return Linkbase
   */
  private Linkbase getLinkbase(TaxonomySet taxSet,
                               XMLSchema xmlSchema,
                               short linkbaseKind,
                               String systemId) {
    // Only linkbases of the requested kind already attached to this schema are searched, matched
    // by exact string equality of system id.
    XBRLDocumentList linkbases = xmlSchema.getLinkbases(linkbaseKind);
    int num = linkbases.size();
    Linkbase linkbase = null;
    for (int i = 0; i < num; i++) {
      Linkbase candidate = (Linkbase) linkbases.get(i);
      if (candidate.getSystemId().equals(systemId)) {
        linkbase = candidate;
        break;
      }
    }
    if (linkbase == null) {
      // A new linkbase is attached to the schema under the same kind, so the next call for this
      // table finds it instead of creating a duplicate.
      linkbase = taxSet.createLinkbase(systemId);
      // Only kind 3, the kind used here for definition linkbases, gets the xbrldt prefix, which is
      // needed for the contextElement, closed and targetRole attributes.
      if (linkbaseKind == 3) {
        linkbase.putNamespacePrefix(DIMENSIONAL_TAXONOMY_NAMESPACE,
                                    DIMENSIONAL_TAXONOMY_PREFIX);
      }
      xmlSchema.addLinkbase(linkbaseKind, linkbase);
    }
    return linkbase;
  }

  /**
   * Sets the ElementDeclaration of a hypercube.
   *
   * @param xmlSchema XMLSchema
   * @param nameHypercube String
   * @param prefixTable String
   * @return ElementDecl
   */
  private ElementDecl setHypercubeElementDecl(XMLSchema xmlSchema,
                                              String nameHypercube,
                                              String prefixTable) {
    // Set Element Declaration for Hypercube
    String id = prefixTable + "_" + nameHypercube;
    // The element is a string item with duration period type; the id built above, such as
    // "t1_Hypercube", is what the label locators later refer to.
    ElementDecl elemDecl = xmlSchema.createElementDeclOfStringItem(
        nameHypercube, id, "duration");
    // The hypercubeItem substitution group is what makes the element a hypercube; it is marked
    // abstract and nillable because it never carries a fact value.
    elemDecl.setSubstitutionGroup(DIMENSIONAL_TAXONOMY_NAMESPACE,
                                  "hypercubeItem");
    elemDecl.setAbstract(true);
    elemDecl.setNillable(true);
    // The declaration must be in the schema before any label or definition link refers to it.
    xmlSchema.addElementDecl(elemDecl);
    return elemDecl;
  }

  /**
   * Sets the RoleType used by a hypercube.
   *
   * @param xmlSchema XMLSchema
   * @param begRoleUri String
   * @param begRoleDef String
   * @param hypercubeId String
   * @return String
   */
  private String setHypercubeRoleType(XMLSchema xmlSchema,
                                      String begRoleUri,
                                      String begRoleDef,
                                      String hypercubeId) {
    // The role URI appends the id to the table's base role, e.g. base role "R" and id "hc_r1c2"
    // give "R/hc_r1c2". The id is also the role type's id, so it must be unique within the schema;
    // the cell coordinates and the "_notAll" suffix keep it unique.
    String roleURI = begRoleUri + "/" + hypercubeId;
    RoleType roleType = xmlSchema.createRoleType(roleURI);
    roleType.setId(hypercubeId);
    // With begRoleDef "Sales" and id "hc_r1c2", the definition reads "Hypercube: Sales (hc_r1c2)".
    String defVal = "Hypercube: " + begRoleDef + " (" + hypercubeId + ")";
    Definition definition = xmlSchema.createDefinition();
    definition.setValue(defVal);
    roleType.setDefinition(definition);
    // The role is declared usable only on definitionLink elements, which is where
    // completeHypercube writes it.
    UsedOn usedOn = xmlSchema.createUsedOn(
        "{http://www.xbrl.org/2003/linkbase}definitionLink");
    roleType.addUsedOn(usedOn);
    xmlSchema.addRoleType(roleType);
    return roleURI;
  }

  /**
   * Sets the standard label of a hypercube in the label Linkbase.
   *
   * @param taxSet TaxonomySet
   * @param linkbase Linkbase
   * @param elemDecl ElementDecl
   */
  private void setHypercubeStandardLabel(TaxonomySet taxSet,
                                         Linkbase linkbase,
                                         ElementDecl elemDecl) {
    // Get XLinkDecl Label Link
    XLinkDecl xlinkDecl = null;
    // One extended link with the standard link role is reused per label linkbase, so the Hypercube
    // and Hypercube_notAll labels go into the same link. It is created only the first time.
    XLinkDeclList xlinkDecls = linkbase.getXLinkDecls();
    int num = xlinkDecls.size();
    for (int i = 0; i < num; i++) {
      XLinkDecl candidate = xlinkDecls.get(i);
      String role = candidate.getRole();
      if ("http://www.xbrl.org/2003/role/link".equals(role)) {
        xlinkDecl = candidate;
        break;
      }
    }
    if (xlinkDecl == null) {
      xlinkDecl = linkbase.createXLinkDecl();
      xlinkDecl.setRole("http://www.xbrl.org/2003/role/link");
      linkbase.addXLinkDecl(xlinkDecl);
    }

    // Get Resource Link
    LabelLink labelLink = (LabelLink) taxSet.getResourceLink((short) 4);

    // Set Label
    Label label = taxSet.createLabel();
    // The label text is the element name itself, so both hypercubes get the English labels
    // "Hypercube" and "Hypercube_notAll".
    String language = "en";
    label.setLanguage(language);
    String value = elemDecl.getName();
    label.setLabelElementsAsString(value);
    labelLink.addLabel(elemDecl, label);

    // Set Link Information
    Arc arc = xlinkDecl.createLabelArc("http://www.xbrl.org/2003/arcrole/concept-label");
    String id = elemDecl.getId();
    Locator locSrc = xlinkDecl.createLabelLocator("decl_" + id);
    Locator locDest = xlinkDecl.createLabelLocator("label_" + id);
    // The standard label role is set on the destination locator, the one that points at the label
    // resource.
    locDest.setRole("http://www.xbrl.org/2003/role/label");
    LinkInformation linkInfo = xlinkDecl.createLinkInformation(locSrc,
        locDest, arc);
    xlinkDecl.addLinkInformation(linkInfo);

    // Add Link Information
    labelLink.addLinkInformation(elemDecl, label, linkInfo);
  }

  /**
   * Builds the hypercube for one table cell.
   *
   * @param taxSet TaxonomySet
   * @param xmlSchema XMLSchema
   * @param linkbase Linkbase
   * @param elemDeclHypercube ElementDecl
   * @param isNotAllSpecified boolean
   * @param elemDeclHypercube_notAll ElementDecl
   * @param tblInfo TableInfo
   * @param rowNo int
   * @param colNo int
   */
  private void completeHypercube(TaxonomySet taxSet,
                                 XMLSchema xmlSchema,
                                 Linkbase linkbase,
                                 ElementDecl elemDeclHypercube,
                                 boolean isNotAllSpecified,
                                 ElementDecl elemDeclHypercube_notAll,
                                 TableInfo tblInfo,
                                 int rowNo,
                                 int colNo) {

    // Set RoleType
    String hypercubeId = "hc_r" + Integer.toString(rowNo) + "c" +
        Integer.toString(colNo);
    String roleURI = setHypercubeRoleType(xmlSchema, tblInfo.tableProperty.begRoleUri, tblInfo.tableProperty.begRoleDef, hypercubeId);

    // Create XLinkDecl Definition Link
    XLinkDecl xlinkDecl = linkbase.createXLinkDecl();
    xlinkDecl.setRole(roleURI);
    linkbase.addXLinkDecl(xlinkDecl);

    // 1. Set Abstract DefinitionLink
    BaseItemInfo baseItemInfo = BusinessTemplateReader.getMatchedBaseItem(taxSet, "Abstract");
    ElementDecl elemDeclAbstractItem = baseItemInfo.elemDecl;

    DefinitionLink linkAbstractItem = (DefinitionLink)
        taxSet.getRelationLinkByAnchor((short) 3,
                                       elemDeclAbstractItem);
    LinkList links = taxSet.getRootDefinitionLinks();
    if (!isLinkIncluded(links, linkAbstractItem)) {
      taxSet.addRootDefinitionLink(linkAbstractItem);
    }
    // The abstract item's schema is imported once; later cells find it already among the bases.
    XMLSchema xmlSchema_temp = taxSet.getXMLSchema(elemDeclAbstractItem.
                                                   getNamespace());
    if (!isBaseSchema(xmlSchema, xmlSchema_temp)) {
      xmlSchema.addBaseSchema(xmlSchema_temp);
    }

    // 2. Set Definition Link
    DefinitionLink linkHypercube = (DefinitionLink) taxSet.
        getRelationLinkByAnchor((short) 3, elemDeclHypercube);
    if (linkHypercube == null) {
      linkHypercube = taxSet.createDefinitionLink(elemDeclHypercube);
    }
    links = linkAbstractItem.getChildren();
    if (!isLinkIncluded(links, linkHypercube)) {
      linkAbstractItem.addChild(linkHypercube);
    }

    // 3. Set (abstract - hypercube)
    Arc arc = xlinkDecl.createDefinitionArc("http://xbrl.org/int/dim/arcrole/all");
    Locator locAbstractItem = xlinkDecl.createDefinitionLocator(
        getLocatorLabel(hypercubeId, "abstract_base",
                        elemDeclAbstractItem.getName()));
    Locator locHypercube = xlinkDecl.createDefinitionLocator(
        getLocatorLabel(hypercubeId, null, elemDeclHypercube.getName()));
    LinkInformation linkInfo = xlinkDecl.createLinkInformation(locAbstractItem,
        locHypercube, arc);
    xlinkDecl.addLinkInformation(linkInfo);
    // The abstract link records this relationship keyed by the hypercube link, in step with the
    // XML arc just added.
    linkAbstractItem.addLinkInformation(linkHypercube, linkInfo);

    // 4. Set(hypercube - dim) & (dim - mem) : Hypercube for X and Y
    UserAttrList attrs = arc.getUserAttrs();
    attrs.setAttribute(DIMENSIONAL_TAXONOMY_NAMESPACE, "contextElement",
                       "scenario");
    attrs.setAttribute(DIMENSIONAL_TAXONOMY_NAMESPACE, "closed", "false");
    // The X header is picked by column number and the Y header by row number, so a non-empty
    // header list must have an entry for every column or row. An empty list skips that axis.
    if (tblInfo.tableHeaders_X.size() > 0) {
    	setDimensionMember2HypercubeForXY(taxSet, xmlSchema, xlinkDecl, hypercubeId, tblInfo.tableHeaders_X, colNo, linkAbstractItem, locAbstractItem, linkHypercube, locHypercube);
    }
    if (tblInfo.tableHeaders_Y.size() > 0) {
    	setDimensionMember2HypercubeForXY(taxSet, xmlSchema, xlinkDecl, hypercubeId, tblInfo.tableHeaders_Y, rowNo, linkAbstractItem, locAbstractItem, linkHypercube, locHypercube);
    }

    // 4. Set(hypercube - dim) & (dim - mem) : Hypercube for Z
    if (tblInfo.dimMemInfoMap_Z != null) {
    	setDimensionMember2HypercubeForZ(taxSet, xmlSchema, xlinkDecl, hypercubeId, tblInfo.dimMemInfoMap_Z, linkAbstractItem, locAbstractItem, linkHypercube, locHypercube);
    }

    // This depends on elemDeclHypercube_notAll, which createHypercube_sub declares only when the
    // body lists notAll cells.
    if (isNotAllSpecified) {

    	// "hc_r1c2" becomes "hc_r1c2_notAll", which gives the notAll relationships their own role
    	// and extended link.
    	String hypercubeId_notAll = hypercubeId + "_notAll";
    	String roleURI_notAll = setHypercubeRoleType(xmlSchema, tblInfo.tableProperty.begRoleUri, tblInfo.tableProperty.begRoleDef, hypercubeId_notAll);
        XLinkDecl xlinkDecl_notAll = linkbase.createXLinkDecl();
        xlinkDecl_notAll.setRole(roleURI_notAll);
        linkbase.addXLinkDecl(xlinkDecl_notAll);

        // Like the main hypercube link, the notAll link is created once and then shared by all
        // flagged cells.
        DefinitionLink linkHypercube_notAll = (DefinitionLink) taxSet.
        getRelationLinkByAnchor((short) 3, elemDeclHypercube_notAll);
        if (linkHypercube_notAll == null) {
        	linkHypercube_notAll = taxSet.createDefinitionLink(elemDeclHypercube_notAll);
        }
        links = linkAbstractItem.getChildren();
        if (!isLinkIncluded(links, linkHypercube_notAll)) {
          linkAbstractItem.addChild(linkHypercube_notAll);
        }

        // 5. Set (abstract - notAll)
        arc = xlinkDecl.createDefinitionArc("http://xbrl.org/int/dim/arcrole/notAll");
        // This locator uses the plain cell id, e.g. "hc_r0c0_Hypercube_notAll". The locator built
        // below in the notAll link uses the "_notAll" id instead, e.g.
        // "hc_r0c0_notAll_Hypercube_notAll".
        Locator locHypercube_notAll = xlinkDecl.createDefinitionLocator(
        		getLocatorLabel(hypercubeId, null, elemDeclHypercube_notAll.getName()));
        linkInfo = xlinkDecl.createLinkInformation(locAbstractItem,
        		locHypercube_notAll, arc);
        xlinkDecl.addLinkInformation(linkInfo);
        linkAbstractItem.addLinkInformation(linkHypercube_notAll, linkInfo);

//      6. Set(notAll - dim) - (dim - mem) : notAll for X and Y
        attrs = arc.getUserAttrs();
        attrs.setAttribute(DIMENSIONAL_TAXONOMY_NAMESPACE, "contextElement",
                           "scenario");
        attrs.setAttribute(DIMENSIONAL_TAXONOMY_NAMESPACE, "closed", "true");
        attrs.setAttribute(DIMENSIONAL_TAXONOMY_NAMESPACE, "targetRole", roleURI_notAll);
        // This locator lives in the notAll extended link and is the source of the
        // hypercube-dimension arcs written there.
        locHypercube_notAll = xlinkDecl_notAll.createDefinitionLocator(
        		getLocatorLabel(hypercubeId_notAll, null, elemDeclHypercube_notAll.getName()));
        // Unlike the main path, the notAll helpers skip base items, because the notAll role
        // carries only dimensions and members.
        if (tblInfo.tableHeaders_X.size() > 0) {
        	setDimensionMember2HypercubeForXY_notAll(taxSet, xmlSchema, xlinkDecl_notAll, hypercubeId_notAll, tblInfo.tableHeaders_X, colNo, linkHypercube_notAll, locHypercube_notAll);
        }
        if (tblInfo.tableHeaders_Y.size() > 0) {
            setDimensionMember2HypercubeForXY_notAll(taxSet, xmlSchema, xlinkDecl_notAll, hypercubeId_notAll, tblInfo.tableHeaders_Y, rowNo, linkHypercube_notAll, locHypercube_notAll);
        }

//      6. Set(notAll - dim) - (dim - mem) : notAll for Z
        if (tblInfo.dimMemInfoMap_Z != null) {
        	setDimensionMember2HypercubeForZ_notAll(taxSet, xmlSchema, xlinkDecl_notAll, hypercubeId_notAll, tblInfo.dimMemInfoMap_Z, linkHypercube_notAll, locHypercube_notAll);
        }

	}
  }


  /**
   *
   * @param taxSet TaxonomySet
   * @param xmlSchema XMLSchema
   * @param xlinkDecl XLinkDecl
   * @param elemDeclBaseItems ElementDecl[]
   * @param linkAbstractItem DefinitionLink
   * @param locAbstractItem Locator
   * @param hypercubeId String
   */
  private void setBaseItem2AbstractItem(TaxonomySet taxSet,
                                        XMLSchema xmlSchema,
                                        XLinkDecl xlinkDecl,
                                        ElementDecl[] elemDeclBaseItems,
                                        DefinitionLink linkAbstractItem,
                                        Locator locAbstractItem,
                                        String hypercubeId) {
    // For each base item, this imports its schema, makes its link a child of the abstract link
    // once, and adds a domain-member arc from the shared abstract locator. An empty array adds
    // nothing.
    int num = elemDeclBaseItems.length;
    for (int i = 0; i < num; i++) {
      ElementDecl elemDeclBaseItem = elemDeclBaseItems[i];
      XMLSchema xmlSchema_temp = taxSet.getXMLSchema(elemDeclBaseItem.
          getNamespace());
      if (!isBaseSchema(xmlSchema, xmlSchema_temp)) {
        xmlSchema.addBaseSchema(xmlSchema_temp);
      }
      DefinitionLink linkBaseItem = (DefinitionLink) taxSet.
          getRelationLinkByAnchor((short) 3, elemDeclBaseItem);
      LinkList links = linkAbstractItem.getChildren();
      if (!isLinkIncluded(links, linkBaseItem)) {
        linkAbstractItem.addChild(linkBaseItem);
      }
      Arc arc = xlinkDecl.createDefinitionArc("http://xbrl.org/int/dim/arcrole/domain-member");
      // A base item named B in cell hc_r1c2 gets the locator label "hc_r1c2_base_B".
      Locator locBaseItem = xlinkDecl.createDefinitionLocator(
          getLocatorLabel(hypercubeId, "base", elemDeclBaseItem.getName()));
      LinkInformation linkInfo = xlinkDecl.createLinkInformation(
          locAbstractItem,
          locBaseItem, arc);
      xlinkDecl.addLinkInformation(linkInfo);
      // The model relationship is keyed by the base item's link, under the abstract link.
      linkAbstractItem.addLinkInformation(linkBaseItem, linkInfo);
    }
  }

  /**
   *
   * @param taxSet TaxonomySet
   * @param xmlSchema XMLSchema
   * @param xlinkDecl XLinkDecl
   * @param elemDeclDimension ElementDecl
   * @param elemDeclMembers ElementDecl[]
   * @param linkHypercube DefinitionLink
   * @param locHypercube Locator
   * @param hypercubeId String
   */
  private void setDimensionMember2Hypercube_sub(TaxonomySet taxSet,
                                                XMLSchema xmlSchema,
                                                XLinkDecl xlinkDecl,
                                                ElementDecl elemDeclDimension,
                                                ElementDecl[] elemDeclMembers,
                                                DefinitionLink linkHypercube,
                                                Locator locHypercube,
                                                String hypercubeId) {

    // Set (hypercube - dim)
    XMLSchema xmlSchema_temp = taxSet.getXMLSchema(elemDeclDimension.
        getNamespace());
    if (!isBaseSchema(xmlSchema, xmlSchema_temp)) {
      xmlSchema.addBaseSchema(xmlSchema_temp);
    }
    // The dimension link becomes a child of the hypercube link only once, but a new
    // hypercube-dimension arc and locator are built on every call.
    DefinitionLink linkDimension = (DefinitionLink) taxSet.
        getRelationLinkByAnchor((short) 3, elemDeclDimension);
    LinkList links = linkHypercube.getChildren();
    if (!isLinkIncluded(links, linkDimension)) {
      linkHypercube.addChild(linkDimension);
    }
    Arc arc = xlinkDecl.createDefinitionArc("http://xbrl.org/int/dim/arcrole/hypercube-dimension");
    // Dimension D in cell hc_r1c2 gets the locator label "hc_r1c2_dim_D".
    Locator locDimension = xlinkDecl.createDefinitionLocator(
        getLocatorLabel(hypercubeId, "dim", elemDeclDimension.getName()));
    LinkInformation linkInfo = xlinkDecl.createLinkInformation(locHypercube,
        locDimension, arc);
    xlinkDecl.addLinkInformation(linkInfo);
    linkHypercube.addLinkInformation(linkDimension, linkInfo);

    // Set (dim - mem)
    int num = elemDeclMembers.length;
    for (int i = 0; i < num; i++) {
      ElementDecl elemDeclMember = elemDeclMembers[i];
      xmlSchema_temp = taxSet.getXMLSchema(elemDeclMember.getNamespace());
      if (!isBaseSchema(xmlSchema, xmlSchema_temp)) {
        xmlSchema.addBaseSchema(xmlSchema_temp);
      }
      DefinitionLink linkMember = (DefinitionLink) taxSet.
          getRelationLinkByAnchor((short) 3, elemDeclMember);
      links = linkDimension.getChildren();
      if (!isLinkIncluded(links, linkMember)) {
        linkDimension.addChild(linkMember);
      }
      arc = xlinkDecl.createDefinitionArc("http://xbrl.org/int/dim/arcrole/dimension-domain");
      // Dimension D with member M gives "hc_r1c2_mem_D_M"; putting the dimension name in the label
      // keeps equal member names under different dimensions apart.
      Locator locMember = xlinkDecl.createDefinitionLocator(
          getLocatorLabel(hypercubeId, "mem_" + elemDeclDimension.getName(),
                          elemDeclMember.getName()));
      linkInfo = xlinkDecl.createLinkInformation(locDimension, locMember, arc);
      xlinkDecl.addLinkInformation(linkInfo);
      linkDimension.addLinkInformation(linkMember, linkInfo);
    }

  }

  /**
   *
   * @param taxSet TaxonomySet
   * @param xmlSchema XMLSchema
   * @param xlinkDecl XLinkDecl
   * @param hypercubeId String
   * @param tableHeaders List
   * @param headerNo int
   * @param linkAbstractItem DefinitionLink
   * @param locAbstractItem Locator
   * @param linkHypercube DefinitionLink
   * @param locHypercube Locator
   */
  private void setDimensionMember2HypercubeForXY(TaxonomySet taxSet,
                                            XMLSchema xmlSchema,
                                            XLinkDecl xlinkDecl,
                                            String hypercubeId,
                                            List tableHeaders,
                                            int headerNo,
                                            DefinitionLink linkAbstractItem,
                                            Locator locAbstractItem,
                                            DefinitionLink linkHypercube,
                                            Locator locHypercube) {
    // Each entry of the chosen header is either a base item, which goes under the abstract item,
    // or a dimension-member pair, which goes under the hypercube with a one-member array.
    TableHeader tableHeader = (TableHeader) tableHeaders.get(headerNo);
    Iterator iterator = tableHeader.dimMemInfos.iterator();
    while (iterator.hasNext()) {
      DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) iterator.next();
      if (dimMemInfo.isBaseItem()) {
    	setBaseItem2AbstractItem(taxSet, xmlSchema, xlinkDecl, new ElementDecl[]{dimMemInfo.getMember()}, linkAbstractItem, locAbstractItem, hypercubeId);
      } else {
    	setDimensionMember2Hypercube_sub(taxSet, xmlSchema, xlinkDecl, dimMemInfo.getDimension(), new ElementDecl[]{dimMemInfo.getMember()}, linkHypercube, locHypercube, hypercubeId);
      }
    }
  }

  /**
   * This is the notAll counterpart of the X/Y helper: it takes the same header by index, but base
   * items are dropped because no abstract item exists in the notAll link.
   */
  private void setDimensionMember2HypercubeForXY_notAll(TaxonomySet taxSet,
                                            XMLSchema xmlSchema,
                                            XLinkDecl xlinkDecl,
                                            String hypercubeId,
                                            List tableHeaders,
                                            int headerNo,
                                            DefinitionLink linkHypercube,
                                            Locator locHypercube) {
    TableHeader tableHeader = (TableHeader) tableHeaders.get(headerNo);
    Iterator iterator = tableHeader.dimMemInfos.iterator();
    while (iterator.hasNext()) {
      DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) iterator.next();
      if (!dimMemInfo.isBaseItem()) {
    	setDimensionMember2Hypercube_sub(taxSet, xmlSchema, xlinkDecl, dimMemInfo.getDimension(), new ElementDecl[]{dimMemInfo.getMember()}, linkHypercube, locHypercube, hypercubeId);
      }
    }
  }

  private void setDimensionMember2HypercubeForZ(TaxonomySet taxSet,
                                                XMLSchema xmlSchema,
                                                XLinkDecl xlinkDecl,
                                                String hypercubeId,
                                                Map dimMemInfoMap,
                              DefinitionLink linkAbstractItem,
                              Locator locAbstractItem,
                              DefinitionLink linkHypercube,
                              Locator locHypercube) {
    // Each map key is a dimension, and its value is that dimension's member list; the whole list
    // goes in one call, so the dimension arc is written once per key. Arc order follows the map's
    // iteration order.
    Set set = dimMemInfoMap.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      List dimMemInfos = (List) entry.getValue();
      int num = dimMemInfos.size();
      ElementDecl[] elemDeclMembers = new ElementDecl[num];
      for (int i = 0; i < num; i++) {
        DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) dimMemInfos.get(i);
        elemDeclMembers[i] = dimMemInfo.getMember();
      }
      // A base-item key sends its members to the abstract item instead of to a dimension.
      DimensionItemInfo dimItemInfo = (DimensionItemInfo) entry.getKey();
      if (dimItemInfo.isBaseItem()) {
        setBaseItem2AbstractItem(taxSet, xmlSchema, xlinkDecl, elemDeclMembers, linkAbstractItem, locAbstractItem, hypercubeId);
      } else {
        setDimensionMember2Hypercube_sub(taxSet, xmlSchema, xlinkDecl, dimItemInfo.dimElemDecl, elemDeclMembers, linkHypercube, locHypercube, hypercubeId);
      }
    }
  }

  /**
   * Same grouping as the Z helper, writing only into the notAll link; entries whose key is a base
   * item are skipped.
   */
  private void setDimensionMember2HypercubeForZ_notAll(TaxonomySet taxSet,
  		XMLSchema xmlSchema,
  		XLinkDecl xlinkDecl,
  		String hypercubeId,
  		Map dimMemInfoMap,
  		DefinitionLink linkHypercube,
  		Locator locHypercube) {
  	Set set = dimMemInfoMap.entrySet();
  	Iterator iterator = set.iterator();
  	while (iterator.hasNext()) {
  		Map.Entry entry = (Map.Entry) iterator.next();
  		List dimMemInfos = (List) entry.getValue();
  		int num = dimMemInfos.size();
  		ElementDecl[] elemDeclMembers = new ElementDecl[num];
  		for (int i = 0; i < num; i++) {
  			DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) dimMemInfos.get(i);
  			elemDeclMembers[i] = dimMemInfo.getMember();
  		}
  		DimensionItemInfo dimItemInfo = (DimensionItemInfo) entry.getKey();
  		if (!dimItemInfo.isBaseItem()) {
  			setDimensionMember2Hypercube_sub(taxSet, xmlSchema, xlinkDecl, dimItemInfo.dimElemDecl, elemDeclMembers, linkHypercube, locHypercube, hypercubeId);
  		}
  	}
  }

  /**
   *
   * @param xmlSchema_check XMLSchema
   * @param xmlSchema_temp XMLSchema
   * @return boolean
   */
  private boolean isBaseSchema(XMLSchema xmlSchema_check,
                               XMLSchema xmlSchema_temp) {
    // Schemas are compared by object identity, so this only detects the exact schema instance that
    // the taxonomy set returned.
    XBRLDocumentList xmlSchemas = xmlSchema_check.getBaseSchemas();
    int num = xmlSchemas.size();
    for (int i = 0; i < num; i++) {
      XMLSchema xmlSchema = (XMLSchema) xmlSchemas.get(i);
      if (xmlSchema == xmlSchema_temp) {
        return true;
      }
    }
    return false;
  }

  /**
   *
   * @param links LinkList
   * @param link_temp Link
   * @return boolean
   */
  private boolean isLinkIncluded(LinkList links, Link link_temp) {
    // Links are compared by object identity, which works because getRelationLinkByAnchor and
    // createDefinitionLink hand back the same link objects held in taxSet.
    int num = links.size();
    for (int i = 0; i < num; i++) {
      Link link = links.get(i);
      if (link == link_temp) {
        return true;
      }
    }
    return false;
  }

  /**
   *
   * @param hypercubeId String
   * @param prefix String
   * @param elemName String
   * @return String
   */
  private String getLocatorLabel(String hypercubeId, String prefix, String elemName) {
    // ("hc_r0c0", "dim", "D") gives "hc_r0c0_dim_D"; with a null or empty prefix, the result is
    // "hc_r0c0_D".
    String label = hypercubeId;
    if (prefix != null && prefix.length() > 0) {
      label += ("_" + prefix);
    }
    label += ("_" + elemName);
    return label;
  }

}
