/*
 * Builds a Swing form panel for converting a file. It collects the file path, the source and
 * target encodings, optional source and target organ codes and sub-unit codes, and, in offline
 * mode, an e-mail address. The constructor reads title-image settings from the "init" resource
 * bundle, then calls paint, which lays the rows out in a single-column grid; rePaint clears the
 * panel and builds it again. Callers read values through getField by fixed name strings and
 * validate them with checkRequire. Button clicks reach actionPerformed, which dispatches on the
 * action command to the OrgSearch dialog, to SnAction.go or to a file chooser.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The panel acts as its own listener for every button it creates, so one actionPerformed serves
 * all five buttons.
 */
public class TransCode_File extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    // 為 true 時顯示 E-mail 欄位
    private boolean isOffline = false;

    /**
     * A single dialog instance is shared by both organ buttons; the text field it writes to is
     * swapped in before each showing.
     */
    private OrgSearch orgsearch = new OrgSearch();
    /**
     * Reassigned for each encoding combo, so after paint it holds the destination encoding's
     * scroll pane.
     */
    private JScrollPane tmpScrollPane = null;

    /**
     * Filled by the file chooser or typed by hand; checkRequire rejects it when blank.
     */
    private JTextField frm_fileName = null;

    // 原始編碼
    private JComboBox frm_srcEncoding = null;
    /**
     * Organ and sub-unit fields come in pairs; SnAction.go receives the organ field together with
     * its sub-unit field.
     */
    private JTextField frm_SrcOrgan = null;
    private JTextField frm_SrcSn = null;

    // 目標編碼
    private JComboBox frm_destEncoding = null;
    /**
     * Destination counterparts of the source organ and sub-unit fields, wired the same way.
     */
    private JTextField frm_DesOrgan = null;
    private JTextField frm_DesSn = null;

    // E-mail
    private JTextField frm_email = null;

    /**
     * Image path read from the init bundle; it stays empty only if the constructor returned early.
     */
    protected String TransTitleImage = new String("");

    /**
     * Width and height in pixels used to scale the title image, parsed from the init bundle.
     */
    protected int TransTitleImageWidth;

    protected int TransTitleImageHeight;
    
    /**
     * getField turns a combo's selected index into a code through this instance. The combos are
     * built from their own EncodeList instances, so their item order must match getAllCodeValues
     * here.
     */
    protected EncodeList encodelist = new EncodeList();

    /**
     * If the bundle cannot be loaded, the constructor returns before paint, which leaves the panel
     * without components and every field null.
     */
    public TransCode_File(boolean isOffline) {
        ResourceBundle init = null;
        try {
            // Looks up init.properties, or a locale variant of it, on the class path.
            init = ResourceBundle.getBundle("init");
            // initial propties-----------------------------
        } catch (Exception ex) {
            System.out
                    .println("ChangeCharSet.ChangeCharSet() - 讀取init.properties失敗: "
                            + ex.getMessage());
            ex.printStackTrace();
            return;
        }

        TransTitleImage = init.getString("TransTitleImage");
        // A value that is not an integer throws NumberFormatException out of the constructor,
        // because this code is outside the try block.
        TransTitleImageWidth = Integer.parseInt(init.getString("TransTitleImageWidth"));
        TransTitleImageHeight = Integer.parseInt(init.getString("TransTitleImageHeight"));

        // Must be assigned before paint, which uses it to choose the row count and to add the
        // e-mail rows.
        this.isOffline = isOffline;
        paint();

    }

    /**
     * Creates new components and reassigns every field on each call, so references held from an
     * earlier call no longer belong to the panel. rePaint calls removeAll first so the grid does
     * not receive duplicate rows.
     */
    public void paint() {
        try {
            JLabel label;
            JPanel panel;

            // One FlowLayout instance is shared by all the input-row panels, giving each a
            // 30-pixel horizontal gap.
            final FlowLayout flowLay = new FlowLayout(FlowLayout.LEFT, 30, 0);

            /**
             * 原始編碼
             */
            frm_srcEncoding = new JComboBox(new EncodeList());

            /**
             * 目標編碼
             */
            frm_destEncoding = new JComboBox(new EncodeList());

            // Online mode has eleven rows: logo, then a prompt row and an input row each for the
            // file, source encoding, source organ, target encoding and target organ (1 + 5 × 2 =
            // 11). Offline mode adds an e-mail prompt and an e-mail input, giving 13.
            if(isOffline)
            	setLayout(new GridLayout(13,1));
            else
            	setLayout(new GridLayout(11,1));



            /**
             * Title 的 Logo
             */
            ImageIcon icon = new ImageIcon(this.TransTitleImage);
            // Scales the loaded image to the configured size; with an unreadable path the label
            // simply shows no picture.
            icon.setImage(icon.getImage().getScaledInstance(this.TransTitleImageWidth, this.TransTitleImageHeight, Image.SCALE_DEFAULT));
            add(new JLabel(icon));

            /**
             * 檔案編碼
             */
            panel = new JPanel();
            // Prompt rows use a 1×2 grid, so the label fills the left half of the row.
            panel.setLayout(new GridLayout(1, 2));

            panel.add(label = new JLabel("請選擇欲轉換格式之檔案"));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);

            add(panel);

            panel = new JPanel();
            panel.setLayout(flowLay);


            // Index 0 on an empty panel places the label first, the same as a plain add.
            panel.add(label = new JLabel("檔案位置："), 0);
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);
            // FlowLayout sizes components by their preferred size, so this label gets a fixed
            // 100×20 width. The other labels call setSize, which the layout overrides.
            label.setPreferredSize(new Dimension(100, 20));
            label.setForeground(Color.RED);

            frm_fileName = new JTextField("", 30);

            // panel拿來放文字欄及按鈕--------------------
            JPanel paCtWidth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            // The inner zero-gap panel keeps the text field and its button side by side as one
            // unit within the row.
            paCtWidth.add(frm_fileName);
            frm_fileName.setFont(new Font(null, Font.BOLD, 12));
            frm_fileName.setHorizontalAlignment(JTextField.LEFT);
            JButton button;

            paCtWidth.add(button = new JButton("瀏覽..."));
            button.setFont(new Font(null, Font.PLAIN, 12));
            button.setHorizontalAlignment(JButton.CENTER);
            // No action command is set, so the command defaults to the button text and falls
            // through to the file-chooser branch of actionPerformed.
            button.addActionListener(this);

            panel.add(paCtWidth);
            // ----------------------------------------

            add(panel);

            /**
             * 原始編碼
             */
            panel = new JPanel();
            panel.setLayout(new GridLayout(1, 2));

            panel.add(label = new JLabel("請為欲轉換之字串選擇一種編碼格式"));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);

            add(panel);

            panel = new JPanel();
            panel.setLayout(flowLay);

            panel.add(label = new JLabel("來源檔案格式："));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);
            label.setSize(new Dimension(100, 20));
            label.setForeground(Color.RED);

            // The combo is wrapped in a scroll pane before it is added to the row.
            tmpScrollPane = new JScrollPane(frm_srcEncoding);
            panel.add(tmpScrollPane);
            add(panel);

            /**
             * 原始機關
             */
            panel = new JPanel();
            panel.setLayout(new GridLayout(1, 2));
            // 標籤
            panel.add(label = new JLabel("若欲轉換之字串為特定機關或個人之造字集或其下轄單位請按鍵搜尋選取(非必要)"));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);

            add(panel);

            panel = new JPanel();
            panel.setLayout(flowLay);
            // 機關代碼標籤
            panel.add(label = new JLabel("來源機關代碼："));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);
            label.setSize(new Dimension(100, 20));
            frm_SrcOrgan = new JTextField("", 10);
            // panel拿來放文字欄及按鈕--------------------
            paCtWidth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            paCtWidth.add(frm_SrcOrgan);
            frm_SrcOrgan.setFont(new Font(null, Font.PLAIN, 12));
            frm_SrcOrgan.setHorizontalAlignment(JTextField.LEFT);
            paCtWidth.add(button = new JButton("選擇機關"));
            panel.add(paCtWidth);
            button.addActionListener(this);
            // These command strings are literals, which Java interns, so the == comparisons in
            // actionPerformed match them.
            button.setActionCommand("SrcOrgan");
            button.setFont(new Font(null, Font.PLAIN, 12));
            button.setHorizontalAlignment(JButton.CENTER);

	    // SN代碼標籤
            frm_SrcSn = new JTextField("", 10);
            // panel拿來放文字欄及按鈕--------------------
            paCtWidth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            paCtWidth.add(frm_SrcSn);
            frm_SrcSn.setFont(new Font(null, Font.PLAIN, 12));
            frm_SrcSn.setHorizontalAlignment(JTextField.LEFT);
            paCtWidth.add(button = new JButton("下轄單位"));
            panel.add(paCtWidth);
            button.addActionListener(this);
            // The sub-unit button for the source side; actionPerformed pairs it with frm_SrcOrgan.
            button.setActionCommand("SrcSn");
            button.setFont(new Font(null, Font.PLAIN, 12));
            button.setHorizontalAlignment(JButton.CENTER);

            add(panel);
            /**
             * 目標編碼
             */
            panel = new JPanel();
            panel.setLayout(new GridLayout(1, 2));

            panel.add(label = new JLabel("請為欲轉換之結果選擇一種編碼格式"));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);

            add(panel);

            panel = new JPanel();
            panel.setLayout(flowLay);

            panel.add(label = new JLabel("目的檔案格式："));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);
            label.setSize(new Dimension(100, 20));
            label.setForeground(Color.RED);

            // Overwrites the reference to the source scroll pane; the source pane stays in its row
            // panel.
            tmpScrollPane = new JScrollPane(frm_destEncoding);
            panel.add(tmpScrollPane);

            add(panel);
            /**
             * 目的機關
             */
            panel = new JPanel();
            panel.setLayout(new GridLayout(1, 2));
            // 標籤
            panel.add(label = new JLabel("若欲轉換為特定機關或個人之造字集或其下轄單位編碼請按鍵搜尋選取(非必要)"));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);

            add(panel);
            panel = new JPanel();
            panel.setLayout(flowLay);
            // 標籤
            panel.add(label = new JLabel("目的機關代碼："));
            label.setHorizontalAlignment(JLabel.LEFT);
            label.setVerticalAlignment(JLabel.CENTER);
            label.setSize(new Dimension(100, 20));
            frm_DesOrgan = new JTextField("", 10);
            // panel拿來放文字欄及按鈕--------------------
            paCtWidth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            paCtWidth.add(frm_DesOrgan);
            frm_DesOrgan.setFont(new Font(null, Font.PLAIN, 12));
            frm_DesOrgan.setHorizontalAlignment(JTextField.LEFT);
            paCtWidth.add(button = new JButton("選擇機關"));
            panel.add(paCtWidth);
            button.addActionListener(this);
            button.setActionCommand("DesOrgan");
            button.setFont(new Font(null, Font.PLAIN, 12));
            button.setHorizontalAlignment(JButton.CENTER);
            frm_DesSn = new JTextField("", 10);
            // panel拿來放文字欄及按鈕--------------------
            paCtWidth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            paCtWidth.add(frm_DesSn);
            frm_DesSn.setFont(new Font(null, Font.PLAIN, 12));
            frm_DesSn.setHorizontalAlignment(JTextField.LEFT);
            paCtWidth.add(button = new JButton("下轄單位"));
            panel.add(paCtWidth);
            button.addActionListener(this);
            // The sub-unit button for the destination side; actionPerformed pairs it with
            // frm_DesOrgan.
            button.setActionCommand("DesSn");
            button.setFont(new Font(null, Font.PLAIN, 12));
            button.setHorizontalAlignment(JButton.CENTER);

            add(panel);
            
            // 顯示 E-mail 通知欄位
            if (isOffline) {
                // These two extra rows match the 13-row grid chosen for offline mode.
                panel = new JPanel();
                panel.setLayout(new GridLayout(1, 2));
                panel.add(label = new JLabel("請輸入 E-mail 帳號，轉碼完成將透過此 E-mail 通知您"));
                label.setHorizontalAlignment(JLabel.LEFT);
                label.setVerticalAlignment(JLabel.CENTER);
                add(panel);

                // "E-mail："
                panel = new JPanel();
                panel.setLayout(flowLay);
                panel.add(label = new JLabel("E-mail："));
                label.setHorizontalAlignment(JLabel.LEFT);
                label.setVerticalAlignment(JLabel.CENTER);
                label.setSize(new Dimension(100, 18));
                label.setForeground(Color.RED);
                // Created only in offline mode; otherwise frm_email stays null.
                frm_email = new JTextField("", 40);
                panel.add(frm_email);
                frm_email.setFont(new Font(null, Font.PLAIN, 12));
                frm_email.setHorizontalAlignment(JTextField.LEFT);
                add(panel);
            }
            

        } catch (Exception e) {
            // Any exception thrown while building is printed, which can leave the panel with only
            // the rows added before it.
            System.out.println("ERROR!!!!!!\n\n\n " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Compares names by reference, so a caller must pass a string literal matching one below; any
     * other name returns the empty string.
     */
    public String getField(String fieldName) {
        String ret = "";
        if (fieldName == "frm_fileName") {
            ret = frm_fileName.getText();
        } else if (fieldName == "frm_srcEncoding") {
            // The selected index indexes the code array directly. For example, selecting the third
            // item returns getAllCodeValues()[2].
            ret = this.encodelist.getAllCodeValues()[frm_srcEncoding.getSelectedIndex()];
        } else if (fieldName == "frm_SrcOrgan") {
            ret = frm_SrcOrgan.getText();
        } else if (fieldName == "frm_SrcSn") {
            ret = frm_SrcSn.getText();
        } else if (fieldName == "frm_destEncoding") {
            ret = this.encodelist.getAllCodeValues()[frm_destEncoding.getSelectedIndex()];
        } else if (fieldName == "frm_DesOrgan") {
            ret = frm_DesOrgan.getText();
        } else if (fieldName == "frm_DesSn") {
            ret = frm_DesSn.getText();
        } else if (fieldName == "frm_email") {
            // Only valid for a panel built in offline mode, because frm_email is null otherwise.
            ret = frm_email.getText();
        }
        return ret;
    }

    /**
     * Returns the label of the first required field that is blank after trimming, or "ok". For
     * example, an empty path returns "檔案位置" before the e-mail is checked.
     */
    public String checkRequire(boolean checkEmail) {
        String ret = "ok";
        if (getField("frm_fileName").trim().length() == 0) {
            return "檔案位置";
        } else if (checkEmail && getField("frm_email").trim().length() == 0) {
            return "E-mail";
        }

        return ret;
    }

    public void actionPerformed(ActionEvent e) {
        // Reference comparison works because each command was set from an identical literal in
        // paint.
        if (e.getActionCommand() == "SrcOrgan") {
            // Binds the shared dialog to the source organ field before showing it.
            orgsearch.setParentTextField(frm_SrcOrgan);
            orgsearch.setVisible(true);

        } else if (e.getActionCommand() == "DesOrgan") {
            orgsearch.setParentTextField(frm_DesOrgan);
            orgsearch.setVisible(true);
        } else if (e.getActionCommand() == "SrcSn"
                || e.getActionCommand() == "DesSn") {
            // Picks the organ and sub-unit field pair on the side whose button was pressed.
            JTextField organTextField = null;
            JTextField keyTextField = null;
            if (e.getActionCommand() == "SrcSn") {
                organTextField = frm_SrcOrgan;
                keyTextField = frm_SrcSn;
            } else {
                organTextField = frm_DesOrgan;
                keyTextField = frm_DesSn;
            }

            SnAction.go(organTextField, keyTextField);
        } else {
            // Reached by the browse button and by any command not matched above.
            final JFileChooser chooser = new JFileChooser();

            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); // 只選擇檔案
            int option = chooser.showDialog(this, "選取檔案");
            File selectedFile = chooser.getSelectedFile();
            // A cancelled dialog or an empty selection leaves the current path untouched.
            if (option == JFileChooser.APPROVE_OPTION && selectedFile != null)
                frm_fileName.setText(selectedFile.getPath());
        }

    }

    /**
     * Rebuilds every row from scratch, so values typed into the old fields are lost.
     */
    public void rePaint() {
        removeAll();
        paint();
    }

}
