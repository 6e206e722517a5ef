/*
 * Reuses the ChangeCharSet list and copy logic but points it at the download directory held in
 * NewVerSetting. The superclass constructor first fills the list from the font directory.
 * SetUISetting must run after the download path is set, so that the list shows that directory
 * instead.
 */
package tw.gov.cns11643.ShareCharSet.NewShareCharSet;

import java.io.File;

import tw.gov.cns11643.ShareCharSet.ChangeCharSet.ChangeCharSet;

/**
 * <p>
 * Title: 造字集回復切換
 * </p>
 * <p>
 * Description: 列出下載目錄中的造字集，選取後切換為使用中的造字集
 * </p>
 */
public class ShowVersion extends ChangeCharSet {

	private static final long serialVersionUID = 1L;

	private NewVerSetting AppConfig;

	public ShowVersion(NewVerSetting AppConfig) {
		this.AppConfig = AppConfig;
	}

	// 重新讀取下載目錄
	public void SetUISetting() {
		DirCNSFonts = new File(AppConfig.getDownloadHomePath());
		rePaint();
	}
}
