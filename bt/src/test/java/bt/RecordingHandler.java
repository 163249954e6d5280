package bt;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what a run reports: "error: ", "fatal: ", "warning: " and "message: " lines, and the
 * progress as "<percentage>|<message>".
 */
public class RecordingHandler implements BusinessTemplateErrorHandler, BusinessTemplateProgressEventHandler {
	public List reports = new ArrayList();	// List<String>
	public List progress = new ArrayList();	// List<String>

	public void error(BusinessTemplateException e) {
		reports.add("error: " + e.getMessage());
	}
	public void fatalError(BusinessTemplateException e) {
		reports.add("fatal: " + e.getMessage());
	}
	public void warning(BusinessTemplateException e) {
		reports.add("warning: " + e.getMessage());
	}
	public void message(String msg) {
		reports.add("message: " + msg);
	}
	public void process(int percentage, String message) {
		progress.add(percentage + "|" + message);
	}
}
