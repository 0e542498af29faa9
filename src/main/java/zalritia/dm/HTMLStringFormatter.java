package zalritia.dm;

import java.util.logging.Logger;

/**
 * This class is used to make a String to be used in an HTMLDocument wrap in 
 * predetermined number of characters. It doesn't take into account words
 * so it might wrap in inappropriate points. It adds the opening and closing
 * HTML tags and a paragraph tag at each wrap point.
 * 
 *
 */
public class HTMLStringFormatter {

	/**
	 * Our logger
	 */
	private static final Logger logger = 
		Logger.getLogger(HTMLStringFormatter.class.getName());

	/**
	 * The String we want to format
	 */
	private String stringToFormat;

	/**
	 * Constructor taking the String to wrap
	 * 
	 * @param stringToFormat The String we want to wrap
	 */
	public HTMLStringFormatter(String stringToFormat) {
		this.stringToFormat = stringToFormat;
	}

	/**
	 * This returns the newly WordWrapped String object, built from the
	 * String provided to the constructor.
	 * 
	 * @param wrapWidth the width of the text in characters
	 * @return The resulting String from the String provided to the constructor
	 */
	public String getWrappedHTMLString(int wrapWidth) {
		String result = null;

		int lineposition = 0, wrapPos = 0;
		int afterStringLength = wrapWidth;

		// If the wrapWidth is zero or less then make it effectively unlimited
		if(wrapWidth <= 0){
			// Width becomes the full length, which yields one break at the very end: "abc" gives
			// <html>abc<p></html>. An empty string gives <html></html>.
			afterStringLength = stringToFormat.length();
		}

		StringBuilder stringBuilder = new StringBuilder(stringToFormat);

		// Get how many times we're going to have to wrap the String
		int numberOfBreakLines = afterStringLength > 0 ? stringToFormat.length() / afterStringLength : 0;

		stringBuilder.insert(0, "<html>");
		// lineposition is always 0. Each position skips the tags already inserted: "abcdefg" at
		// width 3 gives <html>abc<p>def<p>g</html>.
		wrapPos = lineposition + "<html>".length() + afterStringLength;

		// Perform the required breaks in the String
		for (int n = 0; n < numberOfBreakLines; n++) {
			// When the length is an exact multiple of the width, the last <p> lands at the end:
			// "abcdef" gives <html>abc<p>def<p></html>.
			stringBuilder.insert(wrapPos, "<p>");
			wrapPos = wrapPos + "<p>".length() + afterStringLength;
		}

		// Add the closing HTML tag
		stringBuilder.append("</html>");

		// Trim the capacity of the resulting StringBuilder
		stringBuilder.trimToSize();

		// Get the String from the updated StringBuilder
		result = stringBuilder.toString();

		logger.info("Wrapped HTML String: " + result);

		return result;
	}
	
}
