/*
 * Models one node of a table axis header tree. Each node holds label, reference and number cells,
 * abstract and parent-first flags, and dimension-member and filter data. dumpTitle and dumpValue
 * produce a matching comma-separated header line and value line.
 */
package bt;

import com.belnonex.xml.xbrl.filter.model.bool.FLAndFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableHeader {
	
	/**
	 * appendChild only adds to this list and leaves the child's parent field unchanged.
	 */
	public List children = new ArrayList();	// List(<TableHeader>)
	public TableHeader parent = null;		// TableHeader

	public CellWrapper label = null;	// CellWrapper
	public CellWrapper ref = null;	// CellWrapper
	public CellWrapper no = null;		// CellWrapper
	public boolean isAbstract = false;
	public boolean isParentFirst = true;
	
	public List dimMemInfos = new ArrayList();	// DimMemInfo
	public FLAndFilter andFilter = null;

	public void appendChild(TableHeader child) {
		children.add(child);
	}

	public boolean hasChildren() {
		return !this.children.isEmpty();
	}

	public Iterator iteratorChild() {
		return this.children.iterator();
	}
	
	public String dumpValue() {
		
		StringBuffer sb = new StringBuffer();
		{
			// Each missing cell is written as the literal null. This keeps five comma-separated
			// fields in the same order as dumpTitle, for example null,R1,null,false,true.
			if (this.label != null) {
				sb.append(this.label.getValue());
			} else {
				sb.append("null");
			}
		}
		sb.append(",");
		{
			if (this.ref != null) {
				sb.append(this.ref.getValue());
			} else {
				sb.append("null");
			}
		}
		sb.append(",");
		{
			if (this.no != null) {
				sb.append(this.no.getValue());
			} else {
				sb.append("null");
			}
		}
		sb.append(",");
		sb.append(this.isAbstract);
		sb.append(",");
		sb.append(this.isParentFirst);
		
		return sb.toString();
	}

	public static String dumpTitle() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("label");
		sb.append(",");
		sb.append("reference");
		sb.append(",");
		sb.append("no");
		sb.append(",");
		sb.append("abstract");
		sb.append(",");
		sb.append("parent-first");
		
		return sb.toString();
	}
}
