/*
 * Holds user options in a Properties object that is backed by .ShareCharSet.properties in the
 * user's home directory. LoadSetting fills it, set stores values as strings, and SaveSetting
 * writes the whole set back. The getters read with defaults, so a missing file or key gives
 * default values. The download path is kept in memory only and is never saved.
 */
package tw.gov.cns11643.ShareCharSet.NewShareCharSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * <p>
 * Title: 造字集分享工具
 * </p>
 * <p>
 * Description: 使用者設定，存放於使用者目錄下的設定檔；無設定檔時使用預設值
 * <br>AppMode 0：啟用新版造字分享、1：僅上傳造字、2：關閉造字分享(使用舊版)
 * </p>
 */
public class NewVerSetting {

	/** File settingFile 設定檔位置 */
	private File settingFile = new File(System.getProperty("user.home"),
			".ShareCharSet.properties");

	/** Properties setting 設定值 */
	private Properties setting = new Properties();

	/** String downloadHomePath 造字集下載目錄 */
	private String downloadHomePath = "";

	public void LoadSetting() {
		try {
			FileInputStream in = new FileInputStream(settingFile);
			setting.load(in);
			in.close();
		} catch (Exception e) {
			// Any failure, including a missing file on first run, leaves setting as it was, so the
			// getters fall back to their defaults.
			System.out.println("NewVerSetting.LoadSetting() - 使用預設值: " + e.getMessage());
		}
	}

	void SaveSetting() throws Exception {
		FileOutputStream out = new FileOutputStream(settingFile);
		setting.store(out, "ShareCharSet");
		out.close();
	}

	void set(String key, Object value) {
		setting.setProperty(key, String.valueOf(value));
	}

	private boolean is(String key, String defaultValue) {
		// Boolean.valueOf gives true only for "true" in any letter case; any other text counts as
		// false.
		return Boolean.valueOf(setting.getProperty(key, defaultValue)).booleanValue();
	}

	public int getAppMode() {
		// A missing key gives 0; a value that isn't a number throws NumberFormatException.
		return Integer.parseInt(setting.getProperty("AppMode", "0").trim());
	}

	public boolean IsUpdateStartup() {
		return is("UpdateStartup", "true");
	}

	public boolean IsUpdatePeriod() {
		return is("UpdatePeriod", "false");
	}

	public boolean IsUploadFont2CNS() {
		return is("UploadFont2CNS", "false");
	}

	public void setDownloadHomePath(String path) {
		downloadHomePath = path;
	}

	String getDownloadHomePath() {
		return downloadHomePath;
	}
}
