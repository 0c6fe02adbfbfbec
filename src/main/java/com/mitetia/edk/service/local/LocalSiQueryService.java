/*
 * Implements the query service locally, with every method returning null whatever its arguments,
 * so callers get no map at all rather than an empty one.
 */
package com.mitetia.edk.service.local;

import com.mitetia.edk.service.SiQueryService;

import java.util.Map;

public class LocalSiQueryService implements SiQueryService {

	/**
	 * Because the result is null, not an empty map, a call such as get on it throws
	 * NullPointerException, so callers must test for null first.
	 */
	@Override
	public Map<String, Object> queryBasicInfo(String grbh) {
		return null;
	}

	@Override
	public Map<String, Object> queryDepositBookInfo(String grbh) {
		return null;
	}

	/**
	 * pageno and pagesize are ignored here and in every other paged method, so no paging value is
	 * checked or parsed.
	 */
	@Override
	public Map<String, Object> queryEiInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryHiInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryUiInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryIiInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryMiInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryCjbInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryEbInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryHbInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryUbInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryIbInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryMbInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	/**
	 * Like the other single-key lookups, this one leaves grbh unused and does not check it for
	 * null or empty.
	 */
	@Override
	public Map<String, Object> queryYlzhInfo(String grbh) {
		return null;
	}

	@Override
	public Map<String, Object> queryYlxx(String grbh, String pageno, String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryYbjsInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryTdmzInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryXzsInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	@Override
	public Map<String, Object> queryKxfmxInfo(String grbh, String pageno,
			String pagesize) {
		return null;
	}

	/**
	 * gmsfhm is ignored and no grbh comes back, so a caller cannot obtain a grbh here to feed the
	 * other methods.
	 */
	@Override
	public Map<String, Object> queryGrbh(String gmsfhm) {
		return null;
	}

	/**
	 * Same null result as the rest.
	 */
	@Override
	public Map<String, Object> queryZhyeInfo(String grbh) {
		return null;
	}

}
