/*
 * Shows WidgetLegitimateDialog through the fragment manager of a FragmentActivity and reads its
 * rows from a hand-laid-out RecyclerView. It then clicks tv_sure to check that the listener gets
 * the first tip and the dialog is removed. A second test recreates the activity while the dialog
 * is showing and clicks the instance the fragment manager restored under the tag. A third shows
 * HelpInfoPopUp in both of its forms and reads the latest popup's title and help text.
 */
package com.ixderio.common.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.model.WidgetTipsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary of a failed form check lists each failed field with its message; "确定" hands the
 * form the first of them, for the form to turn to its page and scroll to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WidgetLegitimateDialogTest {

    @Test
    public void listsTheFailedFieldsAndHandsOnTheOneToScrollTo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<WidgetTipsBean> tips = new ArrayList<>();
        // Order matters: the first tip is the one sureClick is expected to receive.
        tips.add(new WidgetTipsBean(1, null, "房屋层数", "不能为空"));
        tips.add(new WidgetTipsBean(2, null, "建筑面积", "请输入大于0的数字"));
        List<WidgetTipsBean> chosen = new ArrayList<>();

        // setListent returns the dialog, so the chain yields the instance that is shown and
        // checked.
        WidgetLegitimateDialog dialog = WidgetLegitimateDialog.newInstent(activity, tips)
                .setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                    @Override
                    public void sureClick(View v, WidgetTipsBean bean) {
                        chosen.add(bean);
                    }

                    @Override
                    public void cancelClick(View v, WidgetTipsBean bean) {
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "tips");
        // show commits a fragment transaction; idle runs it so the dialog has a view to search.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.getView().findViewById(R.id.rv_content);
        // RecyclerView binds rows only during layout; AT_MOST lets the list take just the height
        // its two rows need, up to 1920 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("建筑面积", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请输入大于0的数字", ((TextView) second.findViewById(R.id.tv_msg)).getText().toString());

        dialog.getView().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.size());
        // assertSame: the listener gets the very bean from the list, not a copy.
        assertSame(tips.get(0), chosen.get(0));
        // After the click, the dialog is no longer attached to its activity.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void staysUsableWhenTheScreenIsRecreatedWhileShown() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ArrayList<WidgetTipsBean> tips = new ArrayList<>();
        tips.add(new WidgetTipsBean(1, null, "房屋层数", "不能为空"));
        // No listener is set, so the click below also runs with none.
        WidgetLegitimateDialog.newInstent(controller.get(), tips)
                .show(controller.get().getSupportFragmentManager(), "tips");
        shadowOf(Looper.getMainLooper()).idle();

        // Rotating the device restores the dialog through its default constructor.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Found by the tag given to show; it is a new instance, not the one shown before recreate.
        WidgetLegitimateDialog restored = (WidgetLegitimateDialog) controller.get()
                .getSupportFragmentManager().findFragmentByTag("tips");
        // The restored instance was not built through newInstent, yet its view exists and tv_sure
        // still dismisses it.
        restored.getView().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(restored.isAdded());
    }

    @Test
    public void helpPopupsShowTheirTitleAndHelpText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (boolean isLong : new boolean[]{true, false}) {
            HelpInfoPopUp popUp = new HelpInfoPopUp(activity, isLong);
            popUp.setTitleAndHelpInfo("建筑面积", "按外墙计算");
            popUp.show(activity.getWindow().getDecorView());
            // getLatestPopupWindow returns the most recently shown popup, which is this
            // iteration's.
            View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            TextView title = content.findViewById(R.id.tv_title);
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals("建筑面积", title.getText().toString());
            assertEquals("按外墙计算", ((TextView) content.findViewById(R.id.helpDetailInfo)).getText().toString());
            // Dismissed before the next form of the popup is shown.
            popUp.dismiss();
        }
    }
}
