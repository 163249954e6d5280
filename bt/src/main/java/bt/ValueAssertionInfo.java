/*
 * Holds one value assertion read from a spreadsheet, with defaults set in the constructor, and
 * turns its expression, preconditions and message texts into XPath 2.0 form. Each analyze method
 * hands the spreadsheet text, the table's top-left cell and the lookup maps to Utility, together
 * with this assertion's filter or fact-variable list. For expressions, a leading '=' is then
 * dropped and SUM, COUNT and one OR/AND call are rewritten into XPath syntax. dump prints the
 * stored and converted values.
 */
package bt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;

public class ValueAssertionInfo {
	public static final short TYPE_FOR_COLUMNS = 0;
	public static final short TYPE_FOR_ROWS = 1;
	public static final short TYPE_FOR_CELLS = 2;
	/**
	 * Display titles, kept in the same order as the three type codes above, so code 0 corresponds
	 * to the first entry.
	 */
	public static final String[] TITLES = {
		"Value Assertion for columns",
		"Value Assertion for rows",
		"Value Assertion for cells",
	};

	public short type;  // 0: TYPE_FOR_COLUMNS, 1: TYPE_FOR_ROWS, 2: TYPE_FOR_CELLS
	public String rule_id;
	public String aspectModel;
	public boolean implicitFiltering;
	public String expression;
	public String range;
	public String z_axis;
	public boolean multiInstance;
	public String preconditions;
	public List msgInfos;
	public List bfInfos;
	/**
	 * One list handed to Utility by every expression conversion, so expression, preconditions and
	 * all messages work with the same list.
	 */
	public List fvInfos;

	// XPath2.0版
	public String expression_xpath2;
	public String preconditions_xpath2;

	public ValueAssertionInfo() {
		type = -1;  //正常値はTYPE_FOR...のいずれかにセットするので、-1はエラー
		rule_id = "";
		aspectModel = "dimensional";
		implicitFiltering = true;
		expression = "";
		range = "";
		z_axis = "";
		multiInstance = true;
		preconditions = "";
		msgInfos = new ArrayList();
		bfInfos = new ArrayList();
		fvInfos = new ArrayList();

		expression_xpath2 = "";
		preconditions_xpath2 = "";
	}

	/**
	 * For each message with non-empty text, each expression Utility extracts is converted and
	 * every occurrence of it in the text is replaced by the converted form. The result goes to
	 * message_xpath2, which is left untouched for a null or empty message.
	 */
	public void analyzeMessageString(Cell cellTableBodyLeftTop, Map factVariableInfoMap, Map booleanFilterInfoMap) {
		int num = msgInfos.size();
		for (int i=0; i < num; i++) {
			MessageInfo msgInfo = (MessageInfo)msgInfos.get(i);
			String msg = msgInfo.message;
			if (msg != null && msg.length() > 0) {
				String[] exps = Utility.extractExpressionsFromMessage(msg);
				int num2 = exps.length;
				for(int j=0; j < num2; j++) {
					String exp = exps[j];
					String exp_xpath2 = analyzeExcelExpression(exp, cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap);
					msg = msg.replace(exp, exp_xpath2);
				}
				msgInfo.message_xpath2 = msg;
			}
		}
	}

	/**
	 * Only the boolean-filter map is needed here; the range is parsed by Utility against bfInfos
	 * and yields no XPath string of its own.
	 */
	public void analyzeRangeString(Cell cellTableBodyLeftTop, Map booleanFilterInfoMap) {
		Utility.analyzeRangeString_sub(range, cellTableBodyLeftTop, booleanFilterInfoMap, bfInfos);
	}

	public void analyzeExpressionString(Cell cellTableBodyLeftTop, Map factVariableInfoMap, Map booleanFilterInfoMap) {
		expression_xpath2 = analyzeExcelExpression(expression, cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap);
	}

	public void analyzePreconditionsString(Cell cellTableBodyLeftTop, Map factVariableInfoMap, Map booleanFilterInfoMap) {
		preconditions_xpath2 = analyzeExcelExpression(preconditions, cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap);
	}

	/**
	 * Common path for expressions, preconditions and messages: Utility resolves references against
	 * the top-left cell and the maps, then a leading '=' is removed, so "=SUM(a)" ends up as
	 * "sum(a)".
	 */
	private String analyzeExcelExpression(String exp, Cell cellTableBodyLeftTop, Map factVariableInfoMap, Map booleanFilterInfoMap) {
		String exp_temp = Utility.analyzeExpressionString_sub(exp, cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap, fvInfos);
		//式の先頭に'='が出現した場合は削除する
		if (exp_temp.length() > 0 && exp_temp.charAt(0) == '=') {
			exp_temp = exp_temp.substring(1);
		}
		exp_temp = replaceExcelExpression2XPathExpression(exp_temp);
		return exp_temp;
	}

	/**
	 * Lowercases SUM and COUNT, then rewrites just one logical call: the first OR if present,
	 * otherwise the first AND. The keyword is dropped and commas directly inside its parentheses
	 * become the operator, so "OR(A>1,B<2)" becomes "(A>1 or B<2)". Commas inside a nested call
	 * are at depth 2 and stay. Text before and after the call is copied unchanged.
	 */
	private static String replaceExcelExpression2XPathExpression(String exp) {
		String exp_dummy = exp.replace("SUM", "sum");
		exp_dummy = exp_dummy.replace("COUNT", "count");
		boolean isAndExp = false;

		int index = exp_dummy.indexOf("OR");
		int start_no, end_no;
		String operator;
		if (index == -1) {
			index = exp_dummy.indexOf("AND");
			if (index == -1) {
				return exp_dummy;
			}
			isAndExp = true;
			start_no = index + "AND".length();
			operator = " and ";
		} else {
			start_no = index + "OR".length();
			operator = " or ";
		}
		int length = exp_dummy.length();
		int cnt = 0;
		// Stops at the ')' that brings the depth back to zero, leaving end_no on it. org then
		// spans from the opening '(' to that ')' inclusive.
		for(end_no = start_no; end_no < length; end_no++) {
			char c = exp_dummy.charAt(end_no);
			if (c == '(') {
				cnt++;
			} else if (c == ')') {
				cnt--;
				if (cnt == 0) {
					break;
				}
			}
		}
		if (end_no == length) { //'('と')'の対応がつかなかった
			return exp_dummy;
		}
		String org = exp_dummy.substring(start_no, end_no+1);

		//組み立てなおし: only the commas of the keyword's own argument list, not those of a nested call
		int num = org.length();
		StringBuffer sb = new StringBuffer();
		sb.append(exp_dummy.substring(0, index));
		cnt = 0;
		for(int i=0; i < num; i++) {
			char c = org.charAt(i);
			if (c == '(') {
				cnt++;
			} else if (c == ')') {
				cnt--;
			}
			if (c == ',' && cnt == 1) {
				sb.append(operator);
			} else {
				sb.append(c);
			}
		}
		if ((end_no+1) < length) {
			sb.append(exp_dummy.substring(end_no+1));
		}
		return sb.toString();
	}

	public void dump() {
		System.out.println("\r\n");
		// The constructor's -1 matches no case, so an unset type prints no type line.
		switch(type) {
			case TYPE_FOR_COLUMNS: System.out.println("  type=\"colums\""); break;
			case TYPE_FOR_ROWS:    System.out.println("  type=\"rows\""); break;
			case TYPE_FOR_CELLS:   System.out.println("  type=\"cells\""); break;
		}
		System.out.println("  rule_id=\"" + rule_id + "\"");
		System.out.println("  aspectModel=\"" + aspectModel + "\"");
		System.out.println("  implicitFiltering=\"" + implicitFiltering + "\"");
		System.out.println("  expression=\"" + expression + "\"");
		System.out.println("  expression_xpath2=\"" + expression_xpath2 + "\"");
		System.out.println("  range=\"" + range + "\"");
		System.out.println("  z_axis=\"" + z_axis + "\"");
		System.out.println("  multiInstance=\"" + multiInstance + "\"");
		System.out.println("  preconditions=\"" + preconditions + "\"");
		System.out.println("  preconditions_xpath2=\"" + preconditions_xpath2 + "\"");
		int num = msgInfos.size();
		for (int i=0; i < num; i++) {
			MessageInfo msgInfo = (MessageInfo)msgInfos.get(i);
			System.out.print("  msgInfo[" + i + "]: ");
			System.out.print("resRole=" + msgInfo.resRole);
			System.out.print(", lang=" + msgInfo.lang);
			System.out.print(", message=" + msgInfo.message);
			System.out.println(", message_xpath2=" + msgInfo.message_xpath2);
		}
	}

}
