/*
 * Provides a full-screen keyword search popup with press-and-hold voice input and a search history
 * kept per funcKey as JSON in SharedPreferences. show fills in the input, reloads the history,
 * opens the window and then the keyboard. A search started from the button, the keyboard's search
 * or Enter key, or a history tag all runs through onSearchClick. That method calls the
 * OnSearchListener, records keywords that are not blank, and dismisses the popup. History lives in
 * historyItems, which the tag adapter shares and which is written back to preferences after each
 * change.
 */
package com.ixderio.agmobile.busi.bpm.view.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.lib.baiduvoice.VoiceManager;
import com.ixderio.agmobile.lib.baiduvoice.VoiceRecognizeDialog;
import com.ixderio.agmobile.lib.baiduvoice.VoiceRecognizeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查询关键字输入界面，使用PopupWindow显示
 */
public class SearchInputView {

    private PopupWindow popupWindow;
    private View backButton;
    private EditText inputEdit;
    private ImageView clearButton;
    private View searchButton;
    private View voiceButton;
    private TagFlowLayout historyFlowLayout;
    private TextView noHistoryHint;
    private View historyLayout;
    private View deleteHistoryButton;
    private HistoryAdapter historyAdapter;
    /**
     * Same list instance the HistoryAdapter was built with. It is only changed in place (clear,
     * add, addAll) and then followed by notifyDataChanged; assigning a new list here would leave
     * the tags showing the old one.
     */
    private List<HistoryItem> historyItems;
    private OnSearchListener searchListener;
    private VoiceManager voiceManager;
    private Context context;
    private SharedPreferencesUtil prefsUtil;
    /**
     * Appended to the preferences key AGMOBILE_SP_KEY_SEARCH_HISTORY_, so each funcKey keeps its
     * own history. It is also stored in every HistoryItem and compared in sameAs.
     */
    private String funcKey;
    private VoiceRecognizeDialog voiceRecognizeDialog;
    private String textBeforeVoice = "";// 语音识别结果前拼接的文本
    private boolean keepListening = false;// 识别出结果后是否继续识别

    public SearchInputView(Context context, String funcKey) {
        this.context = context;
        prefsUtil = new SharedPreferencesUtil(context);
        this.funcKey = funcKey;

        // Results from this manager replace the whole input text, while voiceListener below
        // prefixes textBeforeVoice. The callback reads inputEdit, which setupViews assigns a few
        // lines later.
        voiceManager = new VoiceManager(this.context);
        voiceManager.setVoiceRecognizeListener(new VoiceRecognizeListener() {
            @Override
            public void onResult(String result) {
                inputEdit.setText(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onPartialResults(String result) {

            }
        });
        setupViews(context);
    }

    public SearchInputView(Context context) {
        // Uses FUNC_DEFAULT as the key, so every instance built this way shares one history.
        this(context, "FUNC_DEFAULT");
    }

    private void setupViews(Context context) {
        View contentView = View.inflate(context, R.layout.view_search_input, null);

        backButton = contentView.findViewById(R.id.btn_back);
        inputEdit = contentView.findViewById(R.id.et_input);
        clearButton = contentView.findViewById(R.id.iv_close);
        searchButton = contentView.findViewById(R.id.btn_search);
        voiceButton = contentView.findViewById(R.id.btn_voice);
        historyFlowLayout = contentView.findViewById(R.id.tfl_history);
        noHistoryHint = contentView.findViewById(R.id.tv_hint_no_history);
        historyLayout = contentView.findViewById(R.id.cl_search_history);
        deleteHistoryButton = contentView.findViewById(R.id.btn_delete_history);

        clearButton.setOnClickListener(this::onClearClick);
        inputEdit.setOnEditorActionListener(this::onEditorAction);
        searchButton.setOnClickListener(this::onSearchClick);
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-and-hold flow. DOWN shows the recording dialog, starts VoiceManager and
                // notes the time. MOVE marks a cancel when the finger's y is more than 80 px from
                // the button's top edge in either direction. UP cancels presses shorter than 1000
                // ms; otherwise it stops and recognizes if the finger ended inside, and cancels if
                // not.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int startY = (int) event.getY();
                        touchInside = true;
                        startVoice();
                        voiceManager.start();
                        lastTouchTime = new Date().getTime();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getY();
                        if (Math.abs(moveY - 0) > 80) {//记录上滑的偏移量
                            touchInside = false;
                            voiceDialogFragment.changeDialogCancel(true);//上滑松开，显示取消录音对话框
                        } else {
                            touchInside = true;
                            voiceDialogFragment.changeDialogCancel(false);//显示正在录音对话框
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: pressed at t and released at t+600 ms, the recording is
                        // cancelled and the dialog hidden. Released at t+1500 ms after a last MOVE
                        // at y = 40, recognition runs; after a last MOVE at y = -120, it is
                        // cancelled.
                        if (new Date().getTime() - lastTouchTime < 1000) {
                            voiceDialogFragment.setImgAndHide();//取消录音，隐藏对话框
                            voiceDialogFragment.stopUpdataUIThread();//停止改变音量大小UI的线程
                            voiceManager.cancel();
                            released = false;
                            return true;
                        }
                        // released is set just before the check, so the branch depends only on
                        // touchInside from the last DOWN or MOVE event.
                        released = true;
                        if (touchInside && released) {
                            // 结束录音并识别
                            voiceManager.stop();
                        } else {
                            //取消语音识别
                            voiceManager.cancel();
                        }
                        voiceDialogFragment.hideDialogAndStopThread();//隐藏对话框,停止改变音量大小UI的线程
                        break;
                    default:
                        break;
                }
                return true;//返回true，表示请求完所有触摸事件
            }
        });

        historyItems = new ArrayList<>();
        historyAdapter = new HistoryAdapter(historyItems);
        historyFlowLayout.setAdapter(historyAdapter);
        historyFlowLayout.setOnTagClickListener(this::onHistoryTagClick);
        deleteHistoryButton.setOnClickListener(this::onDeleteHistoryClick);

        voiceRecognizeDialog = new VoiceRecognizeDialog(context);
        voiceRecognizeDialog.setVoiceRecognizeListener(voiceListener);

        // Focusable, full-screen window, so the EditText inside can take keyboard input.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        Drawable bg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.agmobile_bg_popup_full, null);
        popupWindow.setBackgroundDrawable(bg);

        popupWindow.setOnDismissListener(this::onDismiss);
    }

    private void onClearClick(View view) {
        inputEdit.setText("");
    }

    /**
     * The keyboard's search action and an Enter key-down both go through the search button's
     * click, so they share onSearchClick's handling. Returning false leaves the event to the
     * default handling as well.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            searchButton.performClick();
        }
        return false;
    }

    /**
     * With no listener set, nothing happens: the keyboard stays, no history is saved and the popup
     * stays open. Otherwise the listener gets the raw text even when it is blank, but only text
     * containing non-whitespace is saved. The keyboard is hidden before the popup closes.
     */
    private void onSearchClick(View view) {
        if (searchListener != null) {
            setKeyboardVisible(false);
            String text = inputEdit.getText().toString();
            searchListener.onSearch(text);
            if (!text.trim().isEmpty()) {
                addHistory(text);
            }
            dismiss();
        }
    }

    /**
     * Puts the tag's keyword into the input and replays a search click, which also raises that
     * keyword's count in history. Returning true marks the tag click as handled.
     */
    private boolean onHistoryTagClick(View view, int position, FlowLayout parent) {
        HistoryItem item = historyItems.get(position);
        inputEdit.setText(item.keyword);
        searchButton.performClick();
        return true;
    }

    private void onDeleteHistoryClick(View view) {
        clearHistory();
    }

    /**
     * Runs on every dismissal of the window. It brings back the back button that show hides while
     * the popup is open.
     */
    private void onDismiss() {
        backButton.setVisibility(View.VISIBLE);

        setKeyboardVisible(false);
    }

    private VoiceDialogFragment voiceDialogFragment;// 录制按住显示的对话框
    long lastTouchTime = 0;//记录按下语音按钮的时间
    boolean touchInside = false;//当前手指是否在发送区内
    boolean released = false;//手指是否松开
    /**
     * Listener for voiceRecognizeDialog. Partial and final results are both shown as
     * textBeforeVoice followed by the recognized text. A final result also moves the cursor to the
     * end, and when keepListening is true, recognition restarts after it.
     */
    private VoiceRecognizeListener voiceListener = new VoiceRecognizeListener() {

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onResult(String s) {
            inputEdit.setText(textBeforeVoice.concat(s));
            inputEdit.setSelection(inputEdit.length(), inputEdit.length());
            if (keepListening) {
                voiceRecognizeDialog.start();
            }
        }

        @Override
        public void onPartialResults(String s) {
            inputEdit.setText(textBeforeVoice.concat(s));
        }
    };

    //录制按住显示的对话框
    private void startVoice() {
        // Created on the first press and reused for later presses.
        if (voiceDialogFragment == null) {
            voiceDialogFragment = new VoiceDialogFragment();
        }
        // Requires an Activity context; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        voiceDialogFragment.show(activity.getFragmentManager(), "dialog_fragment");
        voiceDialogFragment.setRecord(true);
    }

    /**
     * A missing or empty stored string empties historyItems and shows the no-history hint.
     * Malformed JSON is only logged, and the list stays unchanged.
     */
    private void loadHistory() {
        // The key is built from the current funcKey, so a setFuncKey call takes effect on the next
        // show.
        String historyKey = "AGMOBILE_SP_KEY_SEARCH_HISTORY_".concat(funcKey);
        String historyJson = prefsUtil.getString(historyKey, "");
        if (historyJson.isEmpty()) {
            historyItems.clear();
            historyAdapter.notifyDataChanged();
            noHistoryHint.setVisibility(View.VISIBLE);
            deleteHistoryButton.setVisibility(View.GONE);
            return;
        }
        // The hint and the delete button switch to the has-history state before parsing, so they
        // keep that state even if the JSON fails to parse.
        noHistoryHint.setVisibility(View.GONE);
        deleteHistoryButton.setVisibility(View.VISIBLE);

        try {
            Gson gson = new Gson();
            List<HistoryItem> list = gson.fromJson(historyJson, new TypeToken<List<HistoryItem>>() {
            }.getType());
            historyItems.clear();
            historyItems.addAll(list);
            historyAdapter.notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new keyword goes to the front of the list; one already present with the same funcKey only
     * has its count raised and keeps its place. Example: with history [b, a], searching a leaves
     * [b, a] with a's count at 2, and searching c gives [c, b, a]. The whole list is then written
     * back as JSON.
     */
    private void addHistory(String keyword) {
        HistoryItem item = new HistoryItem(keyword, funcKey, 1);
        boolean exists = false;
        for (HistoryItem historyItem : historyItems) {
            if (historyItem.sameAs(item)) {
                historyItem.count++;
                exists = true;
                break;
            }
        }
        if (!exists) {
            historyItems.add(0, item);
        }
        noHistoryHint.setVisibility(View.GONE);
        deleteHistoryButton.setVisibility(View.VISIBLE);
        historyAdapter.notifyDataChanged();

        String historyKey = "AGMOBILE_SP_KEY_SEARCH_HISTORY_".concat(funcKey);
        Gson gson = new Gson();
        String historyJson = gson.toJson(historyItems);
        prefsUtil.setString(historyKey, historyJson);
    }

    /**
     * Writes the emptied list back as JSON, so the stored value becomes an empty array rather than
     * a missing key.
     */
    private void clearHistory() {
        historyItems.clear();
        historyAdapter.notifyDataChanged();
        noHistoryHint.setVisibility(View.VISIBLE);
        deleteHistoryButton.setVisibility(View.GONE);

        String historyKey = "AGMOBILE_SP_KEY_SEARCH_HISTORY_".concat(funcKey);
        Gson gson = new Gson();
        String historyJson = gson.toJson(historyItems);
        prefsUtil.setString(historyKey, historyJson);
    }

    /**
     * The keyboard request is posted 100 ms later, so it runs after the window has been shown and
     * the input has asked for focus. A null lastKeyword leaves the previous input text in place.
     */
    public void show(View anchor, String lastKeyword) {
        backButton.setVisibility(View.GONE);
        if (lastKeyword != null) {
            inputEdit.setText(lastKeyword);
            inputEdit.setSelection(inputEdit.length(), inputEdit.length());
        }
        loadHistory();

        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        inputEdit.requestFocus();
        inputEdit.postDelayed(this::showKeyboard, 100);
    }

    private void showKeyboard() {
        setKeyboardVisible(true);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    /**
     * 显示或隐藏输入法
     */
    private void setKeyboardVisible(boolean visible) {
        if (context.getSystemService(Context.INPUT_METHOD_SERVICE) == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(inputEdit, 0);
        } else {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    public void setFuncKey(String funcKey) {
        this.funcKey = funcKey;
    }


    public void onDestroy() {
        if (voiceRecognizeDialog != null) {
            voiceRecognizeDialog.destroy();
        }
    }

    public void setOnSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Data record that Gson reads and writes through its fields keyword, funcKey and count.
     * Renaming these fields changes the stored JSON, and history saved earlier would no longer
     * fill them.
     */
    private static class HistoryItem {
        private String keyword;
        private String funcKey;
        private int count;

        public HistoryItem(String keyword, String funcKey, int count) {
            this.keyword = keyword;
            this.funcKey = funcKey;
            this.count = count;
        }

        /**
         * Used to de-duplicate history: keyword and funcKey must both match by equals, and count
         * is ignored.
         */
        public boolean sameAs(HistoryItem other) {
            return other.keyword.equals(keyword) && other.funcKey.equals(funcKey);
        }
    }

    /**
     * Inflates one tag view per item showing its keyword; as an inner class it uses the outer
     * context for inflation.
     */
    private class HistoryAdapter extends TagAdapter<HistoryItem> {

        public HistoryAdapter(List<HistoryItem> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, HistoryItem item) {
            View tagView = LayoutInflater.from(context).inflate(R.layout.view_search_history_tag, parent, false);
            TextView tagTextView = tagView.findViewById(R.id.tv_tag);
            tagTextView.setText(item.keyword);
            return tagView;
        }
    }

    public interface OnSearchListener {
        void onSearch(String keyword);
    }
}
