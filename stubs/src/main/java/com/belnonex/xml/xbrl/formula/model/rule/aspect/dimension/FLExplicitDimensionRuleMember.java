// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.rule.aspect.dimension;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameModel;

/**
 * The member of an explicit dimension rule.
 */
public class FLExplicitDimensionRuleMember extends FLQNameModel {
}
