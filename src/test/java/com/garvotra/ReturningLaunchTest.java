/*
 * Sets up a returning member on the server side only, with two visits and a stored profile, then
 * relaunches and checks the home screen that a registered member lands on.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.garvotra.helper.Base64Helper;
import com.garvotra.helper.UserDataHelper;

import org.junit.Test;

import java.time.LocalDateTime;

public class ReturningLaunchTest extends AppTest {

    @Test
    public void aRegisteredMemberStartsAgainOnHomeWithVisitsAndBanners() {
        registerAtHome("Hanako");
        String code = Base64Helper.encode(UserDataHelper.getUserData(activity).getUserId());
        // Visits one and two days back both fall inside the server's 90-day window, which gives
        // the count of 2 asserted below.
        SERVER.recordVisit(code, LocalDateTime.now().minusDays(2));
        SERVER.recordVisit(code, LocalDateTime.now().minusDays(1));
        api("/api/v3/user/updateProfile", UserDataHelper.getUserData(activity).getUserId(), "userName=Hanako&genderId=2&zipCode=&birthday=19900101");
        relaunch();
        waitFor(() -> shows(R.id.home_certificate_view));

        assertEquals("Hanako", text(R.id.home_certificate_name_text_view));
        assertEquals("Visits in the last 3 months: 2", text(R.id.recent_visitors_count_text_view));
        assertEquals(3, ((ViewPager) view(R.id.banner_view_pager)).getAdapter().getCount());
        assertBirthdayDaysHold("0101");
    }
}
