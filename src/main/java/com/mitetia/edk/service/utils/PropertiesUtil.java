/*
 * Reads one key from a properties resource found through the class loader. It returns defaultValue
 * when the key is absent or loading throws, and it closes the stream in finally.
 */
package com.mitetia.edk.service.utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	public static String readValue(String key,String file,String defaultValue) throws Exception {
		Properties props = new Properties();
		InputStream in = null;
		
		try {
			in = new BufferedInputStream(PropertiesUtil.class.getResourceAsStream(file));
			props.load(in);
			String value = props.getProperty(key);
			if (value != null) {
				defaultValue =  value;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (in != null){
				in.close();
			}
		}
		return defaultValue;
	}
}
