/*
 * Home screen of the content area. On each resume it requests home info. On success it stores the
 * data through HomeDataHelper, wires the menu entries to content switches on the host activity's
 * callback, and fills the banner pager, the member certificate panel and the birthday prompts from
 * that stored data. Banners advance on a Timer whose ticks are posted through a Handler; the timer
 * starts after each successful load and is cancelled on pause. Dialog answers return through
 * onClickPositiveButton keyed by request code, and the error codes retry the request. Privilege
 * access, the birthday banner and the birthday dialogs first check that the device uses automatic
 * time.
 */
package com.garvotra.fragment.content.child;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.GarvoTra;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.Banner;
import com.garvotra.connect.model.BirthDayEventModel;
import com.garvotra.connect.model.HomeInfoModel;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.content.callback.ContentChildFragmentCallback;
import com.garvotra.fragment.content.child.banner.BannerPagerAdapter;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.DisplayHelper;
import com.garvotra.helper.HomeDataHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.StringUtil;
import com.garvotra.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    private static final long DELAY_COMPLETE_LOADED = 50;
    /**
     * Used as both the first delay and the period, in milliseconds, of the banner timer.
     */
    private static final long BANNER_VIEW_PAGER_MOVE_DURATION = 2500;

    // ----------------------------------
    // DialogFragment Request Code
    // ----------------------------------
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_HOME_INFO_API = 1000;
    /**
     * Each of these three request codes makes onClickPositiveButton retry the home info request.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_HOME_INFO_API = 1001;
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_GET_NEWS_VERSION = 1002;

    private ContentChildFragmentCallback callback;

    private ViewPager bannerViewPager;
    private Timer bannerTimer;
    private Handler handler;
    /**
     * Replaced in initLayout by the intent extra, which may be null. Its entries at indices 0 to 2
     * are read as the start, middle and end of a birthday event window.
     */
    private ArrayList<BirthDayEventModel> birthDayEventModels = new ArrayList<>();

    /**
     * Set by every onPageScrolled callback; the next timer tick clears it and skips one automatic
     * advance.
     */
    private boolean isBusyBanner;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initialize() {
        initVariable();
        initLayout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the host lacks the callback, instead of failing on the first
        // navigation.
        if (activity instanceof ContentChildFragmentCallback) {
            callback = (ContentChildFragmentCallback) activity;
        } else {
            throw new ClassCastException("activity が ContentChildFragmentCallback を実装していません");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume; the response restarts the banner timer that onPause
        // cancelled.
        connectHomeInfoAPI();
    }

    @Override
    public void onClickPositiveButton(int requestCode) {
        switch (requestCode) {
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_HOME_INFO_API:
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_HOME_INFO_API:
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_GET_NEWS_VERSION:
                connectHomeInfoAPI();
                break;
            // request code of the time sync error (finish) dialog
            case DialogHelper.OK_DIALOG_FINISH_APP:
                getActivity().finish();
                break;
            // The birthday input prompt is shown with this string ID as its request code, so OK
            // leads to user settings.
            case R.string.input_birth_day_title:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onChangeContentChildFragment(ContentFragmentType.USER_SETTING);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNeutralButton(int requestCode) {

    }

    @Override
    public void onClickNegativeButton(int requestCode) {

    }

    private void initVariable() {
        handler = new Handler();
    }

    private void initLayout() {
        // May yield null when the extra is absent, which is why the birthday methods check for
        // both null and empty.
        birthDayEventModels = getActivity().getIntent().getParcelableArrayListExtra(getString(R.string.intent_key_birth_day_event));
        initViewPager();
    }

    /**
     * Called after each successful home info load, so the menu entries respond only once data is
     * stored; repeated calls replace the existing listeners.
     */
    private void initButton() {
        setOnClickListener(R.id.home_certificate_image_view, ContentFragmentType.CERTIFICATE);
        setOnClickListener(R.id.home_privilege_image_view, ContentFragmentType.PRIVILEGE);
        setOnClickListener(R.id.home_shop_news_image_view, ContentFragmentType.SHOP_NEWS);
        setOnClickListener(R.id.home_shop_info_image_view, ContentFragmentType.BUILDING_INFO);
        setOnClickListener(R.id.home_how_to_image_view, ContentFragmentType.HOW_TO);
        setOnClickListener(R.id.home_cinema_image_view, ContentFragmentType.CINEMA);
        rootView.findViewById(R.id.home_certificate_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChangeContentChildFragment(ContentFragmentType.HISTORY);
            }
        });
    }

    private void setOnClickListener(int viewID, final ContentFragmentType contentFragmentType) {
        rootView.findViewById(viewID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The privilege entry requires automatic time; otherwise a finish dialog is shown,
                // and its OK closes the activity.
                if (v.getId() == R.id.home_privilege_image_view) {
                    if (Util.isTimeAuto(getActivity())) {
                        callback.onChangeContentChildFragment(contentFragmentType);
                    } else {
                        DialogHelper.showFinishDialog(getActivity(), HomeFragment.this, getString(R.string.time_sync_error_dialog_message));
                    }
                } else {
                    callback.onChangeContentChildFragment(contentFragmentType);
                }
            }
        });
    }

    private void initViewPager() {
        bannerViewPager = (ViewPager) rootView.findViewById(R.id.banner_view_pager);
        // The cast requires the pager's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerViewPager.getLayoutParams();
        layoutParams.height = DisplayHelper.getBannerHeight(getActivity());
        bannerViewPager.setLayoutParams(layoutParams);
        bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                isBusyBanner = true;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void connectHomeInfoAPI() {
        // The progress dialog appears only while no home data is stored; later loads refresh the
        // stored data without it.
        if (!HomeDataHelper.hasHomeData()) {
            DialogHelper.showProgressDialog(getActivity());
        }
        APICallback<HomeInfoModel> callback = new APICallback<>(getActivity(), this, new APIListener<HomeInfoModel>() {
            @Override
            public void onSuccess(HomeInfoModel responseModel) {
                completeConnectHomeInfoAPI(responseModel);
            }

            @Override
            public void onFailure() {
                DialogHelper.showConnectErrorDialog(getActivity(), HomeFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_HOME_INFO_API);
            }
        }, HomeDataHelper.hasHomeData(), true);
        ConnectionManager.getInstance().getApiService().postHomeInfo("dummy", callback);
    }

    private void completeConnectHomeInfoAPI(HomeInfoModel responseModel) {
        // The response can arrive after the fragment is detached, in which case nothing is
        // updated.
        if (getActivity() == null) {
            return;
        }
        if (responseModel.getResponseCode() != ApiConstant.RESPONSE_CODE_SUCCESS) {
            DialogHelper.showAPIErrorDialog(getActivity(), this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_HOME_INFO_API, responseModel.getResponseMessage());
        } else {
            initButton();
            // Stored before updateLayout, because updateLayout reads everything back from
            // HomeDataHelper.
            HomeDataHelper.setHomeInfoModel(responseModel);
            // The saved flag is true only when getMemberDv() returns 2.
            SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_premiere_pref, responseModel.getMember().getMemberDv() == 2);
            updateLayout();
        }
    }

    private void updateLayout() {
        updateBannerViewPager();
        updateCertificateView();
        showBirthDayEventDialog();
    }

    private void updateBannerViewPager() {
        // The birthday banner is added before the adapter is built, so the pager includes it.
        if (Util.isTimeAuto(getActivity()) && HomeDataHelper.isPremium()) {
            addBirthDayBanner();
        }
        bannerViewPager.setAdapter(new BannerPagerAdapter(getFragmentManager(), HomeDataHelper.getBannerList()));
        bannerViewPager.getAdapter().notifyDataSetChanged();
        startViewPagerTimer();
    }

    private void addBirthDayBanner() {
        // Reads the entries at index 0 and 2; an absent or empty list adds no banner.
        if (birthDayEventModels == null || birthDayEventModels.size() <= 0) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar nowDate = Calendar.getInstance();
        int startDay = Integer.valueOf(birthDayEventModels.get(0).getDate());
        int endDay = Integer.valueOf(birthDayEventModels.get(2).getDate());
        // yyyyMMdd integers sort in calendar order because year, month and day run from most to
        // least significant. A window crossing a month or year end therefore still compares
        // correctly; for example, the last day of a year is smaller than the first day of the
        // next.
        int nowDay = Integer.valueOf(dateFormat.format(nowDate.getTime()));
        if (!(startDay <= nowDay && nowDay <= endDay)) {
            return;
        }
        // Appended to the link as a query string, so the page receives the app version.
        String versionName = "?" + getString(R.string.versionNameElement) + StringUtil.getVersionName(getActivity());
        Banner birthDayBanner = new Banner();
        birthDayBanner.setId(Integer.valueOf(getString(R.string.birthday_event_banner_id)));
        birthDayBanner.setImageUrl("https://www.app-service.example/static/birthday/3day_notif.jpg");
        birthDayBanner.setLinkUrl("https://www.app-service.example/static/birthday/heb/shopping.html" + versionName);
        // Inserted at index 0 of the list HomeDataHelper returns, so it becomes the first page
        // shown.
        HomeDataHelper.getBannerList().add(0, birthDayBanner);
    }

    private void showBirthDayEventDialog() {
        // Without automatic time, the finish dialog replaces both birthday prompts.
        if (!Util.isTimeAuto(getActivity())) {
            DialogHelper.showFinishDialog(getActivity(), this, getString(R.string.time_sync_error_dialog_message));
            return;
        }

        String birthDay = UserDataHelper.getBirthDay();
        if (birthDay == null || "".equals(birthDay)) {
            // The prompt shows when the count is a multiple of ten, including 0 (e.g. 0, 10, 20).
            // Showing it resets the count to 0 both in memory and in preferences.
            int hebCount = GarvoTra.getHebCount();
            if (hebCount % 10 == 0) {
                DialogHelper.showOkCancelDialog(getActivity(), this, R.string.input_birth_day_title,
                        Util.getResString(R.string.input_birth_day_title),
                        getString(R.string.input_birth_day_message),
                        Util.getResString(R.string.dialog_input_now),
                        Util.getResString(R.string.dialog_input_later));
                GarvoTra.setHebCount(0);
                SharedPreferencesUtil.savePreferences(getActivity(), getString(R.string.heb_count), 0);
            }
            return;
        }

        // Only premium members get the birthday event dialog.
        if (!HomeDataHelper.isPremium()) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String nowDate = dateFormat.format(Calendar.getInstance().getTime());
        String hebDate = SharedPreferencesUtil.loadPreferences(getActivity(), getString(R.string.heb_date), "");
        // heb_date holds the last day the event dialog appeared, so the dialog shows at most once
        // per day.
        if (birthDayEventModels == null || birthDayEventModels.size() <= 0 || nowDate.equals(hebDate)) {
            return;
        }
        for (BirthDayEventModel birthDayEventModel : birthDayEventModels) {
            // Any one of the event days triggers the dialog, and the message cites the dates of
            // entries 0, 1 and 2.
            if (nowDate.equals(birthDayEventModel.getDate())) {
                String message = String.format(getString(R.string.birth_day_event_message),
                        birthDayEventModels.get(0).getDateText(),
                        birthDayEventModels.get(1).getDateText(),
                        birthDayEventModels.get(2).getDateText());
                DialogHelper.showOkDialog(getActivity(), this,
                        R.string.birth_day_event_title,
                        Util.getResString(R.string.birth_day_event_title),
                        message,
                        Util.getResString(R.string.dialog_ok));
                SharedPreferencesUtil.savePreferences(getActivity(), getString(R.string.heb_date), nowDate);
                // Stops at the first match, so only one dialog is shown.
                break;
            }
        }
    }

    private void updateCertificateView() {
        boolean isPremiere = HomeDataHelper.isPremium();
        rootView.findViewById(R.id.home_certificate_view).setVisibility(View.VISIBLE);
        // Premium and regular members differ in background, logo, rank text, band colour and which
        // promotion line is visible.
        rootView.findViewById(R.id.home_certificate_view).setBackgroundResource(isPremiere ? R.drawable.top_shadow_box_yellow : R.drawable.top_shadow_box);
        ((ImageView) rootView.findViewById(R.id.home_certificate_member_rank_image_view)).setImageResource(isPremiere ? R.drawable.premium_logo : R.drawable.regular_logo);
        ((TextView) rootView.findViewById(R.id.home_certificate_name_text_view)).setText(getString(R.string.home_certificate_name, UserDataHelper.getUserData(getActivity()).getUserName()));
        ((TextView) rootView.findViewById(R.id.home_certificate_member_rank_text_view)).setText(isPremiere ? R.string.home_certificate_member_rank_premiere : R.string.home_certificate_member_rank_regular);
        ((TextView) rootView.findViewById(R.id.recent_visitors_count_text_view)).setText(getString(R.string.home_certificate_recent_visitors_count, HomeDataHelper.getMember().getVisitCount()));
        rootView.findViewById(R.id.home_certificate_lapse_text_view).setBackgroundResource(isPremiere ? R.color.certificate_band_premium : R.color.certificate_band_regular);
        // For regular members, the lapse band's left and right margins are set to zero while the
        // top and bottom margins are kept.
        if (!isPremiere) {
            View v = rootView.findViewById(R.id.home_certificate_lapse_text_view);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            marginLayoutParams.setMargins(0, marginLayoutParams.topMargin, 0, marginLayoutParams.bottomMargin);
            v.setLayoutParams(marginLayoutParams);
            v.invalidate();
        }
        rootView.findViewById(R.id.home_certificate_next_premiere_text_view).setVisibility(isPremiere ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.home_certificate_keep_premiere_text_view).setVisibility(isPremiere ? View.VISIBLE : View.GONE);
    }

    private void startViewPagerTimer() {
        // Cancels any running timer first, so repeated loads never leave two timers advancing the
        // pager.
        removeTimer();
        // A response that lands while paused starts no timer; the next onResume asks again.
        if (!isResumed()) {
            return;
        }
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread; posting to handler, which was created in
                // initVariable, moves the pager change onto that handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNextBanner();
                    }
                });
            }
        }, BANNER_VIEW_PAGER_MOVE_DURATION, BANNER_VIEW_PAGER_MOVE_DURATION);
    }

    private void removeTimer() {
        Logger.d("removeTimer bannerTimer:" + bannerTimer);
        if (bannerTimer == null) {
            return;
        }
        // A cancelled Timer cannot be rescheduled, so the field is cleared and startViewPagerTimer
        // creates a new Timer.
        bannerTimer.cancel();
        bannerTimer = null;
    }

    private void showNextBanner() {
        if (isBusyBanner) {
            isBusyBanner = false;
            return;
        }
        // A queued tick can still run after the fragment is detached, in which case the page does
        // not change.
        if (getActivity() == null) {
            return;
        }
        int nextPosition = bannerViewPager.getCurrentItem() + 1;
        // Wraps from the last page to the first; for example, with 3 banners, position 2 moves to
        // 0.
        if (nextPosition >= HomeDataHelper.getBannerList().size()) {
            nextPosition = 0;
        }
        bannerViewPager.setCurrentItem(nextPosition);
    }

    /**
     * Stops automatic advancing, and does nothing while no home data is stored.
     */
    private void showNextNextBannerAndRemoveTimer() {
        if (!HomeDataHelper.hasHomeData()) {
            return;
        }
        removeTimer();
        // Jumps two pages and resets to 0 rather than taking the remainder; for example, with 4
        // banners, positions 2 and 3 both move to 0.
        int nextPosition = bannerViewPager.getCurrentItem() + 2;
        if (nextPosition >= HomeDataHelper.getBannerList().size()) {
            nextPosition = 0;
        }
        bannerViewPager.setCurrentItem(nextPosition);
    }
}
