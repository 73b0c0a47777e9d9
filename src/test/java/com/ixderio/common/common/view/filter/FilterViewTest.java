/*
 * Builds a FilterView inside a FrameLayout with one textbox element, status, and binds it to
 * RecordPage, a FilterFragment whose loadDatas filters four fixed records. init loads the page
 * once without a value, so every record shows; setting the widget's value and clicking btn_finish
 * loads it again with that status. The second test adds another RecordPage to the same fragment
 * manager and checks that the filter value and the first page's list are unchanged. Each test
 * opens its own uniquely named Realm store first.
 */
package com.ixderio.common.common.view.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.realm.RealmConfiguration;
import io.realm.RealmList;

/**
 * The filter drawer's values reach the list page, which shows only the matching records; the
 * page first shows everything.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FilterViewTest {

    /**
     * A page of survey records "name:status", narrowed by the "status" filter value.
     */
    public static class RecordPage extends FilterFragment {
        /**
         * Each record is a one-letter name, a colon and a status; loadDatas shows the name by
         * taking the first character.
         */
        static final List<String> RECORDS = Arrays.asList("A:1", "B:2", "C:1", "D:3");
        /**
         * Rebuilt on every load, so it holds the result of the latest filter.
         */
        final List<String> shown = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare TextView is enough; the test reads only the shown list, never the view.
            return new TextView(inflater.getContext());
        }

        @Override
        public void loadDatas(Map<String, String> filterParams) {
            String status = filterParams.get("status");
            // Cleared first so a new load replaces the old result instead of adding to it.
            shown.clear();
            for (String record : RECORDS) {
                // A missing or empty status keeps every record; otherwise the record must end in a
                // colon and that status, so status 1 keeps A:1 and C:1 and the list becomes A, C.
                if (status == null || status.isEmpty() || record.endsWith(":" + status)) {
                    shown.add(record.substring(0, 1));
                }
            }
        }
    }

    @Test
    public void filterNarrowsTheList() {
        // nanoTime makes the store name unique, so the two tests never share a Realm file.
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("filter-test-" + System.nanoTime() + ".realm").build());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // The element code status is the key loadDatas reads from the filter values.
        Element status = new ElementBuilder("status")
                .widget(new WidgetBuilder("textbox").title("调查状态").build())
                .build();
        ViewInfo filter = new ViewInfo();
        RealmList<Element> elements = new RealmList<>();
        elements.add(status);
        filter.setElements(elements);

        FilterView filterView = new FilterView(container, activity.getSupportFragmentManager());
        RecordPage page = new RecordPage();
        filterView.init(page, filter);
        // idle runs the load that init led to; the list then holds all four names.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("A", "B", "C", "D"), page.shown);

        // The value is set on the widget directly, with no typing.
        filterView.getFilterWidget("status").setValue("1");
        filterView.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("A", "C"), page.shown);
    }

    @Test
    public void anotherFragmentKeepsTheFilterAndTheList() {
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("filter-test-" + System.nanoTime() + ".realm").build());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ViewInfo filter = new ViewInfo();
        RealmList<Element> elements = new RealmList<>();
        elements.add(new ElementBuilder("status")
                .widget(new WidgetBuilder("textbox").title("调查状态").build())
                .build());
        filter.setElements(elements);
        FilterView filterView = new FilterView(container, activity.getSupportFragmentManager());
        RecordPage page = new RecordPage();
        filterView.init(page, filter);
        shadowOf(Looper.getMainLooper()).idle();
        filterView.getFilterWidget("status").setValue("1");
        filterView.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A detail page opened in the same manager leaves the chosen filter and its list alone.
        activity.getSupportFragmentManager().beginTransaction().add(new RecordPage(), "detail").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", filterView.getFilterWidget("status").getValue());
        assertEquals(Arrays.asList("A", "C"), page.shown);
    }
}
