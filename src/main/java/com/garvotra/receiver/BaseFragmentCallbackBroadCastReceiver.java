/*
 * Routes server error codes delivered by broadcast to every registered BaseFragmentCallback.
 * Util.sendBroadCastToMainActivity puts the code under ApiConstant.KEY_FOR_PUT_EXTRA_BROADCAST,
 * and onReceive reads it back from that key. It maps the maintenance and force-update codes to a
 * FragmentType, and notifyOnReceive hands that type to each observer in the map. Observers join
 * through addObserver and leave through removeObserver; the map is static, so registrations
 * outlive any one receiver instance and are shared by all of them.
 */
package com.garvotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvotra.connect.ApiConstant;
import com.garvotra.data.FragmentType;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BroadcastのerrorCodeに応じて、登録済みのobserverへFragmentの切り替えを通知するBroadcastReceiver。
 *
 * */
public class BaseFragmentCallbackBroadCastReceiver extends BroadcastReceiver {

    /***************************************************
     * data
     ***************************************************/
    private static Map<String, BaseFragmentCallback> observerMap = new ConcurrentHashMap<>();


    /***************************************************
     *
     * public method
     *
     ***************************************************/
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("BaseFragmentCallbackBroadCastReceiver onReceive --- action:" + intent.getAction());

        // Broadcastのerrorｺｰﾄﾞを見て、どのFragmentに飛ばすか判断する。
        int errorCode = intent.getIntExtra(ApiConstant.KEY_FOR_PUT_EXTRA_BROADCAST, 0);
        // A missing extra reads as 0 and lands in the default branch unless it equals one of the
        // two case constants; unknown codes are only logged and no observer is called.
        switch (errorCode) {
            case ApiConstant.RESPONSE_CODE_MAINTENANCE:
                notifyOnReceive(FragmentType.MAINTENANCE);
                break;
            case ApiConstant.RESPONSE_CODE_FORCE_UPDATE:
                notifyOnReceive(FragmentType.FORCE_UPDATE);
                break;
            default:
                Logger.e("invalid errorCode sended. check broadcast sender");
                break;
        }
    }


    /**
     * observerを登録する静的メソッド。
     * キーはobserverのクラス名。
     *
     * @param baseFragmentCallback 登録するobserver
     */
    public static void addObserver(BaseFragmentCallback baseFragmentCallback){
        Logger.d("addObserver --------- class:" + baseFragmentCallback.getClass().getSimpleName());
        // The key is the simple class name, so registering a second instance of the same class
        // replaces the first.
        observerMap.put(baseFragmentCallback.getClass().getSimpleName(), baseFragmentCallback);
    }

    public static void removeObserver(BaseFragmentCallback baseFragmentCallback){
        Logger.d("removeObserver --------- class:" + baseFragmentCallback.getClass().getSimpleName());
        // Removal goes by class name, so passing any instance of a class drops whichever instance
        // of that class is stored.
        observerMap.remove(baseFragmentCallback.getClass().getSimpleName());
    }


    /***************************************************
     *
     * private method
     *
     ***************************************************/
    private void notifyOnReceive(final FragmentType destinationFragment) {
        // ConcurrentHashMap iterators are weakly consistent, so an observer may add or remove
        // entries while it is being notified without a ConcurrentModificationException; the
        // visiting order is unspecified.
        Iterator<String> it = observerMap.keySet().iterator();
        while(it.hasNext()) {
            observerMap.get(it.next()).onRequestChangeFragment(destinationFragment);
        }
    }
}
