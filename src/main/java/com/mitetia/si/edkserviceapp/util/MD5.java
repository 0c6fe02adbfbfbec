/*
 * Hashes a byte array, or a string's default-charset bytes, with the MD5 digest and returns it as
 * 32 uppercase hex characters, two per digest byte.
 */
package com.mitetia.si.edkserviceapp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MD5 {
    public static String md5(byte[] source) throws NoSuchAlgorithmException {
// 生成实现指定摘要算法的 MessageDigest 对象。
        MessageDigest md = MessageDigest.getInstance("MD5");
// 使用指定的字节数组更新摘要。
        md.update(source);
// 通过执行诸如填充之类的最终操作完成哈希计算。
        byte result[] = md.digest();
// 此类提供可变的字符串。
        StringBuffer sb = new StringBuffer();
        for (byte b : result) {
// 返回参数的字符串表示形式，只不过它是一个十六进制🀄。
            int val = b & 0xff;
            // One-digit values get a leading zero, so 0x0A becomes "0A" rather than "A".
            if (val < 0x10) {
                sb.append("0").append(Integer.toHexString(val).toUpperCase(Locale.ENGLISH));
            } else {
                sb.append(Integer.toHexString(val).toUpperCase(Locale.ENGLISH));
            }
        }
        return sb.toString();
    }

    public static String md5(String source) throws NoSuchAlgorithmException {
        return md5(source.getBytes());
    }
}
