/*
 * Common base type for comparators over navigation list elements; it adds no behaviour.
 */
package com.sec.readershub.epub.view.ebook.reader.panels.navigation.comparators;

import com.sec.readershub.navigation.listelements.NavigationListElement;

import java.util.Comparator;

public abstract class NavigationListElementComparator<T extends NavigationListElement> implements Comparator<T> {

}
