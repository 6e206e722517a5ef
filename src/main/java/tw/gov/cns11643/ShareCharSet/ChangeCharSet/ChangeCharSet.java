/*
 * Lists the files in a font directory and lets the user copy one of them over the file named by
 * UsingCharSet, which makes the chosen set the active one. The constructor reads UsingCharSet and
 * the directory from the "init" resource bundle and then builds the panel. getCharSets fills the
 * list, and rePaint refills it after DirCNSFonts changes. The button handler does the copy and
 * reports the result in a dialog.
 */
package tw.gov.cns11643.ShareCharSet.ChangeCharSet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>
 * Title: 造字集切換
 * </p>
 * <p>
 * Description: 列出字型目錄中的造字集，將選取的造字集複製為使用中的造字集檔案(UsingCharSet)
 * </p>
 */
public class ChangeCharSet extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** File DirCNSFonts CNS字型目錄 */
	protected File DirCNSFonts = null;

	/** String UsingCharSet 使用中的造字集檔名 */
	protected String UsingCharSet = new String("");

	private JList frm_CharSets = null;

	public ChangeCharSet() {
		ResourceBundle init = null;
		try {
			init = ResourceBundle.getBundle("init");
		} catch (Exception ex) {
			System.out.println("ChangeCharSet.ChangeCharSet() - 讀取init.properties失敗: "
					+ ex.getMessage());
			ex.printStackTrace();
			// If the bundle can't be loaded, construction stops here: DirCNSFonts stays null and
			// paint never runs, so the panel has no list.
			return;
		}
		UsingCharSet = init.getString("UsingCharSet");
		DirCNSFonts = getFontsDir(init);
		paint();
	}

	/** 依作業系統取得CNS字型目錄 */
	public static File getFontsDir(ResourceBundle init) {
		// On Windows the configured DirCNSFonts path is used as is; on other systems
		// DirCNSFontsUser is resolved under the HOME environment variable.
		if (System.getProperty("os.name").startsWith("Windows")) {
			return new File(init.getString("DirCNSFonts"));
		}
		return new File(System.getenv("HOME"), init.getString("DirCNSFontsUser"));
	}

	public void paint() {
		setLayout(new BorderLayout());
		add(new JLabel("請選擇欲使用的造字集："), BorderLayout.NORTH);
		frm_CharSets = new JList(getCharSets());
		add(new JScrollPane(frm_CharSets), BorderLayout.CENTER);
		JButton button = new JButton("切換造字集");
		button.addActionListener(this);
		add(button, BorderLayout.SOUTH);
	}

	// 字型目錄中的造字集(使用中的檔案與暫存檔除外)
	private Vector getCharSets() {
		Vector charSets = new Vector();
		// list() returns null when the directory is missing or unreadable, and the loop guard then
		// yields an empty list.
		String[] names = DirCNSFonts.list();
		for (int i = 0; names != null && i < names.length; i++) {
			// Skips the active file, so a set is never offered for copying onto itself, and skips
			// any name ending in .tmp.
			if (!names[i].equals(UsingCharSet) && !names[i].endsWith(".tmp")) {
				charSets.add(names[i]);
			}
		}
		Collections.sort(charSets);
		return charSets;
	}

	public void actionPerformed(ActionEvent e) {
		Object charSet = frm_CharSets.getSelectedValue();
		if (charSet == null) {
			JOptionPane.showMessageDialog(this, "請先選擇造字集", "警告", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// The selected file stays unchanged. REPLACE_EXISTING is needed because the active
			// file normally exists already, and without it the copy throws instead of overwriting.
			Files.copy(new File(DirCNSFonts, charSet.toString()).toPath(),
					new File(DirCNSFonts, UsingCharSet).toPath(), StandardCopyOption.REPLACE_EXISTING);
			JOptionPane.showMessageDialog(this, "已切換為「" + charSet + "」造字集", "造字集切換",
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "造字集切換失敗：" + ex.getMessage(), "警告",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Relies on paint having created frm_CharSets.
	 */
	public void rePaint() {
		frm_CharSets.setListData(getCharSets());
	}
}
