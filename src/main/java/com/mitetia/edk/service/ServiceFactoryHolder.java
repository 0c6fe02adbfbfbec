/*
 * Chooses the remote factory for callers and reads the service address from a properties file on
 * every call.
 */
package com.mitetia.edk.service;

import com.mitetia.edk.service.remote.RemoteServiceFactory;
import com.mitetia.edk.service.utils.PropertiesUtil;

/**
 * 服务接口工厂类的代理类
 * </br>通过获取ServiceFactory接口的实现类实例可以获取到不同业务处理类接口</br>
 * 例如:</br>通过ServiceFactory.createSiQueryService()</br>可以获取到SiQueryService的实现类实例
 *
 */
public class ServiceFactoryHolder {
	/**
	 * getServiceFactory(获取服务工厂)
	 *
	 * @return ServiceFactory
	 */
	public static ServiceFactory getServiceFactory() {
		// If the read throws, this stays null, and that null is still passed on to the factory.
		String url = null;
		try {
			url = PropertiesUtil.readValue("WebService.url",
					"WebService.properties","http://203.0.113.10:8180/edkService/services/CoreService?wsdl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RemoteServiceFactory.getInstance(url);
	}
}
