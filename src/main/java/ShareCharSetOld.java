/*
 * Builds and shows a tabbed Swing window for switching, downloading and uploading character sets,
 * but only when the loaded settings report application mode 2. Otherwise main shows a notice and
 * exits. The constructor loads NewVerSetting, reads the icon, endpoint, font folder and frame size
 * from the "init" resource bundle, clears temporary files in that folder, and picks tabs by mode.
 * In mode 2, ServerCharSet.derive decides whether real download and upload panels or NoConnect
 * placeholders appear. Both tab panes report to stateChanged, which refreshes panels once a
 * download or upload has set its isExcute flag, and closing the window runs the options panel's
 * exit hook before the process ends.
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
import javax.swing.JOptionPane;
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

public class ShareCharSetOld extends JFrame implements ChangeListener {

	private static final long serialVersionUID = 1L;
	private Container contain;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JTabbedPane oldFuncPane = new JTabbedPane();
    private ServerCharSet serverCharSet;
    private ChangeCharSet changeCharSet = null;
    private DownloadCharSet downloadCharSet = null;
    private UploadCharSet uploadCharSet = null;
    private OptionsPanel optionCharSet = null;

    private ShowVersion VerCharSet=null;

    /**
     * Loaded once in the constructor; its app mode drives both the startup check in main and the
     * tab layout, and it is given the font folder as the download home path.
     */
    private NewVerSetting AppConfig; 

	protected String IconImage = new String("");
	protected String CategoryEndpoint = new String("");
    protected String DirCNSFonts = new String("");

	/**
	 * The look and feel is set before the frame is built so its components pick it up, and the
	 * frame is built before the mode check because the constructor loads the settings that check
	 * reads.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}

        ShareCharSetOld frame = new ShareCharSetOld("造字集分享工具(舊版)");
        if(frame.isAppModeDisabled()) System.exit(0);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = frame.getSize();
		// Clamping to the screen keeps the centering offsets non-negative, e.g. an 800x600 frame
		// on a 1920x1080 screen is placed at (560, 240).
		size.height = Math.min(size.height, screenSize.height);
		size.width = Math.min(size.width, screenSize.width);
		frame.setLocation((screenSize.width - size.width) / 2,
				(screenSize.height - size.height) / 2);
        // Set before the window becomes visible so the options panel sees the flag from the start.
        frame.setStartupCheckFlag(true);
        frame.setResizable(false);
		frame.setVisible(true);
		
	}
    /**
     * Any mode other than 2, such as 0 or 1, shows the dialog and returns true, and main then
     * exits without showing the frame.
     */
    public boolean isAppModeDisabled() {
        // the old tool only runs when the new tool's sharing is switched off (mode 2)
        if(this.AppConfig.getAppMode()!=2 ) {
            JOptionPane.showMessageDialog(this, 
                "您目前已經設定使用新版的造字分享工具，若欲使用舊版的造字分享工具，請先至新版造字分享工具的設定畫面中，選擇「關閉造字分享」。"
                ,"舊版已關閉!!",
                JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        return false;
    }

    public ShareCharSetOld(String title) {
        changeCharSet = new ChangeCharSet();

        AppConfig = new NewVerSetting();
        AppConfig.LoadSetting();
        int appMode = AppConfig.getAppMode();
        optionCharSet = new OptionsPanel(AppConfig);

        VerCharSet = new ShowVersion(AppConfig);

        ResourceBundle res = null;
		
        try { 
			res = ResourceBundle.getBundle("init"); 
        }catch(Exception e) { 
            e.printStackTrace();
            // Without the bundle the constructor stops here with no tabs, size or icon set, but
            // AppConfig is already loaded, so the mode check in main still works.
            return;
        }
		IconImage=res.getString("IconImage");
		CategoryEndpoint=res.getString("CategoryEndpoint");			
		// On Windows the configured folder is used as is; elsewhere it is HOME, a slash and the
		// DirCNSFontsUser value joined together.
		if (System.getProperty("os.name").startsWith("Windows")) {
            DirCNSFonts=res.getString("DirCNSFonts");
        } else {
            DirCNSFonts=System.getenv("HOME").concat("/").concat(res.getString("DirCNSFontsUser"));
        }
        // Created only for its effect on the font folder; the instance is not kept.
        new DeleteTempFiles(DirCNSFonts);

		AppConfig.setDownloadHomePath(DirCNSFonts);

        contain = getContentPane();
        contain.setLayout(new GridBagLayout());
        contain.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
        0, 0), 0, 0));
        // Mode 0 shows only the version panel, mode 2 builds the old switch, download and upload
        // tabs, and mode 1 adds only an upload tab when the settings enable uploading.
        switch (appMode) {
            case 0:
                tabbedPane.add(VerCharSet, "    造字集回復切換    ");
                break;
            case 2:
                serverCharSet = new ServerCharSet();
                // If derive returns false, or building either panel throws, downloadCharSet stays
                // null and NoConnect placeholders fill the download and upload tabs.
                boolean done = serverCharSet.derive();
                try {
                    if (done) {
                        downloadCharSet = new DownloadCharSet();
                        uploadCharSet = new UploadCharSet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tab order here is switch 0, download 1, upload 2, and stateChanged relies on
                // those indices.
                oldFuncPane.add(changeCharSet, "    造字集切換    ");
                if (downloadCharSet != null) {
                    oldFuncPane.add(downloadCharSet, "    造字集下載    ");
                    oldFuncPane.add(uploadCharSet, "    造字集上傳    ");
                } else {
                    oldFuncPane.add(new NoConnect(), "    造字集下載    ");
                    oldFuncPane.add(new NoConnect(), "    造字集上傳    ");
                }
                tabbedPane.add(oldFuncPane,"    舊版造字分享    ");
                // falls through to the upload setting
            case 1:
                if(AppConfig.IsUploadFont2CNS())
                {
                    oldFuncPane.add(uploadCharSet, "    造字集上傳    ");
                    tabbedPane.add(oldFuncPane,"    舊版造字分享    ");
                }
                break;
        }

        // Both panes route to stateChanged, so a change in either one runs the same checks.
        oldFuncPane.addChangeListener(this);
        tabbedPane.addChangeListener(this);
		setTitle(title);
		// The width and height come from the bundle and are trimmed so stray spaces do not break
		// parseInt; a non-numeric value throws NumberFormatException.
		setSize(new Dimension(Integer.parseInt(res.getString("MainFrameWidth").trim()), Integer.parseInt(res.getString("MainFrameHeight").trim())));
		// Closing is left to processWindowEvent so the exit hook can run first.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		URL url = this.getClass().getClassLoader().getResource(IconImage);
		setIconImage(Toolkit.getDefaultToolkit().getImage(url));
    }

    public void setStartupCheckFlag(boolean check) {
        this.optionCharSet.setStartupCheck(check);
    }

    /**
     * Selecting tab 0 after a download has run repaints the switch panel and clears the download
     * flag. Selecting tab 1 after an upload re-derives the server data, repaints the download
     * panel and clears the upload flag. Otherwise the version panel reloads its settings only when
     * the outer pane is at index 1.
     */
    public void stateChanged(ChangeEvent e) {
        if (oldFuncPane.getSelectedIndex() == 0&&downloadCharSet != null && downloadCharSet.isExcute) {
            changeCharSet.rePaint();
            downloadCharSet.isExcute = false;
        } else if (oldFuncPane.getSelectedIndex() == 1 && uploadCharSet != null && uploadCharSet.isExcute) {
            serverCharSet.derive();
            downloadCharSet.rePaint();
            uploadCharSet.isExcute = false;
        } else {
            if(oldFuncPane.getSelectedIndex()==2) 
                return;
            if(tabbedPane.getSelectedIndex()==0)
                return;
            if(tabbedPane.getSelectedIndex()==1) {
                VerCharSet.SetUISetting();
           }
        }
    }

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // Any exception from the exit hook is ignored so System.exit is always reached.
            try {
                optionCharSet.CallExit();
            }catch(Exception e1) {
                ;
            }
			System.exit(0);
		}
	}

}
