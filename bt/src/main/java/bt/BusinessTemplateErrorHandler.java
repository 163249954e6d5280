package bt;

/**
 * Receives the messages, warnings and errors of a business template run.
 */
public interface BusinessTemplateErrorHandler {
	public void error(BusinessTemplateException e);
	public void fatalError(BusinessTemplateException e);
	public void warning(BusinessTemplateException e);
	public void message(String msg);
}
