/*
 * Plain holder for a result code, a product id and a start time.
 */
package com.sec.readershub2.store.main.model;

public class LuckyBoxProductVO
{
	public int resultCode;
	public String productId;
	public String startTime;
}
