/*
 * Writes each sheet of an .xlsx workbook to a CSV file named after the sheet, in the output
 * folder. Every cell value is prefixed with its left indentation and suffixed with its merge span
 * and a marker for sides that have no border line. The text therefore keeps the visual structure
 * that plain values would lose.
 */
package bt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DumpExcel {
	public static void main(String[] args) {
		// Arguments are the input workbook path, then an existing output folder.
		if ( args.length < 2 ) {
			System.err.println("DumpExcel <input_filename> <output_folder>");
			return;
		}
		FileWriter fw = null;
		try {
			System.out.println("[START]");
			
			String input_filename = args[0];
			System.out.println("input_filename="+ input_filename);

			// The workbook is read fully into memory, so the stream can be closed before any sheet
			// is processed.
			FileInputStream	fis = new FileInputStream(input_filename);
			XSSFWorkbook wb = new XSSFWorkbook(fis);
			fis.close();
			
			Iterator itr_sheet = wb.iterator();
			while ( itr_sheet.hasNext() ) {
				System.out.println("---------- sheet ----------");
				XSSFSheet sheet = (XSSFSheet)itr_sheet.next();
				String sheet_name = sheet.getSheetName();

				System.out.println("sheet_name="+ sheet_name);
				
				String output_filename = sheet_name+".csv";
				// One writer is opened per sheet, overwriting any earlier file of that name; the
				// variable keeps only the latest so the finally block can close it after a
				// failure.
				fw = new FileWriter(new File(args[1], output_filename));
				
				/**
				 * マージ情報
				 */
				Map spanInfoMap = getSpanInfoMap(sheet);
				
				// Output starts at the first stored row, and a missing row in between still writes
				// an empty line so that later lines keep their spacing.
				int start_row = sheet.getFirstRowNum();
				int end_row = sheet.getLastRowNum();
				for(int i=start_row; i <= end_row; i++ ) {
					Row row = sheet.getRow(i);
					if ( row != null ) {
						int start_col = row.getFirstCellNum();
						int end_col = row.getLastCellNum();
						// Leading commas pad the columns before the first stored cell, keeping
						// columns aligned across lines.
						for( int j=0; j < start_col; j++ ) {
							fw.write(",");
						}
						// getLastCellNum is one past the last cell, hence the exclusive bound; a
						// missing cell leaves an empty field.
						for(int j=start_col; j < end_col; j++ ) {
							Cell cell = row.getCell(j);
							if ( cell != null ) {
								String value = getCellValueAsString(cell);
								// Commas inside values would split fields, so "1,000" is written
								// as "1|000".
								value = value.replace(",", "|");
								
								// インデントを取得
								String indent = getLeftIndent(cell);
								value = indent + value;
								
								// スパン情報の取得
								String span = getSpanInfo(spanInfoMap, cell);
								value = value + span;

								// 枠線の情報の取得
								String border = getBorderInfo(cell, sheet);
								value = value + border;
								
								
								fw.write(value);
							}
							// Every column, filled or not, ends with a comma, so each line also
							// ends with one.
							fw.write(",");
						}
					}
					fw.write("\r\n");	
				}

				fw.close();
			}
			
			System.out.println("[END]");
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		finally {
			// Closing a writer that is already closed does nothing.
			try {
				if ( fw != null ) fw.close();
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Blank cells yield a single space so that they differ from absent cells, which write nothing.
	 * Numbers use Double.toString, so 3 becomes "3.0".
	 */
	private static String getCellValueAsString(Cell cell) {
		String val = "";
		switch(cell.getCellType() ) {
		case Cell.CELL_TYPE_BLANK:
			val = " ";
			break;

		case Cell.CELL_TYPE_BOOLEAN:
			boolean b = cell.getBooleanCellValue();
			val = Boolean.toString(b);
			break;

		case Cell.CELL_TYPE_ERROR:
			byte err = cell.getErrorCellValue();
			val = "ERROR:" + Byte.toString(err);
			break;

		case Cell.CELL_TYPE_FORMULA :

			val = cell.getCellFormula();

			Sheet sheet = cell.getSheet();
			Workbook		wb = sheet.getWorkbook();
			CreationHelper	helper = wb.getCreationHelper();
			FormulaEvaluator evaluator = helper.createFormulaEvaluator();
			
			// evaluateInCell replaces the formula with its result in the in-memory cell, so the
			// recursive call sees a non-formula type and the formula text read above is discarded.
			Cell cellWk = evaluator.evaluateInCell(cell);
			val = getCellValueAsString(cellWk);
			break;

		case Cell.CELL_TYPE_NUMERIC:
			if ( DateUtil.isCellDateFormatted(cell)) {
				Date date = cell.getDateCellValue();
				val = date.toString();
			}
			else {
				double dbl = cell.getNumericCellValue();
				val = Double.toString(dbl);
			}
			break;

		case Cell.CELL_TYPE_STRING :
			val = cell.getStringCellValue();
			break;

		default :
			break;
		}
		
		return val;
	}
	private static String getLeftIndent( Cell cell ) {
		String indent = "";
		CellStyle style = cell.getCellStyle();
		// Only left-aligned cells get indentation, at two spaces per level, so indention 2 gives
		// four spaces.
		if ( style.getAlignment() == CellStyle.ALIGN_LEFT ) {
			short num = style.getIndention();
			for( int i=0; i<num; i++) {
				indent += "  ";
			}
			return indent;
		}
		else {
			return indent;
		}
	}
	/**
	 * Keys each region by its top-left corner as "row|col", so only that corner cell receives the
	 * span suffix.
	 */
	private static Map getSpanInfoMap(Sheet sheet) {
		Map map = new HashMap();
		int num = sheet.getNumMergedRegions();
		for( int i=0; i<num; i++ ) {
			CellRangeAddress range = sheet.getMergedRegion(i);
			String key = getPosKey(range.getFirstRow(), range.getFirstColumn());
			map.put(key, range);
		}
		return map;
	}
	private static String getPosKey( int no_row, int no_col ) {
		return no_row + "|" + no_col;  
	}
	private static String getSpanInfo( Map map, Cell cell) {
		String span = "";
		int no_row = cell.getRowIndex();
		int no_col = cell.getColumnIndex();
		String key = getPosKey( no_row, no_col );
		CellRangeAddress range = (CellRangeAddress)map.get(key);
		if ( range != null ) {
			int span_row = range.getLastRow() - range.getFirstRow() + 1;
			int span_col = range.getLastColumn() - range.getFirstColumn() + 1;
			// Rows 2 to 4 and columns 1 to 2 give "[3:2]".
			span += "[" + span_row + ":"+ span_col + "]";
		}
		return span;
	}
	/**
	 * A side letter is added only when neither this cell nor the adjacent cell draws a line on
	 * their shared edge. With no adjacent cell, no letter is added; a cell open at top and bottom
	 * gets "[TB]".
	 */
	private static String getBorderInfo(Cell cell, Sheet sheet) {
		String border = "";

		// 自分の上枠を取得
		CellStyle style = cell.getCellStyle();
		if ( style.getBorderTop() == CellStyle.BORDER_NONE ) {
			// 上のセルの下枠を取得
			Cell cell2 = getTopCell( cell, sheet );
			if ( cell2 != null ) {
				CellStyle style2 = cell2.getCellStyle();
				if ( style2.getBorderBottom() == CellStyle.BORDER_NONE ) {
					border += "T";
				}
			}
		}

		// 自分の左枠を取得
		if ( style.getBorderLeft() == CellStyle.BORDER_NONE ) {
			// 左のセルの右枠を取得
			Cell cell2 = getLeftCell( cell, sheet );
			if ( cell2 != null ) {
				CellStyle style2 = cell2.getCellStyle();
				if ( style2.getBorderRight() == CellStyle.BORDER_NONE ) {
					border += "L";
				}
			}
		}
		
		// 右セルの左を確認
		if ( style.getBorderRight() == CellStyle.BORDER_NONE ) {
			// 右のセルの左枠を取得
			Cell cell2 = getRightCell( cell, sheet );
			if ( cell2 != null ) {
				CellStyle style2 = cell2.getCellStyle();
				if ( style2.getBorderLeft() == CellStyle.BORDER_NONE ) {
					border += "R";
				}
			}
		}
		
		// 下セルの上を確認
		if ( style.getBorderBottom() == CellStyle.BORDER_NONE ) {
			// 下のセルの上枠を取得
			Cell cell2 = getBottomCell( cell, sheet );
			if ( cell2 != null ) {
				CellStyle style2 = cell2.getCellStyle();
				if ( style2.getBorderTop() == CellStyle.BORDER_NONE ) {
					border += "B";
				}
			}
		}
		
		// 枠線から外れてた場合は表示を変える
		if ( border.length() > 0 ) {
			border = "[" + border + "]";
		}
		
		return border;
	}
	private static Cell getRightCell( Cell cell, Sheet sheet ) {
		int no_row = cell.getRowIndex();
		int no_col = cell.getColumnIndex();
		Row row = sheet.getRow(no_row );
		return row.getCell( no_col + 1 );
	}
	private static Cell getLeftCell( Cell cell, Sheet sheet ) {
		int no_col = cell.getColumnIndex();
		// Column 0 has no left neighbour, so no L marker is possible there.
		if ( no_col == 0 ) { return null; }
		int no_row = cell.getRowIndex();
		Row row = sheet.getRow(no_row );
		return row.getCell( no_col -1 );
	}
	private static Cell getTopCell( Cell cell, Sheet sheet ) {
		int no_row = cell.getRowIndex();
		// Row 0 or an absent row above yields null, which suppresses the T marker.
		if ( no_row == 0 ) { return null; }
		int no_col = cell.getColumnIndex();
		Row row = sheet.getRow(no_row - 1 );
		if ( row == null ) { return null; }
		return row.getCell( no_col );
	}
	private static Cell getBottomCell( Cell cell, Sheet sheet ) {
		int no_row = cell.getRowIndex();
		int no_col = cell.getColumnIndex();
		// Beyond the last row getRow returns null, which suppresses the B marker.
		Row row = sheet.getRow(no_row + 1);
		if ( row == null ) { return null; }
		return row.getCell( no_col );
	}
	
	
}
