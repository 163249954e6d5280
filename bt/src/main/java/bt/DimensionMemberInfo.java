/*
 * Pairs a dimension id with a member id and resolves them to taxonomy element declarations through
 * the attached info objects, which callers must fill before calling getMember or getDimension.
 */
package bt;

import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

public class DimensionMemberInfo {

	public String dimId = null;
	public String memId = null;
	
	public DimensionItemInfo dimItemInfo = null;
	public DomainMemberInfo domMemInfo = null;
	public BaseItemInfo baseItemInfo = null;
	
	public DimensionMemberInfo(String dimId, String memId) {
		this.dimId = dimId;
		this.memId = memId;
	}

	public boolean isAvailable() {
		if ( this.memId != null && ! this.memId.equals("") ) {
			return true;
		}
		return false;
	}
	
	public boolean isBaseItem() {
		return "Base".equals(this.dimId);
	}

	
	/**
	 * A null or empty memId selects the dimension default. Otherwise dimId "Base" picks the base
	 * item, and any other id picks the domain member.
	 */
	public ElementDecl getMember() {
		if ( isAvailable() == true ) {
			if ( isBaseItem()==true ) {
				return baseItemInfo.elemDecl;
			}
			else {
				return domMemInfo.getElementDecl();
			}
		}
		else {
			return dimItemInfo.getDimensionDefault();
		}
	}
	public ElementDecl getDimension() {
		return dimItemInfo.getDimension(); 
	}
	

	
}
