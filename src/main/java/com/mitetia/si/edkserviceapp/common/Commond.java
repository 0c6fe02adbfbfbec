package com.mitetia.si.edkserviceapp.common;

public interface Commond {

	void execute();

}
