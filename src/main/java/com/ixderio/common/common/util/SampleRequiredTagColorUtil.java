/*
 * Marks form widgets with sample icons according to a form type code. The public method takes that
 * code, picks two key lists for it in a switch, and passes them to the private overload. The
 * overload looks each key up in the view's widget map and asks the widget to show one of two
 * drawables. Keys in sampleKeys get the core icon and keys in difficultKeys get the important
 * icon. Codes with no case leave both lists empty, so no widget is touched.
 */
package com.ixderio.common.common.util;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.R;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.widget.BaseFormWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 示例字段列表
 */
public class SampleRequiredTagColorUtil {

    /**
     * Entry point. The name must be non-null, since a switch on a null String throws
     * NullPointerException. isSPhotoFileRequired is read only in the "waterFac"/"waterMono" case.
     * Each call builds fresh lists, so nothing carries over between forms or calls.
     */
    public static void setRequiredTagColor(String name, IFormContract.View v, boolean isSPhotoFileRequired) {
        List<String> sampleKeys = new ArrayList<>();
        List<String> difficultKeys = new ArrayList<>();
        // Each case only adds keys and then breaks. There is no default branch, so an unmatched
        // name falls through to the shared call with two empty lists.
        switch (name) {
            case "0110": {
                sampleKeys.add("dcmj");
                sampleKeys.add("dscs");
                sampleKeys.add("dxcs");
                sampleKeys.add("buildTime");
                sampleKeys.add("sfzysjjz");
                sampleKeys.add("czfwjglx");
                sampleKeys.add("xcdcqk");
                difficultKeys.add("jzmc");
                difficultKeys.add("tip_dz");
                difficultKeys.add("luQg");
                difficultKeys.add("haoQg");
                difficultKeys.add("dongQg");
                difficultKeys.add("sfcqdj");
                difficultKeys.add("gd");
                difficultKeys.add("sfszcg");
                difficultKeys.add("gzsj");
                difficultKeys.add("sfkzjg");
                difficultKeys.add("jgsj");
                difficultKeys.add("ywlfbxqx");
                difficultKeys.add("photo_lfbxqxzp");
                break;
            }
            // This case has the same difficult keys as "0110". In the sample list "buildTime" is
            // dropped and "fwyt" is added.
            case "0120": {
                sampleKeys.add("dcmj");
                sampleKeys.add("dscs");
                sampleKeys.add("dxcs");
                sampleKeys.add("sfzysjjz");
                sampleKeys.add("czfwjglx");
                sampleKeys.add("fwyt");
                sampleKeys.add("xcdcqk");
                difficultKeys.add("jzmc");
                difficultKeys.add("tip_dz");
                difficultKeys.add("luQg");
                difficultKeys.add("haoQg");
                difficultKeys.add("dongQg");
                difficultKeys.add("sfcqdj");
                difficultKeys.add("gd");
                difficultKeys.add("sfszcg");
                difficultKeys.add("gzsj");
                difficultKeys.add("sfkzjg");
                difficultKeys.add("jgsj");
                difficultKeys.add("ywlfbxqx");
                difficultKeys.add("photo_lfbxqxzp");
                break;
            }
            // Unlike "0110" and "0120", this case puts "dcmj" in difficultKeys rather than
            // sampleKeys. It also adds "dcmj_independent".
            case "0130": {
                sampleKeys.add("xcdcqk");
                sampleKeys.add("photosfile");
                sampleKeys.add("cs");
                sampleKeys.add("jglxQg");
                sampleKeys.add("fwsjfs");

                difficultKeys.add("jzmc");
                difficultKeys.add("houseType");
                difficultKeys.add("fwlx");
                difficultKeys.add("tip_dz");
                difficultKeys.add("zuQg");
                difficultKeys.add("luQg");
                difficultKeys.add("haoQg");

                difficultKeys.add("dcmj");
                difficultKeys.add("dcmj_independent");
                difficultKeys.add("jzndQg");
                difficultKeys.add("jzytQg");
                difficultKeys.add("sfjgaqjd");
                difficultKeys.add("sfkzjg");
                difficultKeys.add("jgsj");
                difficultKeys.add("sfkzQg");
                difficultKeys.add("kzgzcsQg");
                difficultKeys.add("ywlfbxqx");

                difficultKeys.add("photo_kzcszpQg");
                difficultKeys.add("photo_lfbxqxzp");
                break;
            }
            // This and every later case fill only difficultKeys, so their widgets can only receive
            // the important icon.
            case "bridge": {
                difficultKeys.add("qllb");
                difficultKeys.add("jcny");
                difficultKeys.add("kzld");
                difficultKeys.add("fsfhlx");
                difficultKeys.add("fsdazl");
                difficultKeys.add("fsjszkdj");
                difficultKeys.add("jclbQg");
                difficultKeys.add("fskzss");
                difficultKeys.add("photosfile");
                break;
            }
            case "waterFac":
            case "waterMono": {
                difficultKeys.add("ssmc");
                difficultKeys.add("gylc");
                difficultKeys.add("dzzhyh");
                difficultKeys.add("dzdld");
                difficultKeys.add("dzckq");
                difficultKeys.add("qsxs");
                difficultKeys.add("ywqscQg");
                difficultKeys.add("qscyxrj");
                difficultKeys.add("bfgm");
                difficultKeys.add("gm");
                difficultKeys.add("dygdfh");
                difficultKeys.add("jgxs");
                difficultKeys.add("sjsynx");
                difficultKeys.add("jgsjaqdj");
                difficultKeys.add("kzsfld");
                difficultKeys.add("kzsflb");
                difficultKeys.add("wgjc");
                // For "waterMono", "photofile" is always marked. For "waterFac" it is marked only
                // when isSPhotoFileRequired is false. For example, waterFac with true skips it,
                // while waterMono with true still adds it.
                if (!isSPhotoFileRequired || StringUtil.isTwoStringEqual(name, "waterMono")) {
                    difficultKeys.add("photofile");
                }
                difficultKeys.add("jcrq");
                break;
            }
            case "watPipe": {
                difficultKeys.add("jcrq");
                difficultKeys.add("gdwz");
                difficultKeys.add("fsfs");
                difficultKeys.add("sjsynx");
                difficultKeys.add("sjaqdj");
                difficultKeys.add("kzsfld");
                difficultKeys.add("kzsflb");
                difficultKeys.add("dcgxcd");
                difficultKeys.add("gxgs");
                difficultKeys.add("gc");
                difficultKeys.add("gxlx");
                difficultKeys.add("gj");
                break;
            }
            // Almost every road key is listed twice, plain and with "_unmainroad", so the widget
            // is marked under either key. "dczc" and "dldj" appear only once.
            case "road": {
                difficultKeys.add("dczc");
                difficultKeys.add("dldj");
                difficultKeys.add("lfxs");
                difficultKeys.add("lfxs_unmainroad");

                difficultKeys.add("photos");
                difficultKeys.add("photos_unmainroad");
                difficultKeys.add("minHxkd");
                difficultKeys.add("minHxkd_unmainroad");
                difficultKeys.add("ysfllmkd");
                difficultKeys.add("ysfllmkd_unmainroad");

                difficultKeys.add("esflzc");
                difficultKeys.add("esflzc_unmainroad");
                difficultKeys.add("esflyc");
                difficultKeys.add("esflyc_unmainroad");
                difficultKeys.add("jdcds");
                difficultKeys.add("jdcds_unmainroad");

                difficultKeys.add("gldw");
                difficultKeys.add("gldw_unmainroad");
                difficultKeys.add("yhdw");
                difficultKeys.add("yhdw_unmainroad");
                difficultKeys.add("sjjdkzsf");
                difficultKeys.add("sjjdkzsf_unmainroad");
                difficultKeys.add("tcrq");
                difficultKeys.add("tcrq_unmainroad");
                break;
            }
        }
        // Both lists go to the overload in one call, so core-marked widgets are processed before
        // important-marked ones.
        setRequiredTagColor(v, sampleKeys, difficultKeys);
    }


    /**
     * Fetches the view's widget map once and reuses it for both lists. Keys with no widget in the
     * map are skipped silently, so one key list can serve form layouts that lack some fields.
     */
    private static void setRequiredTagColor(IFormContract.View v, List<String> sampleKeys, List<String> difficultKeys) {
        Map<String, BaseFormWidget> widgetMap = v.getWidgetMap();
        for (int i = 0; i < sampleKeys.size(); i++) {
            BaseFormWidget baseFormWidget = widgetMap.get(sampleKeys.get(i));
            if (baseFormWidget != null) {
                baseFormWidget.showSampleTarget(R.drawable.ic_sample_core);
            }
        }
        // Same lookup as the first loop, but applies the important drawable to each difficult key
        // that has a widget.
        for (int j = 0; j < difficultKeys.size(); j++) {
            BaseFormWidget baseFormWidget = widgetMap.get(difficultKeys.get(j));
            if (baseFormWidget != null) {
                baseFormWidget.showSampleTarget(R.drawable.ic_sample_important);

            }
        }
    }
}
