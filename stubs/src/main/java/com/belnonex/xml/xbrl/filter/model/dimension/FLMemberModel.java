// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.filter.model.dimension;

public class FLMemberModel {
	private FLMemberInfo memberInfo = null;

	public void setMemberInfo(FLMemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	public FLMemberInfo getMemberInfo() {
		return memberInfo;
	}
}
