/*
 * Shows a small line chart of download speed over time inside a Swing panel. The constructor
 * builds one TimeSeries, wraps it in a collection and a chart, and places the chart panel in a
 * vertical box. addData appends a value stamped with the current millisecond, and removeData
 * empties the series. The time axis slides so that only the latest minute is visible, while the
 * value axis rescales to fit.
 */
package wc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

public class WCPlotCtrl extends JPanel {
    
    private TimeSeries series;

    public WCPlotCtrl() {
        this.series = new TimeSeries("Download Speed");
        TimeSeriesCollection dataset
                = new TimeSeriesCollection(this.series);
        JFreeChart chart = createChart(dataset);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(100, 50));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(chartPanel);
    }

    private JFreeChart createChart(final XYDataset dataset) {
        final JFreeChart result = ChartFactory.createTimeSeriesChart(
            "", "Download Speed (KB/sec)", "", dataset, false, true, false);
        result.setBackgroundPaint(null);
        // If the background image cannot be loaded, the chart simply draws without it.
        try {
					result.setBackgroundImage(ImageIO.read(WCClass.getImageResource("plot/plot_background.png")));
				} catch (Exception e) {
				}
        final XYPlot plot = result.getXYPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        // This replaces the light gray set above and leaves the plot area unfilled.
        plot.setBackgroundPaint(null);
        
        plot.getRenderer().setSeriesPaint(0, Color.blue);

        final ValueAxis axis = plot.getDomainAxis();
        axis.setAutoRange(true);
        axis.setFixedAutoRange(1000*60.0);  // 60 seconds
        axis.setTickLabelsVisible(false);
        axis.setLabelFont(new Font("Arial", Font.PLAIN, 14));  
        
        final ValueAxis valAxis = plot.getRangeAxis();
        valAxis.setAutoRange(true);

        return result;
    }

  public void addData(double val) {
    try {
			// TimeSeries throws when given a second value for the same millisecond. That exception
			// is dropped, so of two calls within one millisecond only the first is kept.
			this.series.add(new Millisecond(),val);
		} catch (Exception e) {
		}
  }
  
  public void removeData() {
  	this.series.clear();
  }
  
}
