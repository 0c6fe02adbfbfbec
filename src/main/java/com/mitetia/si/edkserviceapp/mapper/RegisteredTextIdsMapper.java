/*
 * Keeps a static registry of name-to-integer maps, one per environment key. Looking up an unseen
 * key stores a new empty map and returns it, so repeated calls for the same key share one mutable
 * map.
 */
package com.mitetia.si.edkserviceapp.mapper;

import java.util.HashMap;
import java.util.Map;

public class RegisteredTextIdsMapper {

	private static Map<String, Map<String, Integer>> registeredMapper = new HashMap<String, Map<String, Integer>>();

	public static Map<String, Integer> getRegisteredTextIds(String envMapperKey) {
		Map<String, Integer> ids = registeredMapper.get(envMapperKey);
		if (ids == null) {
			ids = new HashMap<String, Integer>();
			registeredMapper.put(envMapperKey, ids);
		}

		return ids;
	}

}
