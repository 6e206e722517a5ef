/*
 * Builds the list of encoding names a drop-down shows, and a matching array of code identifiers.
 * The constructor reads the registry file path from the "init" bundle and stores it in
 * Registryxml. It then adds six fixed display names, followed by the DisplayName of each Code
 * element in that XML. getAllCodeValues rereads the same file. It returns the six fixed
 * identifiers, followed by each Code's CodeName, so a code's index matches its display name's
 * index when both reads succeed. If parsing fails, each falls back to a fixed twelve-entry list in
 * the same order.
 */
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <p>
 * Title: 造字集(Create CharSet)
 * </p>
 * <p>
 * Description: 下拉式選單,提供CNS/BIG5/BIN4/HEX8...等編碼類型的選取
 * </p>
 */
public class EncodeList extends Vector {

	private static final long serialVersionUID = 1L;

	/** String Registryxml 基礎造字集登錄檔位置 */
	private String Registryxml = new String("");

	public EncodeList() {
		ResourceBundle rt = null;
		try {
			rt = ResourceBundle.getBundle("init");
		} catch (Exception e) {
			System.out.println(
					"ChangeCharSet.ChangeCharSet() - 讀取init.properties失敗: "
							+ e.getMessage());
			e.printStackTrace();
			// Returning here leaves the list empty and Registryxml unset from the bundle.
			return;
		}

		Registryxml = rt.getString("Registryxml");
		List Encode;
		try {
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(Registryxml);
			Element ListRoot = doc.getRootElement();
			Encode = ListRoot.getChildren("Code");

			this.add("CNS(八個英數字表示法)");
			this.add("大五碼+CNS(標籤表示法)");
			this.add("CNS(Binary+Base64)");
			this.add("CNS_UTF8");
			this.add("CNS(Binary型式)");
			this.add("戶政EUC");
			for (int i = 0; i < Encode.size(); i++) {
				Element Code = (Element) Encode.get(i);
				this.add(Code.getChild("DisplayName").getText());
			}
		} catch (Exception ex) {
			System.out.println("EncodeList.EncodeList()發生錯誤!");
			ex.printStackTrace();
			this.add("CNS(八個英數字表示法)");
			this.add("大五碼+CNS(標籤表示法)");
			this.add("CNS(Binary+Base64)");
			this.add("CNS_UTF8");
			this.add("CNS(Binary型式)");
			this.add("戶政EUC");

			this.add("大五碼");
			this.add("UTF16");
			this.add("財稅交換碼");
			this.add("稅務碼");
			this.add("工商碼");
			this.add("電信碼");
		}
	}

	public String[] getAllCodeValues() {

		try {
			List Encode;

			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(Registryxml);
			Element ListRoot = doc.getRootElement();
			Encode = ListRoot.getChildren("Code");

			// The array has six fixed slots plus one per Code element. For example, three Code
			// elements give length 9, with registry names at indexes 6 to 8.
			String[] code = new String[Encode.size() + 6];

			code[0] = "HEX8";
			code[1] = "B_CNS";
			code[2] = "BIN4";
			code[3] = "CNS_UTF8";
			code[4] = "CNS";
			code[5] = "EUC";

			for (int i = 0; i < Encode.size(); i++) {
				Element Code = (Element) Encode.get(i);
				String codeName = "";
				try {
					// A Code without CodeName still takes its slot, as an empty string, so later
					// indexes stay aligned with the display list.
					codeName = Code.getChild("CodeName").getText();
				} catch (Exception ex) {
					codeName = "";
				}
				code[i + 6] = codeName;
			}

			return code;

		} catch (Exception ex) {
			System.out.println("EncodeList.getAllCodeValues()發生錯誤!");
			ex.printStackTrace();
			// The fallback codes follow the order of the constructor's fallback display names, so
			// each index still pairs name with code.
			String[] code = new String[12];
			code[0] = "HEX8";
			code[1] = "B_CNS";
			code[2] = "BIN4";
			code[3] = "CNS_UTF8";
			code[4] = "CNS";
			code[5] = "EUC";

			code[6] = "BIG5";
			code[7] = "UTF16";
			code[8] = "TAX";
			code[9] = "FIN";
			code[10] = "INC";
			code[11] = "DCI";

			return code;
		}
	}

}
