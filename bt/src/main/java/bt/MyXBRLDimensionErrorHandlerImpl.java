package bt;

import com.belnonex.xml.xbrl.dimension.XBRLDimensionErrorHandler;
import com.belnonex.xml.xbrl.dimension.XBRLDimensionException;

/**
 * Dimension対応のエラーハンドラ(Fujitsu用).
 *
 */
public class MyXBRLDimensionErrorHandlerImpl implements XBRLDimensionErrorHandler {

	/**
	 * エラーメッセージを出力します。
	 * @param e XBRLDimension例外
	 */
	@Override
	public void error(XBRLDimensionException e) {
		// Printed to standard output only; the exception is never rethrown.
		System.out.println("[ERROR] " + e.getMessage());
	}

	/**
	 * エラーメッセージを出力します。
	 * @param e XBRLDimension例外
	 */
	@Override
	public void fatalError(XBRLDimensionException e) {
		// Same [ERROR] prefix as error(), so the output does not tell fatal errors apart from
		// ordinary ones.
		System.out.println("[ERROR] " + e.getMessage());
	}

	/**
	 * インフォメーションメッセージは出力しません。
	 * @param message メッセージ
	 */
	@Override
	public void message(String message) {
	}

	/**
	 * ワーニングメッセージを出力します。
	 * @param e XBRLDimension例外
	 */
	@Override
	public void warning(XBRLDimensionException e) {
		System.out.println("[WARNING] " + e.getMessage());
	}

}
