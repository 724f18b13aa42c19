// Stand-in for com.sun.net.ssl.internal.ssl.Provider, a JDK class gone from Java 17, which
// wc.WCInet passes to Security.addProvider. It is named like the JDK's own JSSE provider
// ("SunJSSE") and offers no services, so addProvider finds that name installed, returns -1 and
// adds nothing, and https is served by the JDK's JSSE.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
    private static final long serialVersionUID = 1L;

    public Provider()
    {
        super("SunJSSE", System.getProperty("java.specification.version"),
              "Stand-in named like the JDK's JSSE provider; offers nothing");
    }
}
