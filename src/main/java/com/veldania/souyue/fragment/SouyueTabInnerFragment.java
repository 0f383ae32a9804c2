/*
 * Shows one home tab's item list, chosen by the HomeBallBean passed in its arguments. The list is
 * paged from the server through Http, with lastId as the cursor, where "0" means the first page. A
 * first load starts when the tab becomes visible, on pull-to-refresh, or on a retry click. Results
 * come back to getHomeBallContentListSuccess or onHttpError, and scrolling to the end fetches the
 * next page. The flags needLoad, hasMore and refresh are shared between these paths, so that only
 * one load-more request is pending and the first-page handling can tell a user refresh from a
 * plain load.
 */
package com.veldania.souyue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.huap.R;
import com.veldania.souyue.activity.MainActivity;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.activity.YaoWenActivity;
import com.veldania.souyue.adapter.HomeAdapter;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.popwindow.CHomePopWindow;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Item clicks open detail or circle screens, and the add button opens a bottom popup over the
 * activity content view, which assumes the host is MainActivity.
 */
public class SouyueTabInnerFragment extends BaseFragment implements ProgressBarHelper.ProgressBarClickListener, IHttpListener, AbsListView.OnScrollListener {

    /**
     * Update modes for updateDataToAdapter: pull-to-refresh replaces the list through addDatas,
     * and normal appends through addMore.
     */
    private static final int TYPE_NORMAL_REFREASH = 0;
    private static final int TYPE_PULL_TO_REFREASH = 1;
    private HomeBallBean homeBallBean;
    /**
     * Paging cursor. "0" asks for the first page; later pages use the adapter's last id, or its
     * last refresh time for interest tabs. It is also null or "0" before onCreate, to record
     * whether the tab was made visible early.
     */
    private String lastId;
    private Http http;
    private PullToRefreshListView pullToRefreshListView;
    private HomeAdapter adapter;
    /**
     * Index one past the last visible list row, updated in onScroll and compared with the adapter
     * count to detect the end of the list.
     */
    private int visibleLast = 0;
    private int visibleCount = 0;
    /**
     * Expected page size. A page shorter than this is taken to be the last one.
     */
    private int psize = 20;
    private View footerView;
    private TextView getMore;
    /**
     * True when the next scroll to the end may request another page. It is cleared as soon as a
     * request is sent, so repeated idle events cannot send duplicates.
     */
    private boolean needLoad;
    /**
     * Server's hasMore flag from the latest result.
     */
    private boolean hasMore;
    /**
     * Passed to the request as its refresh argument, and cleared after every success or error.
     */
    private boolean refresh;
    private boolean refreshing;
    /**
     * Value of the "home_update" preference read on the YAOWEN tab's first load, and reused for
     * its later page requests.
     */
    private boolean mTotalRefresh;
    private static final String HOME_BALL_BEAN = "homeballbean";
    private static final String SYS_URL = "sysUrl";
    private SYSharedPreferences sysp = SYSharedPreferences.getInstance();
    ViewGroup mRootView;
    private CHomePopWindow mPopView;
    /**
     * Guards against opening a second popup while one is shown. Reset in the popup's dismiss
     * callback.
     */
    boolean mShowPopupWindow;
    public static final int requestDetailCode = 10001;
    /**
     * Copy of the adapter bottom type: 0 for YAOWEN, 2 for INTEREST, 1 otherwise. Type 2 changes
     * the paging cursor in onScrollStateChanged.
     */
    int mBottomType;

    /**
     * The bean goes into the arguments bundle, so it is read back in onCreate, which needs a
     * non-null bean.
     */
    public static SouyueTabInnerFragment newInstance(HomeBallBean homeBallBean) {
        SouyueTabInnerFragment fragment = new SouyueTabInnerFragment();
        Bundle args = new Bundle();
        args.putSerializable(HOME_BALL_BEAN, homeBallBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeBallBean = (HomeBallBean) getArguments().getSerializable(HOME_BALL_BEAN);
        }
        // The activity's content frame, where the bottom popup is added and removed.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        http = new Http(this);
        http.cachePolicy_$eq(3);
        adapter = new HomeAdapter(getActivity());
        if (homeBallBean.getCategory().equals(HomeBallBean.YAOWEN)) {
            adapter.setBottomType(0);
            mBottomType = 0;
        } else if (homeBallBean.getCategory().equals(HomeBallBean.INTEREST)) {
            mBottomType = 2;
            adapter.setBottomType(2);
        } else {
            mBottomType = 1;
            adapter.setBottomType(1);
        }
        // Tapping an item's source opens either the news channel screen or the SRP page, or the
        // circle home page or its tutorial, depending on the item category.
        adapter.setOnItemSourceClick(new HomeAdapter.onItemSourceClick() {

            @Override
            public void onClick(SearchResultItem _item) {
                if ("新闻搜索".equals(_item.category())) {
                    _item.isHeadlineTop();
                    String channelid = _item.getChannelId();
                    // With a channel id the channel screen opens, named by the item's channel
                    // name. Without one, an SRP search opens by keyword and srpId.
                    if (channelid != null && !channelid.equals("")) {
                        Intent intent = new Intent(getActivity(), YaoWenActivity.class);
                        intent.putExtra("interest_name", _item.getChannelName());
                        getActivity().startActivity(intent);
                    } else {
                        IntentUtil.gotoSouYueSRP(getActivity(), _item.keyword(), _item.srpId(), "");
                    }
                } else if ("\u5174\u8da3\u5708\u5708\u5427".equals(_item.category())) {
                    // Until the circle tutorial has been shown, the tutorial screen opens instead
                    // of the circle index.
                    if (!TutorialBuilder.isFirstTutorial("circle", true))
                        UIHelper.showCircleIndex(getActivity(), _item.srpId(), _item.keyword(), _item.interestName(), _item.getInterestLogo());
                    else
                        IntentUtil.openCircleTitorialActivity(getActivity(), _item.srpId(), _item.keyword(), _item.interestName(), _item.getInterestLogo());
                }
            }
        });
        // Builds the bottom popup lazily, registers it with MainActivity, fills it with the tapped
        // item and shows it.
        adapter.setmOnItemAddClick(new HomeAdapter.onItemAddClick() {
            @Override
            public void onItemAddClick(SearchResultItem _item) {
                if (!mShowPopupWindow) {
                    mShowPopupWindow = true;
                    if (mPopView == null) {
                        LayoutInflater mInflate = getActivity().getLayoutInflater();
                        mPopView = (CHomePopWindow) mInflate.inflate(R.layout.home_dialog_bottom, null);
                        ((MainActivity) getActivity()).setPopView(mPopView);
                        // On dismiss, the popup is removed from the content view and both the
                        // local and the MainActivity references are cleared, so the next tap
                        // builds a fresh one.
                        mPopView.setmOnDismiss(new CHomePopWindow.onDismiss() {
                            @Override
                            public void onDismiss() {
                                mRootView.removeView(mPopView);
                                mShowPopupWindow = false;
                                mPopView = null;
                                ((MainActivity) getActivity()).setPopView(mPopView);
                            }
                        });
                        mPopView.setmActivity(getActivity());
                        mRootView.addView(mPopView);
                        mPopView.setmData(_item);
                        mPopView.show(1);
                    }
                }
            }
        });
        // A pager can mark its first page visible before onCreate; that load starts now.
        if ("0".equals(lastId)) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Refreshes rows on return, for example to show read state set when a detail screen was
        // opened.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_souyue_tab_inner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Every load goes through here. The reply arrives through the IHttpListener callbacks on this
     * fragment.
     */
    private void getHomeBallContentList(String lastID, boolean refresh) {
        http.getHomeBallContentList(UrlConfig.HOME_BALL_CONTENT, homeBallBean, lastID, refresh);
    }

    /**
     * Current local time as month-day hour:minute, in a China locale.
     */
    private String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    private void initView(View view) {
        pbHelp = new ProgressBarHelper(getActivity(), view.findViewById(R.id.ll_data_loading));
        pbHelp.setProgressBarClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count the list header at position 0, so adapter data index is
                // position minus one. For example, position 3 maps to adapter item 2.
                final SearchResultItem searchResultItem = (SearchResultItem) parent.getItemAtPosition(position);
                if (position != 0 && position <= adapter.getCount()) {
                    ((SearchResultItem) adapter.getDatas().get(position - 1)).hasRead_$eq(true);
                    if ("新闻搜索".equals(searchResultItem.category()))  // 新闻
                    {
                        boolean isHeadTop = searchResultItem.isHeadlineTop();
                        Intent i = new Intent();
                        if (!isHeadTop) {
                            // The whole list is passed to ReadabilityActivity through
                            // IntentCacheHelper rather than the intent, with the start index in
                            // "position".
                            IntentCacheHelper.getInstance(List.class).setObject(adapter.getDatas());
                            IntentCacheHelper.getInstance(List.class).setListFlag(false);
                            i.putExtra("position", position - 1);
                            if (homeBallBean.getCategory().equals("headline")) {
                                i.putExtra("channel", "头条");
                            }
                            // ReadabilityActivity
                            i.setClass(getActivity(), ReadabilityActivity.class);
                            // Started for a result, with requestDetailCode identifying the reply.
                            startActivityForResult(i, requestDetailCode);
                            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        } else {
                            IntentUtil.gotoSouYueYaoWen(getActivity());
                        }
                    } else if ("\u5174\u8da3\u5708\u5708\u5427".equals(searchResultItem.category())) {
                        // 圈圈吧
                        long blog_id = StringUtils.isNotEmpty(searchResultItem.getBlog_id()) ? searchResultItem.getBlog_id() : 0;
                        // An empty blog or interest id is sent as 0.
                        long interest_id = StringUtils.isNotEmpty(searchResultItem.getInterest_id()) ? searchResultItem.getInterest_id() : 0;
                        UIHelper.showPostsDetail(context, blog_id, interest_id, null);
                    }
                }
            }
        });
        // Footer holds the "no more data" or network-error text. It is hidden after each
        // successful load and re-added on refresh if it was removed.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.cricle_single_list_refresh_footer, null);
        getMore = (TextView) footerView.findViewById(R.id.get_more);
        getMore.setFocusableInTouchMode(false);
        getMore.setOnClickListener(null);
        pullToRefreshListView.getRefreshableView().addFooterView(footerView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnScrollListener(SouyueTabInnerFragment.this);
        pullToRefreshListView.onUpdateTime(adapter.getChannelTime());
        // 设置刷新监听器
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the scroll trackers keeps a stale visibleLast from triggering
                // load-more while the new first page arrives.
                visibleLast = 0;
                visibleCount = 0;
                refreshing = true;
                if (pullToRefreshListView.getRefreshableView().getFooterViewsCount() == 0) {
                    pullToRefreshListView.getRefreshableView().addFooterView(footerView);
                }
                // Offline refreshes end at once with a toast, and lastId is left unchanged.
                if (!Http.isNetworkAvailable()) {
                    UIHelper.ToastMessage(getActivity(), R.string.cricle_manage_networkerror);
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                // A pull always refetches the first page with refresh set, so the expired-cache
                // check in the success handler is skipped.
                lastId = "0";
                getHomeBallContentList(lastId, refresh = true);
            }
        });
        // 时间变化监听器
        pullToRefreshListView.setOnTimeRefreshListener(new PullToRefreshBase.OnTimeRefreshListener() {

            @Override
            public void onTimeRefresh() {
                // Converts the stored channel time for the header's last-updated label.
                if (adapter.getChannelTime() != null) {
                    String time = StringUtils.convertDate(adapter.getChannelTime());
                    pullToRefreshListView.onUpdateTime(time);
                    LogDebugUtil.i("SystemRecommendFragment pull time================>", time);
                }
            }
        });
        // 刷新完成监听器
        pullToRefreshListView.setOncompleteListener(new PullToRefreshBase.OnCompleteRefreshListener() {

            @Override
            public void onCompleteRefresh() {
                // Clears the flag set by onRefresh or pullToRefresh, which getRefreshing reports.
                refreshing = false;
            }

        });

        pullToRefreshListView.setAdapter(adapter);
    }


    /**
     * Starts the list's pull-to-refresh from code, which ends in its onRefresh listener.
     */
    public void pullToRefresh() {
        refreshing = true;
        pullToRefreshListView.startRefresh();
    }

    /**
     * Success callback for the content request. It routes first pages and later pages to different
     * adapter updates.
     */
    public void getHomeBallContentListSuccess(SearchResult searchResult, AjaxStatus status) {

        getMore.setVisibility(View.GONE);
        hasMore = searchResult.hasMore;
        if ("0".equals(lastId)) {
            // A first page that came from cache, not network, and is marked expired is shown at
            // once, while an automatic refresh fetches fresh data. User refreshes skip this check.
            if (!refresh && status.getSource() != AjaxStatus.NETWORK && searchResult.hasExpired) {
                pullToRefreshListView.startRefresh();
            }
            updateDataToAdapter(searchResult.items(), TYPE_PULL_TO_REFREASH);
            // The response time in milliseconds, stored as a string, feeds the header's
            // update-time label.
            adapter.setChannelTime("" + status.getTime().getTime());
            pullToRefreshListView.onRefreshComplete();
        } else {
            updateDataToAdapter(searchResult.items(), TYPE_NORMAL_REFREASH);
        }
        refresh = false;
    }

    /**
     * Hides the loader, sets image loading, updates the adapter, and then decides from the page
     * size whether more pages can be requested.
     */
    private void updateDataToAdapter(List<SearchResultItem> beans, int type) {
        pbHelp.goneLoading();
        // On Wi-Fi images always load. Otherwise the user's load-image setting decides.
        if (Http.isWifi(getActivity())) {
            adapter.setImgAble(true);
        } else {
            setAdapterImageAble();
        }

        if (type == TYPE_PULL_TO_REFREASH) {
            adapter.addDatas(beans);
        } else if (type == TYPE_NORMAL_REFREASH) {
            adapter.addMore(beans);
        }
        // Three cases. No items at all shows the empty view. A short page, such as 12 items when
        // psize is 20, shows "no more data" and stops paging. A full page of 20 enables the next
        // load.
        if (beans.size() == 0 && adapter.getCount() == 0) {
            pbHelp.showNoData();
        } else if (beans.isEmpty() || beans.size() < psize) {
            if (adapter.getCount() != 0) {
                getMore.setVisibility(View.VISIBLE);
                getMore.setText(R.string.cricle_no_more_data);
            }
            needLoad = false;
        } else {
            needLoad = true;
        }
    }

    private void setAdapterImageAble() {
        boolean imgAble = SettingsManager.getInstance().isLoadImage();
        adapter.setImgAble(imgAble);
    }

    /**
     * Retry from the loading or error view, which reloads the first page.
     */
    @Override
    public void clickRefresh() {
        lastId = "0";
        getHomeBallContentList(lastId, refresh = true);
    }

    /**
     * With an empty list the full error view is shown. Otherwise a toast and footer text appear,
     * and needLoad is set again so the next scroll to the end retries the same page.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        if (pbHelp.isLoading) {
            pbHelp.goneLoading();
        }
        if (adapter.getCount() == 0) {
            pbHelp.showNetError();
        } else {
            UIHelper.ToastMessage(getActivity(), R.string.cricle_manage_networkerror);
            getMore.setVisibility(View.VISIBLE);
            getMore.setText(R.string.cricle_manage_pullup_networkerror);
            needLoad = true;
        }
        refresh = false;
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Image loading pauses while the list moves and resumes when it stops. An idle stop at the
     * list's end may request the next page.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                imageLoader.pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                imageLoader.pause();
                break;

            default:
                break;
        }
        int itemCount = adapter.getCount();
        if (itemCount < 0) {
            return;
        }
        // visibleLast counts header rows too. With 20 items, a stop at firstVisible 15 showing 6
        // rows gives 21, which is 20 or more, so a load starts.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast >= itemCount) {
            if (!needLoad)
                return;
            // Cleared before the request is sent, and set again by updateDataToAdapter or
            // onHttpError.
            needLoad = false;
            if (hasMore) {
                // Interest tabs page by the last item's refresh time, and other tabs by the last
                // item's id.
                if (mBottomType == 2)
                    lastId = adapter == null ? "0" : adapter.getLastFreshTime();
                else
                    lastId = adapter == null ? "0" : adapter.getLastId();
                getHomeBallContentList(lastId, refresh = mTotalRefresh);
            } else {
                // Server reports no more pages, so the footer shows "no more data" if there are
                // rows.
                if (adapter.getCount() != 0) {
                    getMore.setVisibility(View.VISIBLE);
                    getMore.setText(R.string.cricle_no_more_data);
                }
                needLoad = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Data loads the first time the tab becomes visible while the adapter is empty. For the
        // YAOWEN tab the "home_update" flag is read once and removed, so a forced full refresh
        // happens only on the load after it was set. Before onCreate there is no adapter yet, so the
        // load is only marked, for onCreate to start.
        if (adapter == null) {
            lastId = isVisibleToUser ? "0" : null;
        } else if (isVisibleToUser && adapter.getCount() == 0) {
            lastId = "0";
            if (homeBallBean.getCategory().equals(HomeBallBean.YAOWEN)) {
                mTotalRefresh = sysp.getBoolean("home_update", false);
                getHomeBallContentList(lastId, refresh = mTotalRefresh);
                sysp.remove("home_update");
            } else {
                getHomeBallContentList(lastId, refresh = false);
            }
        }
    }

    /**
     * Records where the visible window ends, for the idle check in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleCount = visibleItemCount;
        visibleLast = firstVisibleItem + visibleItemCount;
    }

    /**
     * True from the start of a refresh until the list reports completion.
     */
    public boolean getRefreshing() {
        return refreshing;
    }

    /**
     * Sets a minimum height for the list so it can fill its container.
     */
    public void setHeight(int height) {
        pullToRefreshListView.setMinimumHeight(height);
    }
}
