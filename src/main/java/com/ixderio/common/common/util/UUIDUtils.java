/*
 * Returns random integer ids from a UUID hash or from nine random digits.
 */
package com.ixderio.common.common.util;

import java.util.Random;
import java.util.UUID;

public class UUIDUtils {

    public static Integer getUUIDInOrderId() {
        Integer uuid = UUID.randomUUID().toString().hashCode();
        return uuid < 0 ? -uuid : uuid;
    }

    /**
     * 生成9位数字id，每位为1-9的随机数
     */
    public static Integer getNumUUID() {
        Random rad = new Random();

        String result = "";

        for (int i = 0; i < 9; i++) {
            result += (rad.nextInt(9) + 1);
        }

        // Nine digits from 1 to 9 give at most 999,999,999, below Integer.MAX_VALUE, so parseInt
        // cannot overflow.
        return Integer.parseInt(result);
    }
}
