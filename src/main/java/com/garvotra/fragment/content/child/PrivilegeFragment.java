/*
 * Shows the member's privilege certificate header and a list of privileges from the API, and opens
 * a chosen privilege in a WebView on the same screen. initialize starts the list request and then
 * draws the layout with an empty list. When the reply arrives, updateListView rebuilds the adapter
 * using browse history from SharedPreferences, and during the birthday event it can put a banner
 * first. Tapping an item records that it was browsed, may rewrite a coupon URL, and calls
 * showDetailPage, whose WebViewClient tracks coupon use through DbUtil. The static
 * MainActivity.isFromBirthDayBanner flag is shared with the activity: while it is set, the title
 * starts in detail mode and the banner opens by itself, and then the flag is cleared.
 */
package com.garvotra.fragment.content.child;

import android.app.Activity;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotra.MainActivity;
import com.garvotra.R;
import com.garvotra.GarvoTra;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.BirthDayEventModel;
import com.garvotra.connect.model.CouponInfo;
import com.garvotra.connect.model.Privilege;
import com.garvotra.connect.model.PrivilegeListModel;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.data.PrivilegeAdapterData;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.content.callback.ContentChildFragmentCallback;
import com.garvotra.fragment.content.child.privilege.PrivilegeAdapter;
import com.garvotra.helper.CalenderHelper;
import com.garvotra.helper.CouponDbHelper;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.HomeDataHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.DbUtil;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.StringUtil;
import com.garvotra.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 限定特典画面
 */
public class PrivilegeFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    /**
     * Id given to the birthday banner built in addHebBanner. updateListView also uses it as the
     * SharedPreferences key when it reads that banner's browse history.
     */
    private static final int HEB_BANNER_ID = 777;

    /**
     * Host activity, checked in onAttach. onBackBtn uses it to switch to the home screen.
     */
    private ContentChildFragmentCallback callback;

    /**
     * Adapter entry for the birthday banner. updateListView sets it only when the screen was
     * reached from the banner and the banner was put first, and completeConnectPrivilegeListAPI
     * then opens it directly; otherwise it stays null.
     */
    private PrivilegeAdapterData birthDayEventPage;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_privilege;
    }

    @Override
    protected void initialize() {
        // Only starts the request. The reply reaches completeConnectPrivilegeListAPI later, after
        // initLayout has already bound an empty list, so the list is replaced rather than first
        // created there.
        connectPrivilegeListAPI();
        initLayout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails as soon as the fragment attaches, so later uses of callback need no type check.
        if (!(activity instanceof ContentChildFragmentCallback)) {
            throw new ClassCastException("activity \u304c ContentChildFragmentCallback \u3092\u5b9f\u88c5\u3057\u3066\u3044\u307e\u305b\u3093");
        }
        this.callback = (ContentChildFragmentCallback) activity;
    }

    //==========================================================================
    // 画面初期化
    //==========================================================================

    private void initLayout() {
        initVisibility();
        initText();
        initTextColor();
        initImage();
        initBackground();
        // Binds an empty adapter so the list view works before the API reply arrives.
        initListView();
        if (MainActivity.isFromBirthDayBanner) {
            // バースデーバナーからの遷移時は詳細タイトル
            updatePageTitle(true);
        } else {
            updatePageTitle(false);
        }
    }

    /**
     * Fills the certificate header with the user name from UserDataHelper, a rank label chosen by
     * HomeDataHelper.isPremium, and the visit count. initVisibility, which runs earlier, has
     * already hidden the visit count view.
     */
    private void initText() {
        // 認定証の申請名
        ((TextView) rootView.findViewById(R.id.certificate_name_text_view)).setText(getString(R.string.certificate_name,
                UserDataHelper.getUserData(getActivity()).getUserName()));
        // 会員ランク
        ((TextView) rootView.findViewById(R.id.certificate_member_rank_text_view)).setText(HomeDataHelper.isPremium() ?
                R.string.certificate_member_rank_premiere : R.string.certificate_member_rank_regular);
        // 来場回数
        ((TextView) rootView.findViewById(R.id.recent_visitors_count_text_view)).setText(getString(R.string.certificate_recent_visitors_count,
                HomeDataHelper.getMember().getVisitCount()));
    }

    /**
     * All five header text views share one color chosen by premium status.
     */
    private void initTextColor() {
        // 会員ランクの色
        int rankColor = Util.getColor(HomeDataHelper.isPremium() ?
                R.color.color_for_privilege_list_premium_text : R.color.color_for_privilege_list_regular_text);
        initTextColor(R.id.certificate_name_text_view, rankColor);
        initTextColor(R.id.certificate_member_rank_before_text_view, rankColor);
        initTextColor(R.id.certificate_member_rank_text_view, rankColor);
        initTextColor(R.id.certificate_member_rank_after_text_view, rankColor);
        initTextColor(R.id.recent_visitors_count_text_view, rankColor);
    }

    private void initTextColor(int resId, int color) {
        ((TextView) rootView.findViewById(resId)).setTextColor(color);
    }

    private void initVisibility() {
        // The visit count text is always hidden, even though initText still fills it.
        rootView.findViewById(R.id.recent_visitors_count_text_view).setVisibility(View.GONE);

        // タイトルのプレミアム表記
        rootView.findViewById(R.id.certificate_premium_image_view).setVisibility(HomeDataHelper.isPremium() ?
                View.VISIBLE : View.GONE);
    }

    private void initImage() {
        ((ImageView) rootView.findViewById(R.id.member_rank_image_view)).setImageResource(HomeDataHelper.isPremium() ?
                R.drawable.premium_logo : R.drawable.regular_logo);
    }

    private void initBackground() {
        // Unlike the other init methods, the header background and the two blink views are chosen
        // by memberDv being 2, not by HomeDataHelper.isPremium.
        rootView.findViewById(R.id.certificate_certificate_view).setBackgroundResource(HomeDataHelper.getMember().getMemberDv() == 2 ?
                R.color.color_for_privilege_list_premium_header_bg : R.drawable.repeat_blue_slanting);
        rootView.findViewById(R.id.privilege_list_header_blink1).setVisibility(HomeDataHelper.getMember().getMemberDv() == 2 ?
                View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.privilege_list_header_blink2).setBackgroundResource(HomeDataHelper.getMember().getMemberDv() == 2 ?
                R.color.color_for_privilege_list_premium_header_blink : R.color.color_for_privilege_list_regular_header_blink);
    }

    private void initListView() {
        updateListView(null);
    }

    /**
     * Puts the screen into detail mode by showing the WebView and a progress view, which
     * onPageFinished hides again. A new WebViewClient is set on each call, so its onPageFinished
     * compares against the URL of the privilege being shown now.
     */
    private void showDetailPage(final PrivilegeAdapterData privilegeData) {
        updatePageTitle(true);
        rootView.findViewById(R.id.privilege_detail_web_progress).setVisibility(View.VISIBLE);
        WebView webView = (WebView) rootView.findViewById(R.id.privilege_detail_web_frame);
        webView.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Query suffix that carries the app version. Every link the page follows is loaded
                // again with this suffix added, unless the URL already contains it.
                String needAddedUrl = "?" + getString(R.string.versionNameElement) + StringUtil.getVersionName(getActivity());
                // A URL whose coupon number marker has the _u prefix is the used-coupon page. Its
                // number is recorded through DbUtil.insertCouponNum unless isUsedCoupon already
                // reports it as used.
                if (url.contains("_u" + getString(R.string.coupon_number_end_prefix))) {
                    if (!isUsedCoupon(url)) {
                        // 未使用なので登録
                        DbUtil.insertCouponNum(getActivity(), url);
                    }
                } else if (url.contains(getString(R.string.coupon_shop_prefix))) {
                    // For a shop coupon page that is already used, the _u prefix is added to the
                    // marker so the used-coupon version loads instead.
                    if (isUsedCoupon(url)) {
                        // 使用済みクーポンURLに書き換え
                        url = url.replace(getString(R.string.coupon_number_end_prefix),
                                "_u" + getString(R.string.coupon_number_end_prefix));
                    }
                }
                // Loading the URL here and returning true keeps the link inside this WebView. The
                // contains check stops the suffix from being added twice when the link already
                // carries it.
                if (!url.contains(needAddedUrl)) {
                    view.loadUrl(url + needAddedUrl);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // History is cleared only on the privilege's own page, so canGoBack is false
                // there. onBackBtn relies on this to return to the list.
                if (privilegeData.getUrl().equals(url)) {
                    // 一覧のurlと表示したurlが一致した時だけ履歴削除
                    view.clearHistory();
                }
                rootView.findViewById(R.id.privilege_detail_web_progress).setVisibility(View.GONE);
            }
        });

        // JavaScript is turned on before loadUrl, so the first page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(privilegeData.getUrl());
    }

    //==========================================================================
    // 閲覧履歴　ロジック
    //==========================================================================

    private void updatePrivilegeHistory(PrivilegeAdapterData data) {
        // Marks the item as browsed in two places: in SharedPreferences, keyed by the item id, and
        // on the adapter item. The row updates at once, and the state is still there on the next
        // fetch. The time from CalenderHelper.getUnixTime is stored as a string, and
        // updateListView parses it back with Long.parseLong.
        long milliSeconds = CalenderHelper.getUnixTime();
        SharedPreferencesUtil.savePreferences(GarvoTra.getContext(),
                R.string.privilege_is_already_browse, data.getId(), true);
        SharedPreferencesUtil.savePreferences(GarvoTra.getContext(),
                R.string.privilege_date_for_browse_time_past, data.getId(), Long.toString(milliSeconds));
        data.setDateForBrowseTimePast(milliSeconds);
        data.setAlreadyBrowse(true);
    }

    private void updatePageTitle(boolean isDetail) {
        ((TextView) rootView.findViewById(R.id.privilege_header_title)).setText(Util.getResString(
                isDetail ? R.string.privilege_title_detail : R.string.privilege_title));
    }

    //==========================================================================
    // 限定特典一覧　API 関連
    //==========================================================================

    private void connectPrivilegeListAPI() {
        DialogHelper.showProgressDialog(getActivity());
        // The result comes back through APIListener. Success rebuilds the list; failure shows an
        // OK dialog with request code -1.
        ConnectionManager.getInstance().getApiService().getPrivilegeList(new APICallback<>(getActivity(), this,
                new APIListener<PrivilegeListModel>() {
                    @Override
                    public void onSuccess(PrivilegeListModel model) {
                        completeConnectPrivilegeListAPI(model);
                    }

                    @Override
                    public void onFailure() {
                        // All three dialog callbacks in this class are empty, so this dialog only
                        // tells the user about the error and changes nothing.
                        DialogHelper.showOkDialog(getActivity(),
                                PrivilegeFragment.this,
                                -1,
                                "",
                                Util.getResString(R.string.connect_error_dialog_message),
                                null);
                    }
                }));
    }

    private void completeConnectPrivilegeListAPI(PrivilegeListModel model) {
        // The birthday detail page can open only after the list is built, because updateListView
        // is what sets birthDayEventPage. Clearing the static flag afterwards stops later
        // refreshes from opening it again.
        updateListView(model);
        if (MainActivity.isFromBirthDayBanner && birthDayEventPage != null) {
            showDetailPage(birthDayEventPage);
            MainActivity.isFromBirthDayBanner = false;
        }
    }

    /**
     * リストを更新する
     *
     * @param model APIレスポンス model
     */
    private void updateListView(PrivilegeListModel model) {
        // Starts empty. With a null model or no privileges the adapter gets zero rows, which is
        // how initListView shows an empty list before the reply.
        List<PrivilegeAdapterData> privilegeDataList = new ArrayList<>();
        if (model != null && model.getPrivileges() != null) {
            final List<Privilege> list = model.getPrivileges();

            boolean isAddedBirthDayPage = false;
            // The banner is added only when the device uses automatic time and the member is
            // premium. addHebBanner inserts into the model's own list, so the banner becomes row
            // 0.
            if (Util.isTimeAuto(getActivity()) && HomeDataHelper.isPremium()) {
                isAddedBirthDayPage = addHebBanner(list);
            }

            for (Privilege data : list) {
                boolean isBrowsed = false;
                // Default used when the item is not browsed or has no new mark, so Long.parseLong
                // gets "0" in those cases.
                String timePast = "0";
                // 新着マーク対象のみ閲覧履歴を読み込む
                if (data.getIsShowNewMark() == 1) {
                    isBrowsed = SharedPreferencesUtil.loadPreferences(GarvoTra.getContext(), R.string.privilege_is_already_browse, data.getId(), false);
                    if (isBrowsed) {
                        timePast = SharedPreferencesUtil.loadPreferences(GarvoTra.getContext(),
                                R.string.privilege_date_for_browse_time_past,
                                data.getId(),
                                "0");
                    }
                }
                // Example: an item with new mark 1 that was browsed at time T gives isBrowsed true
                // and T. An item with new mark 0 always gives false and 0, whatever was stored for
                // it.
                privilegeDataList.add(new PrivilegeAdapterData(data, isBrowsed, Long.parseLong(timePast)));
            }

            // Index 0 is right because addHebBanner inserted the banner at position 0 and the loop
            // keeps the list's order.
            if (MainActivity.isFromBirthDayBanner && isAddedBirthDayPage) {
                // 追加したバナーは先頭にある
                birthDayEventPage = privilegeDataList.get(0);
            }
        }

        ListView listView = (ListView) rootView.findViewById(R.id.privilege_list_view);
        // A new adapter is made on every call, so the click listener below always uses the adapter
        // of the latest list.
        final PrivilegeAdapter adapter = new PrivilegeAdapter(getActivity(),
                R.layout.list_privilege, privilegeDataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrivilegeAdapterData data = adapter.getItem(position);
                Logger.d("onItemClick ------ position:" + position + " -- data:" + data);

                // プレミアム限定の特典は一般会員には開かない
                if (data.getMemberDv() == 2 && !HomeDataHelper.isPremium()) {
                    // For such an item the tap does nothing: no history update and no detail page.
                    return;
                }

                // The history is recorded and the row redrawn before the page opens.
                updatePrivilegeHistory(data);
                adapter.notifyDataSetChanged();
                String url = data.getUrl();
                // Only shop coupon URLs are rewritten, and the result is stored back with setUrl.
                // Example: an unused coupon URL gets the version suffix once. A used one also gets
                // the _u marker. On a second tap both are already present, so nothing changes.
                if (url.contains(getString(R.string.coupon_shop_prefix))) {
                    String needAddedUrl = "?" + getString(R.string.versionNameElement) + StringUtil.getVersionName(getActivity());
                    if (isUsedCoupon(url)) {
                        if (!url.contains("_u" + getString(R.string.coupon_number_end_prefix))) {
                            url = url.replace(getString(R.string.coupon_number_end_prefix),
                                    "_u" + getString(R.string.coupon_number_end_prefix));
                        }
                        if (!url.contains(needAddedUrl)) {
                            data.setUrl(url + needAddedUrl);
                        } else {
                            data.setUrl(url);
                        }
                    } else {
                        if (!url.contains(needAddedUrl)) {
                            data.setUrl(url + needAddedUrl);
                        }
                    }
                }

                showDetailPage(data);
            }
        });
    }

    /**
     * Reads birthday events from the activity's launching Intent and compares dates as yyyyMMdd
     * integers, so numeric order follows calendar order. The window runs from the first event's
     * date through the third event's date, both days included. Example: if the first date is the
     * day before today and the third is the day after, the banner is added; the day after the
     * third date, it is not.
     */
    private boolean addHebBanner(List<Privilege> list) {
        boolean isAddedBirthDayPage = false;
        final ArrayList<BirthDayEventModel> events = getActivity().getIntent().getParcelableArrayListExtra(getString(R.string.intent_key_birth_day_event));
        if (events != null && events.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Calendar calendar = Calendar.getInstance();

            int eventStartDay = Integer.valueOf(events.get(0).getDate());
            int eventEndDay = Integer.valueOf(events.get(2).getDate());
            int todayStart = Integer.valueOf(sdf.format(calendar.getTime()));

            if (eventStartDay <= todayStart && todayStart <= eventEndDay) {
                // バースデイイベントなので、特殊仕様のバナーを追加
                isAddedBirthDayPage = true;
                // The banner is built locally with memberDv 2 and new mark 1. Fetched items with
                // those values get the same tap check and the same browse history reading.
                final Privilege data = new Privilege();
                data.setId(HEB_BANNER_ID);
                data.setImageUrl("https://www.sample-site.example/static/birthday/3day_privilege.jpg");
                data.setIsFirstLimited(0);
                data.setIsShowNewMark(1);
                data.setMemberDv(2);
                data.setModified(System.currentTimeMillis());
                data.setName("");
                data.setUrl("https://www.sample-site.example/static/birthday/heb/shopping.html");
                // Inserted at index 0 so updateListView can find it as the first row.
                list.add(0, data);
            }
        }
        return isAddedBirthDayPage;
    }

    /**
     * Finds the coupon number taken from the URL in the local coupon database. Returns true only
     * when the matching entry's stored date, compared as milliseconds, is still later than the
     * current time. A missing database file, no matching entry, or an expired entry all give
     * false. Only the first matching entry is checked.
     */
    private boolean isUsedCoupon(String url) {

        // Without the database file, no coupon counts as used.
        if (new File(CouponDbHelper.getDbFilePath(getActivity())).exists()) {
            // クーポン情報取得
            ArrayList<CouponInfo> couponList = DbUtil.selectCouponInfo(getActivity());
            String couponNum = DbUtil.getCouponNum(getActivity(), url);
            for (CouponInfo coupon : couponList) {
                if (couponNum.equals(coupon.getCouponId())) {
                    Calendar cal = Calendar.getInstance();
                    long nowLong = cal.getTimeInMillis();
                    if (Long.valueOf(coupon.getDate()) > nowLong) {
                        // 期限内であれば使用済み
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles the back key for this screen. Inside the detail WebView it steps back through
     * history. From the list it asks the activity for the home screen. Because history is cleared
     * on the privilege's own page, back from there closes the WebView and brings the list back.
     */
    public void onBackBtn() {
        rootView.findViewById(R.id.privilege_detail_web_progress).setVisibility(View.GONE);
        WebView webView = (WebView) rootView.findViewById(R.id.privilege_detail_web_frame);
        // The history snapshot is taken before the visibility check. Its size decides what happens
        // on the used-coupon page.
        WebBackForwardList backForwardList = webView.copyBackForwardList();

        if (webView.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                if (webView.getUrl().contains("_u" + getString(R.string.coupon_number_end_prefix))) {
                    // On a used-coupon page, four or more history entries jump back size - 1 steps
                    // to the first entry; for example, size 5 gives goBackOrForward(-4). Exactly
                    // three entries close the detail view at once. Fewer entries step back one
                    // page.
                    if (backForwardList.getSize() >= 4) {
                        // 限定特典利用済みクーポン画面の対応
                        webView.goBackOrForward((backForwardList.getSize() - 1) * -1);
                    } else if (backForwardList.getSize() == 3) {
                        webView.clearHistory();
                        webView.setVisibility(View.GONE);
                        updatePageTitle(false);
                    } else {
                        webView.goBack();
                    }
                } else {
                    webView.goBack();
                }
            } else {
                webView.setVisibility(View.GONE);
                updatePageTitle(false);
            }
        } else {
            // 一覧画面に表示されていればバックキーでホームに遷移
            callback.onChangeContentChildFragment(ContentFragmentType.HOME);
        }
    }

    /**
     * All three dialog callbacks are empty, so dialogs shown from this screen trigger no action.
     */
    @Override
    public void onClickPositiveButton(int requestCode) {
    }

    @Override
    public void onClickNegativeButton(int requestCode) {
    }

    @Override
    public void onClickNeutralButton(int requestCode) {
    }

}
