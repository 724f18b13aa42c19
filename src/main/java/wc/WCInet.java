/*
 * Fetches single files over HTTP, HTTPS or FTP, or copies local files, and decides beforehand
 * whether each file should be fetched at all. A caller first sets m_nProtocolType from the URL.
 * Then connect builds the connection through openConnection, follows redirects and answers
 * authorization challenges. performDownload next asks needToDownload, which reads size, time and
 * content type through getFileData, and only then streams the body to disk. downloadFile,
 * downloadFileSilently and getFileType wrap that sequence and call disconnect after a successful
 * connect; proxy settings and the agent string go into JVM-wide system properties.
 */
package wc;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.Date;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import sun.net.www.protocol.ftp.FtpURLConnection;

/**
 * One instance holds the state of one transfer at a time in its fields. downloadFile,
 * downloadFileSilently and getFileType each set m_nProtocolType again before connecting, so an
 * instance can be reused for later URLs.
 */
public class WCInet {
    
    /**
     * Results of needToDownload, also kept in m_nFileStatus; needToDownload returns only the first
     * three, and DOWNLOAD_OPENING serves as a label choice for showFileInfo.
     */
    static final int DOWNLOAD_YES = 0;
    static final int DOWNLOAD_NO = 1;
    static final int DOWNLOAD_SKIP = 2;
    static final int DOWNLOAD_OPENING = 4;
    static final int DOWNLOAD_CACHE= 8;
    
    /**
     * Redirects followed within one connect call: while fewer than 10 have been followed another
     * one is allowed, so the eleventh 301 or 302 is logged as an HTTP error and connect fails.
     */
    static final int MAX_REDIRECT_COUNT = 10;
    /**
     * With a limit of 2, a third 401 or 407 in the same connect call is logged as an HTTP error
     * and connect fails.
     */
    static final int MAX_RESEND_COUNT = 2;      // max number of re-sending attempts
    
    /**
     * Returned by findRequestMethod, which picks POST from markers found in the URL string itself.
     */
    static final int WC_REQUEST_GET = 0;
    static final int WC_REQUEST_POST = 1;
    
    /**
     * URL of the most recent openConnection; replaced on every redirect and every authorization
     * retry.
     */
    URL m_url;
    
    /**
     * After openConnection at most one of these three is non-null, matching m_nProtocolType, and
     * none for a local file. Many methods use the HTTP connection when m_httpConnection is set and
     * otherwise take the HTTPS one.
     */
    HttpURLConnection m_httpConnection = null;
    HttpsURLConnection m_httpsConnection = null;
    FtpURLConnection m_ftpConnection = null;
    
    int m_nBufferSize;      // default buffer size is 10 Kb
    
    /**
     * Set by getFileData from the length the server reports, 0 when unknown; replaced by the size
     * on disk after a finished download, and read by showFileInfo and showDownloadProgress.
     */
    long m_lFileSize;       // file size in bytes
        
    /**
     * Date(0) until getFileData stores the server's time; wcDoc.isFileTimeSet is used to tell
     * whether it carries a real time.
     */
    Date m_FileTime;        // file modification time
    
    /**
     * Last HTTP code passed to writeErrorCode, including the 404 written when a
     * FileNotFoundException is caught; 0 until then.
     */
    int m_nError;           // error code

    int m_nFileStatus = 0;  // 0 - download
                            // 1 - don't download
                            // 2 - not changed
    
    int m_nHttpStatus;

    /**
     * Set to WCDocNode.CODE_TOO_BIG or CODE_TOO_SMALL when needToDownload rejects a file by size;
     * nothing in this class clears it again, so it holds the last size rejection.
     */
    int m_nAddStatus;
    int m_nProtocolType;    // 1 - HTTP, 2 - HTTPS, 4 - FTP, 8 - local file
    
    /**
     * Read by setUserPassword, setProxyPassword and setResumeParams to decide whether a header
     * change must be wrapped in a disconnect and a reconnect.
     */
    boolean m_bConnected;       // true if connection was created
    
    /**
     * Starts with status 200, size 0 and an unset time. It then registers a JSSE provider and sets
     * the JVM-wide protocol handler package, so every instance touches process-wide security and
     * URL settings; Security.addProvider only returns -1 when that provider is already installed.
     */
    public WCInet()
    {
        m_nBufferSize = 10*1024;    // in bytes
        m_lFileSize = 0;
        m_FileTime = new Date(0L);
        m_nError = 0;
        m_nHttpStatus = 200;
        m_nAddStatus = 0;
        m_nProtocolType = 0;
        m_bConnected = false;
        
        Security.addProvider(new Provider());
        System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
    }
    
    // PUBLIC METHODS
    
    public boolean connect(String strUrl, WCProject projectData, WCOptions optionsData, WCMisc.WCBool pbCancel, 
        WCMisc.WCString pstrFinalUrl, WCDoc wcDoc)
    {
        // Opens strUrl and settles the response: true for HTTP 200, or once an FTP or local
        // connection exists. m_nProtocolType must already hold the URL's type. pstrFinalUrl starts
        // as strUrl and on HTTP success becomes the URL of the last connection opened, so after
        // redirects it names the target. A 404 is the only outcome that sets pbCancel to false. A
        // redirect without a Location header fails with no log line; other failures are logged
        // here or by openConnection.
        int res = 0;
        
        int nRedirectCount = 0;
        int nResendCount = 0;
                
        try {
            m_bConnected = false;
            
            pstrFinalUrl.m_strData = strUrl;
            
            if (!openConnection(strUrl, projectData, optionsData, wcDoc)) {
                return false;
            }
            
            // Each pass connects the current connection and reads one response; redirects and
            // authorization retries replace the connection and continue, and their counters bound
            // the loop for HTTP.
            while (true) {
            
                if (m_nProtocolType == 1 || m_nProtocolType == 2) {
                    
                    if (m_httpConnection != null) {
                        // connect sends the request, including any POST body prepared in
                        // openConnection, and getResponseCode then reads the status of the reply.
                        m_httpConnection.connect();
                        m_bConnected = true;
                        m_nHttpStatus = m_httpConnection.getResponseCode();
                    } else {
                        m_httpsConnection.connect();
                        m_bConnected = true;
                        m_nHttpStatus = m_httpsConnection.getResponseCode();
                    }
                    
                    if (m_nHttpStatus == HttpURLConnection.HTTP_OK) {
                        
                        res = 1;
                        break;
                    
                    } else {

                        if (m_nHttpStatus == HttpURLConnection.HTTP_NOT_FOUND) {

                            pbCancel.m_bData = false;
                            res = 0;
                            writeErrorCode(strUrl, m_nHttpStatus, wcDoc);
                            break;
                        
                        } else if (m_nHttpStatus == HttpURLConnection.HTTP_MOVED_TEMP || m_nHttpStatus == HttpURLConnection.HTTP_MOVED_PERM) {
                            
                            boolean bRedirect = false;
                            
                            // A 302 is followed only when the options allow redirects and a 301
                            // regardless, both while under MAX_REDIRECT_COUNT; a 302 with
                            // redirects disallowed is logged as an HTTP error.
                            if (m_nHttpStatus == HttpURLConnection.HTTP_MOVED_TEMP) {
                                bRedirect = optionsData.getAllowRedirect() && (nRedirectCount < MAX_REDIRECT_COUNT);
                            } else {
                                bRedirect = (nRedirectCount < MAX_REDIRECT_COUNT);
                            }
                            
                            // File was moved, reopen the connection at the new location
                            if (bRedirect) {
                                
                                String value = null;
                                
                                if (m_httpConnection != null) {
                                    value = m_httpConnection.getHeaderField("Location");
                                } else {
                                    value = m_httpsConnection.getHeaderField("Location");
                                }
                                
                                if (value != null) {
                                    
                                    WCUrl wcUrl = new WCUrl();
                                    // constructURL gets the Location value, the path part of the
                                    // current URL and the URL itself; its result becomes strUrl
                                    // for the next pass and for later log lines.
                                    strUrl = wcUrl.constructURL(value, wcUrl.extractURLpath(strUrl), strUrl, wcDoc);
                                    
                                    if (m_httpConnection != null) {
                                        // The old connection is closed before openConnection
                                        // resets the fields that refer to it.
                                        m_httpConnection.disconnect();
                                    } else {
                                        m_httpsConnection.disconnect();
                                    }
                                    
                                    if (!openConnection(strUrl, projectData, optionsData, wcDoc)) {
                                        res = 0;
                                        break;
                                    }
                                                                        
                                    // Counted only after a successful reopen, so the limit counts
                                    // redirects actually followed.
                                    ++nRedirectCount;
                                    
                                    continue;
                                    
                                } else {
                                    
                                    res = 0;
                                    break;                            
                                }
                                
                            } else {                                                        
                                
                                res = 0;
                                writeErrorCode(strUrl, m_nHttpStatus, wcDoc);                            
                                break;
                            }
                            
                        } else if (m_nHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED || m_nHttpStatus == HttpURLConnection.HTTP_PROXY_AUTH) {
                            
                            // One counter covers both 401 and 407, so a 401 followed by a 407 uses
                            // up both retries.
                            boolean bResend = (nResendCount < MAX_RESEND_COUNT);
                            
                            // If HTTP authorization failed on the web or proxy server
                            // resend the request after sending authorization data
                            
                            if (bResend) {
                                
                                // A connection that has sent its request takes no new headers,
                                // so the request goes again on a new one; the continue then runs
                                // connect() and reads a fresh response code.
                                disconnect();
                                
                                if (!openConnection(strUrl, projectData, optionsData, wcDoc)) {
                                    res = 0;
                                    break;
                                }
                                
                                // m_nHttpStatus still holds the challenged status because
                                // openConnection does not change it. A 401 sends the project's
                                // user credentials and a 407 the proxy credentials. The new
                                // connection is not yet connected, so the setter only adds the
                                // header and does not reconnect.
                                if (m_nHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    setUserPassword(projectData.getUserID(), projectData.getPassword());
                                } else {
                                    setProxyPassword(optionsData.getProxyUserID(), optionsData.getProxyPassword());
                                }
                            
                                ++nResendCount;
                                continue;
                            
                            } else {
                                
                                res = 0;
                                writeErrorCode(strUrl, m_nHttpStatus, wcDoc);                            
                                break;
                            
                            }
                        
                        } else {
                            
                            res = 0;
                            writeErrorCode(strUrl, m_nHttpStatus, wcDoc);
                            break;
                        }                       
                    }
                    
                } else if (m_nProtocolType == 4) {
                    
                    // For FTP and local files the loop ends after one pass: there is no status
                    // code to inspect here.
                    m_ftpConnection.connect();
                    m_bConnected = true;
                    
                    res = 1;
                    break;
                    
                } else if (m_nProtocolType == 8) {
                    
                    m_bConnected = true;
                    res = 1;
                    break;
                }
            }
            
            // res is 1 only on the success breaks above; every other exit leaves it 0.
            if (res != 0) {
            
                if (m_nProtocolType == 1 || m_nProtocolType == 2) {
                    if (m_httpConnection != null) {
                        // Automatic redirects are off, so getURL returns the URL this connection
                        // was opened for, which is the last manual redirect target.
                        pstrFinalUrl.m_strData = m_httpConnection.getURL().toString();
                    } else {
                        pstrFinalUrl.m_strData = m_httpsConnection.getURL().toString();
                    }
                }
                
                return true;
            
            } else {
                
                return false;
            } 
            
        } catch (UnknownHostException e) {
            
            writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
            
            return false;
            
        } catch (MalformedURLException e) {
            
            writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
            
            return false;
            
        } catch (FileNotFoundException e) {
            
            // A FileNotFoundException is treated like a 404 status: pbCancel is set false, code
            // 404 is logged and stored, and control reaches the final return false.
            pbCancel.m_bData = false;
            res = 0;
            writeErrorCode(strUrl, HttpURLConnection.HTTP_NOT_FOUND, wcDoc);
            
        } catch (IOException e) {
            
            writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
            
            return false;
        }
        
        return false;        
    }
    
    /**
     * Builds a new connection for strUrl of the type in m_nProtocolType and prepares it without
     * connecting: agent string, timeouts, proxy and credential settings, caching, no automatic
     * redirects, and the request method with any POST body. A local file (type 8) builds nothing
     * and returns true. Every exception is logged with the URL and gives false; the
     * UnknownHostException and MalformedURLException clauses must stay ahead of IOException, their
     * superclass.
     */
    public boolean openConnection(String strUrl, WCProject projectData, WCOptions optionsData, WCDoc wcDoc)
    {
        try {
            
            m_bConnected = false;
            
            // No connection of an earlier transfer is left to be taken for this one
            m_httpConnection = null;
            m_httpsConnection = null;
            m_ftpConnection = null;
            
            if (m_nProtocolType == 8) {
                return true;
            }
            
            // Set standard agent string
            String strAgentID = constractAgentIDString(projectData.m_nAgentIDType, projectData.m_nAgentIDVersion, projectData.m_strAgentID);
            // The agent string is a JVM-wide property, so it is set before the connection is
            // created and applies to connections in every thread.
            setAgentId(strAgentID);

            // A string that is not a valid URL throws MalformedURLException here, which is logged
            // below.
            m_url = new URL(strUrl);
            
            if (m_nProtocolType == 1) {
                // The casts rely on m_nProtocolType fitting the URL's scheme; a connection that is
                // not of the cast type throws ClassCastException, which the general clause turns
                // into a logged false.
                m_httpConnection = (HttpURLConnection) m_url.openConnection();
            } else if (m_nProtocolType == 2) {                
                m_httpsConnection = (HttpsURLConnection) m_url.openConnection();
            } else if (m_nProtocolType == 4) {
                m_ftpConnection = (FtpURLConnection) m_url.openConnection();
            } 
            
            // The project's timeout, on each connection: the JDK reads the sun.net.client.*
            // timeout properties only once, before the first connection of the program.
            java.net.URLConnection cConnection = m_nProtocolType == 1 ? m_httpConnection : m_nProtocolType == 2 ? m_httpsConnection : m_ftpConnection;
            // A timeout of 0 or less keeps the connection's defaults; the project value is in
            // seconds, so 30 gives 30000 ms for both connecting and reading.
            if (cConnection != null && projectData.m_nTimeout > 0) {
                cConnection.setConnectTimeout(projectData.m_nTimeout * 1000);
                cConnection.setReadTimeout(projectData.m_nTimeout * 1000);
            }
            
            // The proxy and credential setters below must run after the connection object exists,
            // because they choose HTTP or HTTPS by which connection field is non-null.
            if (m_nProtocolType == 1 || m_nProtocolType == 2) {
                
                // Set proxy parameters
                if (optionsData.useProxy()) {
                    
                    setHttpProxy(true, optionsData.getProxyAddress(), optionsData.getProxyPort());
                    
                    // Set proxy authorization data
                    if (optionsData.getProxyUserID().length() > 0 && optionsData.getProxyPassword().length() > 0) {                
                        // Proxy credentials are added only when both the user and the password are
                        // non-empty.
                        setProxyPassword(optionsData.getProxyUserID(), optionsData.getProxyPassword());
                    }
                } else {
                    
                    // cancel proxy
                    setHttpProxy(false, "", "");
                }
                
                // Set user/password properties
                if (projectData.getUserID().length() != 0 && projectData.getPassword().length() != 0) {
                    // Same rule for server credentials: both must be non-empty, or no
                    // Authorization header is set.
                    setUserPassword(projectData.getUserID(), projectData.getPassword());
                }
                
                if (m_httpConnection != null) {
                    m_httpConnection.setUseCaches(optionsData.getUseCache());
                } else {
                    m_httpsConnection.setUseCaches(optionsData.getUseCache());
                }
                
                if (m_httpConnection != null) {
                    // setFollowRedirects is a static flag shared by all HTTP and HTTPS connections
                    // in the JVM, so both branches set the same thing; redirects are handled by
                    // connect instead.
                    HttpURLConnection.setFollowRedirects(false);
                } else {
                    HttpsURLConnection.setFollowRedirects(false);
                }
                
                // Set request method (GET or POST)
                WCMisc wcMisc = new WCMisc();
                // The POST body parsed out of the URL comes back through the holder in wcMisc.
                int nRequestType = findRequestMethod(strUrl, wcMisc.m_pString);
                
                if (nRequestType == WC_REQUEST_GET) {
                    
                    if (m_httpConnection != null) {
                        m_httpConnection.setRequestMethod("GET");
                    } else {
                        m_httpsConnection.setRequestMethod("GET");
                    }
                    
                } else if (nRequestType == WC_REQUEST_POST) {
                    
                    // The post data goes in the request body, sent with the request.
                    if (m_httpConnection != null) {
                        m_httpConnection.setRequestMethod("POST");
                        m_httpConnection.setDoOutput(true);
                        // getBytes encodes the body with the platform's default charset.
                        m_httpConnection.getOutputStream().write(wcMisc.m_pString.m_strData.getBytes());
                    } else {
                        m_httpsConnection.setRequestMethod("POST");
                        m_httpsConnection.setDoOutput(true);
                        m_httpsConnection.getOutputStream().write(wcMisc.m_pString.m_strData.getBytes());
                    }
                }
                
                
            } else if (m_nProtocolType == 4) {
                                
                // Set proxy parameters
                if (optionsData.useProxy()) {
                    
                    // FTP takes its own proxy address and port from the options but the same proxy
                    // user and password as HTTP.
                    setFtpProxy(true, optionsData.getFtpProxyAddress(), optionsData.getFtpProxyPort());
                    
                    // Set proxy authorization data
                    if (optionsData.getProxyUserID().length() > 0 && optionsData.getProxyPassword().length() > 0) {                
                        setProxyPassword(optionsData.getProxyUserID(), optionsData.getProxyPassword());
                    }
                
                } else {
                    
                    // cancel proxy
                    setFtpProxy(false, "", "");                    
                }
            }
            
        } catch (UnknownHostException e) {
            
            writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
            
            return false;
            
        } catch (MalformedURLException e) {
            
            writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
            
            return false;
            
        } catch (IOException e) {
            
            writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
            
            return false;
        } catch (Exception e) {
            
            writeError(e.getMessage() + " (" + strUrl + ")", wcDoc);
            
            return false;
        }
        
        return true;
        
    }
    
    /**
     * HTTP and HTTPS connections are closed, and an FTP connection by closing its input stream,
     * which ends its session. For local files only the flag is cleared.
     */
    public void disconnect()
    {
        if (m_nProtocolType == 1 && m_httpConnection != null) {
            m_httpConnection.disconnect();
        }
        
        if (m_nProtocolType == 2 && m_httpsConnection != null) {
            m_httpsConnection.disconnect();
        }
        
        if (m_nProtocolType == 4 && m_ftpConnection != null) {
            // the stream getFileData opened; a stream that could not be opened has ended the
            // session already, and asking for it again throws
            try {
                m_ftpConnection.getInputStream().close();
            } catch (Exception e) {
            }
        }
        
        // Cleared for every protocol, so a later header setter does not try to disconnect and
        // reconnect.
        m_bConnected = false;
    }
    
    
    // Download file from remote location
    // Parameters:
    //      sourceUrl - source location of file
    //      destFilePath - full path to local destination file
    //      threadNo - program thread No which is running this job
    //      wcDoc - WCDoc object
    //      pbCancel - reset to false if the thread was canceled during downloading
    //      pbStop - set to true if downloading was stopped by application
    //      nMaxSize - if not 0, used instead of the local file size when comparing files
    //      pFileType - output buffer. File type determined from the content type
    //      pFileTypeStatus - output buffer. File subtype status
    //      pbResume - append to the existing local file
    //      bHiddenDownloading - don't display downloading info
    // 
    // Return value:
    //      true - file downloaded successfully or skipped
    //      false - downloading failed
    
    public boolean performDownload(String sourceUrl, String destFilePath, int threadNo, WCDoc wcDoc,
        boolean Cancel, WCMisc.WCBool pbCancel, WCMisc.WCBool pbStop, long nMaxSize,
        String pCurrentUrl, WCMisc.WCInt pFileType, WCMisc.WCInt pFileTypeStatus, WCMisc.WCBool pbResume, boolean bHiddenDownloading) 
    {
        // The response stream is opened only after needToDownload approves the file, so a skipped
        // or rejected file never has its body read. The approved branch returns its own result,
        // while bResult stays true only for DOWNLOAD_SKIP and becomes false for DOWNLOAD_NO or a
        // logged exception.
        boolean bResult = true;
        
        boolean bStop = false;
        boolean bCancel = false;
        
        long nDownloadedBytesAll = 0;
        DataOutputStream dos = null;
        
        try { 

            WCMisc wcMisc = new WCMisc();
            WCUrl wcUrl = new WCUrl();
            
            // Besides the decision, this call fills m_lFileSize, m_FileTime, pFileType and
            // pFileTypeStatus through getFileData and may show the file's row.
            m_nFileStatus = needToDownload(sourceUrl, destFilePath, threadNo, wcDoc, nMaxSize, wcMisc.m_pBool, pFileType, pFileTypeStatus, bHiddenDownloading);
            
            if (m_nFileStatus == WCInet.DOWNLOAD_YES) {
                
                // Must come before the output file is opened: setResumeParams adds the Range
                // header and may clear pbResume, for example for a POST URL, which then makes the
                // FileOutputStream below truncate instead of append.
                if (pbResume.m_bData) {
                    setResumeParams(sourceUrl, destFilePath, wcDoc, pbResume);
                }
                
                DataInputStream dis;
                
                if (m_nProtocolType == 1) {
                    
                    dis = new DataInputStream(m_httpConnection.getInputStream());
                    
                } else if (m_nProtocolType == 2) {
                    
                    dis = new DataInputStream(m_httpsConnection.getInputStream());
                    
                } else if (m_nProtocolType == 4) {
                    
                    dis = new DataInputStream(m_ftpConnection.getInputStream());
                    
                } else if (m_nProtocolType == 8) {
                    
                    String strFileName = wcUrl.excludeProtocolName(sourceUrl);
                    // A local file is copied in one call, without the buffer, throttle or progress
                    // display, and the copy result is returned as it is.
                    return wcDoc.copyFile(strFileName, destFilePath);
                    
                } else {
                    return false;
                }
                
                // Create intermediate folders if necessary
                wcDoc.createFileDir(destFilePath);
                
                // The second argument is append mode, so a resumed transfer adds the ranged body
                // after the bytes already on disk.
                dos = new DataOutputStream(new FileOutputStream(destFilePath, pbResume.m_bData));
                
                if (pbResume.m_bData) {
                    nDownloadedBytesAll = dos.size();
                    m_lFileSize += nDownloadedBytesAll;
                }
                
                WCMisc wcBufferSize = new WCMisc();     // buffer size in bytes
                WCMisc wcSleepTime = new WCMisc();      // sleep time in milliseconds
                // Buffer size and pause come from the user's speed setting; findDownloadParameters
                // gives the numbers.
                findDownloadParameters(wcBufferSize.m_pInt, wcSleepTime.m_pInt, wcDoc);
                
                byte[] buffer = new byte[wcBufferSize.m_pInt.m_nData];
                
                int bytesread;
                
                // read returns up to buffer.length bytes and -1 at the end of the stream. A block
                // already read is dropped if stop or cancel is seen before it is written.
                while ((bytesread = dis.read(buffer, 0, buffer.length)) != -1) {
                    
                    // If application stopped downloading, stop
                    if (wcDoc.isStopped()) {
                        bStop = true;
                        break;
                    }
                    
                    // Check if the thread was canceled
                    if (wcDoc.isThreadCanceled(threadNo)) {
                        bCancel = true;
                        break;
                    }
                    
                    // Wait a while after reading every block
                    if (wcSleepTime.m_pInt.m_nData != 0) {
                        // The pause throttles the transfer: at speed 3 the loop reads 3072-byte
                        // blocks with 150 ms pauses, so it stays under about 20 KB per second.
                        WCClass.sleep(wcSleepTime.m_pInt.m_nData);
                    }
                    
                    dos.write(buffer, 0, bytesread);
                    
                    nDownloadedBytesAll += bytesread;
                    
                    // Set downloading progress indicator
                    if (!bHiddenDownloading) {
                        showDownloadProgress(bytesread, nDownloadedBytesAll, threadNo, wcDoc);
                    }
                }
                
                // Closed first so the file is flushed and released before it is deleted or its
                // time is changed.
                dos.close();
                
                if (bStop || bCancel) {
                    
                    if (bStop) {
                    
                        pbStop.m_bData = true;
                    
                    } else if (bCancel) {
                    
                        // A canceled thread is reported by setting pbCancel to false, the same
                        // signal connect gives for a 404.
                        pbCancel.m_bData = false;
                    }
                    
                    // Stop and cancel both hand the destination path to wcDoc.deleteFile and
                    // return false; pbStop is set only on stop.
                    wcDoc.deleteFile(destFilePath);
                    
                    return false;
                
                } else {
                    
                    // update modification time on local drive
                    if (wcDoc.isFileTimeSet(m_FileTime)) {
                        // Only a real server time is copied onto the file, so a later run under
                        // update method 0 can compare it with the server's time in needToDownload.
                        wcDoc.setFileTime(destFilePath, m_FileTime);
                    }
                    
                    // Now we can get downloaded file size from file system
                    m_lFileSize = wcDoc.getFileSize(destFilePath);
                
                    return true;
                }
        
            } else if (m_nFileStatus == WCInet.DOWNLOAD_NO) {
                
                // Neither DOWNLOAD_NO nor DOWNLOAD_SKIP opens a stream or touches the destination
                // file.
                bResult = false;
                
            } else if (m_nFileStatus == WCInet.DOWNLOAD_SKIP) {
                
                bResult = true;
            }
            
        } catch (UnknownHostException e) {
            
            writeError(e.getMessage() + " (" + sourceUrl + ")", wcDoc);
            
            bResult = false;
            
        } catch (MalformedURLException e) {
            
            writeError(e.getMessage() + " (" + sourceUrl + ")", wcDoc);
            
            bResult = false;
            
        } catch (IOException e) {
            
            writeError(e.getMessage() + " (" + sourceUrl + ")", wcDoc);
            
            bResult = false;
            
            // a transfer broken off keeps no handle on its file
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex) {
                }
            }
        }
        
        return bResult;
        
    }
    
    /**
     * Full sequence for one visible download. Under update method 2 an existing local file is
     * skipped with no network access at all: its length is recorded and true is returned with
     * status DOWNLOAD_SKIP. Otherwise the protocol is found, the thread's row shows Opening,
     * connect runs, performDownload follows, and disconnect runs only after a successful connect.
     */
    public boolean downloadFile(String sourceUrl, String destFilePath, int threadNo, WCDoc wcDoc,
        boolean Cancel, WCMisc.WCBool pbCancel, WCMisc.WCBool pbStop, long nMaxSize,
        String pCurrentUrl, WCOptions optionsData, WCMisc.WCString pstrFinalUrl, WCMisc.WCInt pFileType,
        WCMisc.WCInt pFileTypeStatus, WCMisc.WCBool pbResume) 
    {
        
        // update method 2: existing local files are not downloaded again
        if (wcDoc.m_wcProjectData.getProjectUpdateMethod() == 2 && wcDoc.fileExists(destFilePath)) {
        
            File file = new File(destFilePath);
            m_lFileSize = file.length();
            
            m_nFileStatus = WCInet.DOWNLOAD_SKIP;
            
            return true;
        }
        
        // Must be set before connect, because openConnection, connect and performDownload all
        // branch on it.
        m_nProtocolType = new WCUrl().findProtocol(sourceUrl);       
        
        // Set downloading info: the thread's row shows this file while it connects, so a failed
        // connection is reported on its own row
        showFileInfo(DOWNLOAD_OPENING, destFilePath, sourceUrl, threadNo, wcDoc);
        
        // A failed connect returns false without calling disconnect.
        if (!connect(sourceUrl, wcDoc.m_wcProjectData, optionsData, pbCancel, pstrFinalUrl, wcDoc)) {
            return false;
        }
        
        boolean bResult = performDownload(sourceUrl, destFilePath, threadNo, wcDoc, 
            Cancel, pbCancel, pbStop, nMaxSize, pCurrentUrl, pFileType, pFileTypeStatus, pbResume, false);

        // For FTP this closes the input stream performDownload opened, which ends the session.
        disconnect();
        
        return bResult;
    }
    
    
    // Downloads file without displaying downloading info
    
    public boolean downloadFileSilently(String strUrl, String strTempDownloadPath, WCDoc wcDoc, 
        WCOptions optionsData)
    {
        // Same sequence as downloadFile, with fresh holders for every output, thread number 0 and
        // hidden progress, and without the update-method-2 shortcut. nMaxSize 0 makes
        // needToDownload compare against the real local length.
        m_nProtocolType = new WCUrl().findProtocol(strUrl);        
        
        WCMisc pbCancel = new WCMisc();
        WCMisc pbStop = new WCMisc();
        long nMaxSize = 0;
        WCMisc pstrCurrentUrl = new WCMisc();
        WCMisc nTextStatus = new WCMisc();
        WCMisc nFileStatus = new WCMisc();
        WCMisc pResume = new WCMisc();
        
        if (!connect(strUrl, wcDoc.m_wcProjectData, optionsData, pbCancel.m_pBool, pstrCurrentUrl.m_pString, wcDoc)) {
            return false;
        }

        boolean bResult = performDownload(strUrl, strTempDownloadPath, 0, wcDoc, 
            false, pbCancel.m_pBool, pbStop.m_pBool, nMaxSize, "", 
            nTextStatus.m_pInt, nFileStatus.m_pInt, pResume.m_pBool, true);
        
        disconnect();
        
        return bResult;
    }
    
    
    // Determines URL returned file type
    
    public int getFileType(String strUrl, WCDoc wcDoc, WCOptions optionsData, WCMisc.WCInt pFileTypeStatus)
    {
        // Returns 0 when connect fails. Otherwise the content type of whichever connection exists
        // is mapped by findFileType. A local file has no connection, so its type is null, which
        // findFileType maps to 0.
        int nFileType = 0;
        
        m_nProtocolType = new WCUrl().findProtocol(strUrl);
        
        WCMisc pbCancel = new WCMisc();
        WCMisc pstrCurrentUrl = new WCMisc();
        
        if (!connect(strUrl, wcDoc.m_wcProjectData, optionsData, pbCancel.m_pBool, pstrCurrentUrl.m_pString, wcDoc)) {
            return nFileType;
        }
        
        String value = null;
        if (m_httpConnection != null) {
            value = m_httpConnection.getContentType();
        } else if (m_httpsConnection != null) {
            value = m_httpsConnection.getContentType();
        } else if (m_ftpConnection != null) {
            value = m_ftpConnection.getContentType();
        }
        
        WCMisc wcMisc = new WCMisc();
        // The directory output goes to a holder that is dropped; only the type and pFileTypeStatus
        // reach the caller.
        nFileType = findFileType(value, wcMisc.m_pString, wcDoc.m_wcProjectData, pFileTypeStatus);
        
        disconnect();
        
        return nFileType;
    }
    
    /**
     * Writes JVM-wide proxy properties, so the setting reaches connections in every thread. HTTP
     * or HTTPS keys are chosen by whether m_httpConnection is set, so this must be called after
     * openConnection has built the connection. For an HTTPS connection with bp true, it sets
     * https.proxySet to "true" together with https.proxyHost and https.proxyPort.
     */
    public void setHttpProxy(boolean bp, String proxyHost, String proxyPort)
    {
        Properties prop = System.getProperties();
        
        if (m_httpConnection != null) {
    
            prop.put("http.proxySet", bp ? "true" : "false");

            if (bp) {

                prop.put("http.proxyHost", proxyHost);
                prop.put("http.proxyPort", proxyPort);
            } else
                prop.remove("http.proxyHost");
        } else {

            prop.put("https.proxySet", bp ? "true" : "false");

            if (bp) {
                prop.put("https.proxyHost", proxyHost);
                prop.put("https.proxyPort", proxyPort);
            } else
                prop.remove("https.proxyHost");
        }        
    }
    
    /**
     * FTP counterpart using the ftp.* keys; unlike setHttpProxy it does not depend on which
     * connection field is set.
     */
    public void setFtpProxy(boolean bp, String proxyHost, String proxyPort)
    {
        Properties prop = System.getProperties();
    
        prop.put("ftp.proxySet", bp ? "true" : "false");

        if (bp) {

            prop.put("ftp.proxyHost", proxyHost);
            prop.put("ftp.proxyPort", proxyPort);
        } else
            prop.remove("ftp.proxyHost");
    }    
    
    /**
     * Stored in the JVM-wide http.agent property, shared by every connection in the process.
     */
    public void setAgentId(String strAgentId)
    {
        Properties prop = System.getProperties();
        
        prop.put("http.agent", strAgentId);        
    }
    
    /**
     * Adds an HTTP Basic Authorization header and a keep-alive connection header to the HTTP
     * connection if one exists, otherwise to the HTTPS one. Does nothing unless both strings are
     * non-empty. If the connection is marked connected, it is disconnected before the headers are
     * set and connected again afterwards, with any IOException from that reconnect ignored;
     * openConnection and connect call it while not connected, so only the headers are set.
     */
    public void setUserPassword(String strUserID, String strPassword)
    {
        String strAuthorization;
        String strEncAuthorization;
        
        WCBase64 wcBase64 = new WCBase64();
        
        if (strUserID.length() != 0 && strPassword.length() != 0) {
            // Example: user "u" and password "p" give "u:p", sent as "Basic " followed by the
            // base64 form of that text.
            strAuthorization = strUserID + ":" + strPassword;

            strEncAuthorization = wcBase64.encode(strAuthorization);
            strEncAuthorization = "Basic " + strEncAuthorization;
        
            boolean bConnected = m_bConnected;
            
            if (bConnected) {
                if (m_httpConnection != null) {
                    m_httpConnection.disconnect();
                } else {
                    m_httpsConnection.disconnect();
                }
            }

            if (m_httpConnection != null) {
                m_httpConnection.setRequestProperty("Authorization", strEncAuthorization);
                m_httpConnection.setRequestProperty("connection", "keep-alive");
            } else {
                m_httpsConnection.setRequestProperty("Authorization", strEncAuthorization);
                m_httpsConnection.setRequestProperty("connection", "keep-alive");
            }
            
            if (bConnected) {
                try {
                    if (m_httpConnection != null) {
                        m_httpConnection.connect();
                    } else {
                        m_httpsConnection.connect();
                    }
                } catch (IOException ex) {                    
                }                
            }
        }        
    }

    /**
     * Same steps as setUserPassword, but the header is Proxy-Authorization, which the proxy reads
     * rather than the origin server.
     */
    public void setProxyPassword(String strUserID, String strPassword)
    {
        String strAuthorization;
        String strEncAuthorization;
        
        WCBase64 wcBase64 = new WCBase64();
        
        if (strUserID.length() != 0 && strPassword.length() != 0) {
            strAuthorization = strUserID + ":" + strPassword;
            strEncAuthorization = "Basic " + wcBase64.encode(strAuthorization);
            
            boolean bConnected = m_bConnected;
            
            if (bConnected) {
                if (m_httpConnection != null) {
                    m_httpConnection.disconnect();
                } else {
                    m_httpsConnection.disconnect();
                }                
            }
            
            if (m_httpConnection != null) {
                m_httpConnection.setRequestProperty("Proxy-Authorization", strEncAuthorization);
                m_httpConnection.setRequestProperty("connection", "keep-alive");
            } else {
                m_httpsConnection.setRequestProperty("Proxy-Authorization", strEncAuthorization);
                m_httpsConnection.setRequestProperty("connection", "keep-alive");
                
            }
            
            if (bConnected) {
                try {
                    if (m_httpConnection != null) {
                        m_httpConnection.connect();
                    } else {
                        m_httpsConnection.connect();
                    }
                } catch (IOException ex) {                    
                }
            }
        }
    }
    
    /**
     * Turns an append request into an HTTP range request for the bytes past the current local
     * size. It returns early and leaves the flag as it is when resume is off, for FTP and local
     * files, or when the local size is 0. A POST URL clears pResume. If the connection is marked
     * connected, the header is set between a disconnect and a reconnect whose IOException is
     * ignored.
     */
    public void setResumeParams(String strUrl, String strFilePath, WCDoc wcDoc, WCMisc.WCBool pResume)
    {
        if (!pResume.m_bData) {
            return;
        }
        
        if (m_nProtocolType != 1 && m_nProtocolType != 2) {
            return;
        }
        
        WCMisc pstrPostData = new WCMisc();
        int nRequestMethod = findRequestMethod(strUrl, pstrPostData.m_pString);
        
        // Ranges are requested only for GET. Clearing the flag also turns off append mode in
        // performDownload, so the file is written from the start.
        if (nRequestMethod != WC_REQUEST_GET) {
            pResume.m_bData = false;
            return;
        }

        long nExistingFileSize = wcDoc.getFileSize(strFilePath);
        
        // With a local size of 0 no range is needed: appending to nothing gives the same file as a
        // fresh download.
        if (nExistingFileSize == 0) {
            return;
        }
        
        // Example: a 2048-byte local file gives "bytes=2048-".
        String strRange = "bytes="+ Long.toString(nExistingFileSize) + "-";
        
        boolean bConnected = m_bConnected;
            
        // When called from performDownload, connect has already run, so this is the path normally
        // taken.
        if (bConnected) {
            if (m_httpConnection != null) {
                m_httpConnection.disconnect();
            } else {
                m_httpsConnection.disconnect();
            }                
        }

        if (m_httpConnection != null) {
            m_httpConnection.setRequestProperty("Range", strRange);
        } else {
            m_httpsConnection.setRequestProperty("Range", strRange);
        }

        if (bConnected) {
            try {
                if (m_httpConnection != null) {
                    m_httpConnection.connect();
                } else {
                    m_httpsConnection.connect();
                }
            } catch (IOException ex) {                    
            }
        }
    }
    
    
    /**
     * The server-reported length, or the on-disk size after a finished download, or the existing
     * local length when downloadFile skips a file under update method 2.
     */
    public long getFileSize()
    {
        return m_lFileSize;
    }
    
    public void setFileSize(long size)
    {
        m_lFileSize = size;
    }

    public int getFileStatus()
    {
        return m_nFileStatus;
    }
    
    public int getAddStatus()
    {
        return m_nAddStatus;
    }
    
    public Date getFileTime()
    {
        return m_FileTime;
    }
    
    public int getHttpStatus()
    {
        return m_nHttpStatus;
    }
    
    public int getErrorCode()
    {
        return m_nError;
    }
    
    
    // PROTECTED METHODS
    
    
    // check if we need to download the file or the file is up to date
    // Parameters:
    //      sourceUrl - source location of the file
    //      destFilePath - full path to destination file on local drive
    //      threadNo - program thread which is running this job
    //      wcDoc - WCDoc object
    //      nMaxSize - if not 0, used instead of the local file size when comparing files
    //      pbIsHtml - output buffer. true if the server returned text and the local file is an HTML file
    //      pFileType - output buffer. File type determined from the content type
    //      pFileTypeStatus - output buffer. File subtype status
    //      bHiddenDownloading - don't display downloading info
    // 
    // Return value:
    //      DOWNLOAD_YES - need to download
    //      DOWNLOAD_NO - error has occured or the file violates the limits
    //      DOWNLOAD_SKIP - file is up to date, no need to download it
    
    protected int needToDownload(String sourceUrl, String destFilePath, int threadNo, WCDoc wcDoc,
        long nMaxSize, WCMisc.WCBool pbIsHtml, WCMisc.WCInt pFileType, WCMisc.WCInt pFileTypeStatus, boolean bHiddenDownloading) 
    {
        // Reads the server's metadata first, then applies these checks in order: forced downloads,
        // the preview skip for non-HTML files, the extension and general size limits for non-HTML
        // files, the total-size limit, and last the update method's up-to-date test. The file's
        // row is shown for YES and SKIP results unless hidden, except for the preview skip and the
        // metadata-failure path, which show nothing.
        WCUrl wcUrl = new WCUrl();
        WCMisc wcMisc = new WCMisc();
        WCMisc wcMiscDir = new WCMisc();
        WCProject projectData = wcDoc.m_wcProjectData;
        
        // Type 1 for the destination path marks the local file as HTML; the checks below use that
        // to spare HTML pages from the size limits.
        int nLocalFileType = wcUrl.findFileType(destFilePath, false, wcDoc, null);
        
        // Get file data
        
        if (!getFileData(sourceUrl, wcMisc.m_pBool, pFileType, wcMiscDir.m_pString, wcDoc.m_wcProjectData, pFileTypeStatus)) {
            
            pbIsHtml.m_bData = (nLocalFileType == 1);
            
            // When metadata cannot be read, the file is still fetched under update method 1, or
            // when it is HTML under directory structure 2; otherwise it is refused. Here pbIsHtml
            // reflects only the local type.
            if (projectData.getProjectUpdateMethod() != 1 && (!pbIsHtml.m_bData || projectData.getDirStructure() != 2)) {
                return DOWNLOAD_NO;
            }
            
            return DOWNLOAD_YES;
        }
        
        // Here HTML needs both a reply whose type contains "text/" and a local name of type 1;
        // text/plain saved under an HTML name counts, an image type does not.
        pbIsHtml.m_bData = (wcMisc.m_pBool.m_bData && nLocalFileType == 1);
        
        // Download type 4, or an HTML page under directory structure 2, is fetched without any
        // size, total or update check.
        if (wcDoc.getDownloadType() == 4 || (pbIsHtml.m_bData && projectData.getDirStructure() == 2)) {
            
            // Display downloading info on the screen
            
            if (!bHiddenDownloading) {
                showFileInfo(DOWNLOAD_YES, destFilePath, sourceUrl, threadNo, wcDoc);
            }
            
            return DOWNLOAD_YES;
        }
        
        // While previewing, only HTML files go on; any other file returns DOWNLOAD_SKIP without
        // display or limit checks.
        if (wcDoc.isPreviewing() && nLocalFileType != 1) {
            return DOWNLOAD_SKIP;
        }
        
        // check file size for non-HTML files (jpg, gif, etc).
        // If it violates criterias don't download this file
        
        if (nLocalFileType != 1) {
            
            // A failed check with false is logged as too big and a failed check with true as too
            // small, each setting the matching m_nAddStatus. Both calls receive wcMisc.m_pBool,
            // which getFileData first set to the text test.
            if (!projectData.checkFileExtSize(m_lFileSize, sourceUrl, false, wcMisc.m_pBool)) {
                
                writeFileTooBig(sourceUrl, m_lFileSize, wcDoc);
                m_nAddStatus = WCDocNode.CODE_TOO_BIG;
                return DOWNLOAD_NO;
            }
            
            if (!projectData.checkFileExtSize(m_lFileSize, sourceUrl, true, wcMisc.m_pBool)) {
                
                writeFileTooSmall(sourceUrl, m_lFileSize, wcDoc);
                m_nAddStatus = WCDocNode.CODE_TOO_SMALL;
                return DOWNLOAD_NO;
            }
            
            // Check general file size limits
            
            if (wcMisc.m_pBool.m_bData == false) {
                
                if (!projectData.checkMaxFileSize(m_lFileSize)) {
                    
                    writeFileTooBig(sourceUrl, m_lFileSize, wcDoc);
                    m_nAddStatus = WCDocNode.CODE_TOO_BIG;
                    return DOWNLOAD_NO;
                }
                
                if (!projectData.checkMinFileSize(m_lFileSize)) {
                    
                    writeFileTooSmall(sourceUrl, m_lFileSize, wcDoc);
                    m_nAddStatus = WCDocNode.CODE_TOO_SMALL;
                    return DOWNLOAD_NO;
                }
            }
        }
        
        // If specified max total size... reached, we don't download file
        
        if (!projectData.checkTotalSize(wcDoc)) {
            return DOWNLOAD_NO;
        }
        
        // Update method 0 compares with the local copy, 2 keeps any existing copy, and 1 always
        // downloads; any other value also reaches the download path.
        if (projectData.getProjectUpdateMethod() == 0) {
            
            // Check if file exists on local drive and compare sizes and modification times
            
            File file = new File(destFilePath);
            
            if (file.exists()) {
                
                Date lLocalTime = new Date(file.lastModified());
                
                long lLocalFileSize;
                // A non-zero nMaxSize replaces the local length in the comparison.
                if (nMaxSize != 0) {
                    lLocalFileSize = nMaxSize;
                } else {
                    lLocalFileSize = file.length();
                }               
                
                boolean bSameTime;
                
                // Without a server time only the sizes are compared. Example: a local length of
                // 2048, a header length of 2048 and equal times skip the file; 2048 against 2050
                // downloads it.
                if (!wcDoc.isFileTimeSet(m_FileTime)) {
                    bSameTime = true;
                    
                } else {
                    bSameTime = m_FileTime.equals(lLocalTime);
                }
                
                if (lLocalFileSize == m_lFileSize && bSameTime) {
                    
                    if (!bHiddenDownloading) {
                        showFileInfo(DOWNLOAD_SKIP, destFilePath, sourceUrl, threadNo, wcDoc);
                    }
                    
                    return DOWNLOAD_SKIP;
                }
            }
            
        } else if (projectData.getProjectUpdateMethod() == 2) {
            
            // Skip files which exist on the local drive
            
            if (wcDoc.fileExists(destFilePath)) {
                
                if (!bHiddenDownloading) {
                    showFileInfo(DOWNLOAD_SKIP, destFilePath, sourceUrl, threadNo, wcDoc);
                }
                
                return DOWNLOAD_SKIP;
            }
            
        } else if (projectData.getProjectUpdateMethod() == 1) {
        }
        
        // Display downloading info on the screen
        
        if (!bHiddenDownloading) {
            // Reached under update method 1, for a changed or missing file under method 0, and for
            // a missing file under method 2.
            showFileInfo(DOWNLOAD_YES, destFilePath, sourceUrl, threadNo, wcDoc);
        }
        
        return DOWNLOAD_YES;        
    }
    
    /*************************************************************************
    *  getFileData()
    *      Get file parameters returned by server : file type, size and time
    *
    **************************************************************************/
    
    protected boolean getFileData(String sourceUrl, WCMisc.WCBool pbIsText, WCMisc.WCInt pFileType, WCMisc.WCString pstrAutomaticDir, WCProject projectData, WCMisc.WCInt pFileTypeStatus)
    {
        try {

            // Outputs are reset first, so a call that learns nothing reports size 0 and not text.
            // The null checks let callers pass null for outputs they do not need.
            m_lFileSize = 0;
            
            if (pbIsText != null) {
                pbIsText.m_bData = false;
            }
            
            if (m_nProtocolType == 1 || m_nProtocolType == 2) {
                
                if (m_httpConnection != null) {
                    // getContentLength returns -1 when the length is unknown or too large for an
                    // int; -1 is stored as 0, meaning unknown size.
                    m_lFileSize = m_httpConnection.getContentLength();
                } else {
                    m_lFileSize = m_httpsConnection.getContentLength();
                }
                
                if (m_lFileSize == -1) {
                    m_lFileSize = 0;
                }
                
                if (m_httpConnection != null) {
                    // getLastModified is 0 without a header, giving Date(0), the same value the
                    // constructor uses for an unset time.
                    m_FileTime = new Date(m_httpConnection.getLastModified());
                } else {
                    m_FileTime = new Date(m_httpsConnection.getLastModified());
                }
                
                String value = null;
                
                if (m_httpConnection != null) {
                    value = m_httpConnection.getContentType();
                } else {
                    value = m_httpsConnection.getContentType();
                }
                
                if (pbIsText != null) {
                    // Any content type that contains "text/" counts as text; a reply may have none.
                    pbIsText.m_bData = (value != null && value.indexOf("text/") != -1 ? true : false);
                }
                
                if (pFileType != null) {
                    pFileType.m_nData = findFileType(value, pstrAutomaticDir, projectData, pFileTypeStatus);
                }            
                
            } else if (m_nProtocolType == 4) {
                
                m_lFileSize = m_ftpConnection.getContentLength();
                if (m_lFileSize == -1) {
                    m_lFileSize = 0;
                }
                
                m_FileTime = new Date(m_ftpConnection.getLastModified());
                
                String value = m_ftpConnection.getContentType();
                
                if (pbIsText != null) {
                    pbIsText.m_bData = (value.indexOf("text/") != -1 ? true : false);
                }
                
                if (pFileType != null) {
                    pFileType.m_nData = findFileType(value, pstrAutomaticDir, projectData, pFileTypeStatus);
                    
                    // For FTP, a type-1 result with no known size sets subtype status 3, a value
                    // findFileSubType itself never returns.
                    if (pFileType.m_nData == 1 && m_lFileSize == 0) {
                        pFileTypeStatus.m_nData = 3;
                    }                
                }
                
            } else if (m_nProtocolType == 8) {
                
                WCUrl wcUrl = new WCUrl();
                
                // The local path is the URL without its protocol prefix. File.length and
                // lastModified return 0 for a missing file rather than throwing.
                File file = new File(wcUrl.excludeProtocolName(sourceUrl));                
                m_lFileSize = file.length();
                m_FileTime = new Date(file.lastModified());
            }
            
        } catch (Exception e) {
            // Any failure returns false. m_lFileSize may then remain 0.
            return false;
        }

        return true;
    }  
        
    /*************************************************************************
    *  showFileInfo()
    *      Displays info about current downloading file
    *
    **************************************************************************/
    
    protected boolean showFileInfo(int nStatus, String strDestFilePath, String strSourceUrl, int nThreadNo, WCDoc wcDoc)
    {
        // The size comes from m_lFileSize as it stands at the call.
        String strFileSize = wcDoc.getFileSizeString(m_lFileSize, true);
        String strStatus;
        
        // Any status value other than the three listed shows an empty label.
        switch (nStatus) {
            case DOWNLOAD_OPENING:
                strStatus = "Opening...";
                break;
            
            case DOWNLOAD_SKIP:
                strStatus = "Unchanged";                    
                break;

            case DOWNLOAD_YES:
                strStatus = "Downloading...";
                break;
            
            default:
                strStatus = "";
        }
        
        wcDoc.updateDownloadInfoTable(strSourceUrl, strFileSize, strStatus, nThreadNo, 7);
        
        return true;
    }
    
    /*************************************************************************
    *  showDownloadProgress()
    *      Displays downloading progress indicator
    *
    **************************************************************************/
    
    protected boolean showDownloadProgress(int nBytesRead, long nBytesReadTotal, int nThreadNo, WCDoc wcDoc)
    {        
        // Example: 512000 bytes read of a 1024000-byte file shows 50 %. The value is capped at 100
        // when more bytes arrive than the size announced. With size 0 nothing is shown and the
        // speed is not updated, which also avoids dividing by zero.
        long lFileSize = getFileSize();
        
        if (lFileSize != 0) {
        
            long lStatus = nBytesReadTotal * 100 / lFileSize;            
            lStatus = Math.min(lStatus, 100);
            
            wcDoc.updateDownloadInfoTable("", "", String.valueOf(lStatus) + " %", nThreadNo, 4);
            
            wcDoc.updateDownloadSpeed(nBytesRead);
        }
        
        return true;
    }
        
    /*************************************************************************
    *  constractAgentIDString()
    *      Prepare agent id string for use with HTTP request
    *
    **************************************************************************/
    
    protected String constractAgentIDString(int nAgentIDType, int nAgentIDVersion, String strCustomAgentID)
    {
        // nAgentIDVersion is a version number times 1000: 4010 becomes "4.01" and 5000 becomes
        // "5.0", since Double.toString always prints a fractional digit. Cases 0 and 1 use fixed
        // strings, case 5 uses the custom string as given, and any other type a default.
        String strAgentIdTmp = "";
        String strAgentID;
        
        switch(nAgentIDType) {
            case 0:
                strAgentID = "WebCopier_for_Mac/4.5";
                break;
            
            case 1:
                strAgentID = "Anonymous";
                break;
            
            case 2:
                strAgentIdTmp = Double.toString((double)nAgentIDVersion / 1000);
                strAgentID = "Mozilla/4.0 (compatible; MSIE " + strAgentIdTmp + ";)";
                break;
            
            case 3:
                strAgentIdTmp = Double.toString((double)nAgentIDVersion / 1000);
                strAgentID = "Mozilla/" + strAgentIdTmp + " [en] (Windows; I)";
                break;
            
            case 4:
                strAgentIdTmp = Double.toString((double)nAgentIDVersion / 1000);
                strAgentID = "Mozilla/4.0 (Windows;) Opera " + strAgentIdTmp + " [en]";
                break;
            
            case 5:
                strAgentID = strCustomAgentID;
                break;
            
            default:
                strAgentID = "Mozilla/4.0";
                break;
        }
        
        return strAgentID;

    }
    
    /*************************************************************************
    *  findFileType()
    *      Finds file type from the content type
    *
    **************************************************************************/
        
    protected int findFileType(String strType, WCMisc.WCString pstrAutomaticDir, WCProject projectData, WCMisc.WCInt pFileTypeStatus)
    {
        // Returns 0 for an empty, missing or unlisted main type. Examples: text/html gives 1 when
        // html is a project HTML extension; text/plain gives 128 unless plain is such an
        // extension; text/css gives 1; any image subtype gives 2; application/zip gives 256;
        // application/x-javascript gives 32 unless it is a document extension; other application
        // subtypes give 64.
        int nRes = 0;
        String strExt = "";
                
        // detect subtype
        
        String strSubType;
        
        // Example: "text/html; charset=UTF-8" gives type "text" and subtype "html". A type without
        // '/' gets an empty subtype, and a reply without a content type an empty type.
        if (strType == null) {
            strType = "";
        }
        
        int nPos = strType.indexOf('/');
        
        if (nPos != -1) {

            strSubType = strType.substring(nPos + 1);
            strType = strType.substring(0, nPos);               
            
        } else {
            
            strSubType = "";
        }       
        
        if ((nPos = strSubType.indexOf(';')) != -1) {
            
            strSubType = strSubType.substring(0, nPos);
        }        
        
        // The subtype status is computed for every type, before the main type decides the result.
        if (pFileTypeStatus != null) {
            pFileTypeStatus.m_nData = findFileSubType(strType, strSubType);
        }
        
        if (strType.compareToIgnoreCase("text") == 0) {
            
            if (projectData.isHtmlExtension(strSubType)) {
                nRes = 1;                    
            } else if (strSubType.compareToIgnoreCase("plain") == 0) {
                nRes = 128;                
            } else {
                nRes = 1;
            }
            
        } else if (strType.compareToIgnoreCase("image") == 0) {
            
            nRes = 2;
            
            if (!projectData.isImageExtension(strSubType)) {
                
                strExt = "";
            }
                        
        } else if (strType.compareToIgnoreCase("audio") == 0) {
            
            nRes = 8;
            
            if (!projectData.isAudioExtension(strSubType)) {
                
                strExt = "";
            }        
                
        } else if (strType.compareToIgnoreCase("video") == 0) {
            
            nRes = 16;
            
            if (!projectData.isVideoExtension(strSubType)) {
                
                strExt = "";
            }
            
        } else if (strType.compareToIgnoreCase("application") == 0) {
                
            // Zip names are tested before the document list, and the document list before the
            // script name, so a subtype found in both counts as a document.
            if (strSubType.compareToIgnoreCase("zip") == 0 || strSubType.compareToIgnoreCase("x-zip-compressed") == 0) {
                
                nRes = 256;
                strExt = "zip";
                
            } else {
                
                if (projectData.isDocumentExtension(strSubType)) {
                    nRes = 128;
                    
                } else if (strSubType.compareToIgnoreCase("x-javascript") == 0) {
                
                    nRes = 32;
                    strExt = "js";
                
                } else {
                    
                    nRes = 64;
                    
                    strExt = "";
                }                
            }
        }
        
        return nRes;
    }
    
    
    // Find the file subtype status from the content type and subtype
    
    protected int findFileSubType(String strType, String strSubType)
    {
        // Maps a few type and subtype pairs, compared without regard to case, to 1 or 2, and
        // everything else to 0. text/xml, application/pdf, application/rss+xml, application/xml,
        // application/x-shockwave-flash, audio/x-mpegurl, video/x-flv and image/svg+xml give 1;
        // text/vnd.wap.wml, x-world/x-vrml and model/vrml give 2.
        int nResult = 0;
        
        try {
            
            if (strType.compareToIgnoreCase("text") == 0) {
                
                if (strSubType.compareToIgnoreCase("xml") == 0) {
                    
                    nResult = 1;
                    
                } else if (strSubType.compareToIgnoreCase("vnd.wap.wml") == 0) {
                    
                    nResult = 2;
                    
                } else {
                    
                    nResult = 0;
                }
                
            } else if (strType.compareToIgnoreCase("application") == 0) {
                
                if (strSubType.compareToIgnoreCase("pdf") == 0) {
                    
                    nResult = 1;
                    
                } else if (strSubType.compareToIgnoreCase("rss+xml") == 0 || strSubType.compareToIgnoreCase("xml") == 0) {
                    
                    nResult = 1;
                    
                } else if (strSubType.compareToIgnoreCase("x-shockwave-flash") == 0) {
                                        
                    nResult = 1;
                }
                
            } else if (strType.compareToIgnoreCase("x-world") == 0) {
                
                if (strSubType.compareToIgnoreCase("x-vrml") == 0) {
                    
                    nResult = 2;
                }
                
            } else if (strType.compareToIgnoreCase("model") == 0) {
                                        
                if (strSubType.compareToIgnoreCase("vrml") == 0) {
                    
                    nResult = 2;
                }
                
            } else if (strType.compareToIgnoreCase("audio") == 0) {
                    
                if (strSubType.compareToIgnoreCase("x-mpegurl") == 0) {
                    
                    nResult = 1;
                }
            } else if (strType.compareToIgnoreCase("video") == 0) {
                    
                if (strSubType.compareToIgnoreCase("x-flv") == 0) {
                    
                    nResult = 1;
                }
                
            } else if (strType.compareToIgnoreCase("image") == 0) {
                                    
                if (strSubType.compareToIgnoreCase("svg+xml") == 0) {
                    
                    nResult = 1;
                    
                } else if (strSubType.compareToIgnoreCase("svg+xml") == 0) {
                    
                    nResult = 1;
                }
            }
            
        } catch (Exception e) {
            
            nResult = 0;
        }
        
        return nResult;
    }
    
    
    // Get downloading parameters such as buffer size and sleep time after every block of data
    
    protected void findDownloadParameters(WCMisc.WCInt pBufferSize, WCMisc.WCInt pSleepTime, WCDoc wcDoc)
    {
        // The speed setting is clamped to 1 through 10; the buffer is that many KB and the pause
        // is (10 - speed) * 20 + 10 ms. Example: speed 3 gives 3072 bytes and 150 ms, and a
        // setting of 0 or below counts as 1, giving 1024 bytes and 190 ms.
        int nDownloadSpeed = wcDoc.getDownloadSpeed();
        nDownloadSpeed = Math.max(nDownloadSpeed, 1);
        nDownloadSpeed = Math.min(nDownloadSpeed, 10);
        
        pBufferSize.m_nData = nDownloadSpeed * 1024;        // in bytes
        nDownloadSpeed = 10 - nDownloadSpeed;        
        pSleepTime.m_nData = nDownloadSpeed * 1000/ 50 + 10;      // from 10 ms (if max speed) to 190 ms (if min speed)
    }
    
    protected int findRequestMethod(String sourceUrl, WCMisc.WCString pstrPostData)
    {
        // A URL containing "?wcpost." or "?wclogin." asks for POST, with everything after the
        // marker as the body; the post marker is searched first. Example:
        // ".../form?wcpost.a=1&b=2" gives POST with body "a=1&b=2". Any other URL, even one with
        // an ordinary query, is GET with an empty body. The URL string itself is not changed by
        // this method.
        int nResult = WC_REQUEST_GET;
        
        pstrPostData.m_strData = "";
        
        final String WC_POST_IDCHARS = "?wcpost.";
        final String WC_LOGINPASS_IDCHARS = "?wclogin.";
        
        int nPos = sourceUrl.indexOf(WC_POST_IDCHARS);
        if (nPos != -1) {
            
            pstrPostData.m_strData = sourceUrl.substring(nPos + WC_POST_IDCHARS.length());
            
            nResult = WC_REQUEST_POST;
            
        } else {
            
            nPos = sourceUrl.indexOf(WC_LOGINPASS_IDCHARS);
            if (nPos != -1) {
            
                pstrPostData.m_strData = sourceUrl.substring(nPos + WC_LOGINPASS_IDCHARS.length());
            
                nResult = WC_REQUEST_POST;
                
            } else {
                
                pstrPostData.m_strData = "";
                
                return WC_REQUEST_GET;
            }
        }
        
        return nResult;
    }
    
    private boolean writeError(String strErrorMessage, WCDoc wcDoc)
    {
        // Callers append the URL in parentheses after the message.
        return wcDoc.writeLogFile(4, "  Error - " + strErrorMessage);
    }
    
    private boolean writeErrorCode(String strUrl, int nHttpCode, WCDoc wcDoc)
    {
        // Also stores the code for getErrorCode. Example: code 404 for a URL logs "  Error (HTTP
        // code 404) - 'URL'".
        m_nError = nHttpCode;
        
        String strErrorMessage = "  Error (HTTP code " + Integer.toString(nHttpCode) + ") - " + "'" + strUrl + "'";
        return wcDoc.writeLogFile(4, strErrorMessage);
    }
    
    private boolean writeFileTooSmall(String strUrl, long nFileSize, WCDoc wcDoc)
    {
        // Written by needToDownload just before a size rejection returns DOWNLOAD_NO, with the
        // size formatted by wcDoc.getFileSizeString.
        String strErrorMessage = "  File '" + strUrl + "' (size " + wcDoc.getFileSizeString(nFileSize, false) + ") is too small";
        return wcDoc.writeLogFile(4, strErrorMessage);
    }
    
    private boolean writeFileTooBig(String strUrl, long nFileSize, WCDoc wcDoc)
    {
        // The too-big message is used both when an extension's upper limit fails and when the
        // general maximum fails.
        String strErrorMessage = "  File '" + strUrl + "' (size " + wcDoc.getFileSizeString(nFileSize, false) + ") exceeds the limit";
        return wcDoc.writeLogFile(4, strErrorMessage);
    }
}
