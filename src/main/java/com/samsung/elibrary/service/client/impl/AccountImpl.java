/*
 * Represents one account as a thin handle over the shared ElibraryClientImpl. Each stillage
 * operation is forwarded to that client together with this account's id, so the client knows which
 * account the call targets.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.client.interfaces.IStillage;

import java.util.List;

public class AccountImpl implements IAccount {
	private ElibraryClientImpl elibrary;
	private int id;
	private String name;
	
	public AccountImpl(ElibraryClientImpl elibrary, String name, int id) {
		this.elibrary = elibrary;
		this.id = id;
		this.name = name;
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void deleteStillage(IStillage stillage) {
		// Only the stillage's id is sent to the client; the stillage object itself is not used
		// beyond that.
		elibrary.deleteStillage(id, stillage.getId());
	}

	@Override
	public IStillage createStillage(String name) {
		return elibrary.createStillage(id, name);
	}
	
	@Override
	public List<IStillage> getStillages() {
		return elibrary.getStillages(id);
	}
}
