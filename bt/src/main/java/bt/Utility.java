package bt;

import com.belnonex.xml.xbrl.xwand.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Document;

public class Utility {
	
	private static final String INPUT_PATTERN_CELL_POS = "[A-Za-z]+(\\d)+";				// Ex) E3 etc..
	private static final String INPUT_PATTERN_CELL_RANGE = "[A-Za-z]+(\\d)+[:][A-Za-z]+(\\d)+";				// Ex) B3:N3 etc..
	/**
	 * Each match runs from '{' to the first '}', so braces do not nest and an unclosed '{' yields
	 * nothing.
	 */
	private static final String INPUT_PATTERN_EXPRESSION_IN_MESSAGE = "\\{(\\n|[^\\}])*\\}";				// Ex) {B3 + C3} etc..
	
	private static final Pattern PATTERN_CELL_POS = Pattern.compile(INPUT_PATTERN_CELL_POS);
	private static final Pattern PATTERN_CELL_RANGE = Pattern.compile(INPUT_PATTERN_CELL_RANGE);
	private static final Pattern PATTERN_EXPRESSION_IN_MESSAGE = Pattern.compile(INPUT_PATTERN_EXPRESSION_IN_MESSAGE);
	
	
	/**
	 * Returns every brace group in order, braces included; an empty array when there are none.
	 */
	public static String[] extractExpressionsFromMessage(String message){
		
		List list = new ArrayList();
		Matcher m = PATTERN_EXPRESSION_IN_MESSAGE.matcher(message);
		while(m.find()){
			list.add(m.group());
		}
		return (String[])list.toArray(new String[0]);
	}
	
    
	public static String getCellValueAsString(Cell cell){
		
		return getCellValueAsString(cell, true);
	}
	
    /**
     * cell must not be null. Blank and error cells give an empty string.
     */
    public static String getCellValueAsString(Cell cell, boolean isFormulaEvaluated){
    	
    	String val = "";
		switch (cell.getCellType()) {
			case Cell.CELL_TYPE_FORMULA:
				
				val = cell.getCellFormula();
				
				// evaluateInCell writes the result into the cell in place of the formula, so the
				// workbook changes and the recursive call sees the result type.
				if(isFormulaEvaluated){
					Sheet sheet = cell.getSheet();
			        Workbook wb = sheet.getWorkbook();
			        CreationHelper helper = wb.getCreationHelper();
					FormulaEvaluator evaluator = helper.createFormulaEvaluator();
					// If evaluation throws or ends in an error value, the formula text itself is
					// returned.
					try{
						Cell cell_temp = evaluator.evaluateInCell(cell);
						if(cell_temp.getCellType() != Cell.CELL_TYPE_ERROR){
							val = getCellValueAsString(cell_temp);
						}
					} catch(Exception e){
						;
					}
				}
				break;
	        
			case Cell.CELL_TYPE_NUMERIC:
	        	if (DateUtil.isCellDateFormatted(cell)){
	        		Date date = cell.getDateCellValue();
	        		val = date.toString();
	        	} else {
	                double dbl = cell.getNumericCellValue();
	        		// Whole numbers keep a fraction, e.g. 3 becomes "3.0".
	        		val = Double.toString(dbl);
	        	}
	            break;
	            
	        case Cell.CELL_TYPE_STRING:
	        	val = cell.getStringCellValue();
	        	break;
	        	
	        case Cell.CELL_TYPE_BOOLEAN:
	        	boolean b = cell.getBooleanCellValue();
        		val = Boolean.toString(b);
	        	break;
	        	
	        case Cell.CELL_TYPE_BLANK:
	        	val = "";
	        	break;
	        	
	        case Cell.CELL_TYPE_ERROR:
	        	val = "";
	        	break;
	        	
	        default:
        }
    	return val;
    }
    
    // Get the cell instance object by cell row index number and cell column index number
    public static Cell getCell(Sheet sheet, int no_row, int no_col) {

		// Indexes are 0-based; null when the row or the cell is not defined, so callers must
		// check.
		Row row = sheet.getRow(no_row);
		if (row == null){
			return null;
		}
		
		return row.getCell(no_col);
	}
	
    /**
     * Rewrites cell references in str into "$" variables, e.g. "B3 + C3" becomes "$B_C + $C_C". Each
     * reference is registered once in the shared maps and added once to fvInfos; ranges bind as
     * sequences, single cells do not.
     */
    public static String analyzeExpressionString_sub(
    		String str,
    		Cell cellTableBodyLeftTop,
    		Map factVariableInfoMap,
    		Map booleanFilterInfoMap,
    		List fvInfos){
		List list = new ArrayList();
		Matcher m = null;
		
		// Ranges are replaced before single cells so that "B3:N3" is consumed whole instead of as
		// "B3" and "N3".
		m = PATTERN_CELL_RANGE.matcher(str);
		while(m.find()){
			list.add(m.group());
		}
		
		int num = list.size();
		for (int i = 0; i < num; i++) {
			String original = (String) list.get(i);
			FactVariableInfo fvInfo = (FactVariableInfo)factVariableInfoMap.get(original);
			if(fvInfo == null){
				BooleanFilterInfo bfInfo = (BooleanFilterInfo)booleanFilterInfoMap.get(original);
				if(bfInfo == null){
					// create boolean filter info
					bfInfo = new BooleanFilterInfo();
					bfInfo.original = original;
					CellRange cellRange = new CellRange();
					bfInfo.name = convertRangeString2RangeNumber(bfInfo.original, cellRange);
					
					// get cell pos array from range
					CellPos[] arrayCellPos = convertCellRange2CellPosArray(cellRange);
					int num2 = arrayCellPos.length;
					bfInfo.listCellPos = new ArrayList();
					for(int j=0; j< num2; j++){
						CellPos cellPos = arrayCellPos[j];
						convertRelativePosFromTableBodyLeftTop(cellPos, cellTableBodyLeftTop);
						bfInfo.listCellPos.add(cellPos);
					}
					booleanFilterInfoMap.put(bfInfo.original, bfInfo);
				}

				// create fact variable info
				fvInfo = new FactVariableInfo();
				fvInfo.original = bfInfo.original;
				fvInfo.name = bfInfo.name;
				fvInfo.bindAsSequence = true;
				fvInfo.bfInfo = bfInfo;
				factVariableInfoMap.put(fvInfo.original, fvInfo);
			}
			if(fvInfos.contains(fvInfo) == false){
				fvInfos.add(fvInfo);
			}
			// Generated names contain no digits, so the cell pattern does not match them again in
			// the next pass.
			str=replaceReference(str, fvInfo.original, (new StringBuffer("$")).append(fvInfo.name).toString());
		}

		
		list = new ArrayList();
		// The string is scanned again after range substitution, so only cells outside ranges
		// remain.
		m = PATTERN_CELL_POS.matcher(str);
		while(m.find()){
			list.add(m.group());
		}
		num = list.size();
		for (int i = 0; i < num; i++) {
			String original = (String) list.get(i);
			FactVariableInfo fvInfo = (FactVariableInfo)factVariableInfoMap.get(original);
			if(fvInfo == null){
				BooleanFilterInfo bfInfo = (BooleanFilterInfo)booleanFilterInfoMap.get(original);
				if(bfInfo == null){
					// create boolean filter info
					bfInfo = new BooleanFilterInfo();
					bfInfo.original = original;
					CellPos cellPos = new CellPos();
					bfInfo.name = convertPosString2PosNumber(bfInfo.original, cellPos);
					bfInfo.listCellPos = new ArrayList();
					convertRelativePosFromTableBodyLeftTop(cellPos, cellTableBodyLeftTop);
					bfInfo.listCellPos.add(cellPos);
					booleanFilterInfoMap.put(bfInfo.original, bfInfo);
				}

				// create fact variable info
				fvInfo = new FactVariableInfo();
				fvInfo.original = bfInfo.original;
				fvInfo.name = bfInfo.name;
				fvInfo.bindAsSequence = false;
				fvInfo.bfInfo = bfInfo;
				factVariableInfoMap.put(fvInfo.original, fvInfo);
			}
			if(fvInfos.contains(fvInfo) == false){
				fvInfos.add(fvInfo);
			}
			str = replaceReference(str, fvInfo.original, (new StringBuffer("$")).append(fvInfo.name).toString());
		}
		return str;
	}
    
    // Replaces the reference only where it stands whole, so "E6" leaves "E66" and "AE6" as they are.
    private static String replaceReference(String str, String reference, String replacement){
    	return str.replaceAll("(?<![A-Za-z0-9])" + Pattern.quote(reference) + "(?![0-9])", Matcher.quoteReplacement(replacement));
    }
    
    
    /**
     * Same rewriting as analyzeExpressionString_sub, but only boolean filter infos are registered,
     * each added once to bfInfos.
     */
    public static String analyzeRangeString_sub(
    		String str,
    		Cell cellTableBodyLeftTop,
    		Map booleanFilterInfoMap,
    		List bfInfos){
		List list = new ArrayList();
		Matcher m = null;
		
		m = PATTERN_CELL_RANGE.matcher(str);
		while(m.find()){
			list.add(m.group());
		}
		
		int num = list.size();
		for (int i = 0; i < num; i++) {
			String original = (String) list.get(i);
			BooleanFilterInfo bfInfo = (BooleanFilterInfo)booleanFilterInfoMap.get(original);
			if(bfInfo == null){
				// create boolean filter info
				bfInfo = new BooleanFilterInfo();
				bfInfo.original = original;
				CellRange cellRange = new CellRange();
				bfInfo.name = convertRangeString2RangeNumber(bfInfo.original, cellRange);
				
				// get cell pos array from range
				CellPos[] arrayCellPos = convertCellRange2CellPosArray(cellRange);
				int num2 = arrayCellPos.length;
				bfInfo.listCellPos = new ArrayList();
				for(int j=0; j<num2; j++){
					CellPos cellPos = arrayCellPos[j];
					convertRelativePosFromTableBodyLeftTop(cellPos, cellTableBodyLeftTop);
					bfInfo.listCellPos.add(cellPos);
				}
				booleanFilterInfoMap.put(bfInfo.original, bfInfo);
			}
			if(bfInfos.contains(bfInfo) == false){
				bfInfos.add(bfInfo);
			}
			str=replaceReference(str, bfInfo.original, (new StringBuffer("$")).append(bfInfo.name).toString());
		}

		
		list = new ArrayList();
		m = PATTERN_CELL_POS.matcher(str);
		while(m.find()){
			list.add(m.group());
		}
		num = list.size();
		for (int i = 0; i < num; i++) {
			String original = (String) list.get(i);
			BooleanFilterInfo bfInfo = (BooleanFilterInfo)booleanFilterInfoMap.get(original);
			if(bfInfo == null){
				// create boolean filter info
				bfInfo = new BooleanFilterInfo();
				bfInfo.original = original;
				CellPos cellPos = new CellPos();
				bfInfo.name = convertPosString2PosNumber(bfInfo.original, cellPos);
				bfInfo.listCellPos = new ArrayList();
				convertRelativePosFromTableBodyLeftTop(cellPos, cellTableBodyLeftTop);
				bfInfo.listCellPos.add(cellPos);
				booleanFilterInfoMap.put(bfInfo.original, bfInfo);
			}

			if(bfInfos.contains(bfInfo) == false){
				bfInfos.add(bfInfo);
			}
			str = replaceReference(str, bfInfo.original, (new StringBuffer("$")).append(bfInfo.name).toString());
		}
		return str;
	}
    
    
    
    // Make the cell position relative to the left top cell of the table body
    public static void convertRelativePosFromTableBodyLeftTop(CellPos cellPos, Cell cellTableBodyLeftTop){
    	
    	// cell positions are 1-based, POI indexes are 0-based
    	int row_top = cellTableBodyLeftTop.getRowIndex() + 1;
    	int col_left = cellTableBodyLeftTop.getColumnIndex() + 1;

    	// Example: with the top-left cell at POI row 2, column 1 (B3), cell D5 becomes row 2,
    	// column 2, and the top-left itself becomes 0, 0.
    	cellPos.row -= row_top;
    	cellPos.col -= col_left;
    }
    
    
    // Return every cell position inside the given cell range.
    public static CellPos[] convertCellRange2CellPosArray(CellRange range){
    	
    	int start_row_no, end_row_no;
    	// Ends may be given in either order; "N5:B3" yields the same cells as "B3:N5".
    	if(range.start.row < range.end.row){
    		start_row_no = range.start.row;
    		end_row_no = range.end.row;
    	} else {
    		start_row_no = range.end.row;
    		end_row_no = range.start.row;
    	}
    	
    	int start_col_no, end_col_no;
    	if(range.start.col < range.end.col){
    		start_col_no = range.start.col;
    		end_col_no = range.end.col;
    	} else {
    		start_col_no = range.end.col;
    		end_col_no = range.start.col;
    	}
    	
    	List list = new ArrayList();
    	// Cells are listed row by row, left to right; e.g. B3:C4 gives B3, C3, B4, C4.
    	for(int i=start_row_no; i<=end_row_no; i++){
    		for(int j=start_col_no; j<=end_col_no; j++){
    			list.add(new CellPos(i, j));
    		}
    	}
    	return (CellPos[])list.toArray(new CellPos[0]);
    	
    }
    
    // Parse a cell range string like "B3:N5" into cellRange and return a name for it like "B_C_N_E"
    public static String convertRangeString2RangeNumber(String str, CellRange cellRange){
		// Without a colon inside the string, str is returned unchanged and cellRange is left
		// untouched.
		int index = str.indexOf(":");
		if(index == -1 || index == 0 || index == str.length()-1){
			return str;
		}
		String start_str = str.substring(0, index);
		String end_str = str.substring(index+1);
		
		// Example: "B3:N5" sets start to column 2 row 3, end to column 14 row 5, and returns
		// "B_C_N_E".
		String start_str2 = convertPosString2PosNumber(start_str, cellRange.start);
		String end_str2 = convertPosString2PosNumber(end_str, cellRange.end);
		
		return  (new StringBuffer("")).append(start_str2).append("_").append(end_str2).toString();
		
    }

    // Parse a cell position string like "B3" into cellPos and return a name for it like "B_C"
    public static String convertPosString2PosNumber(String str, CellPos cellPos){
    	
    	String temp = str.toUpperCase();
    	int i, length = temp.length();
    	char c; 
    	for(i=0; i<length; i++){
        	c = temp.charAt(i);
        	// Letters are upper-cased first, so the first character below 'A', normally a digit,
        	// ends the column part.
        	if(c < 'A'){
        		break;
        	}
    	}
		// With no letters or no digits, str is returned unchanged and cellPos is not set.
		if(i == 0 || i == length){
			return str;
		}
		String col_str = temp.substring(0, i);
		String row_str = temp.substring(i);
		
		cellPos.col = convertUpperAlphabet2Number(col_str);
		cellPos.row = Integer.parseInt(row_str);
		// The name spells the row in letters too, after a "_" that keeps "A54" and "AB2" apart, e.g.
		// "AB12" gives column 28, row 12 and name "AB_L".
		return (new StringBuffer(col_str)).append("_").append(convertNumber2UpperAlphabet(cellPos.row)).toString();
    }
    
    
    private static final String[] alphabets = {
    	"A","B","C","D","E","F","G","H","I","J",
    	"K","L","M","N","O","P","Q","R","S","T",
    	"U","V","W","X","Y","Z"
    };
    
    // Example: convertNumber2UpperAlphabet(1) returns "A"
    //          convertNumber2UpperAlphabet(2) returns "B"
    //          convertNumber2UpperAlphabet(3) returns "C"
    //          convertNumber2UpperAlphabet(26) returns "Z"
    //          convertNumber2UpperAlphabet(27) returns "AA"
    //          convertNumber2UpperAlphabet(28) returns "AB"
    //          convertNumber2UpperAlphabet(701) returns "ZY"
    //          convertNumber2UpperAlphabet(702) returns "ZZ"
    public static String convertNumber2UpperAlphabet(int number){
    	// Zero and negative numbers give an empty string.
    	if(number <= 0){
    		return "";
    	}
    	// Bijective base 26 has no zero digit, so a remainder of 0 stands for 'Z' and 26 is taken
    	// off before dividing. Example: 702 gives 'Z', then (702-26)/26 = 26 gives 'Z', so "ZZ".
    	int n = number % 26;
    	n = (n == 0)?26:n;
    	String str = alphabets[n-1];
    	if(number == n){
    		return str;
    	} else {
    		return (new StringBuffer(convertNumber2UpperAlphabet((number-n)/26))).append(str).toString();
    	}
    }
    
    // Example: convertUpperAlphabet2Number("A") returns 1
    //          convertUpperAlphabet2Number("B") returns 2
    //          convertUpperAlphabet2Number("C") returns 3
    //          convertUpperAlphabet2Number("Z") returns 26
    //          convertUpperAlphabet2Number("AA") returns 27
    //          convertUpperAlphabet2Number("AB") returns 28
    //          convertUpperAlphabet2Number("ZY") returns 701
    //          convertUpperAlphabet2Number("ZZ") returns 702
    public static int convertUpperAlphabet2Number(String str){
    	str = str.toUpperCase();
    	int i, number = 0, length = str.length();
    	char c;
    	for(i=0; i<length; i++){
    		c = str.charAt(i);
    		// Example: "AB" is 1*26 + 2 = 28. An empty string gives 0.
    		number = number*26 + (c - 'A' + 1);
    	}
    	return number;
    }
    
    // Check whether all cell positions share the same column (isVertical is true)
    // or the same row (isVertical is false).
    public static boolean isSameDirectionNumber(List listCellPos, boolean isVertical){
    	
    	// An empty or one-element list always counts as the same direction.
    	int num = listCellPos.size();
    	CellPos cell_pos;
		int fix_no = 0;
    	if(isVertical){
        	for(int i=0; i<num; i++){
        		cell_pos = (CellPos)listCellPos.get(i);
        		if(i==0){
        			fix_no = cell_pos.col;
        		} else {
        			if(fix_no != cell_pos.col){
        				return false;
        			}
        		}
        	}
        	return true;
    	} else {
        	for(int i=0; i<num; i++){
        		cell_pos = (CellPos)listCellPos.get(i);
        		if(i==0){
        			fix_no = cell_pos.row;
        		} else {
        			if(fix_no != cell_pos.row){
        				return false;
        			}
        		}
        	}
        	return true;
    	}
    }
    
	/**
	 * On any failure the stack trace is printed and the input is returned unchanged.
	 */
	public final static String toEscapedAbsoluteURIString(String uri){
		try {
			uri = Utils.toEscapedAbsoluteURIString(uri);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uri;
	}

	
	/**
	 * On any failure the stack trace is printed and the input is returned unchanged.
	 */
	public final static String toUnescapedURIString(String uri){
		try {
			uri = Utils.toUnescapedURIString(uri);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uri;
	}
	
	
	/**
	 * Creates only the parent directories of path; true when there is no parent or it already
	 * exists, otherwise the result of mkdirs.
	 */
	public static boolean createDirectory(String path){
		File dir = new File(path).getParentFile();
		if(dir != null && dir.exists() == false){
			return dir.mkdirs();
		}
		return true;
	}
	
	
	/**
	 * Reads the XML file back and writes it in place normalized, indented and in UTF-8.
	 */
	public static void normalizeXmlFile(String filename) throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new File(filename));
		doc.normalizeDocument();
		
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		OutputStream out = new FileOutputStream(filename);
		try{
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} finally {
			out.close();
		}
	}

}
