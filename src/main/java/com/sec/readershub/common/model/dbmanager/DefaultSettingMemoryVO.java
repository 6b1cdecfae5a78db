/*
 * Collects storage sizes per content genre, the device total and available space, and an item
 * count per genre, then formats one chosen size as text. Callers set the genre sizes, call
 * setReadersHubTotalMemorySize to sum them, then pass one of the int selectors to
 * getStringMemorySize. That method reads the matching field and hands it to
 * StringUtil.getStandardMemorySize. The genre setters do not update the sum, so the order of calls
 * matters.
 */
package com.sec.readershub.common.model.dbmanager;

import android.content.Context;

import com.sec.readershub.common.engine.fileutil.StringUtil;

public class DefaultSettingMemoryVO {
    /**
     * Selectors for getStringMemorySize; TOTAL picks the summed ReadersHub size while TOTAL_MEMORY
     * picks TotalMemorySize, and these are separate values.
     */
    public static final int TOTAL = 0;
    public static final int AVAILABLE = 1;
    public static final int BOOK = 2;
    public static final int NEWS = 3;
    public static final int MAGAZINE = 4;
    public static final int COMICS = 5;
    public static final int EXPERTISE = 6;
    public static final int TOTAL_MEMORY = 7;

    /**
     * All sizes start at 0.0f and all counts at 0, so an unset genre adds nothing to the sum and
     * formats as zero.
     */
    private float TotalMemorySize = 0.0f;
    private float ReadersHubTotalMemorySize = 0.0f;
    private float AvailableSize = 0.0f;
    private float BookMemorySize = 0.0f;
    private float NewspaperMemorySize = 0.0f;
    private float MagazineMemorySize = 0.0f;
    private float ComicsMemorySize = 0.0f;
    private float ExpertiseMemorySize = 0.0f;

    private int NumOfBooks = 0;
    private int NumOfNews = 0;
    private int NumOfMagazine = 0;
    private int NumOfComics = 0;
    private int NumOfExpertise = 0;

    public float getReadersHubTotalMemorySize() {
        return ReadersHubTotalMemorySize;
    }

    /**
     * Takes no argument and recomputes the total as the sum of the five genre sizes. For example,
     * book 1.5, news 0.5, magazine 2.0, comics 0 and expertise 1.0 give 5.0. Call it after the
     * last genre setter; any later setter call leaves the total stale until this runs again.
     */
    public void setReadersHubTotalMemorySize() {
        ReadersHubTotalMemorySize = BookMemorySize + NewspaperMemorySize
                + MagazineMemorySize + ComicsMemorySize + ExpertiseMemorySize;
    }

    public float getTotalMemorySize() {
        return TotalMemorySize;
    }

    public void setTotalMemorySize(float totalMemorySize) {
        TotalMemorySize = totalMemorySize;
    }

    public float getAvailableSize() {
        return AvailableSize;
    }

    public void setAvailableSize(float availableSize) {
        AvailableSize = availableSize;
    }

    public float getBookMemorySize() {
        return BookMemorySize;
    }

    public void setBookMemorySize(float bookMemorySize) {
        BookMemorySize = bookMemorySize;
    }

    public float getNewspaperMemorySize() {
        return NewspaperMemorySize;
    }

    public void setNewspaperMemorySize(float newspaperMemorySize) {
        NewspaperMemorySize = newspaperMemorySize;
    }

    public float getMagazineMemorySize() {
        return MagazineMemorySize;
    }

    public void setMagazineMemorySize(float megazineMemorySize) {
        MagazineMemorySize = megazineMemorySize;
    }

    public float getComicsMemorySize() {
        return ComicsMemorySize;
    }

    public void setComicsMemorySize(float comicsMemorySize) {
        ComicsMemorySize = comicsMemorySize;
    }

    public float getExpertiseMemorySize() {
        return ExpertiseMemorySize;
    }

    public void setExpertiseMemorySize(float expertiseMemorySize) {
        ExpertiseMemorySize = expertiseMemorySize;
    }

    public int getNumOfBooks() {
        return NumOfBooks;
    }

    public void setNumOfBooks(int numOfBooks) {
        NumOfBooks = numOfBooks;
    }

    public int getNumOfNews() {
        return NumOfNews;
    }

    public void setNumOfNews(int numOfNews) {
        NumOfNews = numOfNews;
    }

    public int getNumOfMagazine() {
        return NumOfMagazine;
    }

    public void setNumOfMagazine(int numOfMagazine) {
        NumOfMagazine = numOfMagazine;
    }

    public int getNumOfComics() {
        return NumOfComics;
    }

    public void setNumOfComics(int numOfComics) {
        NumOfComics = numOfComics;
    }

    public int getNumOfExpertise() {
        return NumOfExpertise;
    }

    public void setNumOfExpertise(int numOfExpertise) {
        NumOfExpertise = numOfExpertise;
    }

    public String getStringMemorySize(Context context, int whatItem) {

        Float size = 0f;

        // A whatItem that matches no case leaves size at 0, so a zero size is formatted instead of
        // an error being raised.
        switch (whatItem) {
            case TOTAL:
                // Returns the stored sum, so it reflects the last run of
                // setReadersHubTotalMemorySize, not the current genre values.
                size = ReadersHubTotalMemorySize;
                break;
            case AVAILABLE:
                size = AvailableSize;
                break;
            case BOOK:
                size = BookMemorySize;
                break;
            case NEWS:
                size = NewspaperMemorySize;
                break;
            case MAGAZINE:
                size = MagazineMemorySize;
                break;
            case COMICS:
                size = ComicsMemorySize;
                break;
            case EXPERTISE:
                size = ExpertiseMemorySize;
                break;
            case TOTAL_MEMORY:
                size = TotalMemorySize;
                break;

        }

        return StringUtil.getStandardMemorySize(context, size);
    }
}
