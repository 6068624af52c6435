/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or null
 * if the MD5 algorithm is unavailable.
 */
package com.valrevo.box.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String getMD5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes());
            byte[] bytes=messageDigest.digest();
            // Each byte becomes two hex digits, hence length times two; byte 0xAB gives 'a' then
            // 'b', and masking before shifting keeps negative bytes from sign-extending.
            StringBuilder stringBuilder=new StringBuilder(bytes.length << 1);
            for(byte b:bytes){
                //取得高位的值 (例如：有一个字节为 0001 0110 -> (0001 0110 & 1111 0000) >> 4 -> 0000 0001）
                stringBuilder.append(Character.forDigit((b & 0xF0) >> 4, 16));

                //取得个位的值 (例如：有一个字节为 0001 0110 -> 0001 0110 & 0000 1111 -> 00000110）
                stringBuilder.append(Character.forDigit(b & 0x0F, 16));

            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
