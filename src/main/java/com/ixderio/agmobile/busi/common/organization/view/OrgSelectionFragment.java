/*
 * Lets the user browse the organization tree downward from their own organization, pick items and
 * return the picks to the caller. mIndicatorItems is the breadcrumb path, and its last entry is
 * the level being shown. Tapping an "o" item pushes it and loads its children; tapping a
 * breadcrumb pops back and reuses the children cached on that item. mItemSelected is one list
 * given to both item adapters and refilled from whichever adapter was clicked. onCreateView reads
 * the arguments before building views, data loads in onViewCreated once the adapters exist, and
 * confirming returns the selection as JSON.
 */
package com.ixderio.agmobile.busi.common.organization.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.R;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.OrgItem;
import com.ixderio.agmobile.busi.common.organization.source.OrgRepository;
import com.ixderio.agmobile.busi.common.organization.view.adapter.OrgIndicatorAdapter;
import com.ixderio.agmobile.busi.common.organization.view.adapter.OrgItemAdapter;
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class OrgSelectionFragment extends Fragment {

    private View rootView;
    private OrgRepository orgRepository;

    protected int mMode;
    /**
     * Set to 1 in the constructor and handed to both item adapters.
     */
    protected int mAllowSelectCount;

    /**
     * Initial backing list for the current-level adapter.
     */
    protected ArrayList<OrgItem> mOrgItems;

    protected EditText et_search;
    protected RecyclerView rv_indicators;
    protected RecyclerView rv_assignees;
    protected TextView tv_tag_assignee_last;
    protected RecyclerView rv_assignees_last;
    protected ViewGroup rl_selected;
    protected TextView tv_selected;
    protected WEUIButton btn_confirm;

    protected OrgIndicatorAdapter mIndicatorAdapter;
    protected OrgItemAdapter mAssigneesAdapter;
    protected OrgItemAdapter mAssigneesLastAdapter;

    //list data
    protected ArrayList<OrgItem> mIndicatorItems;
    protected ArrayList<OrgItem> mRecentSelectItems;

    /**
     * Given to both item adapters through setItemsSelected. It is what the summary shows and what
     * confirm returns.
     */
    protected ArrayList<OrgItem> mItemSelected;

    //root org
    protected OrgItem mRootItem;
    /**
     * Holds the level-load subscriptions. It is disposed in onDestroyView so a late reply does not
     * touch released views.
     */
    protected CompositeDisposable mCompositeDisposable;


    public static OrgSelectionFragment newInstance(Bundle args) {
        OrgSelectionFragment fragment = new OrgSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public OrgSelectionFragment() {
        mAllowSelectCount = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.org_fragment_selection, container, false);
        orgRepository = new OrgRepository();
        mCompositeDisposable = new CompositeDisposable();

        // readArguments must run first, because initViews puts mRootItem into the breadcrumb list.
        readArguments();
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the root level's children now that the adapters exist.
        initData();
    }

    @Override
    public void onDestroyView() {
        mCompositeDisposable.dispose();
        super.onDestroyView();
    }

    private void readArguments() {
        // Without arguments an empty bundle is used, so the mode falls back to READ.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        mMode = bundle.getInt("EXTRA_MODE", OrgSelectionEntry.Mode.READ);
        ArrayList<String> orgIds = bundle.getStringArrayList("EXTRA_ORGS");
        ArrayList<String> posIds = bundle.getStringArrayList("EXTRA_POSTS");
        ArrayList<String> userIds = bundle.getStringArrayList("EXTRA_USERS");

        mOrgItems = new ArrayList<>();
        mRecentSelectItems = new ArrayList<>();
        mItemSelected = new ArrayList<>();
        // The tree starts at the logged-in user's organisation.
        User user = LoginManager.getInstance().getCurrentUser();
        // Needs a current user. The root is built only from that user's org id and name and typed
        // ORG, which becomes parentType in the first query.
        mRootItem = new OrgItem();
        mRootItem.setId(user.getOrgId());
        mRootItem.setName(user.getOrgName());
        mRootItem.setType(OrgItem.Type.ORG);
    }

    private void initViews() {
        et_search = findView(R.id.et_search);
        rv_indicators = findView(R.id.rv_indicators);
        rv_assignees = findView(R.id.rv_assignees);
        tv_tag_assignee_last = findView(R.id.tv_tag_assignee_last);
        rv_assignees_last = findView(R.id.rv_assignees_last);
        rl_selected = findView(R.id.rl_selected);
        tv_selected = findView(R.id.tv_selected);
        btn_confirm = findView(R.id.btn_confirm);

        mIndicatorItems = new ArrayList<>();
        // The path never drops below this root, because navigateIndicator always keeps the clicked
        // entry.
        mIndicatorItems.add(mRootItem);
        mIndicatorAdapter = new OrgIndicatorAdapter(getContext(), mIndicatorItems);
        rv_indicators.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        rv_indicators.setAdapter(mIndicatorAdapter);
        mIndicatorAdapter.setOnItemClickListener(this::navigateIndicator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_assignees.setLayoutManager(layoutManager);
        mAssigneesAdapter = new OrgItemAdapter(getContext(), mOrgItems);
        mAssigneesAdapter.setAllowSelectCount(mAllowSelectCount);
        // Both adapters are handed the same mItemSelected list.
        mAssigneesAdapter.setItemsSelected(mItemSelected);
        rv_assignees.setAdapter(mAssigneesAdapter);
        mAssigneesAdapter.setOnItemClickListener(this::onAssigneeClick);

        rv_assignees_last.setLayoutManager(new LinearLayoutManager(getContext()));
        mAssigneesLastAdapter = new OrgItemAdapter(getContext(), mRecentSelectItems);
        mAssigneesLastAdapter.setAllowSelectCount(mAllowSelectCount);
        mAssigneesLastAdapter.setItemsSelected(mItemSelected);
        rv_assignees_last.setAdapter(mAssigneesLastAdapter);
        mAssigneesLastAdapter.setOnItemClickListener(this::onRecentClick);

        // The selection starts empty, so this call hides the summary row.
        updateSelectedSummary();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search restores the children cached on the last breadcrumb entry. A
                // non-empty query only hides the breadcrumb and recent views; nothing in this
                // watcher changes the list items.
                if (et_search.getText().toString().isEmpty()) {
                    OrgItem indicatorItem = mIndicatorItems.get(mIndicatorItems.size() - 1);
                    mAssigneesAdapter.setItems(indicatorItem.getChildren());
                    rv_indicators.setVisibility(View.VISIBLE);
                    updateRecentVisibility();
                } else {
                    rv_indicators.setVisibility(View.GONE);
                    tv_tag_assignee_last.setVisibility(View.GONE);
                    rv_assignees_last.setVisibility(View.GONE);
                }
            }
        });

        btn_confirm.setOnClickListener(this::onConfirmClick);
    }

    // show the children of the level the path ends at, and keep them on that level's item
    private void initData() {
        // The parent is captured now, so a reply that arrives after further navigation is still
        // stored on the level it was requested for. Example: with path [root, A], A's children are
        // stored on A.
        OrgItem parent = mIndicatorItems.get(mIndicatorItems.size() - 1);
        // A cached level emits at once, and server replies are observed on the main thread, so the
        // adapter is updated on the main thread either way.
        mCompositeDisposable.add(orgRepository.getOrgItems(parent.getId(), parent.getType())
                .subscribe(items -> {
                    parent.setChildren(new ArrayList<>(items));
                    mAssigneesAdapter.setItems(items);
                }, Throwable::printStackTrace));
    }

    // drop every indicator after the clicked one and show the clicked item's children
    private void navigateIndicator(int position, OrgItem item) {
        // Tapping the last breadcrumb, the level already shown, does nothing.
        if (position + 1 == mIndicatorItems.size()) return;

        // The index never advances. Each removal shifts the tail down, so removal repeats until
        // the size equals removeIndex. Example: with size 4 and a click at position 1, index 2 is
        // removed twice, leaving [root, clicked].
        for (int removeIndex = position + 1; removeIndex < mIndicatorItems.size(); ) {
            mIndicatorItems.remove(removeIndex);
        }
        mIndicatorAdapter.notifyDataSetChanged();
        updateRecentVisibility();

        // No reload happens here. The level shows the children stored by its earlier initData,
        // which are null if that load has not finished or failed.
        mAssigneesAdapter.setItems(item.getChildren());
    }

    private void onAssigneeClick(int position, OrgItem item, boolean needLoad) {
        // Items of type "o" are drilled into; any other type counts as a pick.
        if (item.getType().equals("o")) {
            mIndicatorItems.add(item);
            mIndicatorAdapter.notifyDataSetChanged();
            initData();
        } else {
            mItemSelected.clear();
            // Replaces the shared selection with this adapter's selection, so the summary follows
            // the list tapped last.
            mItemSelected.addAll(mAssigneesAdapter.getItemSelected());
            updateSelectedSummary();
        }
        // Runs on both paths. After drilling down the path is longer than one entry, which hides
        // the recent list.
        updateRecentVisibility();
    }

    private void onRecentClick(int position, OrgItem item, boolean needLoad) {
        mItemSelected.clear();
        // The same refill as a pick in the main list, but taken from the recent adapter.
        mItemSelected.addAll(mAssigneesLastAdapter.getItemSelected());
        updateSelectedSummary();
    }

    private void onConfirmClick(View v) {
        // Hides the soft keyboard before the activity closes.
        SoftInputUtil.toggle(v, false);


        // The caller gets a JSON array string under the EXTRA_SELECTED key, or "[]" when nothing
        // is picked.
        String jsonStr = new Gson().toJson(mItemSelected);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_SELECTED", jsonStr);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The return type is inferred from the assignment, so a layout view of another class fails
     * with ClassCastException where it is assigned.
     */
    private <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    private void updateRecentVisibility() {
        // The recent list shows only at the root level and only while the search is empty.
        if (mIndicatorItems.size() > 1 || et_search.getText().length() > 0) {
            tv_tag_assignee_last.setVisibility(View.GONE);
            rv_assignees_last.setVisibility(View.GONE);
        } else {
            tv_tag_assignee_last.setVisibility(View.VISIBLE);
            rv_assignees_last.setVisibility(View.VISIBLE);
        }
        // Pushes the shared selection to the recent adapter after every visibility change.
        mAssigneesLastAdapter.setItemsSelected(mItemSelected);
    }

    private void updateSelectedSummary() {
        ArrayList<OrgItem> selected = this.mItemSelected;
        if (selected.isEmpty()) {
            rl_selected.setVisibility(View.GONE);
            tv_selected.setText("");
        } else {
            rl_selected.setVisibility(View.VISIBLE);
            String hint = getString(R.string.org_hint_selected);
            String text;
            // Example: with two picks, the text is the selected hint, then the first item's name,
            // then the ellipsize string formatted with 2.
            if (selected.size() == 1) {
                text = hint.concat(selected.get(0).getName());
            } else {
                String hintEllipsize = getString(R.string.org_hint_selected_ellipsize);
                text = hint.concat(selected.get(0).getName())
                        .concat(String.format(hintEllipsize, selected.size()));
            }
            tv_selected.setText(text);
        }
    }
}
