/*
 * Checks IdcardValidator on the plain JVM without Robolectric. is18Idcard covers length, allowed
 * characters and the birth date, while isValidate18Idcard also covers the final check digit.
 */
package com.mitetia.si.edkserviceapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdcardValidatorTest {

	private final IdcardValidator validator = new IdcardValidator();

	@Test
	public void formatNeedsSeventeenDigitsAndADigitOrX() {
		assertTrue(validator.is18Idcard("110101198503120033"));
		assertTrue(validator.is18Idcard("11010119850312003X"));
		// 17 and 19 characters both fail, a final Y fails, a letter inside fails, and null returns
		// false rather than throwing.
		assertFalse(validator.is18Idcard("11010119850312003"));
		assertFalse(validator.is18Idcard("1101011985031200333"));
		assertFalse(validator.is18Idcard("11010119850312003Y"));
		assertFalse(validator.is18Idcard("1101011985A312003X"));
		assertFalse(validator.is18Idcard(null));
	}

	@Test
	public void birthDateMustExist() {
		// 1985-02-30 and month 13 are not dates; 2000-02-29 exists because 2000 is a leap year,
		// while 1900-02-29 does not.
		assertFalse(validator.is18Idcard("110101198502300033"));
		assertFalse(validator.is18Idcard("110101198513120033"));
		assertTrue(validator.is18Idcard("110101200002290033"));
		assertFalse(validator.is18Idcard("110101190002290033"));
		assertFalse(validator.is18Idcard("110101299901010033"));
	}

	@Test
	public void checkDigitMustMatch() {
		// With the weights 7 9 10 5 8 4 2 1 6 3 7 9 10 5 8 4 2, the first 17 digits sum to 152;
		// 152 mod 11 is 9, whose check character is 3, so 3 passes and 4 fails.
		assertTrue(validator.isValidate18Idcard("110101198503120033"));
		assertFalse(validator.isValidate18Idcard("110101198503120034"));
		// A lower-case x check character is accepted.
		assertTrue(validator.isValidate18Idcard("11010519491231002x"));
		// An impossible birth date fails this check too.
		assertFalse(validator.isValidate18Idcard("110101198502300033"));
	}
}
