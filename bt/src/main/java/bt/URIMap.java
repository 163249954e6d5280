/*
 * Maps a namespace, or a remote system ID or folder, to a local file path for one entry.
 */
package bt;

import java.io.File;

public class URIMap
{
	private String namespace;
	private String rSysId;
	private String lSysId;
	
	public URIMap(String namespace, String rSysId, String lSysId)
	{
		this.namespace = namespace;
		this.rSysId = rSysId;
		this.lSysId = lSysId;
	}
	
	/**
	 * A namespace match wins. Otherwise system-ID mapping is tried, but only when this entry's
	 * namespace is empty; null means no match.
	 */
	public String getLocalSystemId(String namespace, String sysId)
	{
		/**
		 * NamespaceによるURIマッピングを優先する場合
		 **/
		if(namespace != null && !namespace.equals("") && namespace.equals(this.namespace)){
			return this.lSysId;
		}
		
		/**
		 * Namespaceが空の場合のSystemIDによるURIマッピング
		 **/
		if(sysId != null && !sysId.equals("") && this.namespace.equals("")){
			/**
			 * SystemIDが完全一致する場合はローカルのSystemIDを返す。
			 * rSysIdの配下にある場合は、rSysId/lSysIdをフォルダとみなし
			 * ローカルフォルダのファイルパスに変換する
			 **/
			if(sysId.equals(this.rSysId)){
				return this.lSysId;
			}
			
			String rSysId_temp = this.rSysId;
			if(!rSysId_temp.endsWith("/")){
				rSysId_temp = new StringBuffer(rSysId_temp).append('/').toString(); //フォルダのはず
			}
			if(sysId.startsWith(rSysId_temp)){
				String lSysId_temp = this.lSysId;
				if(!lSysId_temp.endsWith(File.separator)){
					lSysId_temp = new StringBuffer(lSysId_temp).append(File.separator).toString(); //フォルダのはず
				}				
				
				// For example, rSysId "r" and sysId "r/b/c%20d.xsd" leave "b/c%20d.xsd", which is
				// unescaped and then given the platform separator; on Windows with lSysId "loc"
				// the result is "loc\b\c d.xsd".
				String sysId_temp = sysId.substring(rSysId_temp.length());
				sysId_temp = Utility.toUnescapedURIString(sysId_temp);
				if(!File.separator.equals("/") ){
					sysId_temp = sysId_temp.replace('/', File.separatorChar);
				}
				
				return new StringBuffer(lSysId_temp).append(sysId_temp).toString();
			}		
		}
		
		return null;
	}
}
