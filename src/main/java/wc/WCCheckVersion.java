/*
 * Decides whether an update check is due and runs one. needToCheckVersion compares the stored
 * update time with the chosen interval. processNewVersionCheck downloads a version file named for
 * the OS, parses it with WCXml and compares the version it reports with the running VERSION. When
 * the reported version is newer, a modal dialog centred on the frame shows it along with its notes
 * and download address. The options object is shared state: the first method reads its update time
 * and the second may rewrite it, so a check that stores the time postpones the next due check.
 */
package wc;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.Date;

import javax.swing.JOptionPane;

public class WCCheckVersion {

    // Needs to be checked for version update or not
    public boolean needToCheckVersion(WCOptions clProgOpt) {
        // Milliseconds in a day, 86,400,000, which still fits in an int.
        int nInterval = 1000 * 60 * 60 * 24;

        boolean bNeedToCheckVersion = false;
        Date cCurDate = new Date(); 
        // Whole days since the stored update time, truncated: 36 hours gives 1, so a daily check
        // is due but a weekly one is not.
        int nCurDay = (int)((cCurDate.getTime() - clProgOpt.getUpdateTime().getTime()) / nInterval);
        switch (clProgOpt.getUpdatesCheckInterval()) {
            case WCOptions.UPDATE_CHECK_DAY: //every day
                if (nCurDay >= 1)
                    bNeedToCheckVersion = true;
                break;
            case WCOptions.UPDATE_CHECK_WEEK: //every week
                if (nCurDay >= 7)
                    bNeedToCheckVersion = true;
                break;
            case WCOptions.UPDATE_CHECK_MONTH: //every month
                if (nCurDay >= 30)
                    bNeedToCheckVersion = true;
                break;
            // Any other interval setting never makes a check due.
            default:
                break;
        }
        return bNeedToCheckVersion;
    }

    /**
     * Result messages appear only when bUserAction is false; when it is true, outcomes without a
     * newer version stay silent. Any exception ends the check with nothing shown.
     */
    public void processNewVersionCheck(WCDoc clDoc, WCOptions clProgOpt, WCFrame clFrame, boolean bUserAction) {
        try {
            String strVerFile = getVersionFileName();
            String strVerUrl = WCClass.URL_NEWVERRSION + strVerFile;

            // The version file is downloaded into a fresh temporary file, which is deleted on both
            // the success and the failure paths below.
            File clTempFile = File.createTempFile("wcversion", ".xml");
            String strTempFile = clTempFile.getPath();

            WCInet clInet = new WCInet();
            if (clInet.downloadFileSilently(strVerUrl, strTempFile, clDoc, clProgOpt)) {
                WCMisc clNewVersInfo = new WCMisc();
                WCMisc clDownldUrl = new WCMisc();
                WCMisc clRelNotes = new WCMisc();
                WCXml clXml = new WCXml();
                // The three WCMisc holders receive the parsed version, download address and
                // release notes through their m_pString fields, which the dialog then reads.
                if (clXml.parseVersionInfoFile(strTempFile, clNewVersInfo.m_pString, clDownldUrl.m_pString, clRelNotes.m_pString)) {
                    if (isNewerVersion(WCClass.VERSION, clNewVersInfo.m_pString.m_strData)) {
                        WCDialogs.WCNewVersionDlg clNewVersDlg = new WCDialogs.WCNewVersionDlg(clFrame
                                        , clNewVersInfo.m_pString.m_strData
                                        , clRelNotes.m_pString.m_strData
                                        , clDownldUrl.m_pString.m_strData);
                        
                        Dimension frameSize = clNewVersDlg.getPreferredSize();
                        Dimension parentSize = clFrame.getSize(); 
                        Point parentPos = clFrame.getLocation();
                        // Centres the dialog on the frame: a 400x300 dialog over an 800x600 frame
                        // at (100,50) lands at (300,200).
                        clNewVersDlg.setLocation((parentSize.width - frameSize.width) / 2 + parentPos.x, (parentSize.height - frameSize.height) / 2 + parentPos.y);

                        clNewVersDlg.setModal(true);
                        clNewVersDlg.showDialog();
                        // The update time is stored only here, after showDialog returns, or when
                        // no newer version is found and bUserAction is true; a failed download or
                        // parse leaves it unchanged.
                        clProgOpt.m_cUpdateTime = new Date();
                    } else if (!bUserAction) {
                        clFrame.showMessage(WCClass.MSG_NO_NEW_VERSION, JOptionPane.INFORMATION_MESSAGE);
                    } else {    // just save updates current time
                        clProgOpt.m_cUpdateTime = new Date();
                    }
                } else {
                    if (!bUserAction) {
                        clFrame.showMessage(WCClass.MSG_CANNOT_CHECK_NEW_VERSION);
                    }
                }
                clTempFile.delete();
            } else {
                clTempFile.delete();
                if (!bUserAction) {
                    clFrame.showMessage(WCClass.MSG_CANNOT_CHECK_NEW_VERSION);
                }
            }
        } catch(Exception ex){}
    }        
    
    /**
     * Chooses the version file name from the OS type and the registration state; Linux and any
     * other OS type get an empty name in either state.
     */
    private String getVersionFileName() {
        String strFileName = "";
        switch (WCClass.getOsType()) {
            case WCClass.OS_WINDOWS:
                if (WCClass.getReg().isTrv()) {
                    strFileName = "wc_mac_version.xml";
                } else {
                    strFileName = "wc_mac_version_reg.xml";
                }
                break;
            case WCClass.OS_MAC:
                if (WCClass.getReg().isTrv()) {
                    strFileName = "wc_mac_version.xml";
                } else {
                    strFileName = "wc_mac_version_reg.xml";
                }
                break;
            case WCClass.OS_LINUX:
                if (WCClass.getReg().isTrv()) {
                    strFileName = "";
                } else {
                    strFileName = "";
                }
                break;
            default:
                if (WCClass.getReg().isTrv()) {
                    strFileName = "";
                } else {
                    strFileName = "";
                }
                break;
        }
        return strFileName;
    }

    /**
     * Returns true only when strSecondVers is higher than strFirstVers. Each string is trimmed and
     * cut at its first space. If it then holds two dots, the part before the second dot becomes
     * the main number and the rest the sub-number, so "4.5.2 beta" gives 4.5 and 2, while "4.5"
     * gives 4.5 and 0. Main numbers are compared first, and sub-numbers only on a tie. A string
     * that fails to parse makes the result false.
     */
    private boolean isNewerVersion(String strFirstVers, String strSecondVers) {
        boolean bIsNewer = false;
        try {
            float fMainVersion[] = {0, 0};
            float fSecondVersion[] = {0, 0};
            
            for (int i = 0; i < 2; i++) {
                String strWork = (i == 0) ? strFirstVers : strSecondVers;
                strWork = strWork.trim(); 
                String strVers = "";
                int nPos = strWork.indexOf(" ");
                if (nPos != -1)
                    strWork = strWork.substring(0, nPos);
                
                int nPosZnak, nLastPos;
                if ((nPosZnak = strWork.indexOf(".")) != -1 && (nLastPos = strWork.indexOf(".", nPosZnak + 1)) != -1) {
                    strVers = strWork.substring(nLastPos + 1);
                    strWork = strWork.substring(0, nLastPos);  
                }
                if (i == 0) {
                    fMainVersion[0] = Float.parseFloat(strWork);
                    if (strVers.length() > 0)
                        fMainVersion[1] = Float.parseFloat(strVers);
                } else {
                    fSecondVersion[0] = Float.parseFloat(strWork);
                    if (strVers.length() > 0)
                        fSecondVersion[1] = Float.parseFloat(strVers);
                }
            }
            
            if (fSecondVersion[0] > fMainVersion[0])
                bIsNewer = true;
            else if (fSecondVersion[0] < fMainVersion[0])
                bIsNewer = false;
            else {
                // main version is the same then check the additional 
                if (fSecondVersion[1] > fMainVersion[1])
                    bIsNewer = true;
                else 
                    bIsNewer = false;
            }
        } catch (Exception e) {
            bIsNewer = false;
        }
        
        return bIsNewer;
    }
    
}
