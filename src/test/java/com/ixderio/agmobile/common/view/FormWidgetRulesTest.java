/*
 * Drives the survey form widgets as a form does and checks the values they report. Each test
 * builds a bare AppCompatActivity, makes a widget its content view and settles it. Settling runs
 * the main looper and lays the window out at 1080x1920, so that RecyclerView rows, popups and
 * dialogs exist to be clicked. Values go in through setValue or clicks and come out through
 * getValue, as codes or labels joined by commas, with ":" before typed text. dict and parent build
 * IDictItem option lists from label and code pairs.
 */
package com.ixderio.agmobile.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.combineview.AGEditField;
import com.ixderio.agmobile.common.view.combineview.AGFlowCheck;
import com.ixderio.agmobile.common.view.combineview.AGInlineItem;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheckWithSpinner;
import com.ixderio.agmobile.common.view.combineview.AGMultiRadioGroup;
import com.ixderio.agmobile.common.view.combineview.AGMultiSpinner;
import com.ixderio.agmobile.common.view.combineview.AGTextInterval;
import com.ixderio.agmobile.common.view.combineview.AGTimeInterval;
import com.ixderio.agmobile.common.view.combineview.AGTimePicker;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.multispinner.AMMultiSpinner;
import com.ixderio.agmobile.common.view.spinner.AMSpinner;
import com.ixderio.agmobile.common.view.widget.WEUICell;
import com.ixderio.common.common.view.AGYearTimeInterval;
import com.ixderio.common.common.view.NewAGMultiSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of the form widgets that every survey form rests on, driven as the forms drive them:
 * length limits, required and selection limits, dictionary codes, date pickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormWidgetRulesTest {

    @Test
    public void editFieldCapsAndCountsLengthAndAsksForValidation() {
        AppCompatActivity form = formActivity();
        AGEditField field = new AGEditField(form);
        // The limit is given in characters; the traces below show it enforced in bytes, five
        // Chinese or ten ASCII characters.
        field.setMaxLimit(5);
        // A one-element array lets the lambda count the calls, since a captured local has to be
        // effectively final.
        int[] validations = {0};
        field.helpValidate(() -> validations[0]++);
        show(form, field);
        EditText input = form.findViewById(R.id.et_content);
        TextView indicator = form.findViewById(R.id.tv_indicator);

        // a Chinese character counts two bytes, so five of seven are kept
        input.setText("一二三四五六七");
        assertEquals("一二三四五", field.getValue());
        assertEquals("5/5", indicator.getText().toString());
        // One text change has led to exactly one validation request.
        assertEquals(1, validations[0]);

        // ASCII counts one byte, so ten are kept, shown as half of that
        input.setText("abcdefghijklmnop");
        assertEquals("abcdefghij", field.getValue());
        assertEquals("5/5", indicator.getText().toString());

        // an emptied field is left to the required check when the form is saved
        input.setText("");
        assertEquals("0/5", indicator.getText().toString());
        // Across the three texts the callback has run twice in all.
        assertEquals(2, validations[0]);
    }

    @Test
    public void multiCheckKeepsItsLimitAndReturnsDictionaryCodes() {
        AppCompatActivity form = formActivity();
        AGMultiCheck check = new AGMultiCheck(form, false, false);
        check.initData(dict("甲", "1", "乙", "2", "丙", "3"));
        // With return code on, getValue gives the options' codes rather than their labels.
        check.setIsReturnCode(true);
        check.setMaxLimit(2);
        check.showRequireTag(true);
        show(form, check);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_requiredTag).getVisibility());
        // nothing picked reads as empty, which the required check refuses
        assertEquals("", check.getValue());

        RecyclerView options = form.findViewById(R.id.rv_content);
        // Clicks all three options with a limit of two: the third is refused, so only codes 1 and
        // 2 remain.
        for (int i = 0; i < 3; i++) {
            options.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each click is settled so that the adapter's change is laid out before the next row
            // is clicked.
            settle(form);
        }
        assertEquals("1,2", check.getValue());

        // a saved value is put back by its codes
        check.setValue("3");
        assertEquals("3", check.getValue());
        assertEquals("丙", check.getSelectedData().get(0).getLabel());
    }

    @Test
    public void flowCheckKeepsTheTextTypedForItsLastItem() {
        AppCompatActivity form = formActivity();
        AGFlowCheck check = new AGFlowCheck(form);
        check.setAllowTextInput(true);
        check.initData(dict("砖混", "1", "其他", "2"));
        show(form, check);

        ((ViewGroup) form.findViewById(R.id.flow_layout)).getChildAt(1).performClick();
        EditText extra = form.findViewById(R.id.et_extra);
        assertEquals(View.VISIBLE, extra.getVisibility());
        extra.setText("木结构");
        // Without return code the value is the label, then a colon, then the typed text.
        assertEquals("其他:木结构", check.getValue());

        // a saved value is put back with its text
        check.setValue("砖混,其他:竹结构");
        assertEquals("砖混,其他:竹结构", check.getValue());
    }

    @Test
    public void singleChoiceSpinnerReplacesItsValue() {
        AppCompatActivity form = formActivity();
        AGMultiSpinner spinner = new AGMultiSpinner(form);
        spinner.initData(dict("甲", "1", "乙", "2", "丙", "3"));
        spinner.setIsReturnCode(true);
        // A limit of one makes it single choice, so a new pick replaces the old value.
        spinner.setMaxLimit(1);
        show(form, spinner);
        assertEquals("", spinner.getValue());

        spinner.setValue("2");
        assertEquals("2", spinner.getValue());
        TextView shown = form.findViewById(R.id.tv_value);
        assertEquals("乙", shown.getText().toString());

        form.findViewById(R.id.fl_layout).performClick();
        // The list opens in a PopupWindow, which is found through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = popup.getContentView();
        // The popup's content has to be measured and laid out before its RecyclerView can hand out
        // the view holder at position 2, which is "丙".
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("3", spinner.getValue());
        assertEquals("丙", shown.getText().toString());
    }

    @Test
    public void datePickerSetsTheChosenDayAndClearCleansIt() throws Exception {
        AppCompatActivity form = formActivity();
        AGTimePicker picker = datePicker(form);
        show(form, picker);
        picker.setValue("2024-03-05");
        assertEquals("2024-03-05", picker.getValue());

        picker.performClick();
        // latestAlertDialog idles the looper first, so the dialog opened by the click has been
        // shown.
        AlertDialog dialog = latestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), wheels);
        // Year, month and day wheels, in the depth-first order collectPickers finds them.
        assertEquals(3, wheels.size());
        wheels.get(0).setValue(2025);
        // Month 6 comes out as June, so this wheel counts months from 1.
        wheels.get(1).setValue(6);
        wheels.get(2).setValue(15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025-06-15", picker.getValue());
        assertEquals("2025-06-15", ((TextView) form.findViewById(R.id.tv_content)).getText().toString());

        // A second picker replaces the first as the content view, to check clearing apart from
        // picking.
        AGTimePicker cleared = datePicker(form);
        show(form, cleared);
        cleared.setValue("2024-03-05");
        cleared.performClick();
        // The negative button clears the value rather than only closing the dialog.
        latestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", cleared.getValue());
    }

    @Test
    public void timeIntervalEndCannotBePickedBeforeItsStart() throws Exception {
        AppCompatActivity form = formActivity();
        AGTimeInterval interval = new AGTimeInterval(form);
        interval.setDisplayFormat("yyyy-MM-dd");
        interval.setValueFormat("yyyy-MM-dd");
        show(form, interval);
        // The value is the start and the end joined by a comma.
        interval.setValue("2024-01-10,2024-02-20");

        form.findViewById(R.id.tv_time2).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long start = new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-10").getTime();
        // The end picker's minimum date has to match the start date to within one day,
        // 24*3600*1000 milliseconds.
        assertEquals(start, dialog.getDatePicker().getMinDate(), 24 * 3600 * 1000L);
        // DatePickerDialog months start at 0, so 2 is March and the result is 2024-03-01.
        dialog.updateDate(2024, 2, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2024-01-10,2024-03-01", interval.getValue());
    }

    @Test
    public void yearIntervalWithOnlyAnEndPickedHasNoStart() throws Exception {
        AppCompatActivity form = formActivity();
        AGYearTimeInterval interval = new AGYearTimeInterval(form);
        interval.setDisplayFormat("y");
        interval.setValueFormat("y");
        show(form, interval);

        form.findViewById(R.id.tv_time2).performClick();
        AlertDialog dialog = latestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(2010);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the end was picked, so the value has an empty start before the comma.
        assertEquals(",2010", interval.getValue());
    }

    /**
     * Builds a date-only picker that displays and stores values as yyyy-MM-dd.
     */
    private static AGTimePicker datePicker(Activity form) {
        AGTimePicker picker = new AGTimePicker(form);
        picker.setDisplayFormat("yyyy-MM-dd");
        picker.setValueFormat("yyyy-MM-dd");
        return picker;
    }

    @Test
    public void checkWithSpinnerOffersOnlyTheChildrenOfTheCheckedOption() {
        AppCompatActivity form = formActivity();
        AGMultiCheckWithSpinner check = new AGMultiCheckWithSpinner(form);
        List<IDictItem> options = dict("砖", "1", "木", "2");
        // dict gives both options null children; here they are replaced by options that have their
        // own child lists.
        options.set(0, parent("砖", "1", dict("红砖", "11", "青砖", "12")));
        options.set(1, parent("木", "2", dict("松木", "21")));
        check.initData(options);
        check.setIsReturnCode(true);
        check.setMaxLimit(1);
        check.setOnItemClickListener((label, position, isChecked) -> { });
        show(form, check);
        // The widget's child spinner is used directly to pick a child by label.
        AMSpinner children = (AMSpinner) check.getSpinner();
        RecyclerView rows = form.findViewById(R.id.rv_content);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(form);
        children.selectItem("青砖");
        // The value is the parent's code, then a colon, then the chosen child's label.
        assertEquals("1:青砖", check.getValue());

        // another option offers its own children, and the child of the first is not kept
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle(form);
        assertFalse(children.containsKey("红砖"));
        assertFalse(children.containsKey("青砖"));
        // With a limit of one, clicking "木" replaces "砖" and no child is chosen yet, so nothing
        // follows the colon.
        assertEquals("2:", check.getValue());
    }

    @Test
    public void gridOptionsKeepOneSpacingWhenTheirColumnsChange() {
        AppCompatActivity form = formActivity();
        AGMultiRadioGroup radios = new AGMultiRadioGroup(form);
        // Setting the same column count twice must not add a second item decoration.
        radios.setColumnCount(3);
        radios.setColumnCount(3);
        assertEquals(1, ((RecyclerView) radios.findViewById(R.id.rv_content)).getItemDecorationCount());

        AGMultiCheckWithSpinner check = new AGMultiCheckWithSpinner(form);
        check.setColumnCount(3);
        assertEquals(1, ((RecyclerView) check.findViewById(R.id.rv_content)).getItemDecorationCount());
    }

    @Test
    public void optionsPutBackFreeTextWithColonsAndCommas() {
        AppCompatActivity form = formActivity();
        AGMultiRadioGroup radios = new AGMultiRadioGroup(form);
        radios.setAllowTextInput(true);
        radios.initData(dict("砖混", "1", "其他", "2"));
        radios.setIsReturnCode(true);
        show(form, radios);
        // The value reads back unchanged, so the text after "2:" keeps its own colon and comma.
        radios.setValue("1,2:木:竹,混合");
        assertEquals("1,2:木:竹,混合", radios.getValue());

        radios.setIsReturnCode(false);
        // With return code off, the option is named by its label and the typed text follows the
        // first colon.
        radios.setValue("其他:木:竹");
        assertEquals("其他:木:竹", radios.getValue());

        AGMultiCheck check = new AGMultiCheck(form, false, false);
        check.setAllowTextInput(true);
        check.initData(dict("砖混", "1", "其他", "2"));
        check.setIsReturnCode(true);
        show(form, check);
        check.setValue("1,2:木:竹,混合");
        assertEquals("1,2:木:竹,混合", check.getValue());
    }

    @Test
    public void textIntervalWithOnlyTheFirstPartFillsOnlyTheFirstField() {
        AppCompatActivity form = formActivity();
        AGTextInterval interval = new AGTextInterval(form);
        show(form, interval);
        // Only the first part is given; the second field stays empty, and the value keeps its
        // trailing comma.
        interval.setValue("3,");
        assertEquals("3", ((EditText) form.findViewById(R.id.et_input1)).getText().toString());
        assertEquals("3,", interval.getValue());
    }

    @Test
    public void multiSpinnerBuiltInCodeTakesItsItems() {
        AppCompatActivity form = formActivity();
        AMMultiSpinner spinner = new AMMultiSpinner(form);
        show(form, spinner);
        // Each item is added as a label and a code.
        spinner.addItems("甲", 1);
        spinner.selectPosition(0);
        // getCurrentSelected gives the codes of the picked items, while the label is what is
        // shown.
        assertEquals(Arrays.asList((Object) 1), spinner.getCurrentSelected());
        assertEquals("甲", ((TextView) form.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void newMultiSpinnerBuiltInCodeTakesItsItemsAndHint() {
        AppCompatActivity form = formActivity();
        NewAGMultiSpinner spinner = new NewAGMultiSpinner(form);
        show(form, spinner);
        // The hint fills the value text while nothing is selected.
        spinner.setHint("请选择");
        assertEquals("请选择", ((TextView) form.findViewById(R.id.tv_value)).getText().toString());
        // A LinkedHashMap keeps insertion order, so position 0 is "通过".
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("通过", "1");
        spinner.setItemsMap(items);
        spinner.selectPosition(0);
        assertEquals(Arrays.asList((Object) "1"), spinner.getCurrentSelected());
        assertEquals("通过", ((TextView) form.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void optionsWithTextInputAndAnEmptyDictionaryReadAsEmpty() {
        AppCompatActivity form = formActivity();
        // a form's dictionary that has no items yet is handed on as an empty list
        AGMultiRadioGroup radios = new AGMultiRadioGroup(form);
        // The empty list is set before text input is switched on.
        radios.initData(new ArrayList<>());
        radios.setAllowTextInput(true);
        radios.setIsReturnCode(true);
        show(form, radios);
        assertEquals("", radios.getValue());

        AGMultiCheck check = new AGMultiCheck(form, false, false);
        check.initData(new ArrayList<>());
        check.setAllowTextInput(true);
        check.setIsReturnCode(true);
        show(form, check);
        assertEquals("", check.getValue());
    }

    @Test
    public void switchesReadNegativeAnswersAsOff() {
        AppCompatActivity form = formActivity();
        WEUICell cell = new WEUICell(form, true);
        AGInlineItem item = new AGInlineItem(form);
        item.setMode(AGInlineItem.MODE_SWITCH);
        // Each negative answer must read as "0" from both widgets; the answer itself is passed as
        // the assert message.
        for (String answer : new String[]{"没有", "不是", "不对", "未开"}) {
            cell.setValue(answer);
            item.setValue(answer);
            assertEquals(answer, "0", cell.getValue());
            assertEquals(answer, "0", item.getValue());
        }
        cell.setValue("有");
        item.setValue("是");
        // Positive answers read as "1".
        assertEquals("1", cell.getValue());
        assertEquals("1", item.getValue());
    }

    /**
     * Idles the main looper so a dialog opened by a click is shown, then casts it; the cast fails
     * if the latest dialog is not an AlertDialog.
     */
    private static AlertDialog latestAlertDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    /**
     * Walks the view tree depth-first in child order, adding each NumberPicker it finds without
     * looking inside it.
     */
    private static void collectPickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A new activity per call, driven by setup through create, start and resume.
     */
    private static AppCompatActivity formActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * setContentView replaces whatever widget the activity showed before.
     */
    private static void show(Activity activity, View widget) {
        activity.setContentView(widget);
        settle(activity);
    }

    private static void settle(Activity activity) {
        // Runs main looper tasks that fall due within 200 ms, such as posted updates, before the
        // layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View decor = activity.getWindow().getDecorView();
        // An exact 1080x1920 layout makes RecyclerViews bind their visible rows, so
        // findViewHolderForAdapterPosition finds them.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static IDictItem parent(String label, String code, List<IDictItem> children) {
        // An anonymous IDictItem that keeps the given label, code and children, with null children
        // for a leaf option.
        return new IDictItem() {
            @Override
            public String getLabel() {
                return label;
            }

            @Override
            public String getValue() {
                return code;
            }

            @Override
            public List<? extends IDictItem> getChildren() {
                return children;
            }
        };
    }

    /** label, code, label, code, ... */
    private static List<IDictItem> dict(String... labelsAndCodes) {
        List<IDictItem> items = new ArrayList<>();
        // Reads the arguments in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last label.
        for (int i = 0; i < labelsAndCodes.length; i += 2) {
            items.add(parent(labelsAndCodes[i], labelsAndCodes[i + 1], null));
        }
        return items;
    }
}
