/*
 * Drives a paged list screen built on BaseViewListActivity with one RecordListFragment, whose
 * loadDatas serves slices of the static RECORDS list. It logs every requested page number in
 * PAGES_ASKED and fails once for FAILING_PAGE. The paging tests call onLoadMore or onRefresh and
 * then idle the main looper, so results queued there reach the adapter before the counts are
 * checked. The same screen's SearchTitleBar is also checked, as is the popup SearchInputView,
 * whose history is kept in shared preferences under one key per function key. The static lists are
 * shared by the tests, so the paging tests clear them first.
 */
package com.ixderio.common.common.viewlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.view.view.SearchInputView;
import com.ixderio.agmobile.busi.bpm.view.view.SearchTitleBar;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.common.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.realm.RealmConfiguration;

/**
 * A paged list screen loads its first page when it opens, appends the next page on "load more"
 * and starts again from the first page on refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseViewListActivityTest {

    /**
     * The records a list page shows, 23 in all, handed out page by page as a server does.
     */
    static final List<String> RECORDS = new ArrayList<>();
    /**
     * Every page number passed to loadDatas, in call order, failed requests included. The tests
     * compare it against whole sequences, so it must be empty when a test starts.
     */
    static final List<Integer> PAGES_ASKED = new ArrayList<>();
    /** A page whose next request fails once, as on a lost connection; 0 for none. */
    static int FAILING_PAGE;

    /**
     * The screen under test. getFragments hands the base activity the fragment held in the field,
     * so a test can reach it after setup.
     */
    public static class RecordListActivity extends BaseViewListActivity {
        /**
         * Created together with the activity, so the instance the tests drive is the one the base
         * activity shows.
         */
        final RecordListFragment fragment = new RecordListFragment();

        @Override
        protected ArrayList<? extends BaseViewListFragment> getFragments() {
            ArrayList<RecordListFragment> fragments = new ArrayList<>();
            fragments.add(fragment);
            return fragments;
        }
    }

    public static class RecordListFragment extends BaseViewListFragment<String> {

        @Override
        protected BaseViewListAdapter<String> initAdapter() {
            // Each row is a bare TextView made in code, so the test needs no item layout.
            return new BaseViewListAdapter<String>(getContext()) {
                @Override
                public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new BaseDataViewHolder(new TextView(parent.getContext()));
                }

                @Override
                public void onBindViewHolder(BaseDataViewHolder holder, int position) {
                    // The base binding runs first, and then the row text is set from mDatas at the
                    // same position.
                    super.onBindViewHolder(holder, position);
                    ((TextView) holder.itemView).setText(mDatas.get(position));
                }
            };
        }

        @Override
        public void onItemClick(View view, int position, String item) {
        }

        /**
         * Returning false leaves a long click unconsumed.
         */
        @Override
        public boolean onItemLongClick(View view, int position, String item) {
            return false;
        }

        /**
         * Serves 1-based pages of RECORDS, with rows being the page size the base fragment asks
         * for.
         */
        @Override
        protected Observable<ApiResult<List<String>>> loadDatas(int page, int rows, Map<String, String> filterParams) {
            // Recorded before the failure check, so a failed attempt also appears in PAGES_ASKED.
            PAGES_ASKED.add(page);
            if (page == FAILING_PAGE) {
                // Reset before the error is returned, so only the first request for that page
                // fails and a retry gets data.
                FAILING_PAGE = 0;
                return Observable.error(new IOException("connection lost"));
            }
            // The start is clamped to the list size, so a page past the end yields an empty slice
            // instead of throwing. With 23 records and 10 rows, page 3 starts at 20 and gets 3
            // records, while page 4 starts at 23 and gets none.
            int from = Math.min(RECORDS.size(), (page - 1) * rows);
            ApiResult<List<String>> result = new ApiResult<>();
            result.setSuccess(true);
            // Copied out of the subList view. Without the copy, the later RECORDS.remove would
            // invalidate the view the adapter still holds.
            result.setData(new ArrayList<>(RECORDS.subList(from, Math.min(RECORDS.size(), from + rows))));
            return Observable.just(result);
        }
    }

    @Test
    public void pagesLoadAndRefresh() {
        RECORDS.clear();
        PAGES_ASKED.clear();
        // 23 records make two full pages of 10 and a short third page of 3.
        for (int i = 1; i <= 23; i++) {
            RECORDS.add("记录" + i);
        }
        // the store and permissions the application has when a list opens
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("list-test-" + System.nanoTime() + ".realm").build());
        Application application = RuntimeEnvironment.getApplication();
        // These permissions are granted before the activity is built.
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // setup() takes the activity through create, start and resume, which triggers the first
        // load.
        RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        // Runs what the load posted to the main looper, so page 1 is in the adapter before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        RecordListFragment fragment = activity.fragment;

        // opening shows the first page
        assertEquals(Arrays.asList(1), PAGES_ASKED);
        // 10 items after one page, which shows the fragment asks for 10 rows a page.
        assertEquals(10, fragment.mAdapter.getItemCount());

        // load more appends the following pages, the last one short
        fragment.onLoadMore(fragment.getRefresh_layout());
        // Each load more is idled on its own, so page 3 is only asked for after page 2 has
        // arrived.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.onLoadMore(fragment.getRefresh_layout());
        shadowOf(Looper.getMainLooper()).idle();
        // 10 + 10 + 3 = 23 items, with nothing repeated or lost.
        assertEquals(23, fragment.mAdapter.getItemCount());
        // Index 22 holds the last record, so the short page was appended in order.
        assertEquals("记录23", fragment.mDatas.get(22));

        // a refresh after the records changed starts again from page 1
        RECORDS.remove(0);
        // The first record was removed before this call, so page 1 now holds records 2 to 11.
        fragment.onRefresh(fragment.getRefresh_layout());
        shadowOf(Looper.getMainLooper()).idle();
        // Pages 1, 2 and 3 came from loading, and the final 1 shows the refresh restarted the page
        // count.
        assertEquals(Arrays.asList(1, 2, 3, 1), PAGES_ASKED);
        // Only 10 items remain, so the refresh replaced the list rather than appending to it.
        assertEquals(10, fragment.mAdapter.getItemCount());
        assertEquals("记录2", fragment.mDatas.get(0));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        RECORDS.clear();
        PAGES_ASKED.clear();
        for (int i = 1; i <= 23; i++) {
            RECORDS.add("记录" + i);
        }
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("list-test-" + System.nanoTime() + ".realm").build());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is built only to reach its fragment; page 1 is loaded during setup.
        RecordListFragment fragment = Robolectric.buildActivity(RecordListActivity.class).setup().get().fragment;
        shadowOf(Looper.getMainLooper()).idle();

        // the second page fails once; loading more again brings it
        FAILING_PAGE = 2;
        // This first load more asks for page 2 and gets the one-time error.
        fragment.onLoadMore(fragment.getRefresh_layout());
        shadowOf(Looper.getMainLooper()).idle();
        // The retry asks for page 2 again, so the failure must not have advanced the page counter.
        fragment.onLoadMore(fragment.getRefresh_layout());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 2, 2), PAGES_ASKED);
        // Index 10 is the 11th record, the first record of page 2, placed right after page 1.
        assertEquals("记录11", fragment.mDatas.get(10));
    }

    @Test
    public void theTitleBarShowsOnlyTheLayoutItSwitchedTo() {
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("list-test-" + System.nanoTime() + ".realm").build());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        SearchTitleBar bar = activity.mView.getSearchTitleBar();
        // A one-element array lets the lambda count calls while the variable itself stays
        // effectively final.
        int[] backs = {0};
        bar.setBackListener(view -> backs[0]++);

        bar.setShowTitle(false);
        // After switching, the bar holds a single child: the layout it switched to.
        assertEquals(1, bar.getChildCount());
        bar.getChildAt(0).findViewById(com.ixderio.agmobile.busi.bpm.R.id.btn_back).performClick();
        // One click gives exactly one call, so the back listener is wired into the visible layout.
        assertEquals(1, backs[0]);
    }

    @Test
    public void searchHistoryStaysUnderItsOwnKey() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        // The second argument is the function key that the search history is stored under.
        SearchInputView input = new SearchInputView(activity, "houses");
        input.setOnSearchListener(keyword -> { });
        // Opens the input popup over the decor view with a prefilled keyword; the search click
        // below then stores that keyword under the first key.
        input.show(anchor, "水井");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.ixderio.agmobile.busi.bpm.R.id.btn_search).performClick();

        // a view with no history yet lists nothing and keeps only its own searches
        input.setFuncKey("roads");
        // Same view, now under a key with no history yet.
        input.show(anchor, "道路");
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The history list of the new popup must be empty, since the first search was stored under
        // the other key.
        assertEquals(0, ((ViewGroup) content.findViewById(com.ixderio.agmobile.busi.bpm.R.id.tfl_history)).getChildCount());
        content.findViewById(com.ixderio.agmobile.busi.bpm.R.id.btn_search).performClick();
        // Each key's history is read from shared preferences under a fixed prefix followed by the
        // function key.
        String roads = new SharedPreferencesUtil(activity).getString("AGMOBILE_SP_KEY_SEARCH_HISTORY_roads", "");
        // The stored string is the failure message, so a failing run shows what was actually kept.
        assertTrue(roads, roads.contains("道路") && !roads.contains("水井"));
    }
}
