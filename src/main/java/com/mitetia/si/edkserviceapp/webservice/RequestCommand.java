/*
 * Callback that writes request fields from the intent's extras into the outgoing XML document.
 */
package com.mitetia.si.edkserviceapp.webservice;

import android.app.Service;
import android.content.Intent;

import org.w3c.dom.Document;

public interface RequestCommand {
    public void execute(Service service, Intent intent, Document document);
}
