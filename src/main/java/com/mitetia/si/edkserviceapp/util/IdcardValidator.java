/*
 * Checks 18-character resident ID numbers in two stages. is18Idcard checks the shape and that
 * characters 7 to 14 form a real yyyyMMdd birth date from 1900 onward that is not in the future.
 * isValidate18Idcard adds the weighted check digit.
 */
package com.mitetia.si.edkserviceapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18位居民身份证号码校验
 */
public class IdcardValidator {

	/**
	 * 前17位的加权因子
	 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/**
	 * 加权和模11对应的校验码
	 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 格式校验：17位数字加一位数字或X，且出生日期真实存在
	 */
	public boolean is18Idcard(String idcard) {
		if (idcard == null || !idcard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		String birthday = idcard.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates, such as month 13, instead of rolling them
		// into the next year.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return !date.after(new Date()) && Integer.parseInt(birthday.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 完整校验：格式、出生日期及校验码
	 */
	public boolean isValidate18Idcard(String idcard) {
		if (!is18Idcard(idcard)) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * POWER[i];
		}
		// Example: for 110101198503120033 the weighted sum of the first 17 digits is 152, and 152
		// % 11 = 9. CHECK_CODES.charAt(9) is '3', which matches the last character. toUpperCase
		// lets a lowercase x pass.
		return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
