/*
 * Start screen with two buttons that ask the host activity, through BaseFragmentCallback, to
 * switch to either the user registration screen or the login screen; attaching to an activity
 * without that interface throws ClassCastException.
 */
package com.garvotra.fragment.user;

import android.app.Activity;
import android.view.View;

import com.garvotra.R;
import com.garvotra.data.FragmentType;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;

/**
 * アプリ起動時の初期ページ
 *
 */
public class RegisterOrLoginFragment extends BaseFragment {

    /**
     * コールバック
     */
    private BaseFragmentCallback callback;

    @Override
    protected void initialize() {
        initLayout();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.flagment_register_or_login;
    }

    @Override
    public void onAttach(Activity activity) {
        // The callback set here is used by both click handlers, so they depend on the attach check
        // succeeding first.
        super.onAttach(activity);
        if (activity instanceof BaseFragmentCallback) {
            callback = (BaseFragmentCallback) activity;
        } else {
            throw new ClassCastException("activity が BaseFragmentCallback を実装していません");
        }
    }

    private void initLayout() {
        initButton();
    }

    private void initButton() {
        // Opens the registration screen for a new user.
        rootView.findViewById(R.id.firstlaunch_register_text_view)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 新規登録ボタンタップ
                        callback.onRequestChangeFragment(
                                FragmentType.REGISTER_USER);
                    }
                });

        // Opens the login screen.
        rootView.findViewById(R.id.firstlaunch_login_text_view)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ログインボタンタップ
                        callback.onRequestChangeFragment(
                                FragmentType.LOGIN_USER);
                    }
                });
    }
}
