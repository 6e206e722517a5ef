/*
 * Lists the names of the character sets shared on the server and downloads the selected one into
 * the CNS fonts directory as "<name>.tte". The constructor reads the download URL and the fonts
 * directory from the init bundle, then builds the panel through paint(). The list is filled in the
 * same order as the static ServerCharSet.CharSets, so a selected row index is also the index of
 * that set's element, and actionPerformed depends on this. A finished download sets isExcute, and
 * rePaint() reloads the names when the shared list has changed.
 */
package tw.gov.cns11643.ShareCharSet.DownloadCharSet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.Element;

import tw.gov.cns11643.ShareCharSet.ChangeCharSet.ChangeCharSet;
import tw.gov.cns11643.ShareCharSet.ServerCharSet.ServerCharSet;

/**
 * <p>
 * Title: 造字集下載
 * </p>
 * <p>
 * Description: 列出伺服器上分享的造字集(ServerCharSet.derive()取得)，下載選取的造字集至字型目錄
 * <br>下載中的檔案為暫存檔(*.tmp)，完成後才改為造字集名稱.tte
 * </p>
 */
public class DownloadCharSet extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** boolean isExcute 已下載造字集，造字集切換畫面需重新列出 */
	public boolean isExcute = false;

	/** String DownloadCharSetUrl 造字集下載位置 */
	private String DownloadCharSetUrl = new String("");

	/** File DirCNSFonts CNS字型目錄 */
	private File DirCNSFonts = null;

	/**
	 * Row i shows the name of ServerCharSet.CharSets element i. It stays null when the constructor
	 * returns before paint().
	 */
	private JList frm_CharSets = null;

	/**
	 * If the init bundle cannot be loaded, the constructor returns before paint(), so the panel
	 * stays empty and both settings keep their defaults. A missing key is not caught here;
	 * getString throws and the exception propagates to the caller.
	 */
	public DownloadCharSet() {
		ResourceBundle init = null;
		try {
			init = ResourceBundle.getBundle("init");
		} catch (Exception ex) {
			System.out.println("DownloadCharSet.DownloadCharSet() - 讀取init.properties失敗: "
					+ ex.getMessage());
			ex.printStackTrace();
			return;
		}
		DownloadCharSetUrl = init.getString("DownloadCharSetUrl");
		DirCNSFonts = ChangeCharSet.getFontsDir(init);
		paint();
	}

	public void paint() {
		setLayout(new BorderLayout());
		add(new JLabel("伺服器上分享的造字集："), BorderLayout.NORTH);
		frm_CharSets = new JList(getCharSets());
		add(new JScrollPane(frm_CharSets), BorderLayout.CENTER);
		JButton button = new JButton("下載造字集");
		button.addActionListener(this);
		add(button, BorderLayout.SOUTH);
	}

	/**
	 * Copies each element's "name" attribute in list order; for example, elements named "甲" and
	 * "乙" become rows 0 and 1.
	 */
	private Vector getCharSets() {
		Vector names = new Vector();
		for (int i = 0; i < ServerCharSet.CharSets.size(); i++) {
			names.add(((Element) ServerCharSet.CharSets.get(i)).getAttributeValue("name"));
		}
		return names;
	}

	/**
	 * The panel has only the download button, so every action event is a download request;
	 * getSelectedIndex gives -1 when no row is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		int index = frm_CharSets.getSelectedIndex();
		if (index < 0) {
			JOptionPane.showMessageDialog(this, "請先選擇造字集", "警告", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Element charSet = (Element) ServerCharSet.CharSets.get(index);
		try {
			// The bytes are written to a temporary file named download*.tmp in the fonts directory
			// itself, so a download that breaks off never carries a .tte name, and the later move
			// stays inside one directory.
			File tmp = File.createTempFile("download", ".tmp", DirCNSFonts);
			// The "id" attribute is appended to the configured URL exactly as it is, without
			// encoding.
			InputStream in = new URL(DownloadCharSetUrl + charSet.getAttributeValue("id")).openStream();
			Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			// 只取名稱中的檔名部分，存檔不出字型目錄
			File tte = new File(DirCNSFonts, new File(charSet.getAttributeValue("name") + ".tte").getName());
			// A set with the same name replaces the .tte file that is already there.
			Files.move(tmp.toPath(), tte.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Nothing in this class resets this flag once it is set.
			isExcute = true;
			JOptionPane.showMessageDialog(this, "「" + charSet.getAttributeValue("name") + "」下載完成",
					"造字集下載", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			// Any failure, whether creating the file, opening the URL or copying, is shown to the
			// user with the exception message.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "造字集下載失敗：" + ex.getMessage(), "警告",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * setListData installs a new model, which also clears the current selection.
	 */
	public void rePaint() {
		frm_CharSets.setListData(getCharSets());
	}
}
