/*
 * Handles XBRL processor callbacks by printing errors, fatal errors and warnings to standard
 * output with a severity prefix, and by ignoring informational callbacks.
 */
package bt;

import com.belnonex.xml.xbrl.xwand.processor.XBRLErrorHandler;
import com.belnonex.xml.xbrl.xwand.processor.XBRLProcessorException;

/** エラーハンドラ(Fujitsu用). */
public class MyXBRLErrorHandlerImpl implements XBRLErrorHandler {

    /**
	 * エラーメッセージを出力します。
     * @param e XBRLプロセッサ例外
	 */
    @Override
    public void error(XBRLProcessorException e) throws XBRLProcessorException {
    	// The method is declared to throw XBRLProcessorException, but it only prints e. None of
    	// these callbacks passes the exception back to the caller.
    	System.out.println("[ERROR] " + e.getMessage());
    }

    /**
	 * エラーメッセージを出力します。
     * @param e XBRLプロセッサ例外
	 */
    @Override
    public void fatalError(XBRLProcessorException e) throws XBRLProcessorException {
    	System.out.println("[ERROR] " + e.getMessage());
    }

    /**
	 * インフォメーションメッセージは出力しません。
     * @param e XBRLプロセッサ例外
	 */
    @Override
    public void message(XBRLProcessorException e) throws XBRLProcessorException {
    }

    /**
	 * ワーニングメッセージを出力します。
     * @param e XBRLプロセッサ例外
	 */
    @Override
    public void warning(XBRLProcessorException e) throws XBRLProcessorException {
    	// Warnings differ from errors only in the printed prefix.
    	System.out.println("[WARNING] " + e.getMessage());
    }

}
