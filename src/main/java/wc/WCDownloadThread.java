/*
 * Runs one WCDoc operation on its own thread, chosen by the action code given at construction. run
 * dispatches to a method that calls the matching WCDoc method, and an action code it does not
 * recognise makes the thread end without doing anything.
 */
package wc;

public class WCDownloadThread extends Thread
{
	WCDoc m_wcDoc;
	int		m_nAction;
	int		m_nThreadIndex;
	int		m_nUrlIndex;

	public WCDownloadThread( WCDoc doc, int nAction, int nUrlIndex, int nThreadIndex )
	{
		m_wcDoc = doc;
		m_nAction = nAction;
		m_nThreadIndex = nThreadIndex;
		m_nUrlIndex = nUrlIndex;
	}

	public void run()
	{
		switch( m_nAction )
		{
			case WCDocThread.ACTION_DOWNLOAD:		download();			break;
			case WCDocThread.ACTION_CONVERT_LINKS:		convertLinks();		break;
			case WCDocThread.ACTION_PRINT_WEBSITE:		printWebsite();		break;
			case WCDocThread.ACTION_PRINT_FOLDER:		printFolder();		break;
		}
	}

	public void download()
	{
		// Downloads the project URL at the given index. The last flag is true only for thread
		// index 0.
		m_wcDoc.performDownload( m_wcDoc.m_wcProjectData.getProjectURL(m_nUrlIndex), m_nThreadIndex, m_nThreadIndex == 0 );
	}

	public void convertLinks()
	{
		m_wcDoc.performConvertLinks();
	}

	public void printWebsite()
	{
		m_wcDoc.performPrintFiles( true );
	}

	public void printFolder()
	{
		m_wcDoc.performPrintFiles( false );
	}
};
