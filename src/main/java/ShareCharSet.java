/*
 * Runs the main Swing window. It loads NewVerSetting and the "init" resource bundle, clears
 * temporary files in the font directory, and then builds tabs that depend on the app mode. A
 * single shared listener refreshes related panels when tabs change. Closing the window calls
 * optionCharSet.CallExit and then exits.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tw.gov.cns11643.ShareCharSet.ChangeCharSet.ChangeCharSet;
import tw.gov.cns11643.ShareCharSet.Common.DeleteTempFiles;
import tw.gov.cns11643.ShareCharSet.Common.NoConnect;
import tw.gov.cns11643.ShareCharSet.DownloadCharSet.DownloadCharSet;
import tw.gov.cns11643.ShareCharSet.NewShareCharSet.NewVerSetting;
import tw.gov.cns11643.ShareCharSet.NewShareCharSet.OptionsPanel;
import tw.gov.cns11643.ShareCharSet.NewShareCharSet.ShowVersion;
import tw.gov.cns11643.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.cns11643.ShareCharSet.UploadCharSet.UploadCharSet;

/**
 * <p>
 * Title: 造字集分享工具
 * </p>
 * <p>
 * Description:
 * <br>
 * 程式執行步驟說明：
 * <br>1. 讀取properties設定
 * <br>2. DeleteTempFiles刪除暫存檔案
 * <br>3. 依據appMode建立分頁介面
 * </p>
 */
public class ShareCharSet extends JFrame implements ChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * 程式進入點
	 * 
	 * @param args
	 *            String 是否開機啟動
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ea) {
			ea.printStackTrace(System.err);
		}
		ShareCharSet frame = new ShareCharSet("造字集分享工具");
		// When there is exactly one argument, whatever its value, the auto-start check runs, and
		// the program exits before showing the window if isStartup returns false.
		if (args.length == 1) {
			boolean isAutoStartup = frame.isStartup();
			frame.setStartupCheckFlag(isAutoStartup);
			System.out.println("isAutoStartup:" + isAutoStartup);
			if (!isAutoStartup) {
				System.exit(0);
			}
		}

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension appDim = frame.getSize();
		// Clamping the size to the screen keeps the centering offsets from going negative; for
		// example, a screen 1280 wide and a frame 800 wide give x = 240.
		appDim.height = Math.min(appDim.height, dim.height);
		appDim.width = Math.min(appDim.width, dim.width);
		frame.setLocation((dim.width - appDim.width) / 2,
				(dim.height - appDim.height) / 2);
		frame.setResizable(false);
		frame.setVisible(true);
	}

	private ServerCharSet serverCharSet;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JTabbedPane oldFuncPane = new JTabbedPane();

	/** Container contain - JFrame 內容物件 */
	private Container contain;

	/** JPanel ChangeCharSet 造字集切換物件 **/
	private ChangeCharSet changeCharSet = null;

	/** JPanel DownloadCharSet 造字集下載物件 **/
	private DownloadCharSet downloadCharSet = null;

	/** JPanel UploadCharSet 造字集上傳物件 **/
	private UploadCharSet uploadCharSet = null;

	/** JPanel OptionCharSet 參數設定物件 **/
	private OptionsPanel optionCharSet = null;

	/** JPanel VersionCharSet 版本造字集物件 **/
	private ShowVersion VerCharSet = null;

	/** NewVerSetting AppConfig 設定類別 **/
	private NewVerSetting AppConfig;

	/** String IconImage 工作列圖片 **/
	protected String IconImage = new String("");

	/** String CategoryEndpoint 端點服務位置 **/
	protected String CategoryEndpoint = new String("");

	/** String DirCNSFonts CNS字型位置 **/
	protected String DirCNSFonts = new String("");

	/**
	 * 建構元
	 * 
	 * @param title
	 *            視窗標題
	 */
	public ShareCharSet(String title) {
		changeCharSet = new ChangeCharSet();
		AppConfig = new NewVerSetting();
		// Settings must be loaded before getAppMode is read and before the panels that receive
		// AppConfig are created.
		AppConfig.LoadSetting();
		int appMode = AppConfig.getAppMode();
		optionCharSet = new OptionsPanel(AppConfig);
		VerCharSet = new ShowVersion(AppConfig);

		ResourceBundle rt = null;
		try {
			rt = ResourceBundle.getBundle("init");
		} catch (Exception ee) {
			ee.printStackTrace();
			// If the "init" bundle is missing, the constructor returns early with no tabs, title,
			// size or icon set, but main still goes on to show the frame.
			return;
		}
		IconImage = rt.getString("IconImage");
		CategoryEndpoint = rt.getString("CategoryEndpoint");
		// On Windows the directory is used exactly as configured; elsewhere it is taken as
		// relative to HOME, so "fonts" becomes "$HOME/fonts".
		if (System.getProperty("os.name").startsWith("Windows")) {
			DirCNSFonts = rt.getString("DirCNSFonts");
		} else {
			DirCNSFonts = rt.getString("DirCNSFontsUser");
			DirCNSFonts = System.getenv("HOME").concat("/")
					.concat(DirCNSFonts);
		}
		// The instance is not kept; only the work done by its constructor matters.
		new DeleteTempFiles(DirCNSFonts);

		AppConfig.setDownloadHomePath(DirCNSFonts);
		contain = this.getContentPane();
		contain.setLayout(new GridBagLayout());
		contain.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// The settings tab is always index 0 of tabbedPane.
		tabbedPane.add(optionCharSet, "    設定    ");

		// Mode 0 adds the version tab. Mode 1 adds the legacy pane with an upload tab only when
		// IsUploadFont2CNS is set. Mode 2 queries the server and fills the legacy pane with real
		// panels or NoConnect placeholders. Any other mode shows only the settings tab.
		switch (appMode) {
		case 0:
			tabbedPane.add(VerCharSet, "    造字集回復切換    "); // 造字集回復切換
			break;
		case 1:
			if (AppConfig.IsUploadFont2CNS()) {
				uploadCharSet = new UploadCharSet();
				oldFuncPane.add(uploadCharSet, "    造字集上傳    ");
				tabbedPane.add(oldFuncPane, "    舊版造字分享    ");
			}
			break;
		case 2:
			serverCharSet = new ServerCharSet();
			// The result of derive decides whether the real download and upload panels are built;
			// if building them throws, downloadCharSet stays null and placeholders are shown
			// instead.
			boolean done = serverCharSet.derive();
			try {
				if (done) {
					downloadCharSet = new DownloadCharSet();
					uploadCharSet = new UploadCharSet();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			oldFuncPane.add(changeCharSet, "    造字集切換    ");

			if (downloadCharSet != null) {
				oldFuncPane.add(downloadCharSet, "    造字集下載    ");

				oldFuncPane.add(uploadCharSet, "    造字集上傳    ");
			} else {
				oldFuncPane.add(new NoConnect(), "    造字集下載    ");
				oldFuncPane.add(new NoConnect(), "    造字集上傳    ");
			}
			// In mode 2 the legacy pane is attached to the window only when IsUploadFont2CNS is
			// set; otherwise its tabs are built but never shown.
			if (AppConfig.IsUploadFont2CNS()) {
				oldFuncPane.add(uploadCharSet, "    造字集上傳    ");
				tabbedPane.add(oldFuncPane, "    舊版造字分享    ");
			}
			break;

		default:
			break;

		}

		oldFuncPane.addChangeListener(this);
		tabbedPane.addChangeListener(this);
		this.setTitle(title);
		// Width and height come from the bundle and are trimmed before parsing; a non-numeric
		// value throws NumberFormatException.
		this.setSize(new Dimension(Integer.parseInt(rt.getString("MainFrameWidth").trim()),
				Integer.parseInt(rt.getString("MainFrameHeight").trim()))); // 設定視窗大小
		// The window does not close on its own, so closing is handled entirely in
		// processWindowEvent.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // 設定關閉事件
		URL url = this.getClass().getClassLoader().getResource(IconImage);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(url)); // 設定工作列圖示

	}

	public void setStartupCheckFlag(boolean isStartup) {
		optionCharSet.setStartupCheck(isStartup);
	}

	public boolean isStartup() {
		if (((AppConfig.getAppMode() == 0) && (!AppConfig.IsUpdateStartup()))
				&& AppConfig.IsUpdatePeriod() || AppConfig.getAppMode() == 2) {
			return false;
		}
		return true;
	}

	/**
	 * Both panes share this listener. tabbedPane's index is checked only when oldFuncPane's
	 * selected index is not 0, 1 or 2, for example -1 when that pane has no tabs.
	 */
	public void stateChanged(ChangeEvent e) {
		if (oldFuncPane.getSelectedIndex() == 0 && downloadCharSet != null
				&& downloadCharSet.isExcute) {
			// Going to tab 0 after a download redraws the switch panel once; clearing isExcute
			// stops it from redrawing again.
			changeCharSet.rePaint();
			downloadCharSet.isExcute = false;
		}
		else if (oldFuncPane.getSelectedIndex() == 1 && uploadCharSet != null
				&& uploadCharSet.isExcute) {
			// Going to tab 1 after an upload queries the server again and redraws the download
			// panel.
			serverCharSet.derive();
			downloadCharSet.rePaint();
			uploadCharSet.isExcute = false;
		}
		else if (oldFuncPane.getSelectedIndex() == 2) {
			;
		}

		else if ((tabbedPane.getSelectedIndex() == 0)) {
			;
		} else if ((tabbedPane.getSelectedIndex() == 1)) {
			VerCharSet.SetUISetting();
		}

	}

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			try {

				optionCharSet.CallExit();

			} catch (Exception ex) {
			}
			// Exceptions from CallExit are ignored, so the process always exits.
			System.exit(0);
		}
	}
}
