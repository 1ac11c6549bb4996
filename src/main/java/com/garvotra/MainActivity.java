/*
 * Single host activity that swaps full-screen fragments in R.id.fragment_frame according to
 * FragmentType, starting with the splash. Fragments ask for screen changes through
 * BaseFragmentCallback, which the activity registers for with
 * BaseFragmentCallbackBroadCastReceiver in onCreate and removes in onDestroy. Changes inside the
 * content area are passed on to the one ContentFragment it keeps. currentFragmentType mirrors the
 * shown screen and drives back-key handling, with the five UUID and write-DB permission error
 * types folded into ERROR. Permission dialog results are handed to PermissionManager.
 */
package com.garvotra;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.data.FragmentType;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.fragment.content.ContentFragment;
import com.garvotra.fragment.content.callback.ContentChildFragmentCallback;
import com.garvotra.fragment.error.ErrorFragment;
import com.garvotra.fragment.splash.SplashFragment;
import com.garvotra.fragment.tutorial.TutorialFragment;
import com.garvotra.fragment.user.ChangeUserInfoFragment;
import com.garvotra.fragment.user.ConfirmRegisterUserFragment;
import com.garvotra.fragment.user.LoginUserFragment;
import com.garvotra.fragment.user.RegisterOrLoginFragment;
import com.garvotra.fragment.user.RegisterUserFragment;
import com.garvotra.permission.PermissionManager;
import com.garvotra.receiver.BaseFragmentCallbackBroadCastReceiver;

public class MainActivity extends FragmentActivity implements BaseFragmentCallback, ContentChildFragmentCallback{

    /**
     * Null until onCreate sets SPLASH; changeFragment compares against it so that asking for the
     * screen already shown does nothing.
     */
    private FragmentType currentFragmentType;

    /**
     * Kept for the activity's lifetime, so every switch to CONTENT reuses the same ContentFragment
     * instance instead of building a new one.
     */
    private Fragment contentFragment;

    /**
     * Static and public, so it is shared by every instance; makeFragment sets it to RESET_PASS on
     * the RESET_PASSWORD route.
     */
    public static ContentFragmentType currentContentFragmentType;

    /**
     * Reset to false on every onCreate.
     */
    public static boolean isFromBirthDayBanner;

    public static ContentFragmentType getCurrentContentFragmentType() {
        return currentContentFragmentType;
    }

    public static void setCurrentContentFragmentType(ContentFragmentType currentContentFragmentType) {
        MainActivity.currentContentFragmentType = currentContentFragmentType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every start runs the splash afresh, so fragments saved by an earlier instance are not
        // restored under it.
        super.onCreate(null);

        isFromBirthDayBanner = false;

        //初期化処理
        initialize();
        //SplashFragment開始
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_frame, makeFragment(FragmentType.SPLASH))
                .commit();
        //現在のFragmentタイプをSplashFragmentに変更
        currentFragmentType = FragmentType.SPLASH;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        contentFragment = null;
        //オブザーバーの削除
        BaseFragmentCallbackBroadCastReceiver.removeObserver(this);
        super.onDestroy();
    }

    private void initialize(){
        // Both API services are set up first, because initialize runs before the splash is added
        // and any fragment may start requests.
        initConnectionManager();
        initConnectionManagerForJSON();
        //変数の初期化
        initVariable();
        // The layout must be set before onCreate adds the splash, since that transaction targets
        // R.id.fragment_frame in activity_main.
        initLayout();
    }

    private void initVariable(){
        //オブザーバーをセット
        BaseFragmentCallbackBroadCastReceiver.addObserver(this);
    }

    private void initLayout(){
        setContentView(R.layout.activity_main);
    }

    /**
     * Replaces the frame's fragment and records the transaction on the back stack. Example: from
     * LOGIN_USER, a request for REGISTER_OR_LOGIN swaps the screen and sets currentFragmentType to
     * REGISTER_OR_LOGIN.
     */
    private void changeFragment(FragmentType fragmentType){
        try {
            if (currentFragmentType == fragmentType) {
                //すでに表示されている時
                return;
            }

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_frame, makeFragment(fragmentType))
                    .addToBackStack(null)
                    .commit();

            // These five map to ERROR so onKeyDown needs one case for them. Because ERROR never
            // equals a requested type, a second error request while an error is shown is not
            // skipped. FORCE_UPDATE and MAINTENANCE also show ErrorFragment but keep their own
            // type, so back falls to onKeyDown's default case.
            if (fragmentType == FragmentType.UUID_NO_VALUE_ERROR ||
                    fragmentType == FragmentType.UUID_PERMISSION_ONES_ERROR ||
                    fragmentType == FragmentType.UUID_PERMISSION_PERMANENT_ERROR ||
                    fragmentType == FragmentType.WRITE_DB_PERMISSION_ONES_ERROR ||
                    fragmentType == FragmentType.WRITE_DB_PERMISSION_PERMANENT_ERROR) {

                currentFragmentType = FragmentType.ERROR;

            } else {

                currentFragmentType = fragmentType;
            }
        // 既に終了処理中の場合
        } catch (IllegalStateException e) {
            // commit throws IllegalStateException once the activity's state has been saved; the
            // activity is then finished and currentFragmentType is left unchanged.
            finish();
            return;
        }
    }

    /**
     * Builds a fresh fragment for each type except CONTENT, which returns the kept
     * contentFragment; a type with no case, such as ERROR, gives null.
     */
    private Fragment makeFragment(FragmentType fragmentType){
        switch (fragmentType){
            case SPLASH: {
                return new SplashFragment();
            }
            case REGISTER_OR_LOGIN:{
                return new RegisterOrLoginFragment();
            }
            case TUTORIAL:{
                return new TutorialFragment();
            }
            case REGISTER_USER:{
                return new RegisterUserFragment();
            }
            case CONFIRM_REGISTER_USER:{
                return new ConfirmRegisterUserFragment();
            }
            case LOGIN_USER:{
                return new LoginUserFragment();
            }
            case RESET_PASSWORD:{
                setCurrentContentFragmentType(ContentFragmentType.RESET_PASS);
                return new ChangeUserInfoFragment();
            }
            case CONTENT:{
                getFragmentManager()
                        .beginTransaction()
                        .remove(getFragmentManager().findFragmentByTag("SplashFragment"));
                // Built only on the first request; later CONTENT requests return this same object.
                if(contentFragment == null) {
                    contentFragment = new ContentFragment();
                }
                return contentFragment;
            }
            case UUID_NO_VALUE_ERROR:
            case UUID_PERMISSION_ONES_ERROR:
            case UUID_PERMISSION_PERMANENT_ERROR:
            case WRITE_DB_PERMISSION_ONES_ERROR:
            case WRITE_DB_PERMISSION_PERMANENT_ERROR:
            case FORCE_UPDATE:
            case MAINTENANCE:
                return ErrorFragment.newInstance(fragmentType);
        }

        return null;
    }

    // BackKey押下時に実行される処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SPLASH, TUTORIAL, ERROR and CONTENT return without calling super.onKeyDown, so the
        // default back behaviour does not run for them and the activity stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            switch (currentFragmentType){
                case SPLASH:{
                    return false;
                }
                case TUTORIAL:{
                    return false;
                }
                case ERROR: {
                    return false;
                }
                case REGISTER_OR_LOGIN:
                // REGISTER_OR_LOGIN and every type with no case of its own, such as FORCE_UPDATE
                // or MAINTENANCE, close the activity on back.
                default:{
                    finish();
                    return super.onKeyDown(keyCode, event);
                }
                // The content screen handles back itself through clickBackButton.
                case CONTENT:{
                    ((ContentFragment)contentFragment).clickBackButton();
                    return false;
                }
                // Back goes to a fixed earlier screen through changeFragment instead of popping
                // the back stack: REGISTER_USER and LOGIN_USER go to REGISTER_OR_LOGIN,
                // CONFIRM_REGISTER_USER to REGISTER_USER, and RESET_PASSWORD to LOGIN_USER.
                case REGISTER_USER:{
                    changeFragment(FragmentType.REGISTER_OR_LOGIN);
                    return true;
                }
                case LOGIN_USER:{
                    changeFragment(FragmentType.REGISTER_OR_LOGIN);
                    return true;
                }
                case CONFIRM_REGISTER_USER:{
                    changeFragment(FragmentType.REGISTER_USER);
                    return true;
                }
                case RESET_PASSWORD:{
                    changeFragment(FragmentType.LOGIN_USER);
                    return true;
                }
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestChangeFragment(FragmentType fragmentType) {
        changeFragment(fragmentType);
    }

    @Override
    public void onChangeContentChildFragment(ContentFragmentType fragmentType) {

        // No content screen has been built yet, so the request is dropped.
        if( contentFragment == null ) {
            return;
        }
        ((ContentFragment) contentFragment).changeChildFragment(fragmentType);

    }

    @Override
    public ContentFragmentType getBeforeFragmentType() {
        return ((ContentFragment) contentFragment).getBeforeFragmentType();
    }

    @Override
    public void onShowEtcWebView(String url) {
        ((ContentFragment)contentFragment).showEtcWebView(url);
    }

    //許可を求めたダイアログを受け取るコールバック
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A NullPointerException from the permission manager is printed and swallowed, so the
        // callback does not end the activity.
        try {
            PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }catch(NullPointerException exception){
            exception.printStackTrace();
        }
    }

    private void initConnectionManager(){
        ConnectionManager.getInstance().initApiService(this);
    }

    private void initConnectionManagerForJSON(){
        ConnectionManager.getInstance().initApiServiceForJson(this);
    }
}
