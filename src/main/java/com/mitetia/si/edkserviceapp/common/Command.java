/*
 * A no-argument, no-result action that callers run through execute.
 */
package com.mitetia.si.edkserviceapp.common;

public interface Command {

	void execute();

}
