/*
 * Puts an AutoMenuView in a plain Robolectric activity with five MenuItems, checks its rows, then
 * clicks two entries. The click listener sees each click with its position and item. Returning
 * true keeps the menu from starting anything; otherwise the menu starts the item's activity with
 * the params from addParam as extras. Robolectric records each started intent without launching
 * it, so getNextStartedActivity reads it back.
 */
package com.ixderio.common.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.model.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home menu lists its entries and opens the activity of the entry clicked with the entry's
 * extras, unless the click listener handles the click itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AutoMenuViewTest {

    /**
     * Empty activity used only as a target class; the test compares its name with the started
     * intent's component.
     */
    public static class TaskListActivity extends Activity {
    }

    public static class StatisticActivity extends Activity {
    }

    @Test
    public void clickOpensTheEntryWithItsParameters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoMenuView menu = new AutoMenuView(activity);
        activity.setContentView(menu);

        List<MenuItem> items = new ArrayList<>();
        // addParam takes an int, a String, a boolean and an ArrayList of Integer here, and each is
        // read back below with the matching typed getter.
        items.add(new MenuItem("任务列表", R.drawable.ic_check_yes, TaskListActivity.class)
                .addParam("EXTRA_TYPE", 2)
                .addParam("EXTRA_TITLE", "任务列表")
                .addParam("EXTRA_IS_ADMIN", true)
                .addParam("EXTRA_ADDTYPES", new ArrayList<>(Arrays.asList(0, 1))));
        for (String name : new String[]{"调查统计", "a", "b", "c"}) {
            items.add(new MenuItem(name, R.drawable.ic_check_no, StatisticActivity.class));
        }
        List<String> handled = new ArrayList<>();
        menu.setMenuItems(items);
        menu.setOnItemClickListener((position, item) -> {
            handled.add(position + ":" + item.getName());
            // True only for 调查统计, so that entry is consumed and the others fall through to the
            // menu.
            return "调查统计".equals(item.getName());
        });

        // five entries, four to a row
        assertEquals(2, menu.getChildCount());
        assertEquals(4, ((ViewGroup) menu.getChildAt(0)).getChildCount());
        ViewGroup first = (ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        assertEquals("任务列表", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());

        // an entry the listener handles opens nothing
        ((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();
        // getNextStartedActivity returns null when nothing was started since the last call.
        assertNull(shadowOf(activity).getNextStartedActivity());

        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("EXTRA_TYPE", -1));
        assertEquals("任务列表", intent.getStringExtra("EXTRA_TITLE"));
        assertTrue(intent.getBooleanExtra("EXTRA_IS_ADMIN", false));
        assertEquals(Arrays.asList(0, 1), intent.getIntegerArrayListExtra("EXTRA_ADDTYPES"));
        // The listener ran for both clicks in click order, including the one that went on to start
        // an activity.
        assertEquals(Arrays.asList("1:调查统计", "0:任务列表"), handled);
        assertFalse(intent.hasExtra("EXTRA_TASKTYPE"));
    }
}
