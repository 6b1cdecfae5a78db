/*
 * Wraps one OpenGL ES 1.x 2D texture name, either allocated empty at a given size and pixel format
 * or uploaded from an Android Bitmap. It keeps the size, Bitmap config and filtering mode so later
 * updates can reuse them. Every create first destroys any previous texture, then generates and
 * binds a new name before setting filter parameters, because glTexParameterf applies to the bound
 * texture. update writes a bitmap into the existing texture when the configs match and recreates
 * it otherwise. The value -1 in mId means no texture is held.
 */
package com.samsung.surc.opengl.helper;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.samsung.common.bitmap.BitmapRecycledException;
import com.samsung.common.bitmap.BitmapUtils;

import java.security.InvalidParameterException;

import javax.microedition.khronos.opengles.GL10;

public class GlTexture
{
    /**
     * A one-element array because glGenTextures and glDeleteTextures take an array plus an offset;
     * -1 marks that no name is held.
     */
    private final int[] mId = new int[]{-1};
    private GL10 mContext;
    int mWidth;
    int mHeight;
    /**
     * The config the texture was created with; update compares against it to choose between a
     * sub-image write and a full recreate.
     */
    Bitmap.Config mFormat;
    /**
     * The last filtering choice, reused when update has to recreate the texture.
     */
    boolean mLinearFiltration;

    public GlTexture(GL10 Context)
    {
        mContext = Context;
    }

    /**
     * Must run while the texture is bound, because the parameters apply to the current
     * GL_TEXTURE_2D binding. Linear mode also clamps both wrap axes to the edge, while nearest
     * mode leaves the wrap settings unchanged. The flag is stored even when there is no context.
     */
    private void setFiltration(boolean b)
    {
        if(mContext != null)
        {
            if(b)
            {
                mContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                mContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                mContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                mContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            }
            else
            {
                mContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                mContext.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
            }
        }
        mLinearFiltration = b;
    }

    public void create(int w, int h, Bitmap.Config format, boolean linearFiltration)
    {
        // Releases any previous name first, so creating again does not leave the old texture
        // allocated.
        destroy();
        if(mContext != null)
        {
            mContext.glGenTextures(1, mId, 0);
            mContext.glBindTexture(GL10.GL_TEXTURE_2D, mId[0]);
        }
        setFiltration(linearFiltration);
        if(mContext != null)
        {
            // Null pixels reserve w by h storage without data, to be filled later, for example by
            // update. Configs other than these three throw before the size and format are
            // recorded.
            if(format == Bitmap.Config.ARGB_8888)
                mContext.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
            else if(format == Bitmap.Config.ARGB_4444)
                mContext.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_SHORT_4_4_4_4, null);
            else if(format == Bitmap.Config.RGB_565)
                mContext.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, w, h, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, null);
            else
                throw new InvalidParameterException("format");
        }
        // These are recorded even with no context, so getWidth and getHeight can then report a
        // size that has no GL texture behind it.
        mWidth = w;
        mHeight = h;
        mFormat = format;
    }

    /**
     * Unlike the sized create, this one uses mContext without a null check. It returns false only
     * when no name was generated. Otherwise it binds, sets filtering, uploads the whole bitmap in
     * its own format through GLUtils and takes the width and height from the bitmap.
     */
    public boolean create(Bitmap bitmap, boolean linearFiltration)
    {
        destroy();

        mContext.glGenTextures(1, mId, 0);
        if(mId[0] == -1)
            return false;
        mContext.glBindTexture(GL10.GL_TEXTURE_2D,  mId[0]);

        setFiltration(linearFiltration);
        mFormat = bitmap.getConfig();
        // The config has already been read and a new name generated and bound before this check.
        // After the throw, mId therefore still holds that name, and a later destroy releases it.
        if (bitmap.isRecycled())
        {
            throw new BitmapRecycledException(bitmap);
        }
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        return true;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    /**
     * Returns false for a recycled bitmap or when no texture exists. When the configs match, the
     * bitmap is written at offset x,y inside the current texture. When they differ, the texture is
     * recreated from the whole bitmap, so x and y are ignored and the size becomes the bitmap's.
     */
    public boolean update(int x, int y, Bitmap bitmap)
    {
        if (bitmap.isRecycled())
        {
//          Print the recycled bitmap's hash to help identify which bitmap was passed in.
            BitmapUtils.printRecycler(bitmap.hashCode());
            return false;
        }

        if(mId[0] == -1)
            return false;

// Probe that a texture name can still be generated before updating.
        int[]   tempId = new int[]{-1};
        mContext.glGenTextures(1, tempId, 0);
        if (tempId[0] == -1)
            return false;
        // The probe name is deleted at once, because only whether generation succeeded matters.
        mContext.glDeleteTextures(1, tempId, 0);

        // Binding is needed first because texSubImage2D writes into whichever texture is currently
        // bound.
        mContext.glBindTexture(GL10.GL_TEXTURE_2D, mId[0]);

        boolean res = false;
        if(mFormat == bitmap.getConfig())
        {
            if(mFormat == Bitmap.Config.ARGB_8888)
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D , 0, x, y, bitmap, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE);
            else if(mFormat == Bitmap.Config.ARGB_4444)
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D , 0, x, y, bitmap, GL10.GL_RGBA, GL10.GL_UNSIGNED_SHORT_4_4_4_4);
            else if(mFormat == Bitmap.Config.RGB_565)
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D , 0, x, y, bitmap, GL10.GL_RGB , GL10.GL_UNSIGNED_SHORT_5_6_5);
            res = true;
        }
        else
        {
            res = create(bitmap, mLinearFiltration);
        }

        return res;
    }

    /**
     * Resetting to -1 makes repeated calls harmless and lets id() and update see that no texture
     * is held.
     */
    public void destroy()
    {
        if(mId[0] != -1)
        {
            mContext.glDeleteTextures(1, mId, 0);
            mId[0] = -1;
        }
    }

    public int id()
    {
        return mId[0];
    }

    /**
     * Always 1 by 1, whatever mWidth and mHeight hold.
     */
    public float[] getSize()
    {
        return new float[]{1, 1};
    }
}
