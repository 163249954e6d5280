package bt;

/**
 * One message column of a value assertion row: its language, resource role, whether it is the
 * satisfied or the unsatisfied message, and its text before and after the XPath translation.
 */
public class MessageInfo {

	private static final String MESSAGE_ROLE_BASE = "http://www.xbrl.org/2010/role/";

	public String lang = null;
	public String resRole = null;
	public boolean isSatisfied = false;
	public String message = null;
	public String message_xpath2 = null;

	/**
	 * A role name such as "message" or "terseMessage" becomes
	 * "http://www.xbrl.org/2010/role/message"; a text that is already a URI is kept.
	 */
	public void setResourceRole(String text) {
		if (text.indexOf(':') == -1) {
			this.resRole = new StringBuffer(MESSAGE_ROLE_BASE).append(text).toString();
		}
		else {
			this.resRole = text;
		}
	}
}
