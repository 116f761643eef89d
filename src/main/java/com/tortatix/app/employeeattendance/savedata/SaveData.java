/*
 * Keeps the employee's session and settings as key-value pairs in the app's default
 * SharedPreferences, through static getter and setter pairs that each use one fixed key. Every
 * getter fetches the preferences afresh and falls back to a default ("" for strings, 0 for ints)
 * when its key is absent; every setter opens an editor, puts one value and commits it at once.
 * logout wipes the store, so afterwards every getter returns its default. Both halves of a pair
 * must use the same key string and the same value type.
 */
package com.tortatix.app.employeeattendance.savedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All members are static and hold no state of their own; the data lives only in the preferences
 * file behind the given Context.
 */
public class SaveData {
    /**
     * The result is "" both when a name was never saved and after logout, so callers cannot tell
     * an empty saved name apart from no name.
     */
    public static String getEmpName(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("NAME", "");
        return value;
    }
    /**
     * commit() writes to storage before it returns, so this call blocks the calling thread until
     * the write is done.
     */
    public static void setEmpName(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("NAME", value);
        editor.commit();
    }
    /**
     * RADIUS is a different key from RADIUS_VALUE, which getRadiusValue reads, so writing one
     * never changes the other.
     */
    public static String getRadius(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("RADIUS", "");
        return value;
    }
    public static void setRadius(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("RADIUS", value);
        editor.commit();
    }
    /**
     * SharedPreferences applies clear() before any put in the same edit, whatever the call order,
     * so this commit removes every key and then stores USER_NAME as "". For example, a saved EMPID
     * of 42 reads back as 0, and getUserName returns "".
     */
    public static void logout(Context context) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("USER_NAME", "");
        editor.clear();
        editor.commit();
    }

    // Employee Roll

    public static String getEmpRoll(Context context) {
        // Returns "" when no roll has been saved or after logout.
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ROLL", "");
        return value;
    }
    public static void setEmpRoll(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("ROLL", value);
        editor.commit();
    }

    /**
     * The punch status is stored as a string under PUNCH and reads back as "" until the first
     * setPunchStatus call.
     */
    public static String getPunchStatus(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PUNCH", "");
        return value;
    }
    public static void setPunchStatus(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("PUNCH", value);
        editor.commit();
    }

    public static String getEmpCode(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("CODE", "");
        return value;
    }
    public static void setEmpCode(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("CODE", value);
        editor.commit();
    }
    /**
     * This value is written with putInt, so it has to be read with getInt. Reading the same key
     * with getString would throw ClassCastException. The result is 0 when the key is unset.
     */
    public static int getImgResStatus(Context context) {
        int value = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("ImgResStatus", 0);
        return value;
    }
    public static void setImgResStatus(Context context, int value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putInt("ImgResStatus", value);
        editor.commit();
    }

    /**
     * Returns 0 when no id is stored, so a real id of 0 cannot be told apart from a missing one.
     */
    public static int getEmpId(Context context) {
        int value = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("EMPID", 0);
        return value;
    }
    public static void setEmpId(Context context, int value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putInt("EMPID", value);
        editor.commit();
    }


    /**
     * Unlike EMPID and SUPBYEMP, this id is stored as a string, so its pair must keep using
     * getString and putString.
     */
    public static String getBackId(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("BACKID", "");
        return value;
    }
    public static void setBackId(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("BACKID", value);
        editor.commit();
    }
    /**
     * Reads the int saved under SUPBYEMP by setEmpbySupId and returns 0 when nothing is stored.
     */
    public static int getEmpbySupId(Context context) {
        int value = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("SUPBYEMP", 0);
        return value;
    }
    public static void setEmpbySupId(Context context, int value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putInt("SUPBYEMP", value);
        editor.commit();
    }
    /**
     * The value lives under the key School_Id, which setGeoFenceId also writes. Changing the key
     * string in only one of the two would make saved values unreachable.
     */
    public static String getGeoFenceId(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("School_Id", "");
        return value;
    }
    public static void setGeoFenceId(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("School_Id", value);
        editor.commit();
    }
    /**
     * Reads the DATE key that setCurrentDate writes; the date stays a plain string, in whatever
     * format the caller saved it.
     */
    public static String getCuurentDate(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("DATE", "");
        return value;
    }
    public static void setCurrentDate(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("DATE", value);
        editor.commit();
    }
    /**
     * Coordinates are stored as strings; when nothing is saved the result is "", and passing that
     * to Double.parseDouble throws NumberFormatException, so callers should check for it first.
     */
    public static String getLatitude(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("LATITUDE", "");
        return value;
    }
    public static void setLatitude(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("LATITUDE", value);
        editor.commit();
    }
    /**
     * The key is spelled LONGITUTE, and values already saved can only be reached through that
     * exact spelling.
     */
    public static String getLongitute(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("LONGITUTE", "");
        return value;
    }
    public static void setLongitute(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("LONGITUTE", value);
        editor.commit();
    }
    /**
     * Returns "" until setRadiusValue has stored a value, or after logout.
     */
    public static String getRadiusValue(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("RADIUS_VALUE", "");
        return value;
    }
    public static void setRadiusValue(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("RADIUS_VALUE", value);
        editor.commit();
    }
    /**
     * Reads the shift code string saved by setShiftCode under ShiftCode, and returns "" when it is
     * absent.
     */
    public static String getShiftCode(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ShiftCode", "");
        return value;
    }
    public static void setShiftCode(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("ShiftCode", value);
        editor.commit();
    }
    /**
     * Reads the TIME key written by setCurrentTime.
     */
    public static String getCurrentTime(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("TIME", "");
        return value;
    }
    public static void setCurrentTime(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("TIME", value);
        editor.commit();
    }
    /**
     * The state id is kept as a string, so callers that need a number must parse it, and "" means
     * none is stored.
     */
    public static String getStateId(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("STATEID", "");
        return value;
    }
    public static void setStateId(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("STATEID", value);
        editor.commit();
    }

    /**
     * getDist and setDist share the key DISTID.
     */
    public static String getDist(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("DISTID", "");
        return value;
    }
    public static void setDist(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("DISTID", value);
        editor.commit();
    }
    /**
     * Reads the ImagePrivilege string, which is "" when unset.
     */
    public static String getImagePrivilege(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ImagePrivilege", "");
        return value;
    }
    public static void setImagePrivilege(Context context, String value) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("ImagePrivilege", value);
        editor.commit();
    }

    /**
     * Method to get the user name from shared preferences
     */
    public static String getUserName(Context context) {
        // After logout this returns "", because logout stores USER_NAME as an empty string rather
        // than leaving the key out.
        String user = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("USER_NAME", "");
        return user;
    }

    /**
     * Method to set the user name in shared preferences
     */
    public static void setUserName(Context context, String userName) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("USER_NAME", userName);
        editor.commit();
    }
    /**
     * Reads the string setUserPassword stores under PASSWORD, and returns "" when none is stored.
     */
    public static String getUserPasssword(Context context) {
        String user = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PASSWORD", "");
        return user;
    }
    public static void setUserPassword(Context context, String password) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("PASSWORD", password);
        editor.commit();
    }

    /**
     * Reads the USER_IMG string written by setUserImage, and returns "" when nothing is stored.
     */
    public static String getUserImage(Context context) {
        String user = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("USER_IMG", "");
        return user;
    }

    /**
     * Method to set the user image in shared preferences
     */
    public static void setUserImage(Context context, String userimg) {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefsPrivate.edit();
        editor.putString("USER_IMG", userimg);
        editor.commit();
    }






}
