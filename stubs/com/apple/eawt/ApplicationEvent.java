// Stand-in for the macOS application API class com.apple.eawt.ApplicationEvent, holding only
// the handled flag that wc.os.mac.WCOs sets.
package com.apple.eawt;

public class ApplicationEvent
{
    private boolean m_bHandled;

    public void setHandled(boolean bHandled)
    {
        m_bHandled = bHandled;
    }

    public boolean isHandled()
    {
        return m_bHandled;
    }
}
