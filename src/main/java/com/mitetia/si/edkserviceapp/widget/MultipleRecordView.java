/*
 * Widget type that offers a single no-argument loadData entry point.
 */
package com.mitetia.si.edkserviceapp.widget;

public class MultipleRecordView 
{
	/**
	 * loadData has no body, so calling it does nothing.
	 */
	public void loadData()
	{
	}

}
