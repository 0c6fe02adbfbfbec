/*
 * Shared string constants for the web service action and synchronize flag.
 */
package com.mitetia.si.edkserviceapp.webservice;

/**
 * Used for assigning constant value.
 */
public interface WebServiceProxy {

    String ACTION_EXECUTE = "execute";
    String SYNCHRONIZE_FALSE = "false";
}
