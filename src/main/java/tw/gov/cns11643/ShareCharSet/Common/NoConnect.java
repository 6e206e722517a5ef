/*
 * A one-cell panel with a single centred label telling the user the sharing server could not be
 * reached and to restart after checking the network.
 */
package tw.gov.cns11643.ShareCharSet.Common;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * Title: 造字集分享工具
 * </p>
 * <p>
 * Description: 無法連線至伺服器時顯示的畫面
 * </p>
 */
public class NoConnect extends JPanel {

	private static final long serialVersionUID = 1L;

	public NoConnect() {
		setLayout(new GridLayout(1, 1));
		JLabel label = new JLabel("無法連線至造字集分享伺服器，請確認網路連線後重新啟動本程式。");
		label.setHorizontalAlignment(JLabel.CENTER);
		add(label);
	}
}
