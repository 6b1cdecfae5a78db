package com.sec.readershub.epub.engine.common.utils.resources;

import android.content.res.Resources;

import com.samsung.common.debug.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to manage resources.
 */
public final class ResourcesManager {

    /**
     * Logging tag.
     */
    private static final String TAG = ResourcesManager.class.getSimpleName();

    /**
     * Instance of the class.
     */
    private static ResourcesManager instance;

    /**
     * Returns the instance of the class.
     */
    public static ResourcesManager getInstance() {
        // Created on first call; one cache is shared by every caller.
        if (instance == null) {
            setInstance(new ResourcesManager());
        }
        return instance;
    }

    /**
     * Sets the instance of the class.
     */
    private static void setInstance(ResourcesManager instance) {
        ResourcesManager.instance = instance;
    }

    /**
     * Map of the resources. The key is int - the id of the resource.
     */
    private Map<Integer, SoftReference<Object>> resourcesMap;

    /**
     * Returns the map of resources.
     */
    public Map<Integer, SoftReference<Object>> getResourcesMap() {
        // This is the live map, so changes made through it change the cache.
        return this.resourcesMap;
    }

    /**
     * Sets the map of resources.
     */
    public void setResourcesMap(Map<Integer, SoftReference<Object>> resourcesMap) {
        // Replacing the map drops every cached resource.
        this.resourcesMap = resourcesMap;
    }

    /**
     * Private constructor.
     */
    private ResourcesManager() {
        this.init();
    }

    private void init() {
        this.setResourcesMap(new HashMap<Integer, SoftReference<Object>>());
    }

    /**
     * Resolves the object based on given method and id of reference. If id of reference is
     * already loaded (returned 'value' is still alive), then just return it from the cache.
     * Otherwise create new object using method, put it in the cache and return as a result 'value'.
     *
     * @param p_Id       - Id of the object.
     * @param p_Method   - Constructor method, which takes as arguments p_Args.
     * @param p_Receiver - Receiver of the methods.
     * @param p_Args     - Arguments to the constructor.
     * @return Object from the cache or newly created object.
     */
    public Object load(int p_Id, Method p_Method, Object p_Receiver, Object... p_Args) throws LoadingResourceFailedException {
        Object result;
        // Values are soft references. A collected value leaves its key with an empty reference, so
        // the entry is deleted and the resource is loaded again.
        if (this.getResourcesMap().containsKey(p_Id)) {
            SoftReference<Object> ref = this.getResourcesMap().get(p_Id);
            result = ref.get();
            if (result != null) {
                Log.e(TAG, "Get from cache: " + p_Id);
                return result;
            }
            Log.e(TAG, "Cached resource is putrid: " + p_Id);
            this.delete(p_Id);
        }
        try {
            Log.e(TAG, "Loading: " + p_Id);
            // p_Receiver is null for static methods. An exception thrown by the loader arrives
            // wrapped in InvocationTargetException and becomes the cause.
            result = p_Method.invoke(p_Receiver, p_Args);
        } catch (IllegalArgumentException ex) {
            throw new LoadingResourceFailedException(ex);
        } catch (IllegalAccessException ex) {
            throw new LoadingResourceFailedException(ex);
        } catch (InvocationTargetException ex) {
            throw new LoadingResourceFailedException(ex);
        }
        // Null counts as a failure and is never cached, so a loader that returns null fails on
        // every call.
        if (result == null) {
            throw new LoadingResourceFailedException(
                    p_Method.getName()
                            + " returns null!"
                            + " Receiver: "
                            + (p_Receiver == null ? "null" : p_Receiver)
                            + "; Args: "
                            + Arrays.toString(p_Args)
            );
        }
        Log.e(TAG, "Put to cache: " + p_Id);
        // Replaces any earlier entry for the same id.
        this.getResourcesMap().put(p_Id, new SoftReference<Object>(result));
        return result;
    }

    /**
     * Cleans existing resources (from the cache).
     */
    public void clear() {
        this.getResourcesMap().clear();
        Log.e(TAG, "Cache cleaned!");
    }

    /**
     * Deletes from cache specific resource.
     *
     * @param p_Id Id of resource, which is will be deleted.
     */
    public void delete(int p_Id) {
        // Removing an id that is not cached changes nothing but still logs.
        this.getResourcesMap().remove(p_Id);
        Log.e(TAG, "Delete from cache: " + p_Id);
    }

    public Object load(ResourcesManagerHelper p_ResourcesManagerHelper, int p_Id, Object... p_Args) throws LoadingResourceFailedException {
        // The helper supplies the method and receiver; the arguments are passed straight to the
        // loader.
        return this.load(p_Id, p_ResourcesManagerHelper.getMethod(), p_ResourcesManagerHelper.getReceiver(), p_Args);
    }

    /**
     * Convert input stream to string.
     */
    private static String inputStreamAsString(InputStream stream) {
        // Decodes with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // Every line, the last one too, ends with "\n", and "\r\n" line ends become "\n".
                // An empty resource gives "".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.d(ResourcesManager.class.getSimpleName(), e.getMessage());
            // Read or close failures return null instead of throwing.
            return null;
        }
        try {
            br.close();
        } catch (IOException e) {
            Log.d(ResourcesManager.class.getSimpleName(), e.getMessage());
            return null;
        }
        return sb.toString();
    }

    public static String readRawString(Resources resources, int resource) {
        // An unknown resource id makes openRawResource throw Resources.NotFoundException.
        return inputStreamAsString(resources.openRawResource(resource));
    }

}
