/*
 * Hands out one shared factory that creates remote service objects. getInstance stores the given
 * url on the single instance held by FactoryHolder. Each create method then builds a new service
 * from the url set at that moment.
 */
package com.mitetia.edk.service.remote;

import com.mitetia.edk.service.PjService;
import com.mitetia.edk.service.SbkQueryService;
import com.mitetia.edk.service.ServiceFactory;
import com.mitetia.edk.service.SiQueryService;
import com.mitetia.edk.service.SiUserService;

/**
 * 远程调用服务工厂
 */
public class RemoteServiceFactory implements ServiceFactory {

  private String url;

  /**
   * 通过getInstance获取实例，并显式提供url
   */
  private RemoteServiceFactory() {}

  public void setUrl(String url) {
    this.url = url;
  }

  private static class FactoryHolder {
    /**
     * Built when FactoryHolder is first used, which is the first getInstance call.
     */
    private static RemoteServiceFactory remoteServiceFactory = new RemoteServiceFactory();

    public static RemoteServiceFactory getRemoteServiceFactory(String url) {
      // Every call overwrites url on the shared instance, so services created after it use the
      // latest url.
      remoteServiceFactory.setUrl(url);
      return remoteServiceFactory;
    }
  }

  public static RemoteServiceFactory getInstance(String url) {
    return FactoryHolder.getRemoteServiceFactory(url);
  }

  @Override
  public SiQueryService createSiQueryService() {
    // Each call returns a new service object, never a cached one.
    return new RemoteSiQueryService(url);
  }

  @Override
  public SbkQueryService createSbkQueryService() {
    return new RemoteSbkQueryService(url);
  }

  @Override
  public SiUserService createSiUserService() {
    return new RemoteSiUserService(url);
  }

  @Override
  public PjService createPjService() {
    return new RemotePjService(url);
  }

}
