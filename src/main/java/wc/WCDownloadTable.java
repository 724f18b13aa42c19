/*
 * Shows download progress as a read-only three-column Swing table (URL, Size, Status), with each
 * row held as a string array in a vector-backed model. Callers write rows through updateRow, which
 * picks cells by a bit mask and adds missing rows, and blank them with cleanAllRows. The URL
 * column shortens each path to fit the column width and shows an icon chosen by file type. File
 * types come from WCUrl and need the document set through setDocObject, which getShortFileName
 * also reads for a default file name.
 */
package wc;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class WCDownloadTable extends JTable
{
	/**
	 * Five blank rows are created at startup, so the empty table shows placeholder lines and row 0
	 * exists for getColumnClass.
	 */
	static final int INITIAL_ROW_QUANT 		= 5;
	static final int COLUMN_QUANT			= 3;
	static final int COLUMN_FILENAME_INDEX	= 0;
	static final int COLUMN_FILESIZE_INDEX	= 1;
	static final int COLUMN_FILESTATUS_INDEX= 2;

	private WCDoc m_wcDoc = null;
	/**
	 * A single WCUrl reused by every findFileType call made from the icon renderer.
	 */
	private WCUrl workUrl = new WCUrl();

	private class WCDownloadTableItem
	{
		/**
		 * Cells of a new item start as null; only cells written through setValueAt hold strings.
		 */
		String [] m_strData 	= new String[COLUMN_QUANT];

		public WCDownloadTableItem()
		{}
	}

	private class WCDownloadTableModel extends AbstractTableModel
	{
		String [] m_strColumnNames 	= { "URL", "Size", "Status" };
		Vector<WCDownloadTableItem> m_vData	= new Vector<>();

		public WCDownloadTableModel()
		{}

		public int getColumnCount()
		{
			return m_strColumnNames.length;
		}

		public int getRowCount()
		{
			return m_vData.size();
		}

		public String getColumnName( int col )
		{
			return m_strColumnNames[col];
		}

		public Object getValueAt( int row, int col )
		{
			WCDownloadTableItem item = m_vData.get(row);
			if( item == null ) return null;
			return item.m_strData[col];
		}

		public Class<? extends Object> getColumnClass( int c )
		{
			// The type is read from row 0, which initialize fills with "", so each column reports
			// String.
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable( int row, int col )
		{
			return false;
		}

		public void setValueAt( Object value, int row, int col )
		{
			// Writing past the end appends blank items up to the requested row: with size 5 and
			// row 7, items 5, 6 and 7 are added, and only the written cell gets a value.
			if( row > m_vData.size() - 1 )
				for( int i = m_vData.size(); i <= row; ++i )
					m_vData.add( new WCDownloadTableItem() );
			WCDownloadTableItem item = m_vData.get(row);
			if( item == null ) return;
			item.m_strData[col] = (String) value;
			fireTableCellUpdated( row, col );
		}
	}

	public class WCCenterCellRenderer extends DefaultTableCellRenderer
	{
		WCCenterCellRenderer()
		{
			super();
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col )
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
			// Set after the superclass call on every render, because one renderer component is
			// reused for every cell.
			setHorizontalAlignment( JLabel.CENTER );
			return this;
		}
	}

	public class WCIconCellRenderer extends DefaultTableCellRenderer
	{
		WCDownloadTable m_table;
		ImageIcon iconFolder;
		ImageIcon iconLink;
		ImageIcon iconImage;
		ImageIcon iconAudio;
		ImageIcon iconVideo;
		ImageIcon iconJava;
		ImageIcon iconArchive;

		WCIconCellRenderer( WCDownloadTable table )
		{
			super();

			m_table = table;
			// A failed load is swallowed, leaving that icon null.
			try {
				iconFolder = new ImageIcon( WCClass.getImageResource("tree/node_folder1.gif") );
				iconLink = new ImageIcon( WCClass.getImageResource("tree/node_link.gif") );
				iconImage = new ImageIcon( WCClass.getImageResource("tree/node_image.gif") );
				iconAudio = new ImageIcon( WCClass.getImageResource("tree/node_audio.gif") );
				iconVideo = new ImageIcon( WCClass.getImageResource("tree/node_video.gif") );
				iconJava = new ImageIcon( WCClass.getImageResource("tree/node_java.gif") );
				iconArchive = new ImageIcon( WCClass.getImageResource("tree/node_archive.gif") );
			} catch( Exception ex ) {  }
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col )
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
			String strValue = (String) value;
			if( strValue.length() > 0 )
			{
				// Codes 1, 32 and 128 share the folder icon. Code 0, returned when no document is
				// set, and any unknown code fall to the link icon.
				int nFileType = m_table.findFileType(strValue);
				switch( nFileType )
				{
					case 1:		setIcon(iconFolder); break;
					case 2:		setIcon(iconImage); break;
					case 8:		setIcon(iconAudio); break;
					case 16:	setIcon(iconVideo); break;
					case 32:	setIcon(iconFolder); break;
					case 64:	setIcon(iconLink); break;
					case 128:	setIcon(iconFolder); break;
					case 256:	setIcon(iconArchive); break;
					default:	setIcon(iconLink); break;
				}
			}
			else
			{
				// Clears the icon left over from the previous cell, so blank placeholder rows show
				// none.
				setIcon( null );
			}
			return this;
		}

		public int getIconHeight()
		{
			// Row height is based on the folder icon alone.
			return iconFolder.getIconHeight();
		}
	}

	public WCDownloadTable()
	{
		super();
		initialize();
	}

	public void setDocObject(WCDoc doc)
	{
		m_wcDoc = doc;
	}


	private void initialize()
	{
		WCDownloadTableModel model = new WCDownloadTableModel();
		setModel( model );
		showHorizontalLines = false;
		showVerticalLines = false;
		for( int i = 0; i < INITIAL_ROW_QUANT; ++ i )
			for( int j = 0; j < COLUMN_QUANT; ++ j )
				model.setValueAt( "", i, j );
		customizeColumns();
	}

	private void customizeColumns()
	{
		WCDownloadTableModel model = (WCDownloadTableModel)getModel();
		if( model == null ) return;

		// The width of ten X's in the table font, or 100 pixels when no font is set.
		int nSizeWidth = 100;
		Font font = getFont();
		if( font != null )
			nSizeWidth = getFontMetrics(font).stringWidth( "XXXXXXXXXX" );

		int nStatusWidth = 2*nSizeWidth;

		WCIconCellRenderer rendererIcon = new WCIconCellRenderer(this);
		getColumn(model.m_strColumnNames[COLUMN_FILENAME_INDEX]).setCellRenderer( rendererIcon );

		TableColumn column = getColumn(model.m_strColumnNames[COLUMN_FILESIZE_INDEX]);
		// Equal min, max and preferred widths fix Size and Status, so the URL column takes the
		// remaining width.
		column.setMinWidth(nSizeWidth);
		column.setMaxWidth(nSizeWidth);
		column.setPreferredWidth(nSizeWidth);
		column.setCellRenderer( new WCCenterCellRenderer() );

		column = getColumn(model.m_strColumnNames[COLUMN_FILESTATUS_INDEX]);
		column.setMinWidth(nStatusWidth);
		column.setMaxWidth(nStatusWidth);
		column.setPreferredWidth(nStatusWidth);
		column.setCellRenderer( new WCCenterCellRenderer() );

		// Rows grow to fit the icon plus the margin and never shrink below the current height; a
		// 16-pixel icon with margin 1 gives 19.
		setRowHeight( WCMisc.max(rendererIcon.getIconHeight() + getRowMargin() + 2, getRowHeight()) );
	}

	// mask bits: 0x01 file name, 0x02 size, 0x04 status
	public boolean updateRow( String strFileName, String strSize, String strStatus, int row, int mask )
	{
		WCDownloadTableModel model = (WCDownloadTableModel)getModel();
		if( model == null ) return false;

		// A row past the end is first filled with "" in all three columns, so renderers get empty
		// strings rather than null, and is then announced as inserted.
		if( row > model.getRowCount() - 1 )
		{
			for( int col = 0; col < COLUMN_QUANT; ++ col )
				model.setValueAt( "", row, col );
			model.fireTableRowsInserted( row, row );
		}

		if( (mask & 0x01) == 0x01 )
			model.setValueAt( getShortFileName( strFileName ), row, COLUMN_FILENAME_INDEX );
		if( (mask & 0x02) == 0x02 )
			model.setValueAt( strSize, row, COLUMN_FILESIZE_INDEX );
		if( (mask & 0x04) == 0x04 )
			model.setValueAt( strStatus, row, COLUMN_FILESTATUS_INDEX );
		return true;
	}

	public boolean cleanAllRows()
	{
		WCDownloadTableModel model = (WCDownloadTableModel)getModel();
		if( model == null ) return false;

		// Keeps the row count and blanks only the contents, each write firing its own cell update.
		for( int row = 0; row < model.getRowCount(); ++ row )
		{
			model.setValueAt( "", row, COLUMN_FILENAME_INDEX );
			model.setValueAt( "", row, COLUMN_FILESIZE_INDEX );
			model.setValueAt( "", row, COLUMN_FILESTATUS_INDEX );
		}
		return true;
	}

	public int findFileType( String strFileName )
	{
		int nFileTypeNo = 0;
		if( m_wcDoc == null ) return nFileTypeNo;
		nFileTypeNo = workUrl.findFileType(strFileName, false, m_wcDoc, null);
		return nFileTypeNo;
	}

	private String getShortFileName( String strFullFileName )
	{
		String strResult = "";
		String strMarker = "../";
		boolean bHaveMarker = false;

		if( strFullFileName.length() == 0 ) return "";

		WCDownloadTableModel model = (WCDownloadTableModel)getModel();
		if( model == null ) return strFullFileName;

		// Ten pixels are kept free as padding inside the column.
		int nMaxWidth = getColumn(model.m_strColumnNames[COLUMN_FILENAME_INDEX]).getWidth() - 10;

		Font font = getFont();
		if( font == null ) return strFullFileName;
		FontMetrics fm = getFontMetrics( font );
		int nMarkerWidth = fm.stringWidth( strMarker );

		WCUrl wcUrl = new WCUrl();
		String strCurrentFullFileName = wcUrl.excludeProtocolName( strFullFileName );

		// drop leading path segments until the name fits into the column
		while( fm.stringWidth(strCurrentFullFileName) > nMaxWidth - nMarkerWidth  )
		{
			// Cuts at whichever separator comes first, so "host/dir/page.html" becomes
			// "dir/page.html", then "page.html". A name with no separator is left as is, even if
			// still too wide.
			int nPos1 = strCurrentFullFileName.indexOf( "\\" );
			int nPos2 = strCurrentFullFileName.indexOf( "/" );
			if( nPos1 == -1 && nPos2 == -1 ) break;
			int nPos = (nPos1 != -1 && nPos2 != -1) ?
				WCMisc.min(nPos1, nPos2) : WCMisc.max(nPos1, nPos2);
			strCurrentFullFileName = strCurrentFullFileName.substring(nPos + 1);
			bHaveMarker = true;
		}

		int len;
		if( (len = strCurrentFullFileName.length()) > 0 )
		{
			char ch = strCurrentFullFileName.charAt(len - 1);
			// A single trailing separator is dropped unless it is the only character, so "dir/"
			// shows as "dir".
			if( (ch == '\\' || ch == '/' ) && len > 1 )
				strCurrentFullFileName = strCurrentFullFileName.substring(0, len - 1);
		}

		// An empty result, such as "host/" after its only segment was cut, is replaced by the
		// project's default file name from the document.
		if( (len = strCurrentFullFileName.length()) == 0 )
			strCurrentFullFileName = m_wcDoc.m_wcProjectData.getDefFileName();

		// The marker shows that leading segments were removed; its width was already reserved
		// inside the loop.
		if( bHaveMarker )
			strCurrentFullFileName = strMarker + strCurrentFullFileName;
		return strCurrentFullFileName;
	}
}
