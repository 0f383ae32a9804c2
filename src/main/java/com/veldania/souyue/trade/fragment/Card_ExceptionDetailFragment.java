/*
 * Shows the attendance records of one day in a list. onAttach reads the "date" argument,
 * onCreateView attaches an adapter to the ListView, and each onResume posts the card user's uid
 * and that day to the server. todayStatusSuccess parses the cached response into records and gives
 * them to the adapter, and a retry from the loading view repeats the query.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.trade.adapter.Card_ExceptionDetailsAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class Card_ExceptionDetailFragment extends CardBaseFragment {

    private View root;
    private ListView content;
    private AQuery aQuery;
    private List<Card_CalendarItem.AttenceRecords> detailsItemList = new ArrayList<>();
    private Card_ExceptionDetailsAdapter adapter;
    private String date;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments date stays null and is still sent as "day".
            date = bundle.getString("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.trade_card_exception_detail, null);
        initView();
        return root;
    }

    private void initView() {
        aQuery = new AQuery(context);
        content = (ListView) findView(root, R.id.content);
        adapter = new Card_ExceptionDetailsAdapter(context);
        content.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // No query here; onResume runs it each time the fragment comes back to the front, so the
        // list refreshes then.
        super.onActivityCreated(savedInstanceState);
    }

    private void queryDay(String date) {
        List<NameValuePair> param = new ArrayList<>();
        // A current card user is required; a null one throws when its uid is read.
        param.add(new BasicNameValuePair("uid", CardUser.getCardUser().uid));
        param.add(new BasicNameValuePair("day", date));
        // The last argument names the public callback method below, so the two must be renamed
        // together.
        postCardData(aQuery, TradeUrlConfig.TRADE_CARD_ALLBYDAY, param, "todayStatusSuccess");
    }

    @Override
    public void onResume() {
        super.onResume();
        queryDay(date);
    }

    public void todayStatusSuccess(String url, File cacheFile, AjaxStatus status) {
        if (status.getCode() != HttpStatus.SC_OK) {
            netWorkError();
        } else {
            try {
                String jsonString = TradeFileUtils.readDataFromFile(cacheFile);
                // An empty body shows the error state, yet parsing still goes on and may throw
                // into the catch.
                if (!TextUtils.isEmpty(jsonString)) {
                    loadingHelp.dismiss();
                } else {
                    netWorkError();
                }
                Card_CalendarItem calendarItem = new Card_CalendarItem();
                detailsItemList = calendarItem.getExcptionDetailsItemList(jsonString);
                // An empty result leaves the adapter showing whatever it held before.
                if (detailsItemList.size() > 0) {
                    adapter.setDatas(detailsItemList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse failures are shown as a network error, from which onLoadingError can
                // retry.
                netWorkError();
            }
        }
    }

    @Override
    protected void onLoadingError(LoadingHelp loadingHelp) {
        queryDay(date);
    }
}
