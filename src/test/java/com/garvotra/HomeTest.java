/*
 * Robolectric tests that drive the home screen and the screens it opens, each starting from a
 * member registered through the shared AppTest steps. A test taps views, waits on conditions, and
 * then checks the URL a web view loaded, the text shown, or what the shared SERVER recorded.
 * Between steps, home() brings the app back to the home screen so every tap starts from the same
 * place. Banner count and member rank depend on the member's birthday and recent visits, so tests
 * that need them set those through api and SERVER before relaunching.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvotra.helper.Base64Helper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.util.DbUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;

public class HomeTest extends AppTest {

    /**
     * Reads the member id kept for the current activity, so it is valid only after registration.
     * Tests pass it raw to api, and in Base64Helper-encoded form wherever the QR code or visit
     * records are involved.
     */
    private String userId() {
        return UserDataHelper.getUserData(activity).getUserId();
    }

    @Test
    public void homeShowsTheMemberPagesItsBannersAndOpensEachTile() {
        registerAtHome("Hanako");
        assertEquals(activity.getString(R.string.home_certificate_member_rank_regular), text(R.id.home_certificate_member_rank_text_view));
        // A newly registered member has no recorded visits, so the count reads 0.
        assertEquals("Visits in the last 3 months: 0", text(R.id.recent_visitors_count_text_view));
        ViewPager banners = view(R.id.banner_view_pager);
        // A regular member gets three banners, and waiting for page 1 shows that the banner timer
        // moved the pager on from page 0.
        assertEquals(3, banners.getAdapter().getCount());
        waitFor(() -> banners.getCurrentItem() == 1);

        tap(R.id.home_certificate_image_view);
        waitFor(() -> shows(R.id.certificate_certificate_tab_view));
        home();
        tap(R.id.home_privilege_image_view);
        assertTrue(shows(R.id.privilege_list_view));
        // Each row pairs a tile's view id with the string resource holding the URL that tile must
        // load in the shared web view.
        int[][] pages = {{R.id.home_shop_news_image_view, R.string.webview_url_shop_news},
                {R.id.home_shop_info_image_view, R.string.webview_url_building_info},
                {R.id.home_how_to_image_view, R.string.webview_url_how_to},
                {R.id.home_cinema_image_view, R.string.webview_url_cinema}};
        for (int[] page : pages) {
            home();
            tap(page[0]);
            assertEquals(activity.getString(page[1]), loadedUrl(R.id.web_view));
        }

        // Home's reply that lands while the app is paused leaves the banners still.
        tap(R.id.content_footer_home_view);
        // Pausing right after the tap, before the home view appears, makes home's reply arrive
        // while the activity is paused.
        controller.pause();
        waitFor(() -> shows(R.id.home_certificate_view));
        try {
            // Long enough for two ticks of the banner timer, the first of which may only clear its busy flag.
            Thread.sleep(6000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Runs the main-looper tasks the timer queued during the sleep, so any page change would
        // have happened before the check.
        idle();
        assertEquals(0, ((ViewPager) view(R.id.banner_view_pager)).getCurrentItem());
        controller.resume();
    }

    @Test
    public void everyTenthLaunchWithoutABirthdayAsksForItAndOkOpensTheProfile() {
        registerAtHome("Hanako");
        // The registered member gave only a name and has no birthday, and a count of 10 makes the
        // next return to home fall on the tenth launch.
        GarvoTra.setHebCount(10);
        tap(R.id.home_certificate_image_view);
        home();
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.input_birth_day_message), dialogMessage());
        // The positive button is OK, which must land on the profile's birth-year field.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(R.id.user_info_setting_birth_year));
    }

    @Test
    public void homeClosesTheAppWhenTheDeviceTimeIsNotAutomatic() {
        registerAtHome("Hanako");
        // Turns off automatic time in Robolectric's settings store; the check runs when home is
        // shown again, hence the tap away and back.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.AUTO_TIME, 0);
        tap(R.id.home_certificate_image_view);
        home();
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.time_sync_error_dialog_message), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // A finishing activity shows that OK closed the app rather than only the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBannerOpensItsLinkInTheWebScreen() {
        registerAtHome("Hanako");
        ViewPager banners = view(R.id.banner_view_pager);
        // The pager's first child is the first banner page, and clicking it must load that
        // banner's link in the web screen.
        banners.getChildAt(0).performClick();
        assertEquals("https://www.app-host.example/web/campaign/winter_sale.html", loadedUrl(R.id.web_view));
    }

    @Test
    public void aPremiumMembersBirthdayBannerOpensTheBirthdayPrivilege() {
        registerAtHome("Hanako");
        Calendar birthday = Calendar.getInstance();
        // A date exactly 30 years back falls on today's month and day, so the member's birthday is
        // today; the yyyyMMdd pattern gives eight digits.
        birthday.add(Calendar.YEAR, -30);
        api("/api/v3/user/updateProfile", userId(), "userName=Hanako&genderId=2&zipCode=&birthday="
                + new SimpleDateFormat("yyyyMMdd").format(birthday.getTime()));
        // Records visits on each of the three previous days under the encoded id, which together
        // with the birthday must lift the rank to premiere.
        for (int day = 1; day <= 3; day++) {
            SERVER.recordVisit(Base64Helper.encode(userId()), LocalDateTime.now().minusDays(day));
        }
        // Relaunching makes home fetch rank and banners again with the new profile and visits.
        relaunch();
        waitFor(() -> shows(R.id.home_certificate_view));
        assertEquals(activity.getString(R.string.home_certificate_member_rank_premiere), text(R.id.home_certificate_member_rank_text_view));
        ViewPager banners = view(R.id.banner_view_pager);
        // Four banners are the regular three plus the birthday banner, which sits first because
        // child 0 opens the birthday privilege.
        assertEquals(4, banners.getAdapter().getCount());

        banners.getChildAt(0).performClick();
        waitFor(() -> shows(R.id.privilege_detail_web_frame));
        assertEquals("https://www.sample-site.example/static/birthday/heb/shopping.html", loadedUrl(R.id.privilege_detail_web_frame));
    }

    @Test
    public void theCertificateShowsTheMembersQrCodeAndTheHistoryListsTheVisits() throws Exception {
        registerAtHome("Hanako");
        tap(R.id.home_certificate_image_view);
        // Without a mail address the certificate shows the no-mail view instead of a QR code, so
        // one is registered before the certificate is opened again.
        waitFor(() -> shows(R.id.certificate_no_mail_address_view));
        api("/api/v3/user/registerEmail", userId(), "mailAddress=hanako@example.com&password=x");
        home();
        tap(R.id.home_certificate_image_view);
        waitFor(() -> shows(R.id.certificate_qr_image_layout));

        // The QR bitmap is copied row by row, with a stride equal to its width, into ARGB ints;
        // RGBLuminanceSource turns these into luminance, HybridBinarizer into black and white, and
        // QRCodeReader into text.
        Bitmap qr = ((BitmapDrawable) ((ImageView) view(R.id.certificate_qr_image_view)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(Base64Helper.encode(userId()), code);

        // The mall's reader records a visit from what the QR code holds.
        assertEquals(0, api("/stand-in/visit", null, "code=" + URLEncoder.encode(code, "UTF-8")).get("responseCode").getAsInt());
        tap(R.id.certificate_history_tab_view);
        ListView history = view(R.id.certificate_history_list_view);
        // The history adapter may be set only after the tab loads, so the wait covers both its
        // absence and the single visit arriving.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        View row = history.getAdapter().getView(0, null, history);
        // The yyyy.M.d pattern has no zero padding, so a visit on the third of a month shows as .3
        // at the end.
        assertEquals(new SimpleDateFormat("yyyy.M.d").format(new java.util.Date()),
                ((android.widget.TextView) row.findViewById(R.id.history_date_text_view)).getText().toString());
    }

    @Test
    public void privilegesOpenForTheirMembersAndUsedCouponsOpenTheirUsedPage() {
        registerAtHome("Hanako");
        tap(R.id.home_privilege_image_view);
        ListView list = view(R.id.privilege_list_view);
        // The list fills asynchronously, so the wait holds until all three privileges are present.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.privilege_list_new_mark_image_view).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.privilege_list_content_layout).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.privilege_list_new_mark_image_view).getVisibility());

        // Row 1 is a privilege this member cannot open, so clicking it leaves the detail frame
        // hidden.
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, view(R.id.privilege_detail_web_frame).getVisibility());

        String coupon = "https://www.app-host.example/coupon/shop/regular_0001";
        list.performItemClick(null, 0, 0);
        // The coupon page loads with the version query appended to its URL.
        assertEquals(coupon + ".html?ver=1.0.0", loadedUrl(R.id.privilege_detail_web_frame));
        // Finishing the page load is what clears row 0's new mark.
        pageFinished(R.id.privilege_detail_web_frame);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.privilege_list_new_mark_image_view).getVisibility());

        // The member shows the coupon at the shop, whose page then moves on to the used page.
        android.webkit.WebView detail = view(R.id.privilege_detail_web_frame);
        // Calling the WebViewClient directly simulates the shop's page moving on to the used page,
        // after which the coupon id is stored as used.
        org.robolectric.Shadows.shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, coupon + "_u.html");
        pageFinished(R.id.privilege_detail_web_frame);
        assertEquals("regular_0001", DbUtil.selectCouponInfo(activity).get(0).getCouponId());
        String shops = "https://www.app-host.example/coupon/shop/index.html";
        // A link followed from inside the detail page also gets the version query appended.
        org.robolectric.Shadows.shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, shops);
        assertEquals(shops + "?ver=1.0.0", loadedUrl(R.id.privilege_detail_web_frame));

        // The first back steps the detail frame back to the coupon page, and the second hides the
        // frame.
        back();
        assertEquals(coupon + ".html?ver=1.0.0", detail.getUrl());
        back();
        assertEquals(View.GONE, detail.getVisibility());
        // Once the coupon is recorded as used, reopening it loads the used page directly.
        list.performItemClick(null, 0, 0);
        assertEquals(coupon + "_u.html?ver=1.0.0", loadedUrl(R.id.privilege_detail_web_frame));
        pageFinished(R.id.privilege_detail_web_frame);
        // One back closes the detail frame and the next leaves the list for home.
        back();
        back();
        assertNotNull(view(R.id.home_certificate_view));
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row, so the row reflects the
     * adapter's current state rather than a recycled view.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
