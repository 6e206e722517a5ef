/*
 * Drives the character-set sharing tool and its old version through their own frames, tabs and
 * dialogs. Each test first resets the settings file and the fonts folder with cleanHome. AppMode
 * and upload settings decide which tabs appear. Mode 2 tests talk to the stub server, and one of
 * them stops the server to check the no-connection panels. Calls that end in System.exit run
 * inside exitOf, which returns the exit status instead of ending the JVM.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import tw.gov.cns11643.ShareCharSet.Common.NoConnect;
import tw.gov.cns11643.ShareCharSet.DownloadCharSet.DownloadCharSet;
import tw.gov.cns11643.ShareCharSet.NewShareCharSet.ShowVersion;
import tw.gov.cns11643.ShareCharSet.UploadCharSet.UploadCharSet;

/** 造字集分享工具 and its old version, through the programs' own frames; settings in target/home. */
public class ShareCharSetTest extends TestSupport {

	/**
	 * Settings for mode 2 with uploading enabled, which shows the upload, download and switch
	 * tabs.
	 */
	private static final String OLD_TOOL = "AppMode=2\nUploadFont2CNS=true\n";

	private JFrame frame;

	/**
	 * Disposing the frame keeps its windows out of showing(), so a later dialogOf does not pick
	 * them up.
	 */
	@After
	public void dispose() {
		if (frame != null) {
			frame.dispose();
		}
	}

	/**
	 * Indexes follow all()'s depth-first order; tabbed pane 0 is the outer one and 1 is the nested
	 * one.
	 */
	private JTabbedPane tabs(int index) {
		return all(frame, JTabbedPane.class).get(index);
	}

	@Test
	public void startsWithSettingsAndClosingSavesThem() throws Exception {
		cleanHome(null);
		frame = new ShareCharSet("造字集分享工具");
		assertEquals("    設定    ", tabs(0).getTitleAt(0));
		assertEquals("    造字集回復切換    ", tabs(0).getTitleAt(1));
		// The third radio button and third check box are changed; after closing with exit 0 and
		// reopening, tab 1's title changes, which shows the choice was saved.
		all(frame, JRadioButton.class).get(2).setSelected(true);
		all(frame, JCheckBox.class).get(2).setSelected(true);
		assertEquals(Integer.valueOf(0),
				exitOf(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
		frame.dispose();

		frame = new ShareCharSet("造字集分享工具");
		assertEquals("    舊版造字分享    ", tabs(0).getTitleAt(1));
	}

	@Test
	public void mode0SwitchesTheSetInUse() throws Exception {
		cleanHome(null);
		frame = new ShareCharSet("造字集分享工具");
		Files.write(new File(FONTS, "甲.tte").toPath(), "甲".getBytes("UTF-8"));
		tabs(0).setSelectedIndex(1);
		switchTo(all(frame, ShowVersion.class).get(0), "甲.tte");
		// After the switch, EUDC.TTE holds exactly the bytes of the chosen set.
		assertArrayEquals("甲".getBytes("UTF-8"), Files.readAllBytes(new File(FONTS, "EUDC.TTE").toPath()));
	}

	private void switchTo(final Container panel, String name) throws Exception {
		all(panel, JList.class).get(0).setSelectedValue(name, false);
		// dialogOf runs the click on the event thread and returns the confirmation dialog it
		// opens.
		JDialog done = dialogOf(() -> button(panel, "切換造字集").doClick());
		assertTrue(texts(done), texts(done).contains("已切換為「" + name + "」"));
		close(done);
	}

	@Test
	public void startAtBootExitsUnlessStartupIsOn() throws Exception {
		// With AppMode=2, starting with "boot" exits with status 0; with UpdateStartup=false it
		// returns without exiting and a frame is left showing.
		cleanHome("AppMode=2\n");
		assertEquals(Integer.valueOf(0), exitOf(() -> ShareCharSet.main(new String[] { "boot" })));

		cleanHome("UpdateStartup=false\n");
		assertNull(exitOf(() -> ShareCharSet.main(new String[] { "boot" })));
		// main does not return its frame, so the test finds it among the showing frames.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ShareCharSet && f.isShowing()) {
				frame = (JFrame) f;
			}
		}
		assertTrue(all(frame, JCheckBox.class).get(0).isSelected());
	}

	@Test
	public void isStartupIsFalseWhenMode0HasOnlyPeriodicUpdate() throws Exception {
		assertFalse(startup("UpdateStartup=false\nUpdatePeriod=true\n"));
		assertTrue(startup("UpdateStartup=true\nUpdatePeriod=true\n"));
		assertTrue(startup("AppMode=1\nUpdateStartup=false\nUpdatePeriod=true\n"));
	}

	/**
	 * The frame is disposed before isStartup is read, so the value comes from what the frame read
	 * when it was built.
	 */
	private boolean startup(String settings) throws Exception {
		cleanHome(settings);
		ShareCharSet f = new ShareCharSet("造字集分享工具");
		f.dispose();
		return f.isStartup();
	}

	@Test
	public void mode1WithUploadShowsTheUploadTab() throws Exception {
		cleanHome("AppMode=1\nUploadFont2CNS=true\n");
		frame = new ShareCharSet("造字集分享工具");
		assertTrue(tabs(1).getComponentAt(0) instanceof UploadCharSet);
	}

	@Test
	public void mode2SharesSetsWithTheServer() throws Exception {
		cleanHome(OLD_TOOL);
		startStub();
		frame = new ShareCharSet("造字集分享工具");
		oldFunctions();
	}

	@Test
	public void mode2ShowsNoConnectWhenTheServerIsDown() throws Exception {
		cleanHome(OLD_TOOL);
		stopStub();
		frame = new ShareCharSet("造字集分享工具");
		// When the server cannot be reached, the download and switch positions in the nested tabs
		// hold NoConnect panels instead.
		assertTrue(tabs(1).getComponentAt(1) instanceof NoConnect);
		assertTrue(tabs(1).getComponentAt(2) instanceof NoConnect);
	}

	/** Upload a set, see it in 造字集下載, download it, switch to it in 造字集切換. */
	private void oldFunctions() throws Exception {
		JTabbedPane old = tabs(1);
		final UploadCharSet upload = all(frame, UploadCharSet.class).get(0);
		// Uploading with an empty name gives a warning that names the name field.
		JDialog warning = dialogOf(() -> button(upload, "上傳造字集").doClick());
		assertTrue(texts(warning).contains("造字集名稱"));
		close(warning);

		// The stub keeps sets for its whole process, so a time-based name keeps setSelectedValue
		// from matching a set uploaded by an earlier test.
		String name = "set" + System.nanoTime();
		File file = new File("target/" + name);
		Files.write(file.toPath(), name.getBytes("UTF-8"));
		all(upload, JTextField.class).get(0).setText(name);
		pick(() -> button(upload, "瀏覽...").doClick(), file, false);
		// A cancelled chooser leaves the file field empty; the approved pick on the next line
		// fills it.
		assertEquals("", all(upload, JTextField.class).get(1).getText());
		pick(() -> button(upload, "瀏覽...").doClick(), file, true);
		close(dialogOf(() -> button(upload, "上傳造字集").doClick()));

		old.setSelectedIndex(1);
		final DownloadCharSet download = (DownloadCharSet) old.getComponentAt(1);
		// Selecting by name only works if the download list already contains the set uploaded
		// above.
		all(download, JList.class).get(0).setSelectedValue(name, false);
		JDialog done = dialogOf(() -> button(download, "下載造字集").doClick());
		assertTrue(texts(done), texts(done).contains("下載完成"));
		close(done);

		old.setSelectedIndex(0);
		// The downloaded file is named after the set plus ".tte".
		switchTo((Container) old.getComponentAt(0), name + ".tte");
		assertArrayEquals(name.getBytes("UTF-8"), Files.readAllBytes(new File(FONTS, "EUDC.TTE").toPath()));
	}

	@Test
	public void startDeletesTemporaryFiles() throws Exception {
		cleanHome(null);
		FONTS.mkdirs();
		// Named like the temporary files DownloadCharSet creates; the frame is expected to remove
		// it on start.
		File partial = new File(FONTS, "download1.tmp");
		Files.write(partial.toPath(), new byte[1]);
		frame = new ShareCharSet("造字集分享工具");
		assertFalse(partial.exists());
	}

	@Test
	public void oldToolRefusesUnlessMode2() throws Exception {
		cleanHome(null);
		final Integer[] exit = new Integer[1];
		// main shows its refusal dialog and exits with 0 once the dialog is closed; the status is
		// stored from the event thread and read after await.
		JDialog refusal = dialogOf(() -> exit[0] = exitOf(() -> ShareCharSetOld.main(new String[0])));
		assertTrue(texts(refusal).contains("選擇「關閉造字分享」"));
		close(refusal);
		await(() -> exit[0] != null);
		assertEquals(0, exit[0].intValue());
	}

	@Test
	public void oldToolInMode2SharesSetsWithTheServer() throws Exception {
		cleanHome(OLD_TOOL);
		startStub();
		frame = new ShareCharSetOld("造字集分享工具(舊版)");
		oldFunctions();
	}
}
