/*
 * Callback that copies reply XML values into the response intent; the request intent is passed
 * alongside.
 */
package com.mitetia.si.edkserviceapp.webservice;

import android.app.Service;
import android.content.Intent;

import org.w3c.dom.Document;

public interface ResponseCommand {
    public void execute(Service service, Intent requestIntent, Intent responseIntent,Document document);
}
