package com.ixderio.agmobile.house.road.view;

import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

/**
 * Road form variant that shows fixed rule reminders under the width fields. Each key is looked up
 * first and skipped when this form has no such widget.
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    /*
        标记机动车道信息：
        路幅形式为 2、4 时提示左侧、右侧路面宽度，为 1、3、5 时提示路面宽度
     */
    @Override
    protected void addSampleHint() {
        //==================主路信息
        //红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。
        if (mFormPresenter.getWidget("minHxkd") != null) {
            // The cast assumes this key's view is a NewAGHelpInfoTextInterval. Any other view type
            // throws ClassCastException.
            NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd").getView();
            helpInfoTextInterval.setErrorText("红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。");
            helpInfoTextInterval.showErrorText(true);
        }

        //===============辅路信息
        //红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。
        if (mFormPresenter.getWidget("minHxkd_unmainroad") != null) {
            NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd_unmainroad").getView();
            helpInfoTextInterval.setErrorText("红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。");
            helpInfoTextInterval.showErrorText(true);
        }

        //辅路：按路幅形式提示路面宽度
        BaseFormWidget unmainroadLfxsWidget = mFormPresenter.getWidget("lfxs_unmainroad");
        if (unmainroadLfxsWidget != null) {
            // The value is compared as text, so "2" matches. Any value outside 1 to 5 falls to
            // default, and no road width hint is shown.
            switch (String.valueOf(mFormPresenter.getWidget("lfxs_unmainroad").getValue())) {
                // Forms 2 and 4 record left and right widths separately, so the same rule is shown
                // on both fields.
                case "2":
                case "4":
                    //路面宽度左侧+右侧<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("esflzc_unmainroad") != null) {
                        // Hints are only switched on here. Nothing in this method hides a hint
                        // shown for an earlier road form value.
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflzc_unmainroad").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    if (mFormPresenter.getWidget("esflyc_unmainroad") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflyc_unmainroad").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                // Forms 1, 3 and 5 have a single width field, which gets the single-width rule.
                case "1":
                case "3":
                case "5":
                    //路面宽度<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("ysfllmkd_unmainroad") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("ysfllmkd_unmainroad").getView();
                        tagAGEditText.setErrorText("路面宽度<机动车道数*最窄机动车道宽度，如不符合标记路面宽度错误");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                default:
                    break;
            }
        }

        //主路：按路幅形式提示路面宽度
        if (mFormPresenter.getWidget("lfxs") != null) {
            // Same mapping as the secondary road. The two sets of keys differ only by the
            // _unmainroad suffix.
            String lfxs = String.valueOf(mFormPresenter.getWidget("lfxs").getValue());
            switch (lfxs) {
                case "2":
                case "4":
                    //路面宽度左侧+右侧<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("esflzc") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflzc").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    if (mFormPresenter.getWidget("esflyc") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflyc").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                case "1":
                case "3":
                case "5":
                    //路面宽度<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("ysfllmkd") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("ysfllmkd").getView();
                        tagAGEditText.setErrorText("路面宽度<机动车道数*最窄机动车道宽度，如不符合标记路面宽度错误");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
