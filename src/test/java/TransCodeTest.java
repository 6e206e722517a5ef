/*
 * Tests the code conversion tool through its three tabs against the stub server: a hex code
 * string, a file converted and shown or saved, and an offline file sent by e-mail. Each test
 * starts the stub if needed and opens a new frame, then fills fields and combo boxes by position
 * within the tab and clicks the frame's buttons. Results are read from the dialogs those clicks
 * open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 字碼轉換工具 through TransCode's own panels, against the stub server. */
public class TransCodeTest extends TestSupport {

	private TransCode frame;
	private JTabbedPane tabs;

	@Before
	public void open() throws Exception {
		startStub();
		frame = new TransCode("字碼轉換工具");
		tabs = all(frame, JTabbedPane.class).get(0);
	}

	@After
	public void dispose() {
		frame.dispose();
	}

	/**
	 * The index counts text fields in depth-first order within one tab.
	 */
	private JTextField field(int tab, int index) {
		return all(tabs.getComponentAt(tab), JTextField.class).get(index);
	}

	/**
	 * Combo 0 is the source code and combo 1 the target code, chosen by their labels.
	 */
	private void choose(int tab, String src, String des) {
		List<JComboBox> combos = all(tabs.getComponentAt(tab), JComboBox.class);
		combos.get(0).setSelectedItem(src);
		combos.get(1).setSelectedItem(des);
	}

	/**
	 * The frame has one convert button, so the tab is selected first to decide which panel is
	 * converted.
	 */
	private JDialog convert(int tab) throws Exception {
		tabs.setSelectedIndex(tab);
		return dialogOf(() -> button(frame, "進行轉碼").doClick());
	}

	/**
	 * The text is encoded with Java's x-EUC-TW, the charset the stub uses for "EUC".
	 */
	private File euc(String text) throws Exception {
		File file = new File("target/euc.txt");
		Files.write(file.toPath(), text.getBytes("x-EUC-TW"));
		return file;
	}

	@Test
	public void startsWithThreeTabsAndTheRegistryCodes() {
		assertEquals(3, tabs.getTabCount());
		assertEquals("    離線文字檔轉碼    ", tabs.getTitleAt(2));
		JComboBox codes = all(tabs.getComponentAt(0), JComboBox.class).get(0);
		// With the registry present, the list has 8 codes, unlike the 12 of the fallback in
		// ParsingTest.
		assertEquals(8, codes.getItemCount());
		assertEquals("大五碼", codes.getItemAt(6));
		assertEquals("UTF16", codes.getItemAt(7));
	}

	@Test
	public void convertsACodeStringAndWarnsWhenItIsEmpty() throws Exception {
		JDialog warning = convert(0);
		assertTrue(texts(warning).contains("轉碼字串"));
		close(warning);

		field(0, 0).setText("A672");
		choose(0, "大五碼", "戶政EUC");
		JDialog result = convert(0);
		// The stub converts through Unicode and adds 8EA1 in front of each two-byte EUC code, so
		// two Big5 bytes come back as four bytes.
		assertTrue(texts(result), texts(result).contains("8EA1C7F3"));
		close(result);
	}

	@Test
	public void convertsAFileShowsItAndSavesIt() throws Exception {
		File text = euc("字碼轉換測試\n");
		Runnable browse = () -> button(tabs.getComponentAt(1), "瀏覽...").doClick();
		pick(browse, text, false);
		// A cancelled chooser leaves the path empty; an approved one fills in the absolute path.
		assertEquals("", field(1, 0).getText());
		pick(browse, text, true);
		assertEquals(text.getAbsolutePath(), field(1, 0).getText());
		choose(1, "戶政EUC", "大五碼");
		JDialog result = convert(1);
		assertTrue(texts(result), texts(result).contains("字碼轉換測試"));

		File saved = new File("target/saved.txt");
		Files.write(saved.toPath(), new byte[] { 'x' });
		final JOptionPane pane = all(result, JOptionPane.class).get(0);
		pick(() -> pane.setValue("另存檔案"), saved, false);
		// Cancelling the save leaves the existing file unchanged.
		assertArrayEquals(new byte[] { 'x' }, Files.readAllBytes(saved.toPath()));

		final JOptionPane again = all(convert(1), JOptionPane.class).get(0);
		pick(() -> again.setValue("另存檔案"), saved, true);
		// The stub keeps a line feed as a single byte, so the CRLF in the saved file is produced
		// on the client side.
		assertEquals("字碼轉換測試\r\n", new String(Files.readAllBytes(saved.toPath()), "Big5"));
	}

	@Test
	public void sendsAFileByMailAndWarnsWithoutAnAddress() throws Exception {
		// In this tab, field 0 is the file path and field 5 is the e-mail address.
		field(2, 0).setText(euc("造字").getPath());
		choose(2, "戶政EUC", "大五碼");
		JDialog warning = convert(2);
		assertTrue(texts(warning).contains("E-mail"));
		close(warning);

		field(2, 5).setText("user@example.com");
		JDialog success = convert(2);
		assertTrue(texts(success).contains("成功"));
		close(success);
		// The stub writes the converted bytes to an outbox file named after the address, so the
		// check reads them from there.
		assertArrayEquals("造字".getBytes("Big5"),
				Files.readAllBytes(new File(STUB_FOLDER, "outbox/user@example.com").toPath()));
	}

	@Test
	public void organisationSearchFillsTheOrganisationField() throws Exception {
		// The click runs on the test thread and returns, and the search window is then found among
		// the showing windows.
		button(tabs.getComponentAt(0), "選擇機關").doClick();
		OrgSearch search = null;
		for (java.awt.Window w : showing()) {
			if (w instanceof OrgSearch) {
				search = (OrgSearch) w;
			}
		}
		all(search, JTextField.class).get(0).setText("市");
		final OrgSearch dialog = search;
		JDialog list = dialogOf(() -> button(dialog, "送出查詢").doClick());
		// In a partial search, "市" matches each unit whose id or name contains it.
		assertTrue(texts(list).contains("379000000A 臺北市政府\n387000000A 臺中市政府\n"));
		close(list);

		// The second radio button selects an exact search, which leaves one item for "內政部".
		all(search, JRadioButton.class).get(1).setSelected(true); // 精確搜尋
		all(search, JTextField.class).get(0).setText("內政部");
		list = dialogOf(() -> button(dialog, "送出查詢").doClick());
		assertEquals(1, all(list, JComboBox.class).get(0).getItemCount());
		// Choosing the item with value 0 fills the organisation field with the id before the
		// space.
		answer(list, "301000000A 內政部", Integer.valueOf(0));
		await(() -> field(0, 1).getText().equals("301000000A"));
		search.dispose();
	}

	@Test
	public void subUnitsFillTheSnField() throws Exception {
		field(0, 1).setText("301000000A");
		JDialog list = dialogOf(() -> button(tabs.getComponentAt(0), "下轄單位").doClick());
		assertTrue(texts(list).contains("01 戶政司\n02 地政司\n03 民政司\n"));
		answer(list, "02 地政司", Integer.valueOf(0));
		await(() -> field(0, 2).getText().equals("02"));
	}

	@Test
	public void resetClearsThePanels() {
		for (int tab = 0; tab < 3; tab++) {
			field(tab, 0).setText("x");
		}
		button(frame, "重新設定").doClick();
		for (int tab = 0; tab < 3; tab++) {
			assertEquals("", field(tab, 0).getText());
		}
	}

	@Test
	public void checkRequireNamesTheFirstMissingField() {
		// With true, an e-mail address is also required; the result names the first missing field,
		// and "ok" means nothing is missing.
		TransCode_File offline = (TransCode_File) tabs.getComponentAt(2);
		assertEquals("檔案位置", offline.checkRequire(true));
		field(2, 0).setText("a.txt");
		assertEquals("E-mail", offline.checkRequire(true));
		assertEquals("ok", offline.checkRequire(false));
	}
}
