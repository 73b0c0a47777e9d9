package com.ixderio.common.common.form;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.widget.BaseFormWidget;

import org.robolectric.RuntimeEnvironment;

/**
 * The fields of a form page as the user meets them, for the tests of the screens that show
 * several form pages: a field by its code, typing into it and choosing one of its options.
 */
public final class FormPages {

    private FormPages() {
    }

    public static BaseFormWidget widget(FormFragment page, String code) {
        return page.mFormPresenter.getWidget(code);
    }

    public static void type(FormFragment page, String code, String text) {
        EditText editText = widget(page, code).getView().findViewById(R.id.et_content);
        editText.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a choice field and then the option with that label in the list that opens. */
    public static void pick(FormFragment page, String code, String label) {
        widget(page, code).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_items);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            offered.append(' ').append(name);
            if (label.equals(name)) {
                row.findViewById(R.id.view_content).performClick();
                popup.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered by " + code + ":" + offered);
    }
}
