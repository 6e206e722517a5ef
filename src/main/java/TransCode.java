/*
 * Shows a three-tab window for code conversion: a string, a document whose result comes back at
 * once, and an offline document whose result is emailed. Pressing the go button checks the
 * selected tab's panel for required fields. It then collects, by reflection, that panel class's
 * fields named with the "frm_" prefix and posts their values with the prefix stripped to the tab's
 * URL, and shows the outcome. Any other button resets all three panels. URLs, icon and frame size
 * come from the "init" resource bundle.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TransCode extends JFrame implements ActionListener {

    private static final long serialVersionUID = 1L;
    private Container contain;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private TransCode_String TransCode_String_Panel = null;
    private TransCode_File TransCode_File_Panel2 = null, TransCode_File_Panel3 = null;
    /*
     *2：轉碼結果給我
     *3：轉碼結果寄給我
     */
    private String TransCodeUrl = new String("");
    private String TransFileUrl = new String("");
    private String DownloadTransFileUrl = new String("");
	private String TransEmailUrl = new String("");
    protected String IconImage = new String("");
    /**
     * Marks the panel fields sent as form variables; the prefix is removed before sending, so
     * frm_email is posted as email.
     */
    private String prefix = "frm_";

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }

		TransCode frame = new TransCode("字碼轉換工具");
	
		// Clamping keeps the centering offsets non-negative when the frame is larger than the
		// screen.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = frame.getSize();
		size.height = Math.min(size.height, screenSize.height);
		size.width = Math.min(size.width, screenSize.width);
		frame.setLocation((screenSize.width - size.width) / 2,
				(screenSize.height - size.height) / 2);
        frame.setResizable(false);
		frame.setVisible(true);
    }

    public TransCode(String title) {
        try {
            TransCode_String_Panel = new TransCode_String();
			/*2：轉碼結果給我
			*3：轉碼結果寄給我
			*/
            TransCode_File_Panel2 = new TransCode_File(false);
            TransCode_File_Panel3 = new TransCode_File(true);
        } catch (Exception e) {
        	System.out.println("hahaha\n\n\n");
            e.printStackTrace();
        }
        // If the bundle cannot be loaded the constructor returns before any tabs, buttons, size or
        // icon are set.
        ResourceBundle res = null;
        try {
            res = ResourceBundle.getBundle("init");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        IconImage = res.getString("IconImage");
        TransCodeUrl = res.getString("TransCodeUrl");
        TransFileUrl = res.getString("TransFileUrl");
        DownloadTransFileUrl = res.getString("DownloadTransFileUrl");
		TransEmailUrl = res.getString("TransEmailUrl");
        contain = getContentPane();
        contain.setLayout(new GridBagLayout());
        contain.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // The tab order here must match the cases in actionPerformed: 0 string, 1 document, 2
        // offline.
        tabbedPane.add(TransCode_String_Panel, "    字串轉碼    ");
        tabbedPane.add(TransCode_File_Panel2, "    文件轉碼    ");
        tabbedPane.add(TransCode_File_Panel3, "    離線文字檔轉碼    ");
        // Both buttons share this listener and are told apart by their action command, which
        // defaults to the button label.
        JPanel control = new JPanel();
        control.setLayout(new GridLayout(1, 2));
        JButton go = new JButton("進行轉碼");
        JButton reset = new JButton("重新設定");
        go.addActionListener(this);
        reset.addActionListener(this);
        control.add(go);
        control.add(reset);
        contain.add(control, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        tabbedPane.setPreferredSize(new Dimension(50, 320));
        setTitle(title);
        setSize(new Dimension(Integer.parseInt(res.getString("MainFrameWidth").trim()), Integer.parseInt(res.getString("MainFrameHeight").trim())));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		URL url = this.getClass().getClassLoader().getResource(IconImage);
		setIconImage(Toolkit.getDefaultToolkit().getImage(url));
    }

    /**
     * Dispatches on the selected tab index; validation failures show the missing-field text and
     * return before anything is posted.
     */
    public void actionPerformed(ActionEvent e) {
        HttpFormPost changeStr;
        SearchText changedStr;

        String result = "";
        if (e.getActionCommand() == "進行轉碼") {
			switch (tabbedPane.getSelectedIndex()) {
				/*Tab Index Begin With 0
				*/
				case 0: //字串轉碼
					try {
						System.out.println("字串轉碼");
						// checkRequire yields "ok" or a text listing the missing fields, which is
						// then shown in the warning dialog.
						if (TransCode_String_Panel.checkRequire() == "ok") {
							String objectClass = "TransCode_String";
							Vector fields = getFilteredObjectFields(objectClass);
							changeStr = new HttpFormPost(TransCodeUrl, false);
							Enumeration enu = fields.elements();
							while (enu.hasMoreElements()) {
								String field = enu.nextElement().toString();
								System.out.println(field + " = " + TransCode_String_Panel.getField(field));
								changeStr.addVar(field.replace(prefix, ""), TransCode_String_Panel.getField(field));
							}
							changeStr.post();
							// If the post did not connect, result stays empty, so the textarea
							// pattern below finds nothing to show.
							if (changeStr.isConnected()) {
								result=changeStr.getResponse();
							}
							changeStr.close();
							// The text inside the response's textarea is shown as the editable
							// initial value of an input dialog so it can be selected and copied;
							// the dialog's return value is ignored.
							changedStr = new SearchText("<textarea[^/>]*>(.*)" + 
									"</textarea>", result);
							JOptionPane.showInputDialog(null,
									null, "轉碼結果", JOptionPane.WARNING_MESSAGE, null,null,
									changedStr.getLastResult());
						} else {
							showRequireConfirmWindow(TransCode_String_Panel.checkRequire());
							return;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						System.out.println(e1.toString());
					}
					break;
				case 1: //文件轉碼
					try { 
						System.out.println("文件轉碼");
						if (TransCode_File_Panel2.checkRequire(false) == "ok") {
							String objectClass = "TransCode_File";
							Vector fields = getFilteredObjectFields(objectClass);
							changeStr = new HttpFormPost(TransFileUrl, true);
							Enumeration enu = fields.elements();
							while (enu.hasMoreElements()) {
								String field = enu.nextElement().toString();
								// This tab returns its result directly, so the email field is not
								// sent.
								if (field == "frm_email")
									continue;
								System.out.println(field + " = " + TransCode_File_Panel2.getField(field));
								changeStr.addVar(field.replace(prefix, ""), TransCode_File_Panel2.getField(field));
							}
							// If the file cannot be attached, the user is told and nothing is
							// posted.
							if (changeStr.addFile(TransCode_File_Panel2.getField("frm_fileName"))) {
								changeStr.post();
								changeStr.printDebugInfo();
								if (changeStr.isConnected()) {
									//out put into window
									String res;
									String file = null;
									String output = null;
									SearchText fileVarId = null;
									res = changeStr.getResponse();
									// The first response carries a hidden "file" input whose value
									// names the converted output; a second post of that value to
									// DownloadTransFileUrl fetches the text.
									fileVarId = new SearchText(
											"<input type=\"hidden\" name=\"file\" *value=\"([^/>]*)\" />",
											res);
									changeStr.close();
									file = fileVarId.getLastResult();
									changeStr = new HttpFormPost(DownloadTransFileUrl, false);
									// Big5 is set before posting, and the same encoding is used
									// when the text is saved, so the written bytes use that
									// charset.
									changeStr.encode = "Big5";
									changeStr.addVar("file", file);
									changeStr.post();
									output = changeStr.getResponse();
									JTextArea text = new JTextArea(output, 10, 10);
									JScrollPane ctas = new JScrollPane(text);
									ctas.setPreferredSize(new Dimension(600, 300));
									Object[] options = { "另存檔案", "離開" };
									int num=JOptionPane.showOptionDialog(null,ctas,"轉碼結果",JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null,options,options[0]);
									// Index 0 is the save option; choosing leave or closing the
									// dialog skips saving.
									if(num==0){

										JFileChooser saveDialog = new JFileChooser();
										saveDialog.setFileSelectionMode(
												JFileChooser.FILES_ONLY);
										int option = saveDialog.showSaveDialog(this);
										File saveFile = saveDialog.getSelectedFile();
										if(option==JFileChooser.APPROVE_OPTION && saveFile!=null)
										{
											System.out.println(saveFile.getPath());
											
											try{
												// The false flag overwrites any existing file rather
												// than appending to it.
												FileOutputStream fos= new FileOutputStream(saveFile.getPath(),false);
												fos.write(output.getBytes(changeStr.encode));
												fos.close();
											}catch(Exception e1){
												e1.printStackTrace();
											}
										}

									}
								} else {
									System.out.println("not connected");
								}
							} else {
								showRequireConfirmWindow("無法夾帶檔案");
								return;
							}
						} else {
							showRequireConfirmWindow(
							TransCode_File_Panel2.checkRequire(false));
							return;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						System.out.println(e1.toString());
					}
					break;
				case 2://離線文件轉碼
					try { 
						System.out.println("離線文件轉碼");
						if (TransCode_File_Panel3.checkRequire(true) == "ok") {
							String objectClass = "TransCode_File";
							Vector fields = getFilteredObjectFields(objectClass);
							// All fields, including email, are posted with the file; a connected
							// post only confirms submission, since the converted result is
							// delivered later by email.
							changeStr = new HttpFormPost(TransEmailUrl, true);
							Enumeration enu = fields.elements();
							while (enu.hasMoreElements()) {
								String field = enu.nextElement().toString();
								System.out.println(field + " = " + TransCode_File_Panel3.getField(field));
								changeStr.addVar(field.replace(prefix, ""), TransCode_File_Panel3.getField(field));
							}
							changeStr.addFile(TransCode_File_Panel3.getField("frm_fileName"));
							changeStr.post();
							if (changeStr.isConnected()) {
								JOptionPane.showMessageDialog(null, "成功!!檔案將在轉碼完成後送出e-mail通知您!", "轉碼結果", JOptionPane.INFORMATION_MESSAGE);
							} else {
								System.out.println("not connected");
							}
							changeStr.close();
						} else {
							showRequireConfirmWindow(TransCode_File_Panel3.checkRequire(true));
							return;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						System.out.println(e1.toString());
					}
				break;
			}
        } else {
            // Reset clears each panel with rePaint, then updateUI refreshes its look.
            TransCode_String_Panel.rePaint();
            TransCode_String_Panel.updateUI();
            TransCode_File_Panel2.rePaint();
            TransCode_File_Panel2.updateUI();
            TransCode_File_Panel3.rePaint();
            TransCode_File_Panel3.updateUI();
        }
    }

    /**
     * Class.forName with a bare class name finds the panel classes in the default package.
     * getDeclaredFields returns fields in no fixed order, so the variables may be posted in any
     * order.
     */
    private Vector getFilteredObjectFields(String objectClass) throws
            Exception {
        Field[] fields = Class.forName(objectClass).getDeclaredFields();
        Vector table = new Vector();
        for (int i = 0; i < fields.length; i++) {
            // The pattern "frm_.*" keeps only names that begin with the prefix; the prefix has no
            // regex metacharacters, so it matches literally.
            if (fields[i].getName().matches(prefix + ".*")) {
                table.add(fields[i].getName());
            }
        }
        return table;
    }

    /**
     * The missing-field text from checkRequire is shown below a fixed heading line in an error
     * dialog.
     */
    private void showRequireConfirmWindow(String mustRequire) {
        JOptionPane.showMessageDialog(null, "請填妥下列欄位：\n" + mustRequire, "警告",
                JOptionPane.ERROR_MESSAGE);
    }
}
