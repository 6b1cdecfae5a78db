/*
 * Represents one category and forwards its operations to ElibraryClientImpl, which identifies the
 * category by its name rather than by its id. To add or remove a publication, the code first looks
 * up the owning account and then the stillage that holds the publication. The client calls need
 * those two ids together with the publication id.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.IAccount;
import com.samsung.elibrary.service.client.interfaces.ICategory;
import com.samsung.elibrary.service.client.interfaces.IPublication;

import java.util.List;

public class CategoryImpl implements ICategory {
	private ElibraryClientImpl elibrary;
	private String name;
	private int id;
	
	public CategoryImpl(ElibraryClientImpl elibrary, String name, int id) {
		this.elibrary = elibrary;
		this.name = name;
		this.id = id;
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
	public void rename(String newName) {
		// The name field is changed after the call, so later calls on this object send the new
		// name.
		elibrary.renameCategory(name, newName);
		name = newName;
	}

	@Override
	public List<IPublication> getPublications() {
		return elibrary.getPublicationsInCategory(name);
	}

	@Override
	public void addPublication(IPublication publication) {
		// The account lookup has to run first, because the stillage lookup takes the owner as an
		// argument.
		IAccount owner = elibrary.getAccountForPublication(publication);
		elibrary.addToCategory(name, owner.getId(), elibrary.getStillageForPublication(publication, owner).getId(), publication.getId());
	}

	@Override
	public void removePublication(IPublication publication) {
		IAccount owner = elibrary.getAccountForPublication(publication);
		elibrary.removeFromCategory(publication.getId(), owner.getId(), elibrary.getStillageForPublication(publication, owner).getId());
	}	
}
