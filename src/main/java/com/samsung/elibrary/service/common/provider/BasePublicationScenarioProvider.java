/*
 * Content provider base that answers two query URIs with a one-row cursor holding a
 * Java-serialized object, either a PublicationScenario or an Action, chosen by an integer id
 * passed in the sortOrder argument. Subclasses supply the objects through the abstract lookups. A
 * caller may first insert a serialized ActionContext, and the next action query from the same
 * process consumes it and uses the context-taking lookup. Delete, update and getType always throw.
 */
package com.samsung.elibrary.service.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.samsung.elibrary.service.common.actions.Action;
import com.samsung.elibrary.service.common.data.ActionContext;
import com.samsung.elibrary.service.common.data.PublicationScenario;
import com.samsung.elibrary.service.common.utils.SerializeHelper;
import com.samsung.elibrary.service.contract.ServiceContract;

public abstract class BasePublicationScenarioProvider extends ContentProvider implements ServiceContract.ServiceContractConstants {
	
    private static final String LOG_TAG = BasePublicationScenarioProvider.class.getSimpleName();

    /**
     * Single slot holding the last inserted context: a later insert overwrites it, and
     * cursorAction clears it once used. Guarded by synchronizing on this.
     */
    private ActionContext storedContext;
    /**
     * Process id of the caller that stored the context, so that a query from another process does
     * not receive it.
     */
    private int storedContextPid;
    /**
     * Column names of every returned cursor. The first column holds a fixed provider string and
     * the second holds the serialized bytes.
     */
    private final String[] columns = new String[] {"UID", "source"};
    
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    /**
     * If provider passed ActionContext, we store it and Action corresponding to actionId will be 
     * returned using this context. For two actions "query" after "insert" will be done.
     * 
     * @param uri "uri.action.context"
     * @param contentValues - ContentValues with SERIALIZED {@link ActionContext} set as value
     * @return {@link Uri} "uri.real.action"
     * @throws IllegalStateException if {@link Uri} is not "uri.action.context"
     */
    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        Log.d(LOG_TAG, "insert(" + uri + ", " + contentValues + ")");
        
        // The ContentValues key is the same string as the URI. Any other URI falls through to the
        // IllegalStateException.
        if (uri.toString().equals("uri.action.context")) {
            byte[] serializedActionContext = contentValues.getAsByteArray("uri.action.context");
            SerializeHelper<ActionContext> serializeHelper = new SerializeHelper<ActionContext>();
            ActionContext context = serializeHelper.deserialize(serializedActionContext);
            // Context and pid are written together under the lock, so cursorAction never pairs one
            // caller's context with another caller's pid.
            synchronized (this) {
                storedContext = context;
                storedContextPid = Binder.getCallingPid();
            }
            return Uri.parse("uri.real.action");
        }
        
        throw new IllegalStateException();
    }

    @Override
    public final boolean onCreate() {
        Log.d(LOG_TAG, "onCreate()");
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d(LOG_TAG, "query(" + uri + ", " + projection + ", " + selection + ", " + selectionArgs + ", " + sortOrder + ")");
        
        Cursor cursor = null;
        
        if (uri.toString().equals("uri.publication.scenario")) {
            // The sortOrder argument carries the id, so "7" becomes 7. A null or non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            int scenarioId = Integer.valueOf(sortOrder);
            cursor = cursorScenario(scenarioId);
        } else if (uri.toString().equals("uri.real.action")) {
            int scenarioId = Integer.valueOf(sortOrder);
            cursor = cursorAction(scenarioId);
        }else {
            // Any URI other than the two exact strings is rejected.
            throw new IllegalStateException();
        }
        
        return cursor;
    }
    
    /**
     * Used when no context matches the caller; the two-argument form receives the context stored
     * by that caller's insert.
     */
    public abstract Action getRealAction(int scenarioId);
    public abstract Action getRealAction(int scenarioId, ActionContext context);
    public abstract PublicationScenario getPublicationScenario(int scenarioId);
    
    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
    
    private Cursor cursorScenario(int scenarioId) {
        Log.d(LOG_TAG, "cursorScenario(" + scenarioId + ")");
        
        PublicationScenario publicationScenario = getPublicationScenario(scenarioId);
        
        MatrixCursor cursor = new MatrixCursor(columns);
        
        SerializeHelper<PublicationScenario> serializeHelper = new SerializeHelper<PublicationScenario>();
        // The UID column gets a constant string rather than an id, and the source column gets the
        // serialized scenario bytes.
        Object[] row = new Object[] {"com.samsung.mr.ebook.publication.action.provider", serializeHelper.serialize(publicationScenario)};
        cursor.addRow(row);
        
        return cursor;
    }
    
    /**
     * If storedActionContext is set, this context will be used to get Action with id scenarioId.
     * In other way only Action id will be used to get Action.
     * 
     * @param scenarioId id of Action
     * @return cursor holding the serialized Action with concrete id
     */
    private Cursor cursorAction(int scenarioId) {
        Log.d(LOG_TAG, "cursorAction(" + scenarioId + ")");
        
        Action action;
        ActionContext context = null;
        synchronized (this) {
            // The context is taken only when the querying pid equals the storing pid; otherwise it
            // stays stored for a later matching query.
            if (storedContext != null && storedContextPid == Binder.getCallingPid()) {
                context = storedContext;
                // Clearing makes the context single-use: a second action query with no new insert
                // falls back to the id-only lookup.
                storedContext = null;
            }
        }
        if (context == null) {
            action = getRealAction(scenarioId);
        } else {
            action = getRealAction(scenarioId, context);
        }
        
        
        MatrixCursor cursor = new MatrixCursor(columns);
        
        SerializeHelper<Action> serializeHelper = new SerializeHelper<Action>();
        Object[] row = new Object[] {"com.samsung.mr.ebook.publication.action.provider", serializeHelper.serialize(action)};
        cursor.addRow(row);
        
        return cursor;
    }
    
}
