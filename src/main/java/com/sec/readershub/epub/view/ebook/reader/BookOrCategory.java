/*
 * Holds either a Book or a Category for a list entry. The checked flag is fixed at construction
 * and the selected flag can change later; isBook and isCategory report which non-null value was
 * given.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Category;

public class BookOrCategory {
	private Book book = null;
	private Category category = null;
	private boolean isChecked = false;
	private boolean isSelected = false;
	
	public BookOrCategory(Book b, boolean isCheck){
		book = b;
		isChecked = isCheck;
	}
	
	public BookOrCategory(Category c, boolean isCheck){
		category = c;
		isChecked = isCheck;
	}
	
	public boolean isBook(){return book != null;}
	public boolean isCategory(){return category != null;} 
	
	public Book getMeAsBook(){return book;}
	public Category getMeAsCategory(){return category;}
	
	public boolean getChecked(){return isChecked;}
	
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public boolean equalsCategory(Category c){
		// For a book entry this returns false without reading c; for a category entry c must be
		// non-null.
		return (isCategory() && category.getId() == c.getId());
	}
	
	public int compareBook(Book b){
		int result = 0;
		
		// A missing book orders before a present one. Two books compare by trimmed title with
		// case-sensitive String.compareTo, e.g. " Alpha" against "Beta" gives a negative result.
		if (book == null && b == null)
			result = 0;
		else if (book == null && b != null)
			result = -1;
		else if (book != null && b == null)
			result = 1;
		else
			result = book.getTitle().trim().compareTo(b.getTitle().trim());

		return result;
	}
}
