/*
 * Local factory that offers only a query service; the other three creators return null, so callers
 * must check before use.
 */
package com.mitetia.edk.service.local;

import com.mitetia.edk.service.PjService;
import com.mitetia.edk.service.SbkQueryService;
import com.mitetia.edk.service.ServiceFactory;
import com.mitetia.edk.service.SiQueryService;
import com.mitetia.edk.service.SiUserService;

/**
 * 服务接口实现类工厂类
 * </br>ServiceFactory的本地实现类，目前仅提供SiQueryService的实例</br>
 *
 */
public class LocalServiceFactory implements ServiceFactory {

	/**
	 * The private constructor and the holder class below keep to one instance. It is built when
	 * FactoryHolder is first initialized, which the JVM does once under class-initialization
	 * locking.
	 */
	private LocalServiceFactory() {
	}

	public static LocalServiceFactory getInstance() {
		return FactoryHolder.getLocalServiceFactory();
	}

	@Override
	public SiQueryService createSiQueryService() {
		return new LocalSiQueryService();
	}

	@Override
	public SbkQueryService createSbkQueryService() {
		return null;
	}

	@Override
	public PjService createPjService() {
		return null;
	}

	@Override
	public SiUserService createSiUserService() {
		return null;
	}

	private static class FactoryHolder {
		private static LocalServiceFactory localServiceFactory = new LocalServiceFactory();

		public static LocalServiceFactory getLocalServiceFactory() {
			return localServiceFactory;
		}
	}
}
