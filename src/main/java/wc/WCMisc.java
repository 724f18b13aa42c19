/*
 * Holds mutable boolean, string, int and long values in small inner classes, one of each per
 * instance, plus static min and max helpers. The inner classes are not static, so creating one
 * needs a WCMisc instance.
 */
package wc;

public class WCMisc
{
	public class WCBool
	{
		boolean m_bData = false;
	}
	public class WCString
	{
		String m_strData;

		public WCString()
		{
			m_strData = "";
		}

		public WCString(String str)
		{
			m_strData = str;
		}
	}
	public class WCInt
	{
		int m_nData = 0;
		public void setData( int nData )
		{
			m_nData = nData;
		}
	}
	public class WCLong
	{
		long m_lData = 0;
	}

	WCBool m_pBool = new WCBool();
	WCString m_pString;
	WCInt m_pInt;
	WCLong m_pLong;

	public WCMisc()
	{
		m_pString = new WCString();
		m_pInt = new WCInt();
		m_pLong = new WCLong();
	}

	public WCMisc(String str)
	{
		m_pString = new WCString(str);
		m_pInt = new WCInt();
		m_pLong = new WCLong();
	}

	public static int min( int a, int b )
	{
		// On a tie, a is returned; the table uses these helpers for column sizing and path
		// cutting.
		return a <= b ? a : b;
	}

	public static int max( int a, int b )
	{
		return a >= b ? a : b;
	}
};
