/*
 * Checks single rules in isolation, with no screen flow: the password digest, the app version
 * header, gender id lookup and the QR code's margin.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvotra.data.GenderType;
import com.garvotra.helper.ApplicationHelper;
import com.garvotra.helper.EncryptHelper;
import com.garvotra.util.QRCodeWriterMarginExtension;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void passwordIsSentAsItsSha256InHex() {
        assertEquals("88d4266fd4e6338d13b845fcf289579d209c897823b9217da3e161936f031589",
                EncryptHelper.makeEncryptedString("abcd"));
    }

    @Test
    public void appVersionHeaderIsTheVersionNameInTheServersForm() {
        assertEquals("1000000", ApplicationHelper.getApplicationVersion(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storedGenderIdsOutsideTheListShowAsNotSet() {
        assertEquals(R.string.setting_gender_female, GenderType.valueOf(2).getStringID());
        // valueOf falls back to None rather than throwing for an id outside the list.
        assertEquals(GenderType.None, GenderType.valueOf(7));
    }

    @Test
    public void qrCodeKeepsANarrowQuietZone() throws Exception {
        BitMatrix matrix = new QRCodeWriterMarginExtension().encode("MTIz", BarcodeFormat.QR_CODE, 0, 0);
        // Version 1 has 21 modules, and one module of margin on each side makes 23.
        assertEquals(23, matrix.getWidth());
        // Module (1, 1) is the symbol's top-left module, the corner of a finder pattern, which is
        // always dark; it being set shows a margin of exactly one module.
        assertTrue(matrix.get(1, 1));
    }
}
