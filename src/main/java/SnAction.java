/*
 * Looks up sub-units by posting one field's text as SearchKey to the bundle's SubUnitSearchUrl.
 * The matches are offered in a selection dialog, and the first space-separated word of the chosen
 * entry is written into the second field.
 */
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SnAction { 
    public static void go(JTextField orgText,JTextField downLoadUnitSnText) {
        String searchKey;
        final HttpFormPost sendSearchkey;
        final SearchResultList list;
        final ResourceBundle res;
        		
        try { 
			res = ResourceBundle.getBundle("init"); 
        }catch(Exception e2) { 
            e2.printStackTrace();
            return;
        }
        try {
            sendSearchkey =
                new HttpFormPost(res.getString("SubUnitSearchUrl"),false);
            sendSearchkey.addVar("SearchKey",orgText.getText());
            sendSearchkey.post();
            // When the post did not connect, the target field is left unchanged.
            if (!sendSearchkey.isConnected()) {
                return;
            }
            // Each match of this pattern captures the two single-quoted arguments of a sendsn(...)
            // call in the response, and the matches become the dialog's choices.
            list = new SearchResultList("sendsn\\('([^'\"]*)', '([^'\"]*)'\\)",sendSearchkey.getResponse());
            searchKey = JOptionPane.showInputDialog(null,
                    "選擇下轄單位名稱", "下轄單位列表", JOptionPane.INFORMATION_MESSAGE, null,
                    list.getResults().toArray(),
                    null).toString().split(" ")[0];
            downLoadUnitSnText.setText(searchKey);
        } catch (Exception e) {
            return;
        }
    }
}
