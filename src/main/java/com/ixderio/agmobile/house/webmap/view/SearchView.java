/*
 * A search bar with a result list: typed text is submitted by the Enter key or the search icon,
 * and the listener set through setOnClickSearch receives search, clear and item-click events.
 * Callers feed results back through setData, which shows the list, adds a placeholder row for an
 * empty result and creates the adapter on first use. Blank input is rejected with a toast before
 * any callback. The clean icon is shown only while the field has text, and clean resets the text,
 * the list and its visibility together.
 */
package com.ixderio.agmobile.house.webmap.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.webmap.moudle.SearchAreaBean;
import com.ixderio.agmobile.house.webmap.view.adapter.SearchAdapter;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索控件
 */
public class SearchView extends LinearLayout {

    private Context context;
    private EditText et_search;
    private RecyclerView recyclerView;
    private LinearLayout resultLayout;
    private ImageView iv_clean;
    private LinearLayout ll_bg;
    private SearchAdapter adapter;
    private ImageView searchIcon;
    /**
     * Single listener; setOnClickSearch replaces it, and while it is null, searches, clears and
     * item clicks reach no one.
     */
    private ICallBack callBack;

    public SearchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Views must be bound first, since the listeners below are attached to them.
        initView();
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter triggers a search, so one press is not submitted
                // twice; the listener returns false in every case, so the key event is never
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String name = et_search.getText().toString();
                    if (StringUtil.isEmpty(name)) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "地名不能为空");
                        return false;
                    }
                    if(callBack!=null){
                        callBack.onSearchAciton(name);
                    }
                }

                return false;
            }
        });
        searchIcon.setOnClickListener(this::onSearchClick);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Clean-icon visibility follows the text, including when clean clears it in code.
                iv_clean.setVisibility(StringUtil.isEmpty(name) ? GONE : VISIBLE);
            }
        });
        iv_clean.setOnClickListener(this::onCleanClick);
    }

    private void onSearchClick(View view){
        String name = et_search.getText().toString();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "地名不能为空");
            return ;
        }
        if(callBack!=null){
            callBack.onSearchAciton(name);
        }
    }


    private void onCleanClick(View view){
        clean();
    }

    public void clean(){
        // Setting empty text fires afterTextChanged, which hides the clean icon.
        et_search.setText("");
        if(adapter!=null){
            adapter.setDatas(new ArrayList<>());
        }
        setRecyclerShow(false);
        if(callBack!=null){
            callBack.onClearAciton();
        }
    }


    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_search_layout, this);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        searchIcon = (ImageView) findViewById(R.id.iv_ico_search);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clean = (ImageView) findViewById(R.id.iv_clean);
        resultLayout = (LinearLayout) findViewById(R.id.ll_rv);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setData(String info){
        List<SearchAreaBean> list=new ArrayList<>();
        SearchAreaBean bean=new SearchAreaBean();
        // A message is shown as one row marked with uid "error"; unlike the "null" placeholder,
        // such a row is still passed to the item-click callback.
        bean.setUid("error");
        bean.setName(info);
        list.add(bean);
        setData(list);
    }

    public void setData(List<SearchAreaBean> list) {

        // A null list hides the results; an empty list instead shows one placeholder row with uid
        // "null", and that row is added to the caller's own list.
        if(list==null){
            setRecyclerShow(false);
            return;
        }
        if(list.size()==0){
            SearchAreaBean searchAreaBean = new SearchAreaBean();
            searchAreaBean.setUid("null");
            list.add(searchAreaBean);
        }
        setRecyclerShow(true);
        // The adapter and its click handler are created once and reused; later calls only swap the
        // data.
        if(adapter==null){
            adapter = new SearchAdapter(context);
            adapter.setOnItemClickListener(new BaseViewListAdapter.OnItemClickListener<SearchAreaBean>() {
                @Override
                public void onItemClick(View view, int pos, SearchAreaBean data) {
                    // Clicks on the empty-result placeholder are ignored.
                    if(StringUtil.isTwoStringEqual("null",data.getUid())){
                        return;
                    }
                    if(callBack!=null){
                        callBack.onItemClick(view,pos,data);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.setDatas(list);
    }

    public void setRecyclerShow(boolean flag){
        // Hides or shows the whole result container, not only the RecyclerView.
        resultLayout.setVisibility(flag?VISIBLE:GONE);
    }

    public void setOnClickSearch(ICallBack listener){
        this.callBack=listener;
    }

    public interface ICallBack{

        void onClearAciton();

        void onSearchAciton(String action);

        void onItemClick(View view,int pos,SearchAreaBean bean);

    }

}
