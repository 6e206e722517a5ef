/*
 * Finds every match of a regular expression, with dot matching line breaks, in a fixed input
 * string. For each match it collects the whole match and all of its groups into one flat list.
 * getLastResult takes the last item and turns &lt; and &gt; back into < and >.
 */
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchText {
	Pattern pattern = null;
	Matcher matcher = null;
	String inputStr = "";

	public SearchText(String re, String argStr) {
		pattern = Pattern.compile(re, Pattern.DOTALL);
		inputStr = argStr;
		matcher = pattern.matcher(inputStr);
	}

	public Vector getResults() {
		Vector result = new Vector();
		for (boolean b = matcher.find(); b; b = matcher.find(matcher.end())) {
			for (int i = 0; i <= matcher.groupCount(); i++) {
				result.add(matcher.group(i));
			}
			// The loop stops once a match reaches the end of the input.
			if (matcher.end() + 1 > inputStr.length()) {
				break;
			}
		}
		return result;
	}

	public String getLastResult() {
		return decode(this.getResults().lastElement().toString());
	}

	public String decode(String str) {
		System.out.println("string before decode" + str);
		String tmp = str.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		System.out.println("string after decode" + tmp);
		return tmp;
	}
}
