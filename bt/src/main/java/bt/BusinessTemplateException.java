/*
 * Checked exception with a message, constructible only within package bt or by subclasses.
 */
package bt;

public class BusinessTemplateException extends Exception {
	protected BusinessTemplateException(String msg) {
		super(msg);
	}
}
