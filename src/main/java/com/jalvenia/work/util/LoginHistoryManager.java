/*
 * Keeps a most-recent-first list of up to five LoginHistory entries, stored as one JSON array
 * string in MyInfo's login_history value. Each read parses the whole string again, so callers get
 * new objects. Changes persist only through loginSave, which rewrites the whole list.
 */
package com.jalvenia.work.util;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

public class LoginHistoryManager {
    /**
     * An empty stored string gives an empty list. Otherwise the JSON array is copied in stored
     * order into a new, modifiable list.
     */
    public static ArrayList<LoginHistory> getLoginHistoryList() {
        ArrayList<LoginHistory> arrayList = new ArrayList();
        if("".equalsIgnoreCase(MyInfo.getLoginHistory())) {
            return arrayList;
        } else {
            String rstHistory = MyInfo.getLoginHistory();
            Gson gson = new Gson();
            LoginHistory[] historyArray = gson.fromJson(rstHistory, LoginHistory[].class);
            for( int i = 0; i < historyArray.length; i++){
                arrayList.add(historyArray[i]);
            }
            return arrayList;
        }
    }

    /**
     * Returns the first entry whose tag matches, ignoring case, or a new default LoginHistory when
     * none matches.
     */
    public static LoginHistory getLoginHistoryByTag(Context context, String tag) {
        LoginHistory rstHistory = new LoginHistory();

        ArrayList<LoginHistory> arrayList = getLoginHistoryList();
        for(LoginHistory history : arrayList) {
            if(history.getTag().equalsIgnoreCase(tag)) {
                rstHistory = history;
                break;
            }
        }

        return rstHistory;
    }

    /**
     * Index 0 is the most recent save; an empty history gives a default entry.
     */
    public static LoginHistory getLastLoginHistory() {
        LoginHistory rstHistory = new LoginHistory();
        ArrayList<LoginHistory> historyList = getLoginHistoryList();

        if(historyList.size() > 0) {
            rstHistory = historyList.get(0);
        }
        return rstHistory;
    }

    public static void loginSave(String tag, String loginType, String schoolId, String nameKidName, String nameKidBirth, String nameKidPw, String idId, String idPw) {
        ArrayList<LoginHistory> arrayList = getLoginHistoryList();
        // Breaking right after the remove keeps the for-each iterator from advancing over a
        // changed list, which would throw ConcurrentModificationException. Only the first matching
        // tag is removed.
        for(LoginHistory history : arrayList ) {
            if(history.getTag().equalsIgnoreCase(tag)) {
                arrayList.remove(history);
                break;
            }
        }

        LoginHistory mHistory = new LoginHistory();
        mHistory.setTag(tag);
        mHistory.setLoginType(loginType);
        mHistory.setSchoolId(schoolId);
        mHistory.setNameKidName(nameKidName);
        mHistory.setNameKidBirth(nameKidBirth);
        mHistory.setNameKidPw(nameKidPw);
        mHistory.setIdId(idId);
        mHistory.setIdPw(idPw);
        // Inserting at index 0 moves a re-saved tag to the front. With five entries and a new tag,
        // the list grows to six and the trim below drops the oldest. With an existing tag, its old
        // copy was already removed, so the list stays at five.
        arrayList.add(0, mHistory);

        // 최신 항목이 맨 앞이므로 오래된 항목을 뒤에서부터 제거
        while(arrayList.size() > 5) {
            arrayList.remove(arrayList.size() - 1);
        }

        Gson gson = new Gson();
        String historyJson = gson.toJson(arrayList);

        MyInfo.setLoginHistory(historyJson);
    }
}
