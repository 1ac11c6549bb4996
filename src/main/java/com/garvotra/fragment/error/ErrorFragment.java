/*
 * Shows an error screen whose texts and two buttons depend on a FragmentType passed in the
 * arguments. newInstance stores the type's ordinal in a Bundle. On initialize, initVariable turns
 * that ordinal back into the enum, and only then does initLayout wire the buttons and fill in the
 * texts, because both steps switch on that field. The host activity must implement
 * BaseFragmentCallback, which onAttach enforces, because the buttons ask it to swap in the splash
 * screen. Other button actions finish the activity, open this app's system settings page or open
 * this app's Play Store page.
 */
package com.garvotra.fragment.error;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.data.FragmentType;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.util.Util;

public class ErrorFragment extends BaseFragment {

    /**
     * Host activity captured in onAttach. The button listeners use it to request a screen change,
     * so it must be set before any click can arrive.
     */
    private BaseFragmentCallback callback;

    /**
     * Error kind on screen, read from the arguments in initVariable and switched on by both the
     * click handler and initText.
     */
    private FragmentType fragmentType;

    @Override
    protected void initialize() {
        // The order matters: initLayout switches on fragmentType, and a Java switch on a null enum
        // throws NullPointerException.
        initVariable();
        initLayout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity without the callback makes attaching throw at once, instead of failing later
        // on the first button click.
        if (activity instanceof BaseFragmentCallback){
            callback = (BaseFragmentCallback)activity;
        } else {
            throw new ClassCastException("activity が BaseFragmentCallback を実装していません");
        }
    }

    /**
     * Only the enum's ordinal goes into the Bundle, and getFragmentType maps it back to the
     * constant.
     */
    public static Fragment newInstance(FragmentType fragmentType) {
        Fragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putInt("error_type", fragmentType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    private void initVariable() {
        // When the "error_type" key is absent, the default 0 selects the first FragmentType
        // constant.
        fragmentType = getFragmentType(getArguments().getInt("error_type", 0));
    }

    /**
     * Scans the constants one by one. An ordinal with no match, such as a negative one, falls back
     * to ERROR instead of throwing as direct indexing into values() would.
     */
    private FragmentType getFragmentType(int ordinal) {
        for (FragmentType fragmentType : FragmentType.values()) {
            if (fragmentType.ordinal() == ordinal) return fragmentType;
        }
        return FragmentType.ERROR;
    }

    private void initLayout() {
        initButton();
        initText();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.flagment_error;
    }

    private void initButton() {
        rootView.findViewById(R.id.error_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types not listed here, ERROR among them, leave the positive button inert. A
                // one-time denial retries through the splash screen, which asks again. A permanent
                // denial, chosen by SplashFragment when the permission cannot be requested again,
                // sends the user to the app settings instead.
                switch (fragmentType) {
                    case UUID_NO_VALUE_ERROR:
                        getActivity().finish();
                        break;

                    case UUID_PERMISSION_PERMANENT_ERROR:
                    case WRITE_DB_PERMISSION_PERMANENT_ERROR:
                        moveToSetting(); // 端末の設定に移動させる
                        break;

                    case UUID_PERMISSION_ONES_ERROR:
                    case WRITE_DB_PERMISSION_ONES_ERROR:
                        callback.onRequestChangeFragment(FragmentType.SPLASH);
                        break;

                    case FORCE_UPDATE:
                        Util.moveToPlayStoreOfThisApp(getActivity());
                        break;

                    case MAINTENANCE:
                        getActivity().finish();
                        break;
                }
            }
        });

        rootView.findViewById(R.id.error_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the error type, the negative button returns to the splash screen.
                callback.onRequestChangeFragment(FragmentType.SPLASH);
            }
        });
    }

    private void initText() {
        // Types not listed keep the layout's own texts and visibility.
        switch (fragmentType) {
            case UUID_PERMISSION_PERMANENT_ERROR:
                // ダイアログのタイトル設定
                ((TextView) rootView.findViewById(R.id.error_title_text_view)).setText(R.string.error_dialog_title);
                // 本文
                ((TextView) rootView.findViewById(R.id.error_get_permission_text_view)).setText(R.string.error_imei_permission_permanent_error);
                ((Button) rootView.findViewById(R.id.error_positive_button)).setText(R.string.error_to_setting);

                // Permission cases hide the incompatibility description and show the permission
                // message in its place. Only the two permanent cases make the negative button
                // visible. Both setText calls on the body view use the same IMEI message here.
                rootView.findViewById(R.id.error_incompatible_description_text_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.error_negative_button).setVisibility(View.VISIBLE);
                TextView getPermissionTextView = (TextView) rootView.findViewById(R.id.error_get_permission_text_view);
                getPermissionTextView.setText(R.string.error_imei_permission_permanent_error);
                getPermissionTextView.setVisibility(View.VISIBLE);
                break;

            case WRITE_DB_PERMISSION_PERMANENT_ERROR:
                // ダイアログのタイトル設定
                ((TextView) rootView.findViewById(R.id.error_title_text_view)).setText(R.string.error_dialog_title);
                // 本文
                ((TextView) rootView.findViewById(R.id.error_get_permission_text_view)).setText(R.string.error_imei_permission_permanent_error);
                ((Button) rootView.findViewById(R.id.error_positive_button)).setText(R.string.error_to_setting);

                rootView.findViewById(R.id.error_incompatible_description_text_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.error_negative_button).setVisibility(View.VISIBLE);
                TextView writePermissionTextView = (TextView) rootView.findViewById(R.id.error_get_permission_text_view);
                // This second setText on the same view replaces the IMEI message set above, so the
                // storage-permission message is the one shown.
                writePermissionTextView.setText(R.string.error_write_db_permission_permanent_error);
                writePermissionTextView.setVisibility(View.VISIBLE);
                break;

            case UUID_PERMISSION_ONES_ERROR:
                // ダイアログのタイトル設定
                ((TextView) rootView.findViewById(R.id.error_title_text_view)).setText(R.string.error_dialog_title);
                ((Button) rootView.findViewById(R.id.error_positive_button)).setText(R.string.error_restart);

                // One-time cases leave the negative button's visibility as the layout defines it.
                rootView.findViewById(R.id.error_incompatible_description_text_view).setVisibility(View.GONE);
                TextView getPermissionOnesTextView = (TextView) rootView.findViewById(R.id.error_get_permission_text_view);
                getPermissionOnesTextView.setText(R.string.error_imei_permission_ones_error);
                getPermissionOnesTextView.setVisibility(View.VISIBLE);
                break;

            case WRITE_DB_PERMISSION_ONES_ERROR:
                // ダイアログのタイトル設定
                ((TextView) rootView.findViewById(R.id.error_title_text_view)).setText(R.string.error_dialog_title);
                ((Button) rootView.findViewById(R.id.error_positive_button)).setText(R.string.error_restart);

                rootView.findViewById(R.id.error_incompatible_description_text_view).setVisibility(View.GONE);
                TextView writePermissionOnesTextView = (TextView) rootView.findViewById(R.id.error_get_permission_text_view);
                writePermissionOnesTextView.setText(R.string.error_write_db_permission_ones_error);
                writePermissionOnesTextView.setVisibility(View.VISIBLE);
                break;

            // Update and maintenance reuse the description view and leave the permission view and
            // the title untouched. Maintenance also keeps the layout's button label.
            case FORCE_UPDATE:
                ((TextView) rootView.findViewById(R.id.error_incompatible_description_text_view)).setText(R.string.error_force_update);
                ((Button) rootView.findViewById(R.id.error_positive_button)).setText(R.string.error_dialog_force_update);
                break;

            case MAINTENANCE:
                ((TextView) rootView.findViewById(R.id.error_incompatible_description_text_view)).setText(R.string.error_maintenance);
                break;

        }
    }


    private void moveToSetting() {
        // Opens the system app-details screen for this package, named by a "package:" URI built
        // from the activity's package name.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", getActivity().getPackageName(), null)));
    }
}
