package wc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public	class	WCDownloadPanel extends JPanel	implements ActionListener
{
	/**
	 * Powers of two, but updateDownloadInfo matches them one at a time with a switch, not as a
	 * mask.
	 */
	static	final	int	UPDATE_NOTHING	= 0;
	static	final	int	UPDATE_FILENAME	= 1;
	static	final	int	UPDATE_FILESIZE	= 2;
	static	final	int	UPDATE_FILESTATUS	= 4;
	static	final	int	UPDATE_FILESQUANT	= 8;
	static	final	int	UPDATE_TOTALSIZE	= 16;
	static	final	int	UPDATE_DOWNLDSTATUS	= 32;
	static	final	int	UPDATE_SPEED	= 64;
	static	final	int	UPDATE_FILESFOUND	= 128;
	static	final	int	UPDATE_FILTERED	= 256;
	static	final	int	UPDATE_ERRORS	= 512;
	static	final	int	UPDATE_DOWNLDSIZE	= 1024;
	static	final	int	UPDATE_ELAPSED	= 2048;
	static	final	int	UPDATE_REMAINIG	= 4096;
	
	/**
	 * Negative sentinels for updateDownloadSpeed; any other value is taken as an amount read.
	 */
	static	final	int	DOWNLOAD_SPEED_INIT	=-1;
	static	final	int	DOWNLOAD_SPEED_CLEAN =-2;
	
	static	final	int	MARGIN_PANEL_WIDTH	= 10;
	static	final	int	MARGIN_PANEL_HEIGHT	= 10;
	
	public	WCDownloadTable	m_wcDownloadTable;
	
	private	JTextField	m_tfElapsed;
	private	JTextField	m_tfRemaining;
	private	JTextField	m_tfStatus;
	private	JTextField	m_tfFound;
	private	JTextField	m_tfProcessed;
	private	JTextField	m_tfFiltered;
	private	JTextField	m_tfErrors;
	private	JTextField	m_tfSpeed;
	private	JTextField	m_tfAvgSpeed;
	private	JTextField	m_tfDownloaded;
	private	JTextField	m_tfTotalSize;
	
	private	int			m_nBytesRead;
	private	long			m_lTotalBytes;
	private	double			m_dSpeed;
	
	private	int			m_nFound;
	private	int			m_nProcessed;
	private	int			m_nFiltered;
	private	int			m_nErrors;
	
	private	Timer		m_Timer;
	
	private	Date			m_cStartTime;
			
	private	WCPlotCtrl		m_cPlotCtrl;		
	
	public	WCDownloadPanel()
	{
		super();
		createComponents();
		
		m_nBytesRead = 0;
		m_lTotalBytes = 0;
		m_dSpeed = 0.0;
		
		m_nFound = 0;
		m_nProcessed = 0;
		m_nFiltered = 0;
		m_nErrors = 0;
			
		// One-second refresh. The events arrive on the Swing event thread and are filtered by
		// source in actionPerformed.
		m_Timer = new Timer(1000, this);
	}
		
	private	void createComponents()
	{
		JPanel		thePanel;
		JLabel		theLabel;
	
		/*****************************************************
		 *
		 *	DOWNLOAD STATUS TAB
		 *	
		 *****************************************************/
		// Override the default layout to a BorderLayout
		this.setLayout(new BorderLayout());
		
		this.setBorder(BorderFactory.createEmptyBorder());
		
		// Define the background color
		WCClass.getNewBackgroundColor();
				
		/*****************************************************
		 *
		 *	Layout the Edge Panels
		 *	
		 *****************************************************/
		for (int i=0; i<4; i++)
		{
			// Create a new JPanel
			thePanel	= new JPanel();
		
			// Set the maximum size to something that will push all the
			// layout outwards
			thePanel.setMaximumSize( new Dimension(10, 10) );
			// Fixed 10x10 panels on the four BorderLayout edges form the outer margin around the
			// centre panel.
			thePanel.setMinimumSize( new Dimension(10, 10) );
			thePanel.setPreferredSize( new Dimension(10, 10) );
		
			// Set the internal layout
			thePanel.setLayout(new FlowLayout());
			
			String sWhere = new String();
		
			// Add the panel to the container diminishing the margins to 10
			switch (i)
			{
				case 0:
					sWhere = "North";
					break;
				case 1:
					sWhere = "West";
					break;
				case 2:
					sWhere = "East";
					break;
				case 3:
					sWhere = "South";
					break;
				// Not reached; the loop only runs 0..3.
				default:
					sWhere = "North";
					break;
			}	// end of switch(i)
		
			this.add(thePanel, sWhere);
		}	// end of for (int i=0; i<4; i++)
		
		JPanel	panel = new JPanel();	
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder());
	
		this.add(panel, "Center");
	
	
		/*****************************************************
		 *
		 *	PLOT PANEL
		 *	
		 *****************************************************/
		JPanel	mainCurrent = new JPanel();
		mainCurrent.setBorder(BorderFactory.createLoweredBevelBorder());
		mainCurrent.setLayout(new BoxLayout(mainCurrent, BoxLayout.Y_AXIS));
		
		// Create a new JPanel to hold the plot
		JPanel	animation = new JPanel();
		animation.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		animation.setLayout(new BoxLayout(animation, BoxLayout.Y_AXIS));
			
		// Add the plot to the panel
		m_cPlotCtrl = new WCPlotCtrl();
		animation.add(m_cPlotCtrl);
			
		// Set the prefferred height for that panel
		Dimension	dim = m_cPlotCtrl.getPreferredSize();
		// The plot gets a fixed 100 px height, and its width may stretch.
		dim.height = 100;
		animation.setPreferredSize(dim);
		animation.setMinimumSize(dim);
		// A huge maximum width with the preferred height lets BoxLayout stretch the row sideways
		// but never taller. The same pattern is used for the other rows.
		animation.setMaximumSize(new Dimension(32767, dim.height));
	
		mainCurrent.add(animation);
		
		panel.add(mainCurrent);
		
		// Append a 10 vertical pixels space
		panel.add(Box.createRigidArea(new Dimension(0, 10)), null);
		
		/*****************************************************
		 *
		 *	TOP PANEL
		 *	
		 *****************************************************/
		JPanel		mainTop = new JPanel();
		mainTop.setBorder(BorderFactory.createRaisedBevelBorder());
		mainTop.setLayout(new BoxLayout(mainTop, BoxLayout.Y_AXIS));	
		
		// Create a new JPanel to hold the elapsed and remaining time
		JPanel	top = new JPanel();
		top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Five columns: label, field, spacer, label, field. Zero rows lets the grid grow with the
		// components added.
		top.setLayout(new GridLayout(0, 5, 5, 5));
		
		theLabel	= new JLabel("Elapsed time");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(theLabel);
		
		m_tfElapsed = new JTextField();
		m_tfElapsed.setEnabled(false);
		// The fields are disabled to make them read-only, so the disabled text colour is the one
		// actually shown.
		m_tfElapsed.setDisabledTextColor(new Color(128, 91, 170));
		m_tfElapsed.setFont(new Font("Courier", Font.BOLD, 16));
		top.add(m_tfElapsed);
		
		top.add(new JLabel(""));
		
		theLabel	= new JLabel("Remaining time");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(theLabel);
		
		m_tfRemaining = new JTextField();
		m_tfRemaining.setEnabled(false);
		m_tfRemaining.setDisabledTextColor(new Color(52, 149, 55));
		m_tfRemaining.setFont(new Font("Courier", Font.BOLD, 16));
		top.add(m_tfRemaining);
			
		dim = m_tfElapsed.getPreferredSize();
		dim.height += 10;
		top.setPreferredSize(dim);
		top.setMinimumSize(dim);
		top.setMaximumSize(new Dimension(32767, dim.height));
		
		mainTop.add(top);
		
		panel.add(mainTop);
		
		// Append a 10 vertical pixels space
		panel.add(Box.createRigidArea(new Dimension(0, 10)), null);
	
		/*****************************************************
		 *
		 *	MIDDLE PANEL
		 *	
		 *****************************************************/
		JPanel		mainMiddle = new JPanel();
		mainMiddle.setBorder(BorderFactory.createRaisedBevelBorder());
		mainMiddle.setLayout(new BoxLayout(mainMiddle, BoxLayout.Y_AXIS));	
		
		// Create a new JPanel to hold the download status
		JPanel		middle = new JPanel();
		middle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		middle.setLayout(new BoxLayout(middle, BoxLayout.X_AXIS));
			
		theLabel	= new JLabel("Download Status");
		middle.add(theLabel);
		middle.add(Box.createRigidArea(new Dimension(5, 0)));
		
		m_tfStatus = new JTextField();
		m_tfStatus.setEnabled(false);
		dim = m_tfStatus.getPreferredSize();
		dim.height += 10;
		middle.add(m_tfStatus);
		
		middle.setPreferredSize(dim);
		middle.setMinimumSize(dim);
		middle.setMaximumSize(new Dimension(32767, dim.height));
		
		mainMiddle.add(middle);
		
		panel.add(mainMiddle);
		
		// Append a 10 vertical pixels space
		panel.add(Box.createRigidArea(new Dimension(0, 10)), null);	
		
		/*****************************************************
		 *
		 *	BOTTOM CENTER PANEL
		 *	
		 *****************************************************/
		// Create the list of files in a scroll pane
		m_wcDownloadTable = new WCDownloadTable();	
		
		JScrollPane scrollPane = new JScrollPane(m_wcDownloadTable);
		
		dim = m_wcDownloadTable.getPreferredSize();
		dim.height += 20;
		scrollPane.setPreferredSize(dim);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		// OS type 1 draws a bevel on the scroll pane. Other types etch the table border instead.
		if(WCClass.getOsType() == 1)	
		{	
			m_wcDownloadTable.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		else
		{
			m_wcDownloadTable.setBorder(BorderFactory.createEtchedBorder());
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
		}
	
		panel.add(scrollPane);
		
		// Append a 10 vertical pixels space
		panel.add(Box.createRigidArea(new Dimension(0, 10)), null);
		
			
		/*****************************************************
		 *
		 *	BOTTOM PANEL
		 *	
		 *****************************************************/
		JPanel		mainBottom = new JPanel();
		mainBottom.setBorder(BorderFactory.createRaisedBevelBorder());
		mainBottom.setLayout(new BoxLayout(mainBottom, BoxLayout.Y_AXIS));	
		
		// Create a new JPanel to hold the counters and speeds
		JPanel		bottom = new JPanel();
		bottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		bottom.setLayout(new GridLayout(0, 5, 5, 5));
		
		theLabel	= new JLabel("Found");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfFound = new JTextField();
		m_tfFound.setEnabled(false);
		bottom.add(m_tfFound);
		
		bottom.add(new JLabel(""));
		
		theLabel	= new JLabel("Speed");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfSpeed = new JTextField();
		m_tfSpeed.setEnabled(false);
		bottom.add(m_tfSpeed);
		
		theLabel	= new JLabel("Processed");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfProcessed = new JTextField();
		m_tfProcessed.setEnabled(false);
		bottom.add(m_tfProcessed);
		
		bottom.add(new JLabel(""));
		
		theLabel	= new JLabel("Avg Speed");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfAvgSpeed = new JTextField();
		m_tfAvgSpeed.setEnabled(false);
		bottom.add(m_tfAvgSpeed);
		
		theLabel	= new JLabel("Filtered");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfFiltered = new JTextField();
		m_tfFiltered.setEnabled(false);
		bottom.add(m_tfFiltered);
		
		bottom.add(new JLabel(""));
		
		theLabel	= new JLabel("Downloaded");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfDownloaded = new JTextField();
		m_tfDownloaded.setEnabled(false);
		bottom.add(m_tfDownloaded);
		
		theLabel	= new JLabel("Errors");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfErrors = new JTextField();
		m_tfErrors.setEnabled(false);
		bottom.add(m_tfErrors);
		
		bottom.add(new JLabel(""));
		
		theLabel	= new JLabel("Total Size");
		theLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bottom.add(theLabel);
		
		m_tfTotalSize = new JTextField();
		m_tfTotalSize.setEnabled(false);
		bottom.add(m_tfTotalSize);
			
		dim = m_tfSpeed.getPreferredSize();
		dim.height += 5;
		// Four grid rows of five components, each a field height plus 5 px.
		dim.height *= 4;
		bottom.setPreferredSize(dim);
		bottom.setMinimumSize(dim);
		bottom.setMaximumSize(new Dimension(32767, dim.height));
		
		mainBottom.add(bottom);
		
		panel.add(mainBottom);
		
	}	// end of createComponents()
	
	// Update the download table on the download panel
	public	boolean	updateDownloadInfoTable(String sName, String sSize, 
											String sStatus, int nRow, 
											int nMask)
	{
		return(m_wcDownloadTable.updateRow(sName, sSize, sStatus, nRow, 
											nMask));
	}
	
	// Clean all the data in the download table on the download panel
	public	boolean	cleanDownloadInfoTable()
	{
		return(m_wcDownloadTable.cleanAllRows());
	}
	
	// Update the info on the download panel
	public	boolean	updateDownloadInfo(String sValue, int nField)
	{
		JTextField	tfTextField = null;
		
		// Pick the associated text field from the JFrame
		switch (nField)
		{
			case	UPDATE_FILESQUANT:
				tfTextField = m_tfProcessed;
				
				// The counter cases need sValue to be an integer string. parseInt throws before
				// the text field is set. These counters drive setRemainingTime.
				m_nProcessed = Integer.parseInt(sValue);
				break;
			case	UPDATE_TOTALSIZE:
				tfTextField = m_tfTotalSize;
				break;
			case	UPDATE_DOWNLDSTATUS:
				tfTextField = m_tfStatus;
				break;
			case	UPDATE_SPEED:
				tfTextField = m_tfSpeed;
				break;
			case	UPDATE_FILESFOUND:
				tfTextField = m_tfFound;
				
				m_nFound = Integer.parseInt(sValue);
				break;
			case	UPDATE_FILTERED:
				tfTextField = m_tfFiltered;
				
				m_nFiltered = Integer.parseInt(sValue);
				break;
			case	UPDATE_ERRORS:
				tfTextField = m_tfErrors;
				
				m_nErrors = Integer.parseInt(sValue);
				break;
			case	UPDATE_DOWNLDSIZE:
				tfTextField = m_tfDownloaded;
				break;
			case	UPDATE_ELAPSED:
				tfTextField = m_tfElapsed;
				break;
			case	UPDATE_REMAINIG:
				tfTextField = m_tfRemaining;
				break;
			default:
				return(false);
		}
		
		// Every case that did not return has set tfTextField.
		tfTextField.setText(sValue);
		
		return(true);
	}	// endof updateDownloadInfo(String, int)
	
	// Update the download speed on the download panel
	public	boolean	updateDownloadSpeed(int nBytes)
	{
	
		// Start a new download
		if (nBytes == DOWNLOAD_SPEED_INIT)
		{
			// Save the current time
			m_cStartTime = new Date();
			// the average speed counts this download's bytes only
			m_lTotalBytes = 0;
		
			// Start the timer
			m_Timer.setInitialDelay(0);
			// With zero initial delay the first tick fires at once, after the immediate refresh
			// below, then every 1000 ms.
			m_Timer.start();
			
			// Update the speed
			setSpeed(true);
			setAvgSpeed();
			setElapsedTime();
			// CLEAN stops the ticks and forces the remaining time to " 0:00:00". Any other value
			// is added to both the per-tick and the total counters.
			setRemainingTime(false);
		}
		// Download complete
		else	if (nBytes == DOWNLOAD_SPEED_CLEAN)
		{
			// Stop the timer
			m_Timer.stop();
				
			// Update the remaining time
			setRemainingTime(true);
		}
		else
		{
			// Increment the counter for the speed
			m_nBytesRead += nBytes;
			m_lTotalBytes += nBytes;
		}
	
		return(true);
	}	// endof updateDownloadSpeed(int)
	
	// Cleans all data in the download panel
	public	boolean	cleaAllnDownloadInfo()
	{	
		m_tfElapsed.setText("");
		m_tfRemaining.setText("");
		m_tfStatus.setText("");
		m_tfFound.setText("");
		m_tfProcessed.setText("");
		m_tfFiltered.setText("");
		m_tfErrors.setText("");
		m_tfSpeed.setText("");
		m_tfAvgSpeed.setText("");
		m_tfDownloaded.setText("");
		m_tfTotalSize.setText("");	
		
		m_cPlotCtrl.removeData();
		
		cleanDownloadInfoTable();
		
		return(true);
	}	// endof cleaAllnDownloadInfo()
	
		
	/*****************************************************
	 *
	 *	Method: actionPerformed()
	 *	
	 *	To process the event fired.
	 *
	 *****************************************************/
	public void actionPerformed(ActionEvent e)
	{
		// Refresh the speed and times on every timer tick
		if (e.getSource() == m_Timer)
		{
			// Same order as at download start: speed first, because it resets the per-tick counter
			// and adds the plot point.
			setSpeed(false);
			setAvgSpeed();
			setElapsedTime();
			setRemainingTime(false);
		}
	}	// end of actionPerformed(ActionEvent)
	
	// Set speed on the download panel
	private	void setSpeed(boolean bInit)
	{
		// Each call consumes what was accumulated since the previous call, so on the one-second
		// timer the value is per tick. 2048 accumulated gives 2.0. A tick with nothing read halves
		// the last speed (8.0, 4.0, 2.0...), so the plot decays instead of dropping straight to
		// zero.
		if (bInit)
			m_dSpeed = 0;
		else	
			// If we got no bytes so far means that the speed goes down to 0
			if (m_nBytesRead != 0)
				m_dSpeed = (double)m_nBytesRead / 1024;
			else
				m_dSpeed = m_dSpeed / 2;
		
		// Reset the bytes read
		m_nBytesRead = 0;
		
		// Set the vale to be dispalyed properly
		String	sSpeed = createSpeedString(m_dSpeed);
		
		// Set the data
		m_tfSpeed.setText(sSpeed);
		
		// Add the data to the plot
		m_cPlotCtrl.addData(m_dSpeed);
		
	}	// end of setSpeed(boolean)
	
	// Set the average speed on the download panel
	private	void setAvgSpeed()
	{	
		// Get elapse time in secong from the begining of download
		double			dtTime = (double)((new Date().getTime() - m_cStartTime.getTime()) / 1000);
		
		double		dAvgSpeed;
		
		if (dtTime == 0)
			dAvgSpeed = 0.0;
		else
			dAvgSpeed = m_lTotalBytes / dtTime / 1024;
		
		// Set the vale to be dispalyed properly
		String	sAvgSpeed = createSpeedString(dAvgSpeed);
		
		// Set the data
		m_tfAvgSpeed.setText(sAvgSpeed);
		
	}	// end of setAvgSpeed()
		
	// Set the elapsed time on the download panel
	private	void setElapsedTime()
	{
		String		sElapsed = new String();
	
		// Get the elapsed time
		sElapsed = createTimeString(new Date().getTime() - m_cStartTime.getTime());
		
		// Add a space ahead
		sElapsed = " " + sElapsed;
		
		// Set the data
		m_tfElapsed.setText(sElapsed);
	}	// end of setElapsedTime()
	
	// Set the remaining time on the download panel
	private	void setRemainingTime(boolean bIfEnd)
	{
		String		sRemaining = new String();
		long	dtRemaining;
	
		if (bIfEnd)
		{
			dtRemaining = 0;
		}
		else
		{
			// the files left take as long as the files done took so far
			if (m_nFound != 0 && (m_nProcessed + m_nFiltered + m_nErrors) != 0)
				dtRemaining = (long)((new Date().getTime() - m_cStartTime.getTime()) * ((double)(m_nFound - m_nProcessed - m_nFiltered - m_nErrors) / (double)(m_nProcessed + m_nFiltered + m_nErrors)));
			else
				dtRemaining = 1000;
		}	// end of 	else
			
		// Get the remaining time
		sRemaining = createTimeString(dtRemaining);
		
		// Add a space ahead
		sRemaining = " " + sRemaining;
	
		// Set the data
		m_tfRemaining.setText(sRemaining);
		
	}	// end of setRemainingTime(boolean)
	
				// ****************************************************
				//		PRIVATE UTILITIES
				// ****************************************************		
	private	String createSpeedString(double dSpeed)
	{
		String	sSpeed = new String();
		
		// Set the vale to be dispalyed properly
		sSpeed = Double.toString(dSpeed);
		
		// Keep at most one decimal
		int	nPos;
		
		// Cuts the text to at most one digit after the point, so "12.3456" becomes "12.3". The
		// value is truncated, not rounded.
		if ((nPos = sSpeed.indexOf(".")) != -1)
		{
			if (sSpeed.length() > ((nPos + 1) + 1))
				sSpeed = sSpeed.substring(0, nPos + 1 + 1);
		}
		
		// Append KB/sec to the speed
		sSpeed += " KB/sec";
		
		return(sSpeed);
		
	}	// end of createSpeedString(double)
		
	// Calcilate the time and return it in the hh:mm:ss format
	private	String createTimeString(long	dtTime)
	{	
		String		sString = new String();
		String		s1 = new String();
		String		s2 = new String();
		String		s3 = new String();
	
		
		// Splits milliseconds into h:mm:ss. 3723000 ms gives 1, 62-60=2 and 3723-120-3600=3, so
		// "1:02:03". Only minutes and seconds are zero-padded.
		int		n1 = (int)(dtTime / (3600 * 1000));
		int		n2 = (int)(dtTime / (60 * 1000) - (n1 * 60));
		int		n3 = (int)(dtTime / 1000) - (n2 * 60) - (n1 * 60 * 60);
		
		// Convert them to a string
		s1 = Integer.toString(n1);
			
		s2 = Integer.toString(n2);
			
		if (s2.length() < 2)
			s2 = "0" + s2;

		s3 = Integer.toString(n3);
			
		if (s3.length() < 2)
			s3 = "0" + s3;
				
		sString = s1 + ":" + s2 + ":" + s3;
			
		return(sString);
	
	}	// endof createTimeString(long)

}
