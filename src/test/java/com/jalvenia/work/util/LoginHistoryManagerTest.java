/*
 * Checks under Robolectric that the login history keeps at most five entries, newest first, and
 * that saving a tag that is already listed replaces its entry and moves it to the front.
 */
package com.jalvenia.work.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryManagerTest {

    @Test
    public void keepsFiveNewestFirstAndReplacesTheSameTag() {
        for (int i = 1; i <= 6; i++) {
            LoginHistoryManager.loginSave("tag" + i, "1", "school" + i, "", "", "", "id" + i, "pw");
        }
        // Six distinct saves leave tag2 to tag6. Saving tag4 again as a kid login moves it to the
        // front, so the expected order is tag4, tag6, tag5, tag3, tag2, and tag1 is gone.
        LoginHistoryManager.loginSave("tag4", "0", "school4", "kid", "20200101", "pw", "", "");

        ArrayList<LoginHistory> list = LoginHistoryManager.getLoginHistoryList();
        assertEquals(5, list.size());
        assertEquals("tag4", list.get(0).getTag());
        assertEquals("kid", list.get(0).getNameKidName());
        assertEquals("tag6", list.get(1).getTag());
        assertEquals("tag5", list.get(2).getTag());
        assertEquals("tag3", list.get(3).getTag());
        assertEquals("tag2", list.get(4).getTag());
        assertEquals("school3", LoginHistoryManager.getLoginHistoryByTag(null, "tag3").getSchoolId());
    }
}
