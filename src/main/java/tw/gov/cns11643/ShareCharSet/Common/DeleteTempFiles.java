/*
 * Creates the given directory and any missing parents, then deletes every file in it whose name
 * ends with .tmp; all the work happens in the constructor.
 */
package tw.gov.cns11643.ShareCharSet.Common;

import java.io.File;

/**
 * <p>
 * Title: 造字集分享工具
 * </p>
 * <p>
 * Description: 建立字型目錄，並刪除下載中斷時留下的暫存檔案(*.tmp)
 * </p>
 */
public class DeleteTempFiles {

	public DeleteTempFiles(String dir) {
		File fontsDir = new File(dir);
		fontsDir.mkdirs();
		File[] files = fontsDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(".tmp")) {
				files[i].delete();
			}
		}
	}
}
