/*
 * Shows one image from a themed set of drawables, chosen by a float progress value. A theme pairs
 * an array of drawable resource ids with a resolver that turns a value and the array length into
 * an index. setTheme checks and stores the theme. setValue throws until a theme is set, then asks
 * the resolver for an index and shows that drawable only when the index lies inside the array. A
 * static helper also builds read-status text from page counts.
 */
package com.sec.readershub.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sec.readershub.R;

public class DigitalProgressImageView extends ImageView {

    /**
     * Class for theming the different look and feel.
     * Holds the image resources and the resolver that selects one of them for a value.
     */
    public static class DigitalProgressImageViewTheme {

        /**
         * Drawable ids ordered from lowest to highest value; the default resolver maps values at
         * or below 0 to the first entry and values at or above 1 to the last.
         */
        private int[] imageResources;
        private ResourceResolver resourceResolver;
        

        public DigitalProgressImageViewTheme(int[] imageResources, ResourceResolver resourceResolver) {
            super();
            this.imageResources = imageResources;
            this.resourceResolver = resourceResolver;
        }

        public int[] getImageResources() {
            return imageResources;
        }

        public ResourceResolver getResourceResolver() {
            return resourceResolver;
        }
    }

    /**
     * interface for resolving selected resources
     * should provide mechanism for selecting exact resource
     * 
     */
    public static interface ResourceResolver {
        /**
         * Should return an index in [0, resourceCount); setValue ignores any other result instead
         * of failing.
         */
        public int resolve(float value, int resourceCount);
    }
    

    /**
     * Seven entries, so the default resolver places them at steps of 1/6 between 0 and 1.
     */
    private static final int[] BLUE_IMAGES = new int[] {
            R.drawable.main_no_image,
            R.drawable.main_no_image,
            R.drawable.main_no_image,
            R.drawable.main_no_image,
            R.drawable.main_no_image,
            R.drawable.main_no_image,
            R.drawable.main_no_image
    };
    /**
     * Empty array; setTheme accepts only themes whose array has at least one entry.
     */
    private static final int[] BROWN_IMAGES = new int[]{

    };

    private static final ResourceResolver DEFAULT_RESOLVER = new ResourceResolver() {

        @Override
        public int resolve(float value, int resourceCount) {
            int index = -1;
            if (resourceCount <= 0) {
                throw new IllegalStateException("Resource count should be more than 0.");
            } else if (resourceCount == 1) {
                index = 0;
            } else if (resourceCount == 2) {
                if (value < 0.5f) {
                    index = 0;
                } else {
                    index = 1;
                }
            } else if (resourceCount >= 3) {
                if (value <= 0) {
                    index = 0;
                } else if (value >= 1) {
                    index = resourceCount - 1;
                } else {
                    // pick the inner resource whose position is nearest to the value
                    index = 1;
                    float minRange = Float.MAX_VALUE;
                    float interval = 1f / (resourceCount - 1);
                    // Distances shrink and then grow along the positions, so the loop returns as
                    // soon as one grows. With 7 entries and value 0.4, i=1 gives 0.233, i=2 gives
                    // 0.067 and i=3 gives 0.1, so index 2 is returned.
                    for (int i = 1; i < resourceCount - 1; ++i) {
                        final float range = Math.abs((float) (i) * interval - value);
                        // A tie keeps the later index: with 5 entries and value 0.375, i=1 and i=2
                        // both lie 0.125 away, so 2 wins.
                        if (range <= minRange) {
                            index = i;
                            minRange = range;
                        } else {
                            return index;
                        }
                    }
                }
            }
            return index;
        }

    };

    /**
     * BLUE theme resources
     */
    public static final DigitalProgressImageViewTheme BLUE_THEME = new DigitalProgressImageViewTheme(BLUE_IMAGES,
            DEFAULT_RESOLVER);
    public static final DigitalProgressImageViewTheme BROWN_THEME = new DigitalProgressImageViewTheme(BROWN_IMAGES,
            DEFAULT_RESOLVER);

    /**
     * Null until setTheme is called; setValue throws IllegalStateException while it is.
     */
    private DigitalProgressImageViewTheme theme;

    public DigitalProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DigitalProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DigitalProgressImageView(Context context) {
        super(context);
    }

    public void setTheme(DigitalProgressImageViewTheme theme) {
        // A null theme fails here with NullPointerException. A null resolver or a null or empty
        // array throws IllegalArgumentException and leaves the previous theme in place.
        if (theme.getResourceResolver() == null || theme.getImageResources() == null
                || theme.getImageResources().length == 0) {
            throw new IllegalArgumentException("In " + this.getClass().getName()
                    + " in void setImages(float [] values, int [] resources) values && resources should be not null and not zero length.");
        }
        this.theme = theme;
    }

    
    /**
     * set Value
     * @param value progress value used to select the image
     * 
     * @exception IllegalStateException if no theme was set
     */
    public void setValue(float value) {
        if (theme == null || theme.getResourceResolver() == null || theme.getImageResources() == null) {
            throw new IllegalStateException(
                    "In "
                            + this.getClass().getName()
                            + " void setValue(int value) was called before object was initialized by call void setImages(float [] values, int [] resources).");
        }
        int index = theme.getResourceResolver().resolve(value, theme.getImageResources().length);
        int[] array = theme.getImageResources();
        // An out-of-range index leaves the current image unchanged.
        if (index >= 0 && index < array.length){
            setImageResource(array[index]);
        }

    }

    public static String getTextReadRate(int page_readed, int all_pages, Context context){
        String finalText = "";

        // Either count at 0 gives the unread text, so 0 of 0 counts as unread rather than
        // finished. Equal nonzero counts give finished; otherwise the format string receives both
        // numbers, e.g. 3 and 10.
        if(page_readed == 0 || all_pages == 0){
            finalText = context.getString(R.string.st_name_unread);
        } else if(page_readed == all_pages) {
            finalText = context.getString(R.string.st_name_finished);
        } else{
            finalText = String.format(context.getString(R.string.st_name_book_reading), page_readed, all_pages);
        }

        return finalText;
    }
}
