/*
 * Value holder for one category row: a numeric id parsed from its string form, a name and an
 * in-memory new flag.
 */
package com.sec.readershub.db.library;

public class Category{

    private long id;
    private String name;
    private boolean isNewCategory = false;

    public Category( String id, String title)
    {
        // Long.parseLong throws NumberFormatException on a non-numeric id.
        this.id = Long.parseLong(id);
        this.name = title;
    }

    /**
     * Matches on id only and ignores names.
     */
    public boolean equalsCategory(Category cat){
        if(cat.getId()==this.id)
            return true;
        else
            return false;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setNewCategory(boolean isNewCategory)
    {
        this.isNewCategory = isNewCategory;
    }

    public boolean getNewCategory()
    {
        return this.isNewCategory;
    }
}
