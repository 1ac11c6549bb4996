/*
 * Tracks whether push notifications are on through a stored preference and Firebase instance IDs.
 * A preference that was never saved counts as on, so initialize turns it on. Turning it off
 * deletes the instance ID on a background task, and the preference becomes false only if that
 * deletion succeeds.
 */
package com.garvotra.helper;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garvotra.R;
import com.garvotra.GarvoTra;
import com.garvotra.log.Logger;
import com.garvotra.util.SharedPreferencesUtil;

import java.io.IOException;

public class FirebaseNotificationHelper {

    public static void initialize(){
        // Skips setup only after an explicit off. A first run, with nothing stored, falls through
        // and enables push.
        if(isPushOff()) return;
        Logger.d("FirebaseNotification --------- initialize isValueDidSet:"+SharedPreferencesUtil.isValueDidSet(R.string.is_push_on_pref)+" value:"+SharedPreferencesUtil.loadPreferences(GarvoTra.getContext(),R.string.is_push_on_pref,false));
        enableNotification();
    }

    public static boolean isPushOff(){
        boolean isValueDidSet = SharedPreferencesUtil.isValueDidSet(R.string.is_push_on_pref);
        boolean isPushOn = SharedPreferencesUtil.loadPreferences(GarvoTra.getContext(), R.string.is_push_on_pref, false);
        // Unset gives false (treated as on), saved true gives false, and only saved false gives
        // true.
        return isValueDidSet && !isPushOn;
    }

    private static String getToken(){
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.d("FirebaseNotification --------- getToken:"+token);
        return token;
    }

    public static void enableNotification(){
        // Besides logging, getToken asks Firebase for the current token, and then the preference
        // is stored as true.
        Logger.d("FirebaseNotification --------- enableNotification token:"+getToken());
        SharedPreferencesUtil.savePreferences(GarvoTra.getContext(), R.string.is_push_on_pref, true);
    }

    public static void disableNotification(){
        // deleteInstanceId blocks and can do network I/O, so it runs off the main thread in an
        // AsyncTask.
        new DeleteInstanceIdTask().execute();
    }

    private static class DeleteInstanceIdTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Logger.d("FirebaseNotification --------- delete ");
                // An IOException here returns false before the preference is written, so a failed
                // deletion leaves the stored state as it was.
                FirebaseInstanceId.getInstance().deleteInstanceId();
            }catch (IOException e){
                e.printStackTrace();
                Logger.e("FirebaseNotification --------- disableNotification failed. e:"+e);
                return false;
            }
            SharedPreferencesUtil.savePreferences(GarvoTra.getContext(), R.string.is_push_on_pref, false);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The result is only logged, and callers get no notice of success or failure.
            Logger.d("FirebaseNotification --------- DeleteInstanceIdTask:"+aBoolean);
            super.onPostExecute(aBoolean);
        }
    }
}
