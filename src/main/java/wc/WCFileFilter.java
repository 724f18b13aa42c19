package wc;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with the added extensions.
 */
public class WCFileFilter extends FileFilter {
	/**
	 * Extensions without the dot, in lower case
	 */
	Vector m_vExtensions = new Vector();
	/**
	 * Description shown in the chooser
	 */
	String m_strDescription = "";

	public WCFileFilter() {
	}

	public void addExtension(String strExt) {
		m_vExtensions.add(strExt.toLowerCase());
	}

	public void setDescription(String strDescription) {
		m_strDescription = strDescription;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String strName = f.getName();
		int nPos = strName.lastIndexOf('.');
		return nPos != -1 && m_vExtensions.contains(strName.substring(nPos + 1).toLowerCase());
	}

	public String getDescription() {
		return m_strDescription;
	}
}
