/*
 * Hosts the app's main content area, which shows either a native child fragment or one shared
 * WebView, picked by a ContentFragmentType. Footer buttons, the drawer menu page and public
 * callers all route through changeChildFragment, which closes the drawer and swaps the child or
 * WebView page. It also updates the header, footer and analytics, and records the current and
 * previous type. clickBackButton reads those two types and the WebView history to step back or
 * return to HOME. A news-version fetch runs on resume, when a native screen is built and on a
 * dialog's positive button; it sets the menu icon and which drawer page loads.
 */
package com.garvotra.fragment.content;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.GarvoTra;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.NewsVersion;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.content.child.CertificateFragment;
import com.garvotra.fragment.content.child.ContactFragment;
import com.garvotra.fragment.content.child.HomeFragment;
import com.garvotra.fragment.content.child.HowToFragment;
import com.garvotra.fragment.content.child.PrivilegeFragment;
import com.garvotra.fragment.content.child.PushSettingFragment;
import com.garvotra.fragment.content.child.RegisterMailFragment;
import com.garvotra.fragment.content.child.UserInfoSettingFragment;
import com.garvotra.fragment.user.ChangeUserInfoFragment;
import com.garvotra.helper.FontIconHelper;
import com.garvotra.helper.GoogleAnalyticsHelper;
import com.garvotra.helper.WebViewURLHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.StringUtil;
import com.garvotra.util.Util;

/**
 * The dialog callback is used only by onClickPositiveButton, which repeats the news-version fetch.
 */
public class ContentFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    /**
     * Milliseconds between asking the WebView for the blank placeholder page and asking it for the
     * real URL, so the placeholder is requested first.
     */
    private static final long DELAY_LOAD_URL = 100;

    /**
     * Shows every web-type screen; it is blanked and its history cleared on each switch to a web
     * type.
     */
    private WebView webView;
    /**
     * Renders the drawer menu page; its link taps are intercepted and never navigate.
     */
    private WebView drawerWebView;

    /**
     * Set when news is opened from the drawer while a newer version was pending. Each later drawer
     * close then reloads the plain menu page, until news is opened with nothing new.
     */
    private boolean isNewVersionOpen = false;
    /**
     * Null until initialize selects HOME; read at run time by delayed tasks and page callbacks to
     * decide what to show.
     */
    private ContentFragmentType currentFragmentType;
    /**
     * Type shown before the latest switch; back from the change and register screens returns here.
     */
    private ContentFragmentType beforeFragmentType;

    /**
     * Native child currently attached, or null once a web type has replaced it.
     */
    private Fragment currentFragment;
    /**
     * Snapshot of the content frame taken when a page starts loading and recycled when it
     * finishes.
     */
    private Bitmap currentViewBitmap;
    private Bitmap currentHomeBitmap;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_content;
    }

    /**
     * Layout and listeners must exist first, because changeChildFragment uses webView and the
     * footer views. currentFragmentType is still null, so the same-screen check cannot skip HOME.
     */
    @Override
    protected void initialize() {
        initLayout();
        changeChildFragment(ContentFragmentType.HOME);
    }


    /**
     * Refetches the news version on every resume, so the menu icon and drawer page follow the
     * server value.
     */
    @Override
    public void onResume() {
        super.onResume();

        connectNewsVersion();
    }

    /**
     * The view fields are assigned before the init steps below, which use them.
     */
    private void initLayout(){
        webView = (WebView) rootView.findViewById(R.id.web_view);
        drawerWebView = (WebView) rootView.findViewById(R.id.drawer_view);

        initFontIcon();
        initContentsWebView();
        initMenuWebView();
        initButton();
    }

    private void initFontIcon() {
        FontIconHelper.setFontIcon(getActivity(), (TextView) rootView.findViewById(R.id.content_header_return_icon_text_view));
    }

    private void initContentsWebView(){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("onPageStarted ---------- url:" + url);

                // The blank placeholder that changeChildFragment loads to wipe the previous page
                // is skipped, so loading it neither snapshots the frame nor shows progress.
                if (url.equals("data:text/html,<html><head><title></title></head><body></body></html>")) {
                    return;
                }

                // For a real page, captures the current frame and shows the progress overlay until
                // onPageFinished.
                startWebViewLoad();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Same placeholder filter as above, so the placeholder cannot hide progress or
                // reveal the WebView early.
                if (url.equals("data:text/html,<html><head><title></title></head><body></body></html>")) {
                    return;
                }

                finishWebViewLoad();
            }
        });

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * shouldOverrideUrlLoading always returns true, so no menu link loads in the drawer. Each URL
     * is matched by substring against menu string resources, and the first matching branch wins.
     * Unmatched URLs do nothing.
     */
    private void initMenuWebView(){
        drawerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.contains(getString(R.string.menu_news))){
                    // With a newer version pending, the current version is stored as seen and the
                    // menu icon goes back to normal. The flag makes the next drawer close reload
                    // the plain menu.
                    if(isNewVersion()) {
                        isNewVersionOpen = true;
                        SharedPreferencesUtil.savePreferences(getActivity(), getActivity().getString(R.string.news_version), GarvoTra.getCurrentNewsVersion());
                        rootView.findViewById(R.id.content_header_menu_image_view).setBackgroundResource(R.drawable.menu_normal);
                    }else{
                        isNewVersionOpen = false;
                    }

                    changeChildFragment(ContentFragmentType.INFORMATION);

                }else if(url.contains(getString(R.string.menu_how_to))){
                    // The FAQ test is nested, so a URL reaches Q_AND_A only if it also contains
                    // the how-to marker; otherwise it opens HOW_TO.
                    if(url.contains(getString(R.string.menu_faq))){
                        changeChildFragment(ContentFragmentType.Q_AND_A);
                    }else{
                        changeChildFragment(ContentFragmentType.HOW_TO);
                    }
                }else if(url.contains(getString(R.string.menu_membership_information))){
                    changeChildFragment(ContentFragmentType.USER_SETTING);
                }else if(url.contains(getString(R.string.menu_user_policy))){
                    changeChildFragment(ContentFragmentType.AGREEMENT);
                }else if(url.contains(getString(R.string.menu_privacy_policy))){
                    changeChildFragment(ContentFragmentType.PRIVACY);
                }else if(url.contains(getString(R.string.menu_contact_us))){
                    changeChildFragment(ContentFragmentType.CONTACT);
                }else if(url.contains(getString(R.string.menu_push_settings))){
                    changeChildFragment(ContentFragmentType.PUSH_SETTING);
                }else if(url.contains(getString(R.string.menu_close))){
                    // The close link only closes the drawer; the shown screen is kept.
                    DrawerLayout drawerLayout = (DrawerLayout)rootView.findViewById(R.id.content_root_view);
                    drawerLayout.closeDrawer(rootView.findViewById(R.id.drawer_view));
                }

                return true;
            }
        });

        drawerWebView.getSettings().setBuiltInZoomControls(true);
        drawerWebView.getSettings().setJavaScriptEnabled(true);
    }


    /**
     * The snapshot may be null when the frame has no drawing cache; releaseCurrentViewBitmap
     * tolerates that.
     */
    private void startWebViewLoad() {
        currentViewBitmap = updateLoadingBitmap(rootView.findViewById(R.id.content_frame));
        changeProgressVisible(true);
    }

    /**
     * The WebView becomes visible here only if the current type is a web type (see
     * changeWebViewVisible).
     */
    private void finishWebViewLoad() {
        changeProgressVisible(false);
        changeWebViewVisible(true);
        releaseCurrentViewBitmap();
    }

    /**
     * Recycles and clears the field, so a second call, or a finish with no snapshot, returns
     * early.
     */
    private void releaseCurrentViewBitmap() {
        if (currentViewBitmap == null) {
            return;
        }
        currentViewBitmap.recycle();
        currentViewBitmap = null;
    }

    private void changeProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout.
        rootView.findViewById(R.id.progress_frame).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void changeWebViewVisible(boolean visible) {
        // Checks currentFragmentType, which changeChildFragment has already set to the new type
        // before the delayed load finishes. So a load ending after a switch to a native screen
        // leaves the WebView hidden.
        webView.setVisibility(visible && isWebView(currentFragmentType) ? View.VISIBLE : View.INVISIBLE);

        if (!visible) {
            // Hiding also replaces the page with empty HTML, so the old page is not shown behind a
            // native screen.
            webView.loadData("<html><head><title></title></head><body></body></html>", "text/html", "utf-8");
        }
    }

    /**
     * These nine types are shown in webView. Every other type, HOME included, gets a native child
     * from makeFragment.
     */
    private boolean isWebView(ContentFragmentType contentFragmentType) {
        return contentFragmentType == ContentFragmentType.AGREEMENT
                || contentFragmentType == ContentFragmentType.PRIVACY
                || contentFragmentType == ContentFragmentType.SHOP_NEWS
                || contentFragmentType == ContentFragmentType.ETC_WEB_VIEW
                || contentFragmentType == ContentFragmentType.HOW_TO
                || contentFragmentType == ContentFragmentType.INFORMATION
                || contentFragmentType == ContentFragmentType.Q_AND_A
                || contentFragmentType == ContentFragmentType.BUILDING_INFO
                || contentFragmentType == ContentFragmentType.CINEMA;
    }

    /**
     * new Handler() binds to the calling thread's looper; callers run on the UI thread, so the
     * load runs there DELAY_LOAD_URL ms later.
     */
    private void loadURL(final String url) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                webView.loadUrl(url);
            }
        }, DELAY_LOAD_URL);
    }

    private void initButton() {
        // The four footer views each open a fixed type; the shop-news view opens BUILDING_INFO.
        setOnClickListener(R.id.content_footer_home_view, ContentFragmentType.HOME);
        setOnClickListener(R.id.content_footer_certificate_view, ContentFragmentType.CERTIFICATE);
        setOnClickListener(R.id.content_footer_privilege_view, ContentFragmentType.PRIVILEGE);
        setOnClickListener(R.id.content_footer_shop_news_view, ContentFragmentType.BUILDING_INFO);

        rootView.findViewById(R.id.content_header_return_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return area reacts only when its label is visible; changeHeaderFooterVisible
                // hides the label on HOME, so a tap there does nothing.
                if (view.findViewById(R.id.content_header_return_text_view).getVisibility() == View.VISIBLE) {
                    clickBackButton();
                }
            }
        });

        final DrawerLayout drawerLayout = (DrawerLayout) rootView.findViewById(R.id.content_root_view);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Replaces the new-menu page with the plain one after news was read from the
                // drawer.
                if (isNewVersionOpen == true) {
                    drawerWebView.loadUrl(getString(R.string.webview_url_menu));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // The header menu image opens the drawer holding drawerWebView.
        rootView.findViewById(R.id.content_header_menu_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(rootView.findViewById(R.id.drawer_view));
            }
        });
    }

    /**
     * Binds one view to one fixed type, so each tap goes through changeChildFragment.
     */
    private void setOnClickListener(final int resId, final ContentFragmentType contentFragmentType) {
        rootView.findViewById(resId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeChildFragment(contentFragmentType);
            }
        });
    }

    private void updateFooterBackground(ContentFragmentType contentFragmentType) {
        // Only the four footer types change the highlight; other screens keep the previous footer
        // state.
        if (contentFragmentType != ContentFragmentType.HOME
                && contentFragmentType != ContentFragmentType.CERTIFICATE
                && contentFragmentType != ContentFragmentType.PRIVILEGE
                && contentFragmentType != ContentFragmentType.BUILDING_INFO) {
            return;
        }

        // Home is always passed false, so selecting HOME clears every highlight rather than
        // lighting its own button.
        updateFooterBackground(R.id.content_footer_home_view, R.id.content_footer_home_image_view, R.id.content_footer_home_on_image_view, false);
        updateFooterBackground(R.id.content_footer_certificate_view, R.id.content_footer_certificate_image_view, R.id.content_footer_certificate_on_image_view, contentFragmentType == ContentFragmentType.CERTIFICATE);
        updateFooterBackground(R.id.content_footer_privilege_view, R.id.content_footer_privilege_image_view, R.id.content_footer_privilege_on_image_view, contentFragmentType == ContentFragmentType.PRIVILEGE);
        updateFooterBackground(R.id.content_footer_shop_news_view, R.id.content_footer_shop_news_image_view, R.id.content_footer_shop_news_on_image_view, contentFragmentType == ContentFragmentType.BUILDING_INFO);
    }

    private void updateFooterBackground(int footerResId, int imageOffResId, int imageOnResId, boolean isChange) {
        // Selected: opaque solid colour and the "on" image. Unselected: the normal footer drawable
        // and the "off" image. The two images always have opposite visibility.
        if (isChange) {
            rootView.findViewById(footerResId).setBackgroundColor(0xFF30BBF3);
        } else {
            rootView.findViewById(footerResId).setBackgroundResource(R.drawable.button_content_footer);
        }

        rootView.findViewById(imageOffResId).setVisibility(isChange ? View.INVISIBLE : View.VISIBLE);
        rootView.findViewById(imageOnResId).setVisibility(isChange ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Public entry point; no URL override, so web types load WebViewURLHelper's default URL.
     */
    public void changeChildFragment(ContentFragmentType contentFragmentType) {
        changeChildFragment(contentFragmentType, null);
    }

    /**
     * Steps in order: close the drawer; skip re-selecting the same native screen; show the web
     * page or the native child; adjust the header, footer and highlight; record the types; report
     * analytics. A web type is never skipped, so choosing the same one again reloads it.
     */
    private void changeChildFragment(final ContentFragmentType contentFragmentType, final String url) {
        DrawerLayout drawerLayout = (DrawerLayout) rootView.findViewById(R.id.content_root_view);
        if (drawerLayout.isDrawerOpen(rootView.findViewById(R.id.drawer_view)) == true
                || drawerLayout.isDrawerVisible(rootView.findViewById(R.id.drawer_view)) == true) {
            drawerLayout.closeDrawer(rootView.findViewById(R.id.drawer_view));
        }

        if (currentFragmentType == contentFragmentType
                && !isWebView(contentFragmentType)) {
            // 同じ画面の時は何もしない
            return;
        }

        // Progress is hidden first; for web types it returns via onPageStarted, or at once below
        // when leaving HOME.
        changeProgressVisible(false);

        if (isWebView(contentFragmentType)) {
            // WebViewの場合
            webView.loadUrl("data:text/html,<html><head><title></title></head><body></body></html>");
            webView.clearHistory();
            // A non-empty url (from showEtcWebView) overrides the default URL for the type.
            loadURL(StringUtil.isEmpty(url) ? WebViewURLHelper.getURL(getActivity(), contentFragmentType) : url);

            // The native child is removed 200 ms later, after the 100 ms URL load has been posted,
            // so it stays on screen until then. A native screen chosen meanwhile keeps its child.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Reads currentFragmentType when the task runs, not the type passed in.
                    if (!isWebView(currentFragmentType)) {
                        return;
                    }
                    if (currentFragment != null) {
                        getFragmentManager().beginTransaction().remove(currentFragment).commit();
                    }
                    currentFragment = null;
                }
            }, 200);
        } else {
            // WebViewじゃない場合
            changeWebViewVisible(false);

            currentFragment = makeFragment(contentFragmentType);
            // replace swaps out any earlier native child; a new back-stack entry is added on each
            // native switch.
            getFragmentManager().beginTransaction().replace(R.id.child_fragment_frame, currentFragment).addToBackStack(null).commit();
        }

        // Only HOME-to-web switches show progress immediately; the header and footer change either
        // way.
        if (currentFragmentType == ContentFragmentType.HOME
                && isWebView(contentFragmentType)) {
            changeProgressVisible(true);
            changeHeaderFooterVisible(contentFragmentType);
        } else {
            changeHeaderFooterVisible(contentFragmentType);
        }

        updateFooterBackground(contentFragmentType);

        // Updated after the UI work, so both the delayed removal task and the page callbacks see
        // the new type.
        beforeFragmentType = currentFragmentType;
        currentFragmentType = contentFragmentType;

        trackGA(currentFragmentType);
    }

    private void trackGA(ContentFragmentType contentFragmentType) {

        // CERTIFICATE breaks without setting a title, so it is sent as "Unknown". Types reaching
        // default send nothing at all.
        String screenTitle = "Unknown";

        switch (contentFragmentType) {
            case HOME:
                screenTitle = Util.getResString(R.string.ga_title_home);
                break;
            case CERTIFICATE:
                break;
            case PRIVILEGE:
                screenTitle = Util.getResString(R.string.ga_title_privilege_top);
                break;
            case USER_SETTING:
                screenTitle = Util.getResString(R.string.ga_title_user_info_setting);
                break;
            case MAIL_REGISTER:
                screenTitle = Util.getResString(R.string.ga_title_register_mail);
                break;
            case CHANGE_MAIL:
                screenTitle = Util.getResString(R.string.ga_title_change_mail);
                break;
            case CHANGE_PASS:
                screenTitle = Util.getResString(R.string.ga_title_change_pass);
                break;
            case PUSH_SETTING:
                screenTitle = Util.getResString(R.string.ga_title_push_setting);
                break;
            case BUILDING_INFO:
                screenTitle = Util.getResString(R.string.ga_title_building_info);
                break;
            case CONTACT:
                screenTitle = Util.getResString(R.string.ga_title_contact);
                break;
            case HOW_TO:
                screenTitle = Util.getResString(R.string.ga_title_howto);
                break;
            case AGREEMENT:
                screenTitle = Util.getResString(R.string.ga_title_agreement);
                break;
            case PRIVACY:
                screenTitle = Util.getResString(R.string.ga_title_privacy_policy);
                break;
            case SHOP_NEWS:
                screenTitle = Util.getResString(R.string.ga_title_shop_news);
                break;
            case CINEMA:
                screenTitle = Util.getResString(R.string.ga_title_cinema);
                break;
            default:
                return;
        }

        GoogleAnalyticsHelper.sendScreen(screenTitle);
    }

    /**
     * Null until a second screen has been chosen.
     */
    public ContentFragmentType getBeforeFragmentType() {
        return beforeFragmentType;
    }

    /**
     * Shows an arbitrary URL in the shared WebView as ETC_WEB_VIEW; calling it again reloads,
     * since web types are never skipped.
     */
    public void showEtcWebView(String url) {
        changeChildFragment(ContentFragmentType.ETC_WEB_VIEW, url);
    }

    /**
     * HOME shows the title and logo and removes the footer and return controls from the layout;
     * every other type does the reverse.
     */
    private void changeHeaderFooterVisible(ContentFragmentType contentFragmentType) {
        rootView.findViewById(R.id.content_footer_view).setVisibility(contentFragmentType == ContentFragmentType.HOME ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.content_header_return_icon_text_view).setVisibility(contentFragmentType == ContentFragmentType.HOME ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.content_header_return_text_view).setVisibility(contentFragmentType == ContentFragmentType.HOME ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.content_header_title_image_view).setVisibility(contentFragmentType == ContentFragmentType.HOME ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.content_header_logo_image_view).setVisibility(contentFragmentType == ContentFragmentType.HOME ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs after each successful fetch, so the drawer page reloads every time, even when nothing
     * changed.
     */
    private void updateMenuIcon() {
        if (isNewVersion()) {
            rootView.findViewById(R.id.content_header_menu_image_view).setBackgroundResource(R.drawable.menu_new);
            drawerWebView.loadUrl(getActivity().getString(R.string.webview_url_new_menu));
        } else {
            rootView.findViewById(R.id.content_header_menu_image_view).setBackgroundResource(R.drawable.menu_normal);
            drawerWebView.loadUrl(getActivity().getString(R.string.webview_url_menu));
        }
    }

    /**
     * The stored version defaults to -1, and only a positive stored value can signal news.
     * Example: stored 3, current 5 gives true; stored -1, or stored 5 with current 5, gives false.
     */
    private boolean isNewVersion() {
        int currentNewsVersion = GarvoTra.getCurrentNewsVersion();
        int saveNewsVersion = SharedPreferencesUtil.loadPreferences(getActivity(), getActivity().getString(R.string.news_version), -1);

        if (saveNewsVersion > 0 && saveNewsVersion < currentNewsVersion) {
            return true;
        }
        return false;
    }

    /**
     * View の背景イメージを取得する
     */
    private Bitmap updateLoadingBitmap(View contentFrame) {

        contentFrame.setDrawingCacheEnabled(true);
        Bitmap cache = contentFrame.getDrawingCache();

        Bitmap newBitmap = null;

        if (cache != null) {
            newBitmap = Bitmap.createBitmap(cache);
        }

        contentFrame.setDrawingCacheEnabled(false);


        return newBitmap;
    }

    private Fragment makeFragment(ContentFragmentType contentFragmentType) {

        // Each native screen build also starts a news-version fetch, in addition to onResume.
        connectNewsVersion();

        switch (contentFragmentType) {
            case USER_SETTING:
                return new UserInfoSettingFragment();
            case MAIL_REGISTER:
                return new RegisterMailFragment();
            case CHANGE_PASS:
            case CHANGE_MAIL:
                // Both change screens share one fragment class.
                return new ChangeUserInfoFragment();
            case PUSH_SETTING:
                return new PushSettingFragment();
            case HOW_TO:
                return new HowToFragment();
            case CERTIFICATE:
                return new CertificateFragment();
            case TICKET:
                // TICKET reuses the certificate screen, opened on the history tab.
                CertificateFragment certificateFragment = new CertificateFragment();
                certificateFragment.setTabType(CertificateFragment.TAB_TYPE_HISTORY);
                return certificateFragment;
            case PRIVILEGE:
                return new PrivilegeFragment();
            case CONTACT:
                return new ContactFragment();
            case HOME:
                return new HomeFragment();
            // Any type not listed, including the web types, gets a HomeFragment.
            default:
                return new HomeFragment();
        }
    }

    /**
     * Asynchronous: on success the version is stored app-wide and the menu refreshed; failures are
     * ignored here.
     */
    private void connectNewsVersion() {
        ConnectionManager.getInstance().getApiService().getNewsVersion(new APICallback<>(getActivity(), this, new APIListener<NewsVersion>() {
            @Override
            public void onSuccess(NewsVersion newsVersion) {
                GarvoTra.setCurrentNewsVersion(newsVersion.getVersion());
                updateMenuIcon();
            }

            @Override
            public void onFailure() {
            }
        }));
    }

    /**
     * An open or sliding drawer absorbs the back press first. Then the native types listed below
     * handle back themselves, and all other types fall through to the WebView history walk.
     */
    public void clickBackButton() {
        DrawerLayout drawerLayout = (DrawerLayout) rootView.findViewById(R.id.content_root_view);
        if (drawerLayout.isDrawerOpen(rootView.findViewById(R.id.drawer_view)) == true
                || drawerLayout.isDrawerVisible(rootView.findViewById(R.id.drawer_view)) == true) {
            drawerLayout.closeDrawer(rootView.findViewById(R.id.drawer_view));
            return;
        }

        // Relies on initialize having set a type; a switch on a null enum throws.
        switch (currentFragmentType) {
            case HOME:
                getActivity().finish();
                return;
            case PRIVILEGE:
                // Delegates to the child's own back handling; the instanceof check skips it if the
                // child is not yet that class.
                if (currentFragment instanceof PrivilegeFragment) {
                    ((PrivilegeFragment) currentFragment).onBackBtn();
                }
                return;
            case USER_SETTING:
                if (currentFragment instanceof UserInfoSettingFragment) {
                    ((UserInfoSettingFragment) currentFragment).onBackBtn();
                }
                return;
            case CHANGE_PASS:
                // Goes back one level only, e.g. USER_SETTING then CHANGE_PASS, then back returns
                // to USER_SETTING.
                changeChildFragment(beforeFragmentType);
                return;
            case CHANGE_MAIL:
                changeChildFragment(beforeFragmentType);
                return;
            case MAIL_REGISTER:
                changeChildFragment(beforeFragmentType);
                return;
        }

        // Walks backward from offset -1, skipping about:blank entries. Example: history
        // [placeholder, A, B] with B current: offset -1 gives A, so the WebView goes back one
        // step. From A, offset -1 gives the placeholder, so HOME opens.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        int currentIndex = webBackForwardList.getCurrentIndex();
        int targetIndex = -1;
        String nextURL = null;
        while (webView.canGoBackOrForward(targetIndex)) {
            nextURL = webBackForwardList.getItemAtIndex(currentIndex + targetIndex).getUrl();
            if ("about:blank".equals(nextURL)) {
                targetIndex--;
                continue;
            }
            if ("data:text/html,<html><head><title></title></head><body></body></html>".equals(nextURL)) {
                changeChildFragment(ContentFragmentType.HOME);
                return;
            }
            // If the current entry is still the placeholder (the real page has not loaded yet),
            // back opens HOME instead of moving in the history.
            if ("data:text/html,<html><head><title></title></head><body></body></html>".equals(webBackForwardList.getCurrentItem().getUrl())) {
                changeChildFragment(ContentFragmentType.HOME);
                return;
            } else {
                webView.goBackOrForward(targetIndex);
            }
            return;
        }
        // Reached when no earlier entry exists, e.g. history holds only the placeholder, so
        // nextURL is still null and HOME opens.
        if (StringUtil.isEmpty(nextURL) || "data:text/html,<html><head><title></title></head><body></body></html>".equals(nextURL)) {
            changeChildFragment(ContentFragmentType.HOME);
            return;
        }
    }

    @Override
    public void onClickPositiveButton(int requestCode) {
        // The request code is ignored; any positive answer repeats the fetch.
        connectNewsVersion();
    }

    @Override
    public void onClickNegativeButton(int requestCode) {

    }

    @Override
    public void onClickNeutralButton(int requestCode) {

    }

}
