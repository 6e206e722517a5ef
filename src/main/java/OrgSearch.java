/*
 * A dialog for looking up an agency name: the user types a key, picks fuzzy or exact matching and
 * which field to search, then presses the button. actionPerformed posts these values to the
 * UnitSearchUrl from the "init" bundle. It pulls the quoted arguments of each sendoid('…', '…')
 * call out of the response and offers them in a choice dialog. The first space-separated word of
 * the chosen entry is written into the text field given to setParentTextField, which must be set
 * before a search succeeds, and the dialog then hides.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 
 * <p>
 * Title: 造字集(Create CharSet)
 * </p>
 * <p>
 * Description: 機關名稱搜尋功能
 * </p>
 */
public class OrgSearch extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JTextField parentTextField = null;

	/**
	 * g1 holds the match type and g2 the searched field; their selected action commands become the
	 * posted values.
	 */
	private ButtonGroup g1, g2;
	
	private JTextField frm_SearchKey = null;

	private JButton SearchBtn = null;

	private JRadioButton frm_opt_type_fuzzy = null;

	private JRadioButton frm_opt_type_exact = null;

	private JRadioButton frm_opt_field_OrgId = null;

	private JRadioButton frm_opt_field_AidbUserOID = null;

	public OrgSearch() {
		this.setTitle("機關名稱搜尋");
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension appDim = this.getSize();
		appDim.height = Math.min(appDim.height, dim.height);
		appDim.width = Math.min(appDim.width, dim.width);
		this.setLocation((dim.width - appDim.width) / 2,
				(dim.height - appDim.height) / 2);
		this.setResizable(false);
		paint();
	}

	public void setParentTextField(JTextField tField) {
		parentTextField = tField;
	}

	/**
	 * The 3x2 grid fills row by row: key and button, then the two match types, then the two
	 * fields.
	 */
	public void paint() {
		frm_SearchKey = new JTextField(5);
		SearchBtn = new JButton("送出查詢");
		SearchBtn.addActionListener(this);

		frm_opt_type_fuzzy = new JRadioButton("模糊搜尋");
		frm_opt_type_fuzzy.setActionCommand("fuzzy");
		// Preselecting one button per group keeps getSelection from returning null when the form
		// is posted, since the user cannot clear a group.
		frm_opt_type_fuzzy.setSelected(true);

		frm_opt_type_exact = new JRadioButton("精確搜尋");
		frm_opt_type_exact.setActionCommand("exact");

		frm_opt_field_OrgId = new JRadioButton("搜尋機關");
		frm_opt_field_OrgId.setActionCommand("OrgId");
		frm_opt_field_OrgId.setSelected(true);

		frm_opt_field_AidbUserOID = new JRadioButton("搜尋全民字庫");
		frm_opt_field_AidbUserOID.setActionCommand("AidbUserOID");

		g1 = new ButtonGroup();
		g1.add(frm_opt_type_fuzzy);
		g1.add(frm_opt_type_exact);

		g2 = new ButtonGroup();
		g2.add(frm_opt_field_OrgId);
		g2.add(frm_opt_field_AidbUserOID);

		Container cpcon = this.getContentPane();
		cpcon.setLayout(new GridLayout(3, 2));
		
		cpcon.add(frm_SearchKey);
		cpcon.add(SearchBtn);
		cpcon.add(frm_opt_type_fuzzy);
		cpcon.add(frm_opt_type_exact);
		cpcon.add(frm_opt_field_OrgId);
		cpcon.add(frm_opt_field_AidbUserOID);
		this.pack();
	}

	public void actionPerformed(ActionEvent e) {
		HttpFormPost postform = null;
		ResourceBundle cp = null;
		try {
			// The bundle is reloaded on every click; if it cannot be loaded, nothing is posted.
			cp = ResourceBundle.getBundle("init");
		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}
		try {
			postform = new HttpFormPost(cp.getString("UnitSearchUrl"), false);
			postform.addVar("SearchKey", frm_SearchKey.getText());
			postform.addVar("searchType", g1.getSelection().getActionCommand());
			postform.addVar("searchField", g2.getSelection().getActionCommand());
			postform.post();
			if (postform.isConnected()) {
				Object str = JOptionPane.showInputDialog(null, "選擇機關單位名稱",
						"機關單位列表", JOptionPane.INFORMATION_MESSAGE, null,
						(new SearchResultList(
								"sendoid\\('([^'\"]*)', '([^'\"]*)'\\)",
								postform.getResponse())).getResults().toArray(),
						null);
				// For example, an entry "A123 Office" puts A123 into the parent field. Cancelling
				// returns null, so toString throws, and the empty catch leaves the dialog open and
				// the field unchanged.
				String[] strarray = str.toString().split(" ");
				parentTextField.setText(strarray[0]);
				this.setVisible(false);
			}
		} catch (Exception ee) {}
	}
}
