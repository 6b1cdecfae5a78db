/*
 * A named, renamable group of publications that can add, remove and list its members.
 */
package com.samsung.elibrary.service.client.interfaces;

import java.util.List;

/**
 *  Category
 */
public interface ICategory {
    String getName();
    int getId();
    void rename(String newName);
    void addPublication(IPublication toAdd);
    void removePublication(IPublication pub);
    List<IPublication> getPublications();

}
