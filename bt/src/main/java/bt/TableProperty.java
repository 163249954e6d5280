/*
 * Holds one table's settings from the table property sheet and derives all output file names from
 * its schema file name.
 */
package bt;

/**
 * テーブル属性の情報を格納するクラス<br>
 * このクラスの属性はビジネステンプレートワークシートのテーブル属性シートの内容を
 * そのまま反映している。
 **/
public class TableProperty
{
	/**
	 * テーブル毎のターゲットネームスペースの接頭辞
	 */	
	public String prefix;
	/**
	 * テーブル毎の各種スキーマ要素のターゲットネームスペース
	 */		
	public String namespace;
	/**
	 * テーブル毎のコンポーネントスキーマファイル名
	 */		
	public String filename;
	/**
	 *  テーブル毎の新規roleType宣言のroleURI属性.
	 */	
	public String begRoleUri;
	/**
	 * テーブル毎の新規roleType宣言のid属性
		例） R900001
	 */	
	public String begRoleId;
	/**	 
	 * テーブル毎の新規roleType宣言のdefinition要素の内容
		例） 貸借対照表（BS01）
	 */	
	public String begRoleDef;
	
	/**
	 * コンポーネントスキーマファイル名
	 */	
	public String getSchemaSystemId()
	{
		return filename;
	}
	/**
	 * テーブル構造リンクベースの出力ファイル名
	 */		
	public String getTableLinkbaseSystemId()
	{
		// For example, filename "bs01.xsd" gives "bs01-table.xml".
		return new StringBuffer(getBaseSystemId()).append("-table.xml").toString();
	}	
	/**
	 * 生成されるformula linkbaseのファイル名
	 */		
	public String getFormulaLinkbaseSystemId()
	{
		return new StringBuffer(getBaseSystemId()).append("-formula.xml").toString();
	}	
	/**
	 * 生成されるlabel linkbaseのファイル名
	 */		
	public String getLabelLinkbaseSystemId()
	{
		return new StringBuffer(getBaseSystemId()).append("-label.xml").toString();
	}
	/**
	 * 生成されるdefinition linkbaseのファイル名
	 */		
	public String getDefinitionLinkbaseSystemId()
	{
		return new StringBuffer(getBaseSystemId()).append("-def.xml").toString();
	}
		
	/**
	 * コンポーネントスキーマファイル名の“.xsd”部分を排除
	 */	
	private String getBaseSystemId()
	{
		// The name is cut at the first ".xsd"; if filename lacks it, indexOf returns -1 and
		// substring throws StringIndexOutOfBoundsException.
		int no = filename.indexOf(".xsd");
		return filename.substring(0, no);
	}
}
