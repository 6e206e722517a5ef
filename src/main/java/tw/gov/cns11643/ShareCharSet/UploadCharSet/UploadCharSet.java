/*
 * Lets the user name a character set file and upload it to the server. The first row holds the
 * name field, the second holds the file field and a browse button that fills the field through a
 * file chooser, and the third holds the upload button. Both buttons share one listener. An upload
 * sends the file's raw bytes as the body of a POST to UploadCharSetUrl followed by the
 * URL-encoded, trimmed name. Only an HTTP 200 answer counts as success, and success sets isExcute.
 */
package tw.gov.cns11643.ShareCharSet.UploadCharSet;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>
 * Title: 造字集上傳
 * </p>
 * <p>
 * Description: 將造字集檔案以名稱上傳至伺服器分享
 * </p>
 */
public class UploadCharSet extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** boolean isExcute 已上傳造字集，造字集下載畫面需重新列出 */
	public boolean isExcute = false;

	/** String UploadCharSetUrl 造字集上傳位置 */
	private String UploadCharSetUrl = new String("");

	/**
	 * The name; it is trimmed both when checked and when sent.
	 */
	private JTextField frm_Name = null;

	/**
	 * The file path; unlike the name, it is used without trimming.
	 */
	private JTextField frm_fileName = null;

	/**
	 * If the bundle cannot be read, the constructor returns before paint(), leaving the panel
	 * empty and the URL empty.
	 */
	public UploadCharSet() {
		ResourceBundle init = null;
		try {
			init = ResourceBundle.getBundle("init");
		} catch (Exception ex) {
			System.out.println("UploadCharSet.UploadCharSet() - 讀取init.properties失敗: "
					+ ex.getMessage());
			ex.printStackTrace();
			return;
		}
		UploadCharSetUrl = init.getString("UploadCharSetUrl");
		paint();
	}

	public void paint() {
		JPanel panel;
		JButton button;
		// Only three rows are added, so the other three of the six grid rows stay empty and each
		// filled row takes one sixth of the height.
		setLayout(new GridLayout(6, 1));

		// 造字集名稱
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 30, 0));
		panel.add(new JLabel("造字集名稱："));
		panel.add(frm_Name = new JTextField("", 30));
		add(panel);

		// 造字集檔案
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 30, 0));
		panel.add(new JLabel("造字集檔案："));
		panel.add(frm_fileName = new JTextField("", 30));
		panel.add(button = new JButton("瀏覽..."));
		// The same listener handles both buttons; actionPerformed tells them apart by the action
		// command, which defaults to the button text.
		button.addActionListener(this);
		add(panel);

		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 30, 0));
		panel.add(button = new JButton("上傳造字集"));
		button.addActionListener(this);
		add(panel);
	}

	public void actionPerformed(ActionEvent e) {
		// Any command other than the browse button's text is treated as the upload button.
		if (e.getActionCommand() == "瀏覽...") {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); // 只選擇檔案
			// If the chooser is cancelled, the field keeps its previous text.
			if (chooser.showDialog(this, "選取檔案") == JFileChooser.APPROVE_OPTION)
				frm_fileName.setText(chooser.getSelectedFile().getPath());
			return;
		}
		String require = checkRequire();
		// checkRequire returns the literal "ok", and identical string literals are the same
		// interned object, so this test is true only when a field label was returned.
		if (require != "ok") {
			JOptionPane.showMessageDialog(this, "請填妥下列欄位：\n" + require, "警告",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// The name is encoded as UTF-8 form data; for example, "甲 集" becomes
			// "%E7%94%B2+%E9%9B%86".
			HttpURLConnection conn = (HttpURLConnection) new URL(UploadCharSetUrl
					+ URLEncoder.encode(frm_Name.getText().trim(), "UTF-8")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			// The body is the bare file content, with no multipart wrapping.
			Files.copy(new File(frm_fileName.getText()).toPath(), out);
			out.close();
			// getResponseCode completes the request; any status other than 200 is turned into an
			// exception and reported in the failure dialog.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			isExcute = true;
			JOptionPane.showMessageDialog(this, "「" + frm_Name.getText().trim() + "」上傳完成",
					"造字集上傳", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "造字集上傳失敗：" + ex.getMessage(), "警告",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	// 檢查必填欄位
	private String checkRequire() {
		// The name is checked before the file, so the result names only the first missing field.
		// The file must exist and be a regular file, not a directory.
		if (frm_Name.getText().trim().length() == 0)
			return "造字集名稱";
		else if (!new File(frm_fileName.getText()).isFile())
			return "造字集檔案";
		return "ok";
	}
}
