/*
 * Error handler for formula data-model processing that prints to standard output. Fatal errors get
 * the same [ERROR] tag as errors, and plain messages are dropped.
 */
package bt;

import com.belnonex.xml.xbrl.formula.model.processor.FLDataModelErrorHandler;
import com.belnonex.xml.xbrl.formula.model.processor.FLDataModelException;

public class MyFLDataModelErrorHandlerImpl implements FLDataModelErrorHandler {
	public void error(FLDataModelException e) {
		System.out.println("[ERROR] "+e.getMessage());
	}
	public void fatalError(FLDataModelException e) {
		System.out.println("[ERROR] "+e.getMessage());
	}
	public void message(String message) {
	}
	public void warning(FLDataModelException e) {
		System.out.println("[WARNING] "+e.getMessage());
	}	
}
