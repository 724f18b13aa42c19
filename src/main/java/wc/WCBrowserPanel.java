package wc;

import javax.swing.JPanel;

public class WCBrowserPanel extends JPanel {
	public WCBrowserPanel(WCFrame frame) { }
	public void reCreate() { }
	public boolean hasBrowser() { return false; }
	public boolean loadURL(String str) { return false; }
	public void showText(String str) { }
}
