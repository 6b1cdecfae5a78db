package com.sec.readershub.news.model;

/**
 * One AUTHOR of an article: name and e-mail.
 */
public class AuthorDataSet {

	private String name = null;
	private String email = null;

	public String getName() {	return name;}
	public String getEmail() {	return email;}
	public void setName(String name) {	this.name = name;	}
	public void setEmail(String email) {	this.email = email;	}

}
