/*
 * Reports TableLink processing problems by printing each message to standard output. Errors and
 * fatal errors get the [ERROR] prefix, warnings get [WARNING], and informational messages are
 * dropped.
 */
package bt;

import com.belnonex.xml.xbrl.tablelink.processor.TLProcessErrorHandler;
import com.belnonex.xml.xbrl.tablelink.processor.TLProcessException;

/** エラー処理対応(TableLink). */
public class MyTLProcessErrorHandlerImpl implements TLProcessErrorHandler {

	/**
	 * エラーメッセージを出力します。
	 * @param e TLプロセッサエラー例外
	 */
	@Override
	public void error(TLProcessException e) {
		// Only the message text is printed, and the exception is not rethrown.
		System.out.println("[ERROR] " + e.getMessage());
	}

	/**
	 * エラーメッセージを出力します。
	 * @param e TLプロセッサエラー例外
	 */
	@Override
	public void fatalError(TLProcessException e) {
		System.out.println("[ERROR] " + e.getMessage());
	}

	/**
	 * インフォメーションメッセージは出力しません。
	 */
	@Override
	public void message(String message) {
	}

	/**
	 * ワーニングメッセージを出力します。
	 */
	@Override
	public void warning(TLProcessException e) {
		System.out.println("[WARNING] " + e.getMessage());
	}

}
