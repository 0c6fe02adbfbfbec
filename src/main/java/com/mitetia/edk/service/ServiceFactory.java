/*
 * Hands out one instance of each of the four service interfaces.
 */
package com.mitetia.edk.service;

public interface ServiceFactory {
	public SiQueryService createSiQueryService();

	public SbkQueryService createSbkQueryService();

	public PjService createPjService();

	public SiUserService createSiUserService();
}
