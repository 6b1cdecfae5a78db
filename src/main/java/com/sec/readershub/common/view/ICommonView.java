/*
 * Contract for a view that reports its viewer type and shared-preference name.
 */
package com.sec.readershub.common.view;

public abstract interface ICommonView
{
	public abstract int getViewerType();
	public abstract String getSharedPrefName();
}
