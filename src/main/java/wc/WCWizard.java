package wc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * A wizard dialog: a picture on the left, one page panel at a time beside it, and Back, Next,
 * Finish and Cancel below. A subclass sets the number of pages, adds the page panels in index
 * order and moves between them through the hooks the buttons call: Next and Back store the page
 * being left (getCurPageData), let changeCurPageIndex set m_nCurPageIndex to the page to show
 * (false: there is none) and load that page (setCurPageData). Finish, enabled on the last page,
 * stores that page and calls finishedOK before closing; Cancel and the close box only close.
 */
public class WCWizard extends WCDialogs.JWCDialog
{
	static final int PAGE_PANEL_WIDTH = 400;
	static final int PAGE_PANEL_HEIGHT = 380;
	static final int IMAGE_PANEL_WIDTH = 150;

	/**
	 * Index of the page shown, which the subclass's changeCurPageIndex sets.
	 */
	int m_nCurPageIndex = 0;
	/**
	 * The page being loaded may disable Next (setCurPageData); the wizard itself only disables it
	 * on the last page.
	 */
	JButton buttonNext = new JButton("Next >");
	JButton buttonBack = new JButton("< Back");
	JButton buttonFinish = new JButton("Finish");
	JButton buttonCancel = new JButton("Cancel");

	private int m_nPagesQuant = 0;
	private Vector<JPanel> m_vPages = new Vector<JPanel>();
	private JLabel m_labelImage = new JLabel();
	private JPanel m_panelPage = new JPanel(new BorderLayout());

	public WCWizard(Frame frame, boolean modal)
	{
		super(frame, modal);
		jbInit();
	}

	private void jbInit()
	{
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		m_labelImage.setVerticalAlignment(SwingConstants.TOP);
		m_labelImage.setHorizontalAlignment(SwingConstants.CENTER);
		m_labelImage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		m_labelImage.setPreferredSize(new Dimension(IMAGE_PANEL_WIDTH, PAGE_PANEL_HEIGHT));
		getContentPane().add(m_labelImage, BorderLayout.WEST);

		m_panelPage.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		m_panelPage.setPreferredSize(new Dimension(getPagePanelWidth() + 20, PAGE_PANEL_HEIGHT));
		getContentPane().add(m_panelPage, BorderLayout.CENTER);

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.setBorder(BorderFactory.createEtchedBorder());
		panelButtons.add(buttonBack);
		panelButtons.add(buttonNext);
		panelButtons.add(Box.createRigidArea(new Dimension(10, 0)));
		panelButtons.add(buttonFinish);
		panelButtons.add(buttonCancel);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);

		buttonBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { changePage(false); }
		});
		buttonNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { changePage(true); }
		});
		buttonFinish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { finish(); }
		});
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { dispose(); }
		});

		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * The picture on the left of the pages.
	 */
	public void setImageIcon(ImageIcon icon)
	{
		m_labelImage.setIcon(icon);
	}

	/**
	 * The number of pages, set before they are added; the last one is the page of Finish.
	 */
	public void setPageQuant(int nPagesQuant)
	{
		m_nPagesQuant = nPagesQuant;
	}

	/**
	 * Adds the next page. Its components are lined up on the left, as the page's labels are.
	 */
	public void addPagePanel(JPanel panelPage)
	{
		for (int i = 0; i < panelPage.getComponentCount(); i++)
		{
			Component c = panelPage.getComponent(i);
			if (c instanceof JComponent)
				((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		m_vPages.add(panelPage);
	}

	public JPanel getCurPagePanel()
	{
		if (m_nCurPageIndex < 0 || m_nCurPageIndex >= m_vPages.size())
			return null;
		return m_vPages.get(m_nCurPageIndex);
	}

	/**
	 * The width a page has, known before any page is built.
	 */
	public int getPagePanelWidth()
	{
		return PAGE_PANEL_WIDTH;
	}

	/**
	 * The index the next component added to the page will have.
	 */
	public int getNextComponentIndex(JPanel panelPage)
	{
		return panelPage.getComponentCount();
	}

	/**
	 * Shows the page m_nCurPageIndex names and sets the buttons for it; Next is enabled on every
	 * page but the last, until the page's own data say otherwise.
	 */
	public void updatePageContent()
	{
		m_panelPage.removeAll();
		JPanel panelPage = getCurPagePanel();
		if (panelPage != null)
			m_panelPage.add(panelPage, BorderLayout.NORTH);
		m_panelPage.revalidate();
		m_panelPage.repaint();
		buttonNext.setEnabled(m_nCurPageIndex < m_nPagesQuant - 1);
		updateButtons();
	}

	/**
	 * Back and Finish follow the page index, and Enter presses Finish on the last page and Next on
	 * the others while it is enabled.
	 */
	private void updateButtons()
	{
		boolean bLastPage = m_nCurPageIndex >= m_nPagesQuant - 1;
		buttonBack.setEnabled(m_nCurPageIndex > 0);
		buttonFinish.setEnabled(bLastPage);
		if (bLastPage)
		{
			buttonNext.setEnabled(false);
			getRootPane().setDefaultButton(buttonFinish);
		}
		else if (buttonNext.isEnabled())
			getRootPane().setDefaultButton(buttonNext);
	}

	/**
	 * Next (true) or Back (false). Back keeps what was typed on the page too; Next stays on a page
	 * whose data getCurPageData refuses.
	 */
	private void changePage(boolean bNext)
	{
		if (!getCurPageData() && bNext)
			return;
		if (!changeCurPageIndex(bNext))
			return;
		updatePageContent();
		setCurPageData();
		updateButtons();
	}

	private void finish()
	{
		if (!getCurPageData())
			return;
		finishedOK();
		dispose();
	}

	/**
	 * Sets m_nCurPageIndex to the next (true) or previous page and returns false when there is
	 * none; a wizard that skips pages overrides it.
	 */
	protected boolean changeCurPageIndex(boolean bNext)
	{
		int nIndex = m_nCurPageIndex + (bNext ? 1 : -1);
		if (nIndex < 0 || nIndex >= m_nPagesQuant)
			return false;
		m_nCurPageIndex = nIndex;
		return true;
	}

	/**
	 * Loads the page shown from the wizard's data.
	 */
	protected boolean setCurPageData()
	{
		return true;
	}

	/**
	 * Stores the page shown into the wizard's data; false keeps Next and Finish on the page.
	 */
	protected boolean getCurPageData()
	{
		return true;
	}

	/**
	 * Called when Finish ends the wizard, after the last page was stored.
	 */
	protected void finishedOK()
	{
	}
}
