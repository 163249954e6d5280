/*
 * Prints every match of two cell-reference patterns found in a sample formula string, contrasting
 * single references with colon ranges.
 */
package bt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractTest {
	private static final String FUNCTION_INPUT_PATTERN = "[A-Z]+(\\d)+";
	private static final String FUNCTION_INPUT_PATTERN2 = "[A-Z]+(\\d)+[:][A-Z]+(\\d)+";
	private static final Pattern PATTERN = Pattern.compile(FUNCTION_INPUT_PATTERN);
	private static final Pattern PATTERN2 = Pattern.compile(FUNCTION_INPUT_PATTERN2);
	
	public static void main(String[] args) {
		try {
			// Against this string the first pattern finds BCE11, VVM11, O11 and P11, while the
			// second finds only BCE11:VVM11.
			String str = "=(BCE11:VVM11,O11,P11)";
			
			System.out.println("[A-Z]+(\\d)+");
			Matcher m = PATTERN.matcher(str);
			while (m.find()) {
				System.out.println("  "+m.group());
			}
			
			System.out.println("");
			System.out.println("[A-Z]+(\\d)+[:][A-Z]+(\\d)+");
			m = PATTERN2.matcher(str);
			while (m.find()) {
				System.out.println("  "+m.group());
			}
			
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}
}
