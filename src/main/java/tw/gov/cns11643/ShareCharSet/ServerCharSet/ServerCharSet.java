/*
 * Fetches an XML list from the URL in the init bundle's CategoryEndpoint and keeps its CharSet
 * elements in the static CharSets, which all instances share. derive returns true on success. On
 * any failure it logs the error and returns false, and the previous list stays in place.
 */
package tw.gov.cns11643.ShareCharSet.ServerCharSet;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.input.SAXBuilder;

/**
 * <p>
 * Title: 造字集分享工具
 * </p>
 * <p>
 * Description: 向伺服器(CategoryEndpoint)取得分享的造字集列表，供造字集下載使用
 * <br>列表格式：&lt;CharSets&gt;&lt;CharSet id="..." name="..."/&gt;...&lt;/CharSets&gt;
 * </p>
 */
public class ServerCharSet {

	/** List CharSets 伺服器上分享的造字集(CharSet元素) */
	public static List CharSets = new ArrayList();

	// 取得造字集列表，伺服器有回應時傳回true
	public boolean derive() {
		try {
			String CategoryEndpoint = ResourceBundle.getBundle("init").getString("CategoryEndpoint");
			// getChildren returns only direct children of the root that are named CharSet.
			CharSets = new SAXBuilder().build(new URL(CategoryEndpoint)).getRootElement()
					.getChildren("CharSet");
			return true;
		} catch (Exception ex) {
			System.out.println("ServerCharSet.derive() - 無法取得造字集列表: " + ex.getMessage());
			return false;
		}
	}
}
