package wc;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Panel of the Browser tab. The program's options never allow an internal web browser
 * (WCClass.s_bAllowInternalWebBrowser is false), so the panel holds no browser: pages are handed
 * to the user's browser and the text WCFrame gives is shown as it is.
 */
public class WCBrowserPanel extends JPanel {
	/**
	 * Text shown in place of a page
	 */
	JTextArea m_taText;

	public WCBrowserPanel(WCFrame frame) {
		reCreate();
	}

	/**
	 * Builds the panel anew, for example after the internal browser option has changed.
	 */
	public void reCreate() {
		removeAll();
		setLayout(new BorderLayout());
		m_taText = new JTextArea();
		m_taText.setEditable(false);
		add(m_taText, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * @return boolean False: there is no internal browser.
	 */
	public boolean hasBrowser() {
		return false;
	}

	/**
	 * Hands the URL to the user's browser.
	 */
	public boolean loadURL(String strURL) {
		WCClass.showUrlInBrowser(strURL);
		return true;
	}

	/**
	 * Shows the text in the panel.
	 */
	public void showText(String strText) {
		m_taText.setText(strText);
	}
}
