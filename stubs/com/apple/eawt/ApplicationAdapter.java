// Stand-in for the macOS application API class com.apple.eawt.ApplicationAdapter, holding only
// the handlers wc.os.mac.WCOs overrides. The bodies do nothing.
package com.apple.eawt;

public class ApplicationAdapter
{
    public void handleAbout(ApplicationEvent e)
    {
    }

    public void handleQuit(ApplicationEvent e)
    {
    }

    public void handlePreferences(ApplicationEvent e)
    {
    }
}
