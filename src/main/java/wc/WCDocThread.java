/*
 * Runs one long document task off the calling thread, chosen by the action code given at
 * construction. Downloading starts a set of WCDownloadThread workers for each start URL and waits
 * for each set before moving on to the next URL. Converting links and printing each run a single
 * worker and wait for it, while project loading hands the string parameter to WCDoc. All work goes
 * through the shared WCDoc, which holds the worker array, the project settings and the logging.
 */
package wc;

public class WCDocThread extends Thread {

    static final int ACTION_DOWNLOAD = 0;
    static final int ACTION_CONVERT_LINKS = 1;
    static final int ACTION_PRINT_WEBSITE = 2;
    static final int ACTION_PRINT_FOLDER = 3;
    static final int ACTION_LOAD_PROJECT = 4;
    static final int ACTION_AUTOLOAD_PROJECT = 5;

    WCDoc m_wcDoc;
    int m_nAction;
    /**
     * Passed to the project-loading calls; the two-argument constructor leaves it empty.
     */
    String m_strParams;

    //Download thread constructor
    public WCDocThread(WCDoc wcDoc, int nAction) {
        m_wcDoc = wcDoc;
        m_nAction = nAction;
        m_strParams = "";
    }

    public WCDocThread(WCDoc wcDoc, int nAction, String strParams) {
        m_wcDoc = wcDoc;
        m_nAction = nAction;
        m_strParams = strParams;
    }

    @Override
    public void run() {
        // An unknown action code does nothing.
        switch (m_nAction) {
            case ACTION_DOWNLOAD:
                download();
                break;
            case ACTION_CONVERT_LINKS:
                convertLinks();
                break;
            case ACTION_PRINT_WEBSITE:
                printWebsite();
                break;
            case ACTION_PRINT_FOLDER:
                printFolder();
                break;
            case ACTION_LOAD_PROJECT:
                loadProject();
                break;
            case ACTION_AUTOLOAD_PROJECT:
                autoLoadProject();
                break;
            default:
                break;
        }
    }    
    
    
    public void download() {
        int nURLquant = m_wcDoc.m_wcProjectData.getUrlQuant();
        int nThreadQuant = m_wcDoc.m_wcProjectData.getThreadQuant();
        // No more than 100 workers are started for each start URL, whatever the project setting.
        nThreadQuant = Math.min(nThreadQuant, 100);

        // If preparation fails, the method returns before any log entry or speed update.
        if (!m_wcDoc.prepareForDownload()) {
            return;
        }
        // log start
        m_wcDoc.writeLogFile(0, "");

        // start time
        m_wcDoc.updateDownloadSpeed(WCDownloadPanel.DOWNLOAD_SPEED_INIT);
        m_wcDoc.updateDownloadStatistics();

        for (int i = 0; i < nURLquant; ++i) {
            // Set on the shared document before the workers are created, so every worker in this
            // round sees the same start URL index.
            m_wcDoc.m_nStartURLindex = i;
            // An interrupt while waiting skips the remaining waits for this URL and moves on to
            // the next one.
            try {
                for (int j = 0; j < nThreadQuant; ++j) {
                    m_wcDoc.m_DownldThreads[j] = new WCDownloadThread(m_wcDoc, ACTION_DOWNLOAD, i, j);
                }

                for (int j = 0; j < nThreadQuant; j++) {
                    m_wcDoc.m_DownldThreads[j].start();
                }

                for (int j = 0; j < nThreadQuant; ++j) {
                    m_wcDoc.m_DownldThreads[j].join();
                }

                // Slots beyond the cap, up to the uncapped setting, are also joined when filled,
                // so any worker held there has finished before the next URL starts.
                for (int j = nThreadQuant; j < m_wcDoc.m_wcProjectData.getThreadQuant(); ++j) {
                    if (m_wcDoc.m_DownldThreads[j] != null) {
                        m_wcDoc.m_DownldThreads[j].join();
                    }
                }

            } catch (InterruptedException e) {
            }
        }     //for (...nURLquant...)
        // end time
        m_wcDoc.updateDownloadSpeed(WCDownloadPanel.DOWNLOAD_SPEED_CLEAN);
        // 1: completed, 2: terminated, 3: log end
        m_wcDoc.writeLogFile((!m_wcDoc.getStopDownload()) && m_wcDoc.getFinishCode() == 0 ? 1 : 2, "");
        m_wcDoc.writeLogFile(3, "");

        // Link conversion runs on this same thread after the download, so cleanAfterDownload waits
        // until it is done.
        if (m_wcDoc.needToConvertLinks() && m_wcDoc.confirmUpdateLinks()) { //convert after download
            convertLinks();
        }

        m_wcDoc.cleanAfterDownload();

    }

    public void convertLinks() {
        try {
            // The worker is joined at once, so this thread blocks until it finishes; an interrupt
            // only stops the wait.
            WCDownloadThread clConvertThread = new WCDownloadThread(m_wcDoc, ACTION_CONVERT_LINKS, 0, 0);
            clConvertThread.start();
            clConvertThread.join();
        } catch (InterruptedException e) {
        }

    }

    public void printWebsite() {
        try {
            WCDownloadThread clPrintThread = new WCDownloadThread(m_wcDoc, ACTION_PRINT_WEBSITE, 0, 0);
            clPrintThread.start();
            clPrintThread.join();
        } catch (InterruptedException e) {
        }

    }

    public void printFolder() {
        try {
            WCDownloadThread clPrintThread = new WCDownloadThread(m_wcDoc, ACTION_PRINT_FOLDER, 0, 0);
            clPrintThread.start();
            clPrintThread.join();
        } catch (InterruptedException e) {
        }

    }

    public void loadProject() {
        m_wcDoc.loadProjectInThread(m_strParams);
    }

    public void autoLoadProject() {
        m_wcDoc.autoLoadProjectInThread(m_strParams);
    }
    

    
}
