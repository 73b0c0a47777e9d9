package com.ixderio.agmobile.house.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Map;

/**
 * The server sends blank text for numbers it does not have; the app's Gson reads those as 0, or
 * as no value where it asks for that, and still refuses text that is no number.
 */
public class GsonUtilsTest {

    @Test
    public void blankNumbersReadAsZeroOrAsNoValue() {
        WebHouseSplitBean.QueryJsonBean query = GsonUtils.getObject(
                "{\"bh\":\"100001\",\"fwmj\":\"\",\"status\":\"null\",\"houseType\":2}", WebHouseSplitBean.QueryJsonBean.class);
        assertEquals(0.0, query.getFwmj(), 0);
        assertEquals(0, query.getStatus());
        assertEquals(2, query.getHouseType());

        Map<String, Integer> counts = GsonUtils.getObject("{\"dscs\":\"\",\"dxcs\":\"1\"}",
                new TypeToken<Map<String, Integer>>() { }.getType(), true);
        assertNull(counts.get("dscs"));
        assertEquals(Integer.valueOf(1), counts.get("dxcs"));
    }

    @Test(expected = JsonSyntaxException.class)
    public void textThatIsNoNumberIsRefused() {
        GsonUtils.getObject("{\"fwmj\":\"abc\"}", WebHouseSplitBean.QueryJsonBean.class);
    }
}
