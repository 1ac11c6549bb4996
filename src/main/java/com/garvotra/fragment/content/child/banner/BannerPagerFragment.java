/*
 * Shows one banner page. It reads the banner's position, id, image URL and link URL from the
 * fragment arguments, loads the image with Picasso at the banner size from DisplayHelper, and
 * makes the whole root view clickable. A click on the banner whose id equals the birthday-event
 * resource id switches to the privilege content only when Util.isTimeAuto passes; otherwise it
 * shows a finish dialog whose positive button finishes the activity. Any other banner hands its
 * link URL to the host activity's web view callback, which onAttach requires.
 */
package com.garvotra.fragment.content.child.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.garvotra.MainActivity;
import com.garvotra.R;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.content.callback.ContentChildFragmentCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.DisplayHelper;
import com.garvotra.util.Util;

/**
 * バナーPagerFragment
 */
public class BannerPagerFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    private int position;
    private int bannerId;
    private String imageURL;
    private String linkURL;

    private ContentChildFragmentCallback callback;

    @Override
    protected int getLayoutID() {
        return R.layout.pager_banner;
    }

    /**
     * initVariable must run first, because the image load inside initLayout reads imageURL at once
     * and the click handler reads bannerId and linkURL.
     */
    @Override
    protected void initialize() {
        // 変数の初期化
        initVariable();

        // レイアウト初期化
        initLayout();

        // 背景画像の初期化
        initImage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check fails at attach time, so the click handler can use callback without a null or
        // type check; the host activity must implement ContentChildFragmentCallback.
        if (!(activity instanceof ContentChildFragmentCallback)) {
            throw new ClassCastException("activity が ContentChildFragmentCallback を実装していません");
        }
        callback = (ContentChildFragmentCallback)activity;
    }

    private void initLayout() {
        // ボタン初期化
        initButton();

        // 画像初期化
        initImage();
    }

    private void initButton() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The birthday id is parsed from a string resource on every click; the Integer
                // from valueOf is unboxed for == against the int bannerId, so values are compared,
                // not references.
                if (Integer.valueOf(getString(R.string.birthday_event_banner_id)) == bannerId) {

                    if (Util.isTimeAuto(getActivity())) {
                        // A static flag on MainActivity, set before the fragment switch; nothing
                        // in this class clears it.
                        MainActivity.isFromBirthDayBanner = true;
                        callback.onChangeContentChildFragment(ContentFragmentType.PRIVILEGE);
                    } else {
                        // This fragment is passed as the dialog callback, so the dialog's buttons
                        // come back to the onClick methods below.
                        DialogHelper.showFinishDialog(getActivity(), BannerPagerFragment.this, getString(R.string.time_sync_error_dialog_message));
                    }
                } else {
                    callback.onShowEtcWebView(linkURL);
                }
            }
        });
    }

    // 変数の初期化
    private void initVariable() {
        // These keys must be the same ones the arguments were written with; a missing int key
        // reads as 0.
        this.position = getArguments().getInt(getString(R.string.banner_fragment_arg_position));
        this.bannerId = getArguments().getInt(getString(R.string.banner_fragment_arg_banner_id));
        // A missing image or link key gives an empty string rather than null.
        this.imageURL = getArguments().getString(getString(R.string.banner_fragment_arg_image_url), "");
        this.linkURL = getArguments().getString(getString(R.string.banner_fragment_arg_link_url), "");
    }

    private void initImage() {
        // The load runs asynchronously and decodes at the banner size; rootView must already be
        // inflated.
        Picasso.with(getActivity())
                .load(imageURL)
                .resize(DisplayHelper.getBannerWidth(getActivity()), DisplayHelper.getBannerHeight(getActivity()))
                .into((ImageView) rootView.findViewById(R.id.banner_image_view));

    }

    @Override
    public void onClickPositiveButton(int requestCode) {
        // Only the finish dialog's request code finishes the activity; other codes do nothing.
        if (requestCode == DialogHelper.OK_DIALOG_FINISH_APP) {
            getActivity().finish();
        }
    }

    /**
     * The negative and neutral buttons take no action.
     */
    @Override
    public void onClickNegativeButton(int requestCode) {

    }

    @Override
    public void onClickNeutralButton(int requestCode) {

    }

}
