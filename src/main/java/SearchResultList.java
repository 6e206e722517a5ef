/*
 * Joins each consecutive group of three base results into one display string made of the second
 * and third elements, separated by a space.
 */
import java.util.Vector;

public class SearchResultList extends SearchText {

	public SearchResultList(String argRe, String argStr) {
		super(argRe, argStr);
	}

	public Vector getResults() {
		Vector res = new Vector();
		Object[] results = super.getResults().toArray();
		for (int i = 0; i < results.length; i = i + 3) {
			res.add(results[1 + i].toString() + " " + results[2 + i].toString());
		}
		return res;
	}

}
