package bt;

/**
 * Receives the progress of a business template run, as a percentage and a message.
 */
public interface BusinessTemplateProgressEventHandler {
	public void process(int percentage, String message);
}
