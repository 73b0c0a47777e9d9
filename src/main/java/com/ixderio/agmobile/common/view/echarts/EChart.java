/*
 * Shows an ECharts chart inside a WebView that loads a bundled charts.html page, and drives it by
 * loading javascript: URLs that call functions in that page. Most setters store their value in a
 * field and send it only once mIsPageLoaded is true, so settings made before loading are kept and
 * replayed later. The first setData call creates the WebView through initChart. When the page
 * finishes, the callback replays theme, mark lines, slider, legend and x range, then draws with
 * setChartData. setChartType and setXAxisType only store values, which the next setChartData
 * sends.
 */
package com.ixderio.agmobile.common.view.echarts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixderio.agmobile.common.view.R;
import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;

/**
 * 描述:基于Echarts的统计图表控件
 */
public class EChart extends RelativeLayout {

    /**
     * Attribute enum values are used as indices into these arrays, so their order must match the
     * integer values of the chartType, chartTheme and chartXAxisType attributes.
     */
    private static String[] CHART_THEMES = new String[]{EChart.Theme.DEFAULT, EChart.Theme.VINTAGE, EChart.Theme.DARK, EChart.Theme.MACARONS, EChart.Theme.INFOGRAPHIC, EChart.Theme.SHINE, EChart.Theme.ROMA};
    private static String[] CHART_TYPES = new String[]{EChart.Type.BAR, EChart.Type.LINE, EChart.Type.PIE};
    private static String[] X_AXIS_TYPES = new String[]{EChart.XAxisType.CATEGORY, EChart.XAxisType.VALUE, EChart.XAxisType.TIME};
    protected WebView mWebView;
    protected String[] mXVals;
    protected LinkedHashMap<String, double[]> mYVals;
    protected LinkedHashMap<String, Double> mMarkLineData;
    protected String mChartType = "bar";
    protected String mXType = "category";
    protected String mTheme = "default";
    protected boolean mIsShowSlider = true;
    /**
     * Set in onPageFinished; while false, setters only store values and never touch the WebView,
     * which may still be null.
     */
    protected boolean mIsPageLoaded = false;
    protected boolean mIsShowLegend = true;
    /**
     * Empty strings mean no range, so the replay after page load sends nothing for them.
     */
    protected String mXMin = "";
    protected String mXMax = "";

    public EChart(Context context) {
        this(context, (AttributeSet)null);
    }

    public EChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EChart);

        try {
            // A missing attribute reads as 0, the first entry of each array: bar, default and
            // category.
            int index = a.getInteger(R.styleable.EChart_chartType, 0);
            this.mChartType = CHART_TYPES[index];
            index = a.getInteger(R.styleable.EChart_chartTheme, 0);
            this.mTheme = CHART_THEMES[index];
            index = a.getInteger(R.styleable.EChart_chartXAxisType, 0);
            this.mXType = X_AXIS_TYPES[index];
            this.mIsShowLegend = a.getBoolean(R.styleable.EChart_chartShowLegend, this.mIsShowLegend);
            this.mIsShowSlider = a.getBoolean(R.styleable.EChart_chartShowSlider, this.mIsShowSlider);
        } finally {
            a.recycle();
        }

    }

    protected void initChart() {
        // Runs once the page has loaded; data goes last, so createChart is called after the theme
        // and options have been sent.
        this.initChart(() -> {
            this.setTheme(this.mTheme);
            this.setMarkLines(this.mMarkLineData);
            this.setShowSlider(this.mIsShowSlider);
            this.setShowLegend(this.mIsShowLegend);
            this.setXRange(this.mXMin, this.mXMax);
            this.setChartData();
        });
    }

    protected void initChart(EChart.PageLoadedCallback loadedCallback) {
        this.mWebView = new WebView(this.getContext());
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.loadUrl("file:///android_asset/echarts/charts.html");
        // -1 is MATCH_PARENT for both sizes; the progress bar below uses -2, WRAP_CONTENT, and is
        // centered over the WebView until loading ends.
        this.mWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.addView(this.mWebView);
        final ProgressBar progressBar = new ProgressBar(this.getContext(), (AttributeSet)null, android.R.attr.progressBarStyle);
        LayoutParams params = new LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(progressBar, params);
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Set before the callback so the setters it calls actually send their commands
                // instead of only storing values; the spinner is removed afterwards.
                EChart.this.mIsPageLoaded = true;
                if (loadedCallback != null) {
                    loadedCallback.onPageLoaded();
                }

                EChart.this.removeView(progressBar);
            }
        });
    }

    public void setData(String[] xvals, LinkedHashMap<String, double[]> yvals) {
        this.mXVals = xvals;
        this.mYVals = yvals;
        // Before the page loads, only the first call builds the WebView; later calls just replace
        // the stored data, which the load callback then draws.
        if (!this.mIsPageLoaded) {
            if (this.mWebView == null) {
                this.initChart();
            }
        } else {
            this.setChartData();
        }

    }

    public void setData(String[] xvals, double[] yvals) {
        this.setData(xvals, yvals, "");
    }

    /**
     * Wraps the array as one series under the given label, so the two-argument form gives a single
     * series with an empty label.
     */
    public void setData(String[] xvals, double[] yvals, String label) {
        this.mXVals = xvals;
        this.mYVals = new LinkedHashMap<>();
        this.mYVals.put(label, yvals);
        if (!this.mIsPageLoaded) {
            if (this.mWebView == null) {
                this.initChart();
            }
        } else {
            this.setChartData();
        }

    }

    public void setTheme(String theme) {
        this.mTheme = theme;
        if (this.mIsPageLoaded) {
            String cmd = "javascript:setTheme('" + this.mTheme + "')";
            this.mWebView.loadUrl(cmd);
        }

    }

    public void setMarkLines(LinkedHashMap<String, Double> markLineData) {
        // A null map is ignored and keeps any earlier mark lines; otherwise the map is sent to
        // setMarkLine as a Gson JSON object of name to value.
        if (markLineData != null) {
            this.mMarkLineData = markLineData;
            if (this.mIsPageLoaded) {
                String cmd = "javascript:setMarkLine(" + (new Gson()).toJson(this.mMarkLineData) + ")";
                this.mWebView.loadUrl(cmd);
            }

        }
    }

    public void setShowSlider(boolean show) {
        this.mIsShowSlider = show;
        if (this.mIsPageLoaded) {
            String cmd = "javascript:setShowSlider(" + this.mIsShowSlider + ")";
            this.mWebView.loadUrl(cmd);
        }

    }

    public void setShowLegend(boolean show) {
        this.mIsShowLegend = show;
        if (this.mIsPageLoaded) {
            String cmd = "javascript:setShowLegend(" + this.mIsShowLegend + ")";
            this.mWebView.loadUrl(cmd);
        }

    }

    public void setXRange(String min, String max) {
        this.mXMin = min;
        this.mXMax = max;
        // If either bound is null the range is cleared with setXRange(null, null); if both are
        // non-empty it is set; an empty bound is stored but sends nothing.
        if (min != null && max != null) {
            if (!min.isEmpty() && !max.isEmpty() && this.mIsPageLoaded) {
                String cmd = "javascript:setXRange('" + this.mXMin + "','" + this.mXMax + "')";
                this.mWebView.loadUrl(cmd);
            }
        } else if (this.mIsPageLoaded) {
            this.mWebView.loadUrl("javascript:setXRange(null, null);");
        }

    }

    protected void setChartData() {
        Gson gson = new Gson();
        String xvals = gson.toJson(this.mXVals);
        String yvals = "";
        // Pie charts take only the first series' values as a plain array, so the map needs at
        // least one entry; other types send the whole map as a JSON object of label to values.
        if (this.mChartType.equals("pie")) {
            yvals = gson.toJson(this.mYVals.values().iterator().next());
        } else {
            yvals = gson.toJson(this.mYVals);
        }

        // Double quotes become single quotes so the JSON sits in the URL as JavaScript literals: x
        // {"Jan","Feb"} with {"Sales":[1.0,2.0]} gives
        // createChart(['Jan','Feb'],{'Sales':[1.0,2.0]},'bar','category');
        String cmd = "javascript:createChart(" + xvals.replaceAll("\"", "'") + "," + yvals.replaceAll("\"", "'") + ",'" + this.mChartType + "','" + this.mXType + "');";
        this.mWebView.loadUrl(cmd);
    }

    /**
     * Stored only; it takes effect on the next setChartData, for example through setData after the
     * page has loaded.
     */
    public void setChartType(String type) {
        this.mChartType = type;
    }

    public void setXAxisType(String type) {
        this.mXType = type;
    }

    /**
     * Source-only constant holders for the type, theme and axis strings used by the fields and
     * arrays above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String BAR = "bar";
        String LINE = "line";
        String PIE = "pie";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Theme {
        String VINTAGE = "vintage";
        String DARK = "dark";
        String MACARONS = "macarons";
        String INFOGRAPHIC = "infographic";
        String SHINE = "shine";
        String ROMA = "roma";
        String DEFAULT = "default";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface XAxisType {
        String CATEGORY = "category";
        String VALUE = "value";
        String TIME = "time";
    }

    /**
     * Invoked from onPageFinished after mIsPageLoaded has been set.
     */
    protected interface PageLoadedCallback {
        void onPageLoaded();
    }
}
