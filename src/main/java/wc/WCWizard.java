package wc;

import java.awt.Frame;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class WCWizard extends JDialog {
	int m_nCurPageIndex = 0;
	JButton buttonNext = new JButton("Next >");
	public WCWizard(Frame frame, boolean modal) { super(frame, modal); }
	public void setImageIcon(ImageIcon icon) { }
	public void setPageQuant(int n) { }
	public void addPagePanel(JPanel p) { }
	public JPanel getCurPagePanel() { return null; }
	public int getPagePanelWidth() { return 0; }
	public int getNextComponentIndex(JPanel p) { return 0; }
	public void updatePageContent() { }
	public boolean showDialog() { return false; }
	protected boolean changeCurPageIndex(boolean b) { return true; }
	protected boolean setCurPageData() { return true; }
	protected boolean getCurPageData() { return true; }
	protected void finishedOK() { }
}
