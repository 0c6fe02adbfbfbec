/*
 * Declares a single-method callback that receives one value of type O.
 */
package com.mitetia.si.edkserviceapp.common;

public interface ObjectCommand<O> {

	void execute(O o);

}
