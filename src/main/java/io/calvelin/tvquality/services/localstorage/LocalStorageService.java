/*
 * Static helpers over one private SharedPreferences file named by LOCAL_DATA: store and read
 * strings by key, test whether a key exists, and keep the last-sync timestamp as a long. Writes
 * use apply, so the in-memory copy changes at once and the disk write happens in the background.
 */
package io.calvelin.tvquality.services.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

import io.calvelin.tvquality.helpers.Constants;

import static android.content.Context.MODE_PRIVATE;
import static io.calvelin.tvquality.helpers.Constants.CURRENT_DATE_LOCALSTORAGE_KEY;
import static io.calvelin.tvquality.helpers.Constants.LOCAL_DATA;

public class LocalStorageService {

    //set data to local storage
    public static void setLocalData(Context context, String key, String data){
        SharedPreferences localDataSharedPreference = context.getSharedPreferences(LOCAL_DATA, MODE_PRIVATE);
        SharedPreferences.Editor edit = localDataSharedPreference.edit();
        edit.putString(key, data);
        edit.apply();
    }

    //Get data from local storage
    public static String getLocalData(Context context, String key){
        SharedPreferences localData = context.getSharedPreferences(LOCAL_DATA, MODE_PRIVATE);
        return localData.getString(key, "");
    }

    //Check if that key exist in local storage
    public static boolean checkLocalData(Context context, String key){
        SharedPreferences localData = context.getSharedPreferences(LOCAL_DATA, MODE_PRIVATE);
        return localData.contains(key);
    }

    //Check whether the user data is already written in localstorage
    public static boolean checkIfUserDataExist(Context context){
        SharedPreferences localData = context.getSharedPreferences(LOCAL_DATA, MODE_PRIVATE);
        return localData.contains(Constants.USER_DATA_KEY);
    }

    //set current date
    public static void setCurrentDate(Context context, long data){
        SharedPreferences localDataSharedPreference = context.getSharedPreferences(LOCAL_DATA, MODE_PRIVATE);
        SharedPreferences.Editor edit = localDataSharedPreference.edit();
        edit.putLong(CURRENT_DATE_LOCALSTORAGE_KEY, data);
        edit.apply();
    }

    //Get current date
    public static long getCurrentDate(Context context){
        SharedPreferences localData = context.getSharedPreferences(LOCAL_DATA, MODE_PRIVATE);
        return localData.getLong(CURRENT_DATE_LOCALSTORAGE_KEY, 0);
    }
}
