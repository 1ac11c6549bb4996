/*
 * Shows a member certificate with a QR code built from the Base64-encoded user id, and a history
 * tab whose list comes from an API and is cached in HistoryDataHelper. initialize builds and
 * styles the views by premium status, then queries the server for a registered mail address if
 * none is stored, then shows the chosen tab. While no mail address is stored, changeTab replaces
 * either tab's content with a prompt that leads to mail registration. Each failed API call opens a
 * dialog tagged with a request code, and onClickPositiveButton uses that code to retry the same
 * call. The host activity must implement ContentChildFragmentCallback, which is checked at attach
 * time.
 */
package com.garvotra.fragment.content.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.HistoryModel;
import com.garvotra.connect.model.IsRegisteredEmailModel;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.content.callback.ContentChildFragmentCallback;
import com.garvotra.fragment.content.child.history.HistoryAdapter;
import com.garvotra.helper.Base64Helper;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.GoogleAnalyticsHelper;
import com.garvotra.helper.HistoryDataHelper;
import com.garvotra.helper.HomeDataHelper;
import com.garvotra.helper.QRCodeMakeHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.util.StringUtil;
import com.garvotra.util.Util;

public class CertificateFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    /**
     * Request codes for the error dialogs; each one is a distinct value so onClickPositiveButton
     * can tell which call to repeat, and a connection error and an API error for the same call
     * lead to the same retry.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_IS_REGISTERED_EMAIL_API = 1001;
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_IS_REGISTERED_EMAIL_API = 1000;
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_GET_HISTORY_API = 1003;
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_GET_HISTORY_API = 1002;

    /**
     * changeTab shows the history panel for any value other than 1, but updateTabView highlights a
     * tab only for exactly 1 or 2.
     */
    public static final int TAB_TYPE_CERTIFICATE = 1;
    public static final int TAB_TYPE_HISTORY = 2;

    private ContentChildFragmentCallback callback;

    private ListView historyListView;

    /**
     * Read once by initialize, so setTabType only has an effect when called before the view is
     * built; tab clicks pass their own value to changeTab and never update this field.
     */
    private int tabType = TAB_TYPE_CERTIFICATE;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_certificate;
    }

    @Override
    protected void initialize() {
        // The views must be looked up first because the API response handlers started by
        // initVariable, and changeTab, both work on rootView and historyListView.
        initLayout();
        initVariable();

        changeTab(this.tabType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time rather than at the first click that would need the callback.
        if (activity instanceof ContentChildFragmentCallback) {
            this.callback = (ContentChildFragmentCallback) activity;
        } else {
            throw new ClassCastException("activity が ContentChildFragmentCallback を実装していません");
        }
    }

    private void initLayout() {
        this.historyListView = (ListView) this.rootView.findViewById(R.id.certificate_history_list_view);

        initText();
        initTextColor();
        initImage();
        initBackground();
        initButton();
        initVisibility();
        initQRImageView();
        initListView();
    }

    private void initText() {
        // A member division value of 2 selects the premiere rank label and the keep-date notice;
        // any other value selects the regular label and the next-premiere-count notice.
        boolean isPremiumMember = HomeDataHelper.getMember().getMemberDv().intValue() == 2;

        ((TextView) this.rootView.findViewById(R.id.certificate_name_text_view)).setText(getString(R.string.certificate_name, UserDataHelper.getUserData(getActivity()).getUserName()));
        ((TextView) this.rootView.findViewById(R.id.certificate_member_rank_text_view)).setText(isPremiumMember ? R.string.certificate_member_rank_premiere : R.string.certificate_member_rank_regular);
        ((TextView) this.rootView.findViewById(R.id.recent_visitors_count_text_view)).setText(getString(R.string.certificate_recent_visitors_count, HomeDataHelper.getMember().getVisitCount()));
        ((TextView) this.rootView.findViewById(R.id.certificate_notice_for_keep_text_view)).setText(getString(isPremiumMember ? R.string.home_certificate_keep_premiere_date : R.string.home_certificate_next_premiere_count));

    }

    private void initTextColor() {
        // Premium status picks one base color for the name, rank and visitor lines; the keep
        // notice is white for premium and red otherwise, and the lapse notice is a yellow resource
        // for premium and the base color otherwise.
        int baseColor = Util.getColor(HomeDataHelper.isPremium() ? R.color.color_for_certificate_premium_text_view : R.color.color_for_certificate_regular_text_view);
        initTextColor(R.id.certificate_name_text_view, baseColor);
        initTextColor(R.id.certificate_member_rank_before_text_view, baseColor);
        initTextColor(R.id.certificate_member_rank_text_view, baseColor);
        initTextColor(R.id.certificate_member_rank_after_text_view, baseColor);
        initTextColor(R.id.recent_visitors_count_text_view, baseColor);
        initTextColor(R.id.certificate_notice_for_keep_text_view, HomeDataHelper.isPremium() ? Color.WHITE : Color.RED);
        initTextColor(R.id.certificate_lapse_notice_text_view, HomeDataHelper.isPremium() ? Util.getColor(R.color.color_for_certificate_notice_lapse_yellow) : baseColor);
    }

    private void initTextColor(int viewId, int color) {
        ((TextView) this.rootView.findViewById(viewId)).setTextColor(color);
    }

    private void initImage() {
        ((ImageView) this.rootView.findViewById(R.id.member_rank_image_view)).setImageResource((HomeDataHelper.getMember().getMemberDv().intValue() == 2) ? R.drawable.premium_logo : R.drawable.regular_logo);
    }

    private void initBackground() {
        // Premium status picks the slanted yellow or blue pattern for the card and the band color
        // behind both notice lines.
        this.rootView.findViewById(R.id.certificate_certificate_view).setBackgroundResource(HomeDataHelper.isPremium() ? R.drawable.repeat_yellow_slanting : R.drawable.repeat_blue_slanting);

        this.rootView.findViewById(R.id.certificate_notice_for_keep_text_view).setBackgroundResource(HomeDataHelper.isPremium() ? R.color.certificate_band_premium : R.color.certificate_band_text_bg_regular);
        this.rootView.findViewById(R.id.certificate_lapse_notice_text_view).setBackgroundResource(HomeDataHelper.isPremium() ? R.color.certificate_band_premium : R.color.certificate_band_text_bg_regular);
    }

    private void initVisibility() {
        boolean isPremiumMember = HomeDataHelper.getMember().getMemberDv().intValue() == 2;

        // GONE removes the premium image from the layout entirely instead of leaving blank space.
        this.rootView.findViewById(R.id.certificate_premium_image_view).setVisibility(isPremiumMember ? View.VISIBLE : View.GONE);
    }

    private void initButton() {
        // Both tab clicks go through changeTab, so the no-mail-address check still applies
        // whichever tab is tapped.
        this.rootView.findViewById(R.id.certificate_certificate_tab_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(TAB_TYPE_CERTIFICATE);
            }
        });
        this.rootView.findViewById(R.id.certificate_history_tab_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(TAB_TYPE_HISTORY);
            }
        });

        this.rootView.findViewById(R.id.certificate_register_mail_address_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host activity to replace this fragment with the mail registration
                // screen.
                callback.onChangeContentChildFragment(ContentFragmentType.MAIL_REGISTER);
            }
        });
    }

    private void initVariable() {
        // The server is asked only when no address is stored locally; its answer may store one and
        // switch the panel.
        if (!UserDataHelper.hasMailAddress()) {
            connectIsRegisteredEmailAPI();
        }
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    private void changeTab(int tabType) {
        // Without a stored mail address the prompt panel wins over the requested tab, but the
        // requested tab is still highlighted below.
        if (!UserDataHelper.hasMailAddress()) {
            updateNoMailAddressView();
        } else {
            if (tabType == TAB_TYPE_CERTIFICATE) {
                updateCertificateView();
            } else {
                updateHistoryView();
            }
        }
        updateTabView(tabType);
    }

    private void updateTabView(int tabType) {
        this.rootView.findViewById(R.id.certificate_certificate_tab_view).setBackgroundResource((tabType == TAB_TYPE_CERTIFICATE) ? R.drawable.tab_selected_background : R.drawable.button_tab_certificate);
        this.rootView.findViewById(R.id.certificate_history_tab_view).setBackgroundResource((tabType == TAB_TYPE_HISTORY) ? R.drawable.tab_selected_background : R.drawable.button_tab_certificate);
    }

    private void updateCertificateView() {
        // Exactly one of the three panels is visible after each update method; INVISIBLE hides the
        // others but keeps their layout space.
        this.rootView.findViewById(R.id.certificate_history_view).setVisibility(View.INVISIBLE);
        this.rootView.findViewById(R.id.certificate_no_mail_address_view).setVisibility(View.INVISIBLE);

        this.rootView.findViewById(R.id.certificate_qr_image_layout).setVisibility(View.VISIBLE);

        // The analytics screen event is sent each time this panel is shown, including on every tab
        // switch back to it.
        GoogleAnalyticsHelper.sendScreen(Util.getResString(R.string.ga_title_certificate));
    }

    private void updateNoMailAddressView() {
        this.rootView.findViewById(R.id.certificate_history_view).setVisibility(View.INVISIBLE);
        this.rootView.findViewById(R.id.certificate_no_mail_address_view).setVisibility(View.VISIBLE);

        this.rootView.findViewById(R.id.certificate_qr_image_layout).setVisibility(View.INVISIBLE);
    }

    private void updateHistoryView() {
        this.rootView.findViewById(R.id.certificate_history_view).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.certificate_no_mail_address_view).setVisibility(View.INVISIBLE);

        this.rootView.findViewById(R.id.certificate_qr_image_layout).setVisibility(View.INVISIBLE);

        // History is refetched on every visit to this tab; cached data is shown at once and
        // replaced when the response arrives.
        connectGetHistoryAPI();

        if (HistoryDataHelper.hasHistoryData()) {
            updateHistoryListView();
        }

        GoogleAnalyticsHelper.sendScreen(Util.getResString(R.string.ga_title_history));
    }

    private void initQRImageView() {
        ((ImageView)this.rootView.findViewById(R.id.certificate_qr_image_view)).setImageBitmap(QRCodeMakeHelper.makeQRCode(Base64Helper.encode(UserDataHelper.getUserData(getActivity()).getUserId()), 500, 500));
    }

    private void initListView() {
        // Inflating against the list's parent with attachToRoot false gives the empty view
        // matching layout params without adding it yet; addView then attaches it.
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup listParent = (ViewGroup) this.historyListView.getParent();
        View emptyView = inflater.inflate(R.layout.list_empty_view, listParent, false);
        ((TextView) emptyView.findViewById(R.id.empty_text_view)).setText(R.string.certificate_no_history_text);
        // The empty view must be in the layout for the list to show it.
        listParent.addView(emptyView);
        this.historyListView.setEmptyView(emptyView);
    }

    private void connectIsRegisteredEmailAPI() {
        // The progress dialog is shown before the request starts; the APICallback receives the
        // activity and this fragment along with the listener.
        DialogHelper.showProgressDialog(getActivity());
        ConnectionManager.getInstance().getApiService().getIsRegisteredEmail(new APICallback<IsRegisteredEmailModel>(getActivity(), CertificateFragment.this, new APIListener<IsRegisteredEmailModel>() {
            @Override
            public void onSuccess(IsRegisteredEmailModel response) {
                completeConnectIsRegisteredEmailAPI(response);
            }

            @Override
            public void onFailure() {
                DialogHelper.showConnectErrorDialog(getActivity(), CertificateFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_IS_REGISTERED_EMAIL_API);
            }
        }));
    }

    private void completeConnectIsRegisteredEmailAPI(IsRegisteredEmailModel response) {
        // A non-success code opens an error dialog with the server's message; OK on that dialog
        // calls connectIsRegisteredEmailAPI again.
        if (response.getResponseCode().intValue() != ApiConstant.RESPONSE_CODE_SUCCESS) {
            DialogHelper.showAPIErrorDialog(getActivity(), CertificateFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_IS_REGISTERED_EMAIL_API, response.getResponseMessage());
            return;
        }
        // An empty address keeps the prompt panel; otherwise the address is stored so later
        // hasMailAddress checks pass, and the certificate panel is shown even if the history tab
        // was selected.
        if (StringUtil.isEmpty(response.getMailAddress())) {
            updateNoMailAddressView();
        } else {
            UserDataHelper.setMailAddress(getActivity(), response.getMailAddress());
            updateCertificateView();
        }
    }

    private void connectGetHistoryAPI() {
        // With cached history the request runs quietly: no progress dialog, and the failure paths
        // below show no dialog, so the old list stays on screen.
        if (!HistoryDataHelper.hasHistoryData()) {
            DialogHelper.showProgressDialog(getActivity());
        }
        ConnectionManager.getInstance().getApiService().getHistory(new APICallback<HistoryModel>(getActivity(), CertificateFragment.this, new APIListener<HistoryModel>() {
            @Override
            public void onSuccess(HistoryModel response) {
                completeConnectGetHistoryAPI(response);
            }

            @Override
            public void onFailure() {
                if (!HistoryDataHelper.hasHistoryData()) {
                    DialogHelper.showConnectErrorDialog(getActivity(), CertificateFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_GET_HISTORY_API);
                }
            }
        }));
    }

    private void completeConnectGetHistoryAPI(HistoryModel response) {
        if (response.getResponseCode().intValue() != ApiConstant.RESPONSE_CODE_SUCCESS) {
            // Same rule as the connection failure: an error dialog only when there is nothing
            // cached to show.
            if (!HistoryDataHelper.hasHistoryData()) {
                DialogHelper.showAPIErrorDialog(getActivity(), CertificateFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_GET_HISTORY_API, response.getResponseMessage());
            }
            return;
        }

        // The response replaces the cache first, because updateHistoryListView reads its rows from
        // HistoryDataHelper rather than from the response.
        HistoryDataHelper.setHistoryModel(response);
        updateHistoryListView();
    }

    private void updateHistoryListView() {
        // A new adapter is built on each call, so the list always reflects the current cached
        // model.
        this.historyListView.setAdapter(new HistoryAdapter(getActivity(), R.layout.list_history, HistoryDataHelper.getHistoryModel().getHistories()));
    }

    @Override
    public void onClickPositiveButton(int requestCode) {
        // Any request code not listed here is ignored, so a new dialog code needs a case added to
        // get a retry.
        switch (requestCode) {
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_IS_REGISTERED_EMAIL_API:
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_IS_REGISTERED_EMAIL_API:
                connectIsRegisteredEmailAPI();
                break;
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_GET_HISTORY_API:
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_GET_HISTORY_API:
                connectGetHistoryAPI();
                break;
        }
    }

    /**
     * No action for the negative button; the error dialogs here only use the positive button to
     * retry.
     */
    @Override
    public void onClickNegativeButton(int requestCode) {

    }

    @Override
    public void onClickNeutralButton(int requestCode) {

    }
}
