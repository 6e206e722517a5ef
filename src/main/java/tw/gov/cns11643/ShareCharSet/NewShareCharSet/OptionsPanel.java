/*
 * Shows the options from a NewVerSetting as three mutually exclusive mode buttons and three
 * checkboxes, and CallExit writes the user's choices back. paint builds the controls once, from
 * the values read when the panel is constructed. CallExit turns them into strings through set and
 * then saves the file. Choices are only stored here; the running program does not act on them.
 */
package tw.gov.cns11643.ShareCharSet.NewShareCharSet;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <p>
 * Title: 造字集分享工具
 * </p>
 * <p>
 * Description: 設定畫面，關閉視窗時(CallExit)儲存，下次啟動時生效
 * </p>
 */
public class OptionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private NewVerSetting AppConfig;

	// 造字分享模式 0、1、2
	private JRadioButton[] frm_AppMode = null;

	private JCheckBox frm_UpdateStartup = null;

	private JCheckBox frm_UpdatePeriod = null;

	private JCheckBox frm_UploadFont2CNS = null;

	public OptionsPanel(NewVerSetting AppConfig) {
		this.AppConfig = AppConfig;
		paint();
	}

	public void paint() {
		String[] modes = { "啟用新版造字分享", "僅上傳造字", "關閉造字分享(使用舊版造字分享工具)" };
		// Eight rows: the heading, three mode buttons, three checkboxes and the closing note.
		setLayout(new GridLayout(8, 1));
		add(new JLabel("造字分享模式："));
		ButtonGroup group = new ButtonGroup();
		frm_AppMode = new JRadioButton[modes.length];
		for (int i = 0; i < modes.length; i++) {
			// Button index i stands for AppMode value i, so a stored mode outside 0 to 2 leaves no
			// button selected.
			frm_AppMode[i] = new JRadioButton(modes[i], AppConfig.getAppMode() == i);
			group.add(frm_AppMode[i]);
			add(frm_AppMode[i]);
		}
		add(frm_UpdateStartup = new JCheckBox("開機時自動更新造字集", AppConfig.IsUpdateStartup()));
		add(frm_UpdatePeriod = new JCheckBox("定期更新造字集", AppConfig.IsUpdatePeriod()));
		add(frm_UploadFont2CNS = new JCheckBox("上傳自造字至CNS", AppConfig.IsUploadFont2CNS()));
		add(new JLabel("設定將於下次啟動本程式時生效"));
	}

	public void setStartupCheck(boolean isStartup) {
		frm_UpdateStartup.setSelected(isStartup);
	}

	// 儲存設定
	public void CallExit() throws Exception {
		for (int i = 0; i < frm_AppMode.length; i++) {
			// If no button is selected, AppMode keeps its previous value.
			if (frm_AppMode[i].isSelected()) {
				AppConfig.set("AppMode", Integer.valueOf(i));
			}
		}
		AppConfig.set("UpdateStartup", Boolean.valueOf(frm_UpdateStartup.isSelected()));
		AppConfig.set("UpdatePeriod", Boolean.valueOf(frm_UpdatePeriod.isSelected()));
		AppConfig.set("UploadFont2CNS", Boolean.valueOf(frm_UploadFont2CNS.isSelected()));
		// Rewrites the whole settings file, and any write error goes to the caller.
		AppConfig.SaveSetting();
	}
}
