/*
 * Wires a search bar inside root, made of an input field, a clear button and a cancel button
 * looked up by id. Text changes toggle the clear button and are forwarded. The keyboard's search
 * action submits non-blank text, then empties the field and hides the keyboard. Cancel hides the
 * keyboard, empties the field and notifies the listener. The listener may be set at any time or
 * stay null, and each callback checks for it.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.utils.SYInputMethodManager;

/**
 * 搜索栏;
 */
public class SearchBarHelper implements View.OnClickListener {

    private EditText trade_search_text;
    private View trade_search_cancel;
    private View trade_search_clear;
    private Activity activity;
    private View root;
    public OnSearchBarClickListener listener;

    public interface OnSearchBarClickListener {
        void onSearchBarRightClick(View rightBtn);
        void onKeyBoardOKClick(String str);
        void onAfterTextChanged(EditText editText);
    }

    public SearchBarHelper(Activity activity, View root) {
        this.root = root;
        this.activity = activity;
        initView(root);
        initListener();
    }

    public void setOnSearchBarClickListener(OnSearchBarClickListener listener) {
        this.listener = listener;
    }

    private void initListener() {
        trade_search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
                // shift when text appears.
                if (trade_search_text.getText().toString().length() > 0) {
                    trade_search_clear.setVisibility(View.VISIBLE);
                } else {
                    trade_search_clear.setVisibility(View.INVISIBLE);
                }
                if (listener != null) {
                    // This also fires when the code itself calls setText(""), so the listener sees
                    // the empty field after a submit, clear or cancel.
                    listener.onAfterTextChanged(trade_search_text);
                }
            }
        });

        trade_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false leaves the event to the
                // field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWords = trade_search_text.getText().toString();
                    // Whitespace-only input such as "  " is not submitted, but it is still cleared
                    // below. Accepted text is passed untrimmed, so " abc " arrives as is.
                    if (listener != null && searchWords != null && searchWords.trim().length()>0) {
                        listener.onKeyBoardOKClick(searchWords);
                    }
                    trade_search_text.setText("");
                    trade_search_text.clearFocus();
                    // 关闭键盘;
                    SYInputMethodManager immHeler = new SYInputMethodManager(activity);
                    immHeler.hideSoftInput();
                }
                return false;
            }
        });

        trade_search_clear.setOnClickListener(this);
        trade_search_cancel.setOnClickListener(this);
    }

    private void initView(View root) {
        trade_search_text = (EditText) root.findViewById(R.id.trade_search_text);
        trade_search_cancel = root.findViewById(R.id.trade_search_cancel);
        trade_search_clear = root.findViewById(R.id.trade_search_clear);
    }

    /**
     * 切换搜索状态
     *
     * @param isSearchState
     * @param commonTitleView
     */
    public void switchVisibleState(boolean isSearchState, View commonTitleView) {
        // true shows commonTitleView and hides the bar (GONE). false makes the title INVISIBLE,
        // keeping its space, and shows the bar. commonTitleView must be non-null.
        if (isSearchState) {
            if (commonTitleView.getVisibility() != View.VISIBLE)
                commonTitleView.setVisibility(View.VISIBLE);
            if (root != null && root.getVisibility() != View.GONE)
                root.setVisibility(View.GONE);
        } else {
            if (commonTitleView.getVisibility() != View.INVISIBLE)
                commonTitleView.setVisibility(View.INVISIBLE);
            if (root != null && root.getVisibility() != View.VISIBLE)
                root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_search_clear:
                if (trade_search_text != null)
                    trade_search_text.setText("");
                break;
            case R.id.trade_search_cancel:
                // The cast needs the cancel view's context to be an Activity.
                SYInputMethodManager immHeler = new SYInputMethodManager((Activity) v.getContext());
                immHeler.hideSoftInput();
                if (trade_search_text != null)
                    trade_search_text.setText("");
                if (listener != null)
                    listener.onSearchBarRightClick(trade_search_cancel);
                break;
            default:
                break;
        }
    }

    public void setTextHint(int hintResId) {
        if (trade_search_text != null) {
            trade_search_text.setHint(hintResId);
        }
    }
}
