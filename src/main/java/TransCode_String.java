/*
 * Collects the inputs for converting a string of character codes from a chosen source encoding to
 * a chosen destination encoding, optionally tied to an organization and sub-unit on each side. The
 * constructor reads the title image settings from the init bundle and then calls paint, which
 * builds every field and button. Button clicks come back through actionPerformed, which sends the
 * organization buttons to one shared OrgSearch and the sub-unit buttons to SnAction. Callers then
 * read the entries through getField and validate them with checkRequire, and rePaint rebuilds the
 * whole form.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TransCode_String extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JScrollPane tmpScrollPane = null;
	/**
	 * One search instance serves both the source and destination organization buttons;
	 * actionPerformed retargets it at the right text field before each showing.
	 */
	private OrgSearch orgsearch = new OrgSearch();
	private JTextField frm_InCode = null ;			
	private JComboBox frm_SrcCodeType = null ;	
	private JTextField frm_SrcOrgan = null ;		
	private JTextField frm_SrcSn = null ;			
	private JComboBox frm_DesCodeType = null ;	
	private JTextField frm_DesOrgan = null ;		
	private JTextField frm_DesSn = null ;		
	
	protected String TransTitleImage = new String("");
	protected int TransTitleImageWidth;
	protected int TransTitleImageHeight;
	
  /**
   * getField reads code values from this list using the combo boxes' selected indexes, although
   * each combo box is built from its own EncodeList in paint, so their orders have to agree.
   */
  protected EncodeList encodelist = new EncodeList();
  
	/**
	 * If the bundle cannot be loaded, the constructor returns before paint, leaving an empty
	 * panel. A missing key or a non-numeric width or height is not caught here and propagates to
	 * the caller.
	 */
	public TransCode_String() {
		ResourceBundle  RB = null;
		try {
			RB = ResourceBundle.getBundle("init");
		} catch(Exception err) {
			System.out.println("ChangeCharSet.ChangeCharSet() - 讀取init.properties失敗: " + err.getMessage());
			err.printStackTrace();
			return;
		}
		TransTitleImage = RB.getString("TransTitleImage");
    TransTitleImageWidth = Integer.parseInt(RB.getString("TransTitleImageWidth"));
    TransTitleImageHeight = Integer.parseInt(RB.getString("TransTitleImageHeight"));
    paint();
	}
  
	/**
	 * Creates new components on every call, so it should only run on an empty panel; rePaint
	 * clears the panel before calling it.
	 */
	public void paint() {
		JPanel frm_panel = null ;
		JLabel tmpJLabel = null ;
		JButton tmpJButton = null ;
		FlowLayout flowLay = new FlowLayout(FlowLayout.LEFT,30,0);
 	
		// Each call gives both combo boxes a fresh EncodeList, so any earlier selection is
		// dropped.
		frm_SrcCodeType = new JComboBox(new EncodeList());	
		frm_DesCodeType = new JComboBox(new EncodeList());	

		// Eleven single-column rows match the components added below: the title image, the hint,
		// the input code, then a hint row and an entry row for the source encoding, the source
		// organization, the destination encoding and the destination organization.
		this.setLayout(new GridLayout(11,1));
 		ImageIcon firstImage = new ImageIcon(TransTitleImage);
 		// The icon is scaled to the configured width and height, so the bundle values decide the
 		// title row's image size regardless of the file's own size.
 		firstImage.setImage(firstImage.getImage().getScaledInstance(TransTitleImageWidth,TransTitleImageHeight,Image.SCALE_DEFAULT));
    add(new JLabel(firstImage));

		frm_panel = new JPanel();
		frm_panel.setLayout(new GridLayout(1,2));
		frm_panel.add(tmpJLabel= new JLabel("請以英數字輸入欲轉換之字串內碼，如：大五碼(A672)、戶政EUC(8EA1C7F3) ")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		add(frm_panel);

		// 轉碼字串
		frm_panel = new JPanel();
		// The same FlowLayout object is shared by each labelled entry row, giving them the same
		// left alignment and 30-pixel horizontal gap.
		frm_panel.setLayout(flowLay);
		frm_panel.add(tmpJLabel= new JLabel("轉碼字串：")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		tmpJLabel.setPreferredSize(new Dimension(90,20));
		tmpJLabel.setForeground(Color.RED);
		frm_InCode = new JTextField("",30);
		frm_panel.add(frm_InCode);
		frm_InCode .setFont(new Font(null,Font.BOLD,12));
		frm_InCode .setHorizontalAlignment(JTextField.LEFT); 
		add(frm_panel);

		// 來源編碼
		frm_panel = new JPanel();
		frm_panel.setLayout(new GridLayout(1,2));
		frm_panel.add(tmpJLabel= new JLabel("請為欲轉換之字串選擇一種編碼格式")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		add(frm_panel);
		frm_panel = new JPanel();
		frm_panel.setLayout(flowLay);
		frm_panel.add(tmpJLabel= new JLabel("來源編碼：")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		tmpJLabel.setPreferredSize(new Dimension(90,20));
		tmpJLabel.setForeground(Color.RED);
		tmpScrollPane= new JScrollPane(frm_SrcCodeType);
		frm_panel.add(tmpScrollPane);
		add(frm_panel);

		// 來源機關代碼
		frm_panel = new JPanel();
		frm_panel.setLayout(new GridLayout(1,2));
		frm_panel.add(tmpJLabel= new JLabel("若欲轉換之字串為特定機關或個人之造字集或其下轄單位請按鍵搜尋選取(非必要)")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		add(frm_panel);
		frm_panel = new JPanel();
		frm_panel.setLayout(flowLay);
		frm_panel.add(tmpJLabel= new JLabel("來源機關：")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		tmpJLabel.setPreferredSize(new Dimension(90,20));
		JPanel frm_panel02 = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		frm_SrcOrgan = new JTextField("",10);
		frm_panel02.add(frm_SrcOrgan);
		frm_SrcOrgan .setFont(new Font(null,Font.PLAIN,12));
		frm_SrcOrgan .setHorizontalAlignment(JTextField.LEFT); 
		frm_panel02.add(tmpJButton= new JButton("選擇機關")) ;
		frm_panel.add(frm_panel02);
		// The action command is the key that actionPerformed uses to tell this button apart from
		// the other three.
		tmpJButton.addActionListener(this);
		tmpJButton.setActionCommand("SrcOrgan");
		tmpJButton.setFont(new Font(null,Font.PLAIN,12));
		tmpJButton.setHorizontalAlignment(SwingConstants.CENTER); 
		// The sub-unit field is created here but placed in its own inner panel below, so the
		// organization box and the sub-unit box sit side by side in one row.
		frm_SrcSn = new JTextField("",10);
		// 來源下轄單位代碼
    frm_panel02 = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		frm_panel02.add(frm_SrcSn);
		frm_SrcSn .setFont(new Font(null,Font.PLAIN,12));
		frm_SrcSn .setHorizontalAlignment(JTextField.LEFT); 
		frm_panel02.add(tmpJButton= new JButton("下轄單位")) ;
		tmpJButton.addActionListener(this);
		tmpJButton.setActionCommand("SrcSn");
		tmpJButton.setFont(new Font(null,Font.PLAIN,12));
		tmpJButton.setHorizontalAlignment(SwingConstants.CENTER); 
		frm_panel.add(frm_panel02);		
		add(frm_panel);

		// 目的編碼
		frm_panel = new JPanel();
		frm_panel.setLayout(new GridLayout(1,2));
		frm_panel.add(tmpJLabel= new JLabel("請為欲轉換之結果選擇一種編碼格式")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		add(frm_panel);

		frm_panel = new JPanel();
		frm_panel.setLayout(flowLay);
		frm_panel.add(tmpJLabel= new JLabel("目的編碼：")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		tmpJLabel.setPreferredSize(new Dimension(90,20));
		tmpJLabel.setForeground(Color.RED);
		tmpScrollPane= new JScrollPane(frm_DesCodeType);
		frm_panel.add(tmpScrollPane);
		add(frm_panel);

		// 目的機關代碼
		frm_panel = new JPanel();
		frm_panel.setLayout(new GridLayout(1,2));
		frm_panel.add(tmpJLabel= new JLabel("若欲轉換為特定機關或個人之造字集或其下轄單位編碼請按鍵搜尋選取(非必要)")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		add(frm_panel);

		frm_panel = new JPanel();
		frm_panel.setLayout(flowLay);
		frm_panel.add(tmpJLabel= new JLabel("目的機關代碼：")) ;
		tmpJLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tmpJLabel.setVerticalAlignment(SwingConstants.CENTER);
		tmpJLabel.setPreferredSize(new Dimension(90,20));
		frm_panel02 = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		frm_DesOrgan = new JTextField("",10);
    frm_panel02.add(frm_DesOrgan);
		frm_DesOrgan.setFont(new Font(null,Font.PLAIN,12));
		frm_DesOrgan.setHorizontalAlignment(JTextField.LEFT);
		frm_panel02.add(tmpJButton= new JButton("選擇機關")) ;
		tmpJButton.addActionListener(this);
		tmpJButton.setActionCommand("DesOrgan");
		tmpJButton.setFont(new Font(null,Font.PLAIN,12));
		tmpJButton.setHorizontalAlignment(SwingConstants.CENTER);
		frm_DesSn = new JTextField("",10);
    frm_panel.add(frm_panel02);
		// 目的下轄單位代碼
    frm_panel02 = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		frm_panel02.add(frm_DesSn);
		frm_DesSn .setFont(new Font(null,Font.PLAIN,12));
		frm_DesSn .setHorizontalAlignment(JTextField.LEFT);
		frm_panel02.add(tmpJButton= new JButton("下轄單位")) ;
		tmpJButton.addActionListener(this);
		tmpJButton.setActionCommand("DesSn");
		tmpJButton.setFont(new Font(null,Font.PLAIN,12));
		tmpJButton.setHorizontalAlignment(SwingConstants.CENTER);
		frm_panel.add(frm_panel02);
		add(frm_panel);

		frm_panel = null;	 
		tmpJLabel = null;
	}
	
  // 取出畫面欄位
	public String getField(String frm_FieldName) {
		// Names are matched with ==, which compares references, so callers must pass the same
		// string literals used here; any other name returns an empty string. For the two combo
		// boxes, a selected index of 2 returns element 2 of encodelist's code values. With no
		// selection the index is -1, and the array access throws.
		if (frm_FieldName == "frm_InCode")
			return frm_InCode.getText();
		else if (frm_FieldName == "frm_SrcCodeType")
			return encodelist.getAllCodeValues()[frm_SrcCodeType.getSelectedIndex()];
		else if (frm_FieldName == "frm_SrcOrgan")
			return frm_SrcOrgan.getText();
		else if (frm_FieldName == "frm_SrcSn")
			return frm_SrcSn.getText();
		else if (frm_FieldName == "frm_DesCodeType")
			return encodelist.getAllCodeValues()[frm_DesCodeType.getSelectedIndex()];
		else if (frm_FieldName == "frm_DesOrgan")
			return frm_DesOrgan.getText();
		else if (frm_FieldName == "frm_DesSn")
			return frm_DesSn.getText();
		else
			return "";
	}	

  // 檢查必填欄位
	public String checkRequire() {
			// Only the input code is required. A value of only spaces trims to length 0 and counts
			// as missing; the returned label names the missing field, and "ok" means the check
			// passed.
			if (getField("frm_InCode").trim().length() == 0)
			return "轉碼字串";
		else
			return "ok";
	}

  public void actionPerformed(ActionEvent e) {
    // The commands are the literals passed to setActionCommand in paint, which is why the
    // reference comparison matches them.
    if (e.getActionCommand() == "SrcOrgan") {
      orgsearch.setParentTextField(frm_SrcOrgan);
      orgsearch.setVisible(true);
    } else if (e.getActionCommand() == "DesOrgan") {
      orgsearch.setParentTextField(frm_DesOrgan);
      orgsearch.setVisible(true);
    } else if ((e.getActionCommand() == "SrcSn") || (e.getActionCommand() == "DesSn")) {
      JTextField orgField = null;
      JTextField snField = null;
      if (e.getActionCommand() == "SrcSn") {
      	orgField = frm_SrcOrgan;
        snField = frm_SrcSn;
      } else {
      	orgField = frm_DesOrgan;
        snField = frm_DesSn;	        
      }
      SnAction.go(orgField,snField);
    }
  }
  
	/**
	 * removeAll drops every component before paint adds them again, so any typed text and combo
	 * selections are lost, while orgsearch and encodelist carry over.
	 */
	public void rePaint() {
		this.removeAll() ;
		paint() ;
	}
}
