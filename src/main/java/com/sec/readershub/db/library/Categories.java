/*
 * Manages library categories through a content provider client: adding, renaming, removing and
 * listing rows of the categories table. Each method runs its own query and then, where needed, an
 * insert, update or delete on the same client. Calls share no state beyond the client and the
 * context. Removing a category first moves its books to the default category. Listing also
 * rewrites the name of a default category the user has not edited to a localized string, so that
 * row follows the device language until it is renamed.
 */
package com.sec.readershub.db.library;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;

import java.util.LinkedList;
import java.util.List;

public class Categories
{
    private static final String TAG = Categories.class.getSimpleName();
    /**
     * Provider connection used by every method, supplied by the caller.
     */
    private ContentProviderClient client;
    /**
     * Used only by getCategories to load the localized default name.
     */
    private Context context;

    public Categories( ContentProviderClient client , Context context)
    {
        this.client = client;
        this.context = context;
    }

    /**
     * Creates a category only when the name is non-empty and no row already has this exact name.
     * It returns null if the name exists or is empty, if the insert gives no URI, or if the
     * provider call fails. A new row is marked non-default and edited, so listing never overwrites
     * its name. The id is taken from the second path segment of the inserted row's URI; for
     * example, a path of categories/7 gives id 7.
     */
    public Category addCategory(String name)
    {
        Category category = null;
        Cursor c = null;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_CATEGORIES,
                    new String[] { "_id", "name"
                            },
                            "name=?",
                            new String[]{ name },
                            null);
            if (!c.moveToFirst()) {
                if (!TextUtils.isEmpty(name)) {
                    ContentValues cv = new ContentValues();
                    if ( Log.V_ENABLED ) Log.v(TAG, "Inserting category: " + name);
                    cv.put("name", name);
                    cv.put("defaultCategory", false);
                    cv.put("edited", true);
                    Uri uri = client.insert(LibraryImpl.CONTENT_URI_CATEGORIES, cv);
                    if (uri != null) {
                        if ( Log.V_ENABLED ) Log.v(TAG, "category uri: " + uri.toString());
                        category = new Category(uri.getPathSegments().get(1), name);
                    } else {
                        Log.i(TAG, "uri is null");
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "addCategory(String name)" + e);
        }  finally {
            if (c != null)
                c.close();
        }
        return category;
    }

    /**
     * Returns false only when the provider call fails. It still returns true when no book or
     * category row matched the id.
     */
    public boolean removeCategory(Category category)
    {
        try {
            // Move the category's books to the default category (id 1 if none is marked default)
            Cursor c = client.query(LibraryImpl.CONTENT_URI_CATEGORIES,
                    new String[] { "_id", "defaultCategory"
                            },
                            "defaultCategory=?",
                            new String[]{ "1" },
                            null);
            // Falls back to id 1 when no row has defaultCategory set to 1.
            long idDef = 1;
            if (c.moveToFirst()) {
                int idColumn = c.getColumnIndex("_id");
                idDef = Long.parseLong(c.getString(idColumn));
            }
            c.close();
            ContentValues cv = new ContentValues();
            cv.put("categoryId", String.valueOf(idDef));
            // Books are reassigned before the category row is deleted, so no book keeps a
            // categoryId that no longer exists.
            client.update(LibraryImpl.CONTENT_URI_BOOKS, cv, "categoryId=" + category.getId(), null);
            // Remove the category
            client.delete(LibraryImpl.CONTENT_URI_CATEGORIES, "_id=" + category.getId(), null);
        } catch (RemoteException e) {
            Log.e(TAG, "removeCategory(Category category)" + e);
            return false;
        }
        return true;
    }

    /**
     * Renames only when the new name is non-empty and no category already has it. A clash, a null
     * cursor or a provider failure returns false. The update always writes defaultCategory false
     * and edited true, so getCategories never replaces the new name with the localized default.
     */
    public boolean renameCategory(Category category, String name)
    {
        if (name != null && name.length() != 0) {
            try {
                boolean defautColumn = false;
                String query = "name=?";
                String[] param =  new String[]{ name };
                Cursor cursor = client.query(LibraryImpl.CONTENT_URI_CATEGORIES, new String[]{ "_id", "name", "defaultCategory", "edited" }, query, param, null);
                if ( cursor == null ) {
                    return false;
                }

                int defaultIndex = cursor.getColumnIndex("defaultCategory");
                // Any row with this name counts as a clash, including the category's own current
                // name, so renaming to the same name returns false.
                if (cursor.moveToFirst()) { // already exist
                    if (cursor.getInt(defaultIndex) > 0) {
                        defautColumn = false;
                    }
                    cursor.close();
                    return false;
                }
                cursor.close();

                ContentValues cv = new ContentValues();
                cv.put("name", name);
                cv.put("defaultCategory", defautColumn);
                cv.put("edited", true);
                client.update(LibraryImpl.CONTENT_URI_CATEGORIES, cv, "_id=" + String.valueOf(category.getId()), null);
            } catch (RemoteException e) {
                Log.e(TAG, "renameCategory(Category category, String name)" + e);
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Lists every category in provider order. A provider failure yields an empty array instead of
     * null.
     */
    public Category[] getCategories()
    {
        Cursor c = null;
        Category[] result;
        try {
            c = client.query(LibraryImpl.CONTENT_URI_CATEGORIES,
                    new String[] { "_id", "name", "defaultCategory", "edited"
                            },
                            null,
                            null,
                            null);
            List<Category> categories = new LinkedList<Category>();
            if (c.moveToFirst()) {
                int idColumn = c.getColumnIndex("_id");
                int titleColumn= c.getColumnIndex("name");
                int defaultColumn = c.getColumnIndex("defaultCategory");
                int editedColumn = c.getColumnIndex("edited");

                do {
                    String id = c.getString(idColumn);
                    String title = c.getString(titleColumn);
                    // A default row the user never edited gets the localized default name. The
                    // name is set in the returned Category and written back with edited still
                    // false, so it is refreshed on every listing. For example, default=1 with
                    // edited=0 is rewritten, while default=1 with edited=1 keeps its stored name.
                    if ( c.getInt(defaultColumn) > 0 && c.getInt(editedColumn) <= 0) {
                        ContentValues cv = new ContentValues();
                        title = context.getResources().getString(R.string.no_need_to_translate_st_name_default);
                        cv.put("name", title);
                        cv.put("defaultCategory", true);
                        cv.put("edited", false);
                        client.update(LibraryImpl.CONTENT_URI_CATEGORIES, cv, "_id=" + id, null);
                    }

                    categories.add(new Category(id, title));
                    if ( Log.V_ENABLED ) Log.v("LibraryTest", id + " : " + title + "(" + Uri.withAppendedPath(LibraryImpl.CONTENT_URI_CATEGORIES, id) + ")");
                } while (c.moveToNext());
            } else {
                Log.i("LibraryTest", "can't move to first");
            }

            Category[] resultArray = new Category[categories.size()];
            result = categories.toArray(resultArray);
        } catch (RemoteException e) {
            Log.e(TAG, "renameCategory(Category category, String name)" + e);
            result = new Category[0];
        } finally {
            if (c != null)
                c.close();
        }
        return result;
    }
}
