// Stand-in for the macOS application API class com.apple.eawt.Application, holding only the
// members wc.os.mac.WCOs uses. Nothing here sends events; listeners are only kept in a list.
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application
{
    private final List<ApplicationAdapter> m_listeners = new ArrayList<ApplicationAdapter>();
    private boolean m_bPreferencesEnabled;

    public Application()
    {
    }

    public void addApplicationListener(ApplicationAdapter listener)
    {
        m_listeners.add(listener);
    }

    public void setEnabledPreferencesMenu(boolean bEnabled)
    {
        m_bPreferencesEnabled = bEnabled;
    }
}
