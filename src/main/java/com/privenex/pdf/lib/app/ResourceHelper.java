package com.privenex.pdf.lib.app;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceHelper
{
    // Object passed when reading the static fields of the R classes
    private static final Object unusedObject = new Object();

    private static String packageName = "com.privenex.pdf.lib.app";

    /**
     * Reads the generated constant R.<className>.<fieldName> by reflection from packageName. Any
     * failure, including a missing class or field, yields -1 and a log entry. Nothing is thrown.
     */
    private static final int getId(final String className, final String fieldName)
    {
        int id = -1;
        Class<?> clazz = null;
        
        try
        {
            // Nested classes are named with '$', so R.layout is looked up as R$layout.
            clazz = Class.forName(packageName + ".R$" + className);
        }
        catch (ClassNotFoundException e)
        {
            // Do nothing, clazz is still null
        }
        
        if (clazz != null)
        {
            try
            {
                Field field = clazz.getDeclaredField(fieldName);
                id = field.getInt(unusedObject);
            }
            catch (NoSuchFieldException e)
            {
                // Do nothing, id is still -1
            }
            catch (Exception e)
            {
                // Do nothing, id is still -1
            }
        }

        if (id == -1)
            Log.e("ResourceHelper", "Resource not found: type=" + className + ", name=" + fieldName);

        return id;
    }

    /**
     * Returns the resource ID of the array resource with the name given by the parameter name.
     * @param name the name of the array resource
     * @return the resource ID (does not throw exception)
     */
    public static final int getArrayId(final String name)
    {
        return getId("array", name);
    }
    public static final int getColorId(final String name)
    {
        return getId("color", name);
    }
    
    /**
     * Returns the resource ID of the drawable resource with the name given by the parameter name.
     * @param name the name of the drawable resource
     * @return the resource ID (does not throw exception)
     */
    public static final int getDrawableId(final String name)
    {
        return getId("drawable", name);
    }

    /**
     * Fetches the view ID with the given name.
     * @param name the name of the view ID
     */
    public static final int getViewId(final String name)
    {
        return getId("id", name);
    }
    
    /**
     * Fetches the layout ID with the given name.
     * @param name the name of the layout
     */
    public static final int getLayoutId(final String name)
    {
        return getId("layout", name);
    }
    
    /**
     * Returns the resource ID of the string resource with the name given by the parameter name.
     * @param name the name of the string resource
     */
    public static final int getStringId(final String name)
    {
        return getId("string", name);
    }

    public static final int getStyleId(final String name)
    {
        return getId("style", name);
    }

    public static final void initPackageName(Context context)
    {
        // Resources are looked up in the application's package, which can differ from this
        // library's package.
        packageName = context.getPackageName();
    }
}
