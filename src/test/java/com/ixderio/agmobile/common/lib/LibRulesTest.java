/*
 * Pins down rules of the lib classes with small direct calls: how Gson maps a server reply onto
 * ApiResult, and how a failure is handed on with passResult. It also covers the "null" text rules
 * of StringUtil and the two-per-Chinese-character count of MaxLengthInputFilter. Date formatting
 * and day counting are run under set default time zones. Last, it checks that CryptoUtil throws on
 * a licence file it cannot decrypt.
 */
package com.ixderio.agmobile.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.text.SpannedString;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixderio.agmobile.common.lib.crypto.CryptoUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.MaxLengthInputFilter;
import com.ixderio.agmobile.common.lib.validate.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.TimeZone;

/**
 * Rules of the lib classes that the forms, the server replies and the licence check rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibRulesTest {

    @Test
    public void serverReplyMapsOntoApiResult() {
        // The reply's "content" array is what getData returns, so the generic type has to be given
        // through a TypeToken.
        ApiResult<List<String>> result = new Gson().fromJson(
                "{\"success\":false,\"code\":4096,\"message\":\"expired\",\"content\":[\"a\",\"b\"]}",
                new TypeToken<ApiResult<List<String>>>() {
                }.getType());
        assertFalse(result.isSuccess());
        assertEquals(4096, result.getCode());
        assertEquals("expired", result.getMessage());
        assertEquals(2, result.getData().size());

        // a failure is handed on to a result of another type without its data
        ApiResult<Integer> other = new ApiResult<>();
        // Only the message and code of the copy are checked; nothing is asserted about its data.
        result.passResult(other);
        assertEquals("expired", other.getMessage());
        assertEquals(4096, other.getCode());
    }

    @Test
    public void nullTextRules() {
        // The text "null" and blank text count as null for isNull, while isEmpty is true only for
        // the empty string.
        assertTrue(StringUtil.isNull("null"));
        assertTrue(StringUtil.isNull("  "));
        assertFalse(StringUtil.isEmpty("null"));
        assertTrue(StringUtil.isEmpty(""));
        // getNotNullString gives the default for the text "null" and the toString of any other
        // object, so 0 becomes "0".
        assertEquals("", StringUtil.getNotNullString((Object) "null", ""));
        assertEquals("0", StringUtil.getNotNullString((Object) 0, ""));
        // Two nulls are equal, but null and the empty string are not.
        assertTrue(StringUtil.isTwoStringEqual(null, null));
        assertFalse(StringUtil.isTwoStringEqual(null, ""));
    }

    @Test
    public void maxLengthCountsChineseAsTwo() {
        // AGEditField passes twice its character limit: 2 characters -> 4
        MaxLengthInputFilter filter = new MaxLengthInputFilter(4);
        // The limit of 4 holds two Chinese characters at two each; the third would make 6, so it
        // is cut.
        assertEquals("中文", filter.filter("中文字", 0, 3, new SpannedString(""), 0, 0).toString());
        // The existing "a" takes 1 of the 4, leaving 3: the first Chinese character takes 2, and
        // the second would need 2 more.
        assertEquals("中", filter.filter("中文", 0, 2, new SpannedString("a"), 1, 1).toString());
        // "中" takes 2 and "ab" takes the other 2 exactly; per Android's InputFilter contract, null
        // means the whole source is accepted unchanged.
        assertEquals(null, filter.filter("ab", 0, 2, new SpannedString("中"), 1, 1));
        // "中文" already fills all 4, so the empty string is returned and no input is kept.
        assertEquals("", filter.filter("a", 0, 1, new SpannedString("中文"), 2, 2).toString());
    }

    @Test
    public void timeRules() throws Exception {
        // The default time zone is JVM-wide, so it is put back in finally even when an assert
        // fails.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("2020-09-13 20:26:40", TimeUtil.parseTimeStamp(1600000000000L));
            assertTrue(TimeUtil.getDateTimeYMD("2009-12-31").getTime() < TimeUtil.getDateTimeYMD("2010-01-01").getTime());
            // a day across a daylight-saving change still counts as one
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // getDifference counts days: one for consecutive dates and zero for the same date.
            assertEquals(1, TimeUtil.compareDate("2024-03-30", "2024-03-31", 0).getDifference());
            assertEquals(0, TimeUtil.compareDate("2024-03-31", "2024-03-31", 0).getDifference());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void licenceFileThatDoesNotDecryptIsRefused() throws Exception {
        File file = File.createTempFile("auth", ".lic");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds well-formed Base64 text, so the exception has to come from
            // CryptoUtil's handling of it.
            out.write(Base64.encode(new byte[48], Base64.DEFAULT));
        }
        try {
            CryptoUtil.decryptFileToString(file.getPath());
            // fail throws an AssertionError, which is an Error rather than an Exception, so the
            // catch below does not swallow it.
            fail("decrypted without the licence key");
        } catch (Exception expected) {
            // refused
        } finally {
            // The temp file is deleted whether or not decryption threw.
            file.delete();
        }
    }
}
