/*
 * Builds a find bar from a layout resource, wires its text box, previous, next and close buttons,
 * and keeps a most-recent-first list of searched words for the box's auto-complete dropdown. The
 * constructor inflates the layout, hides the bar and loads the saved list through loadRecent, and
 * init must run afterwards to attach the listeners. Clicking previous or next, directly or through
 * Enter, moves the current text to the front of the list via addRecent, which rebuilds the adapter
 * and saves the list with saveRecent. The list is stored as one string of Base64 items joined by
 * '|'. The shift state of the last key and a long-click flag are kept for other code to read.
 */
package com.privenex.pdf.lib.app;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.iharder.Base64;

//==============================================================================
/**
 * View for the find-bar.
 */
public class FindBar extends LinearLayout
{
    //--------------------------------------------------------------------------
    // Data.
    //--------------------------------------------------------------------------
    private Context ctx;
    private ImageButton prevControl; 
    private ImageButton nextControl; 
    private AutoCompleteTextView findControl;
    private ImageButton closeControl; 
    private RenderView renderView;
    /**
     * Most recent first: index 0 is the newest entry, and addRecent keeps the size at
     * NUM_RECENT_FINDS or less.
     */
    private ArrayList<String> recentList;
    /**
     * Set on every key event in the text box, so it holds the shift state of the last key seen
     * there.
     */
    private boolean shiftPressed = false;
    /**
     * Set by a long click on the text box and cleared by the next plain click.
     */
    private boolean longClicked  = false;

    private final static int NUM_RECENT_FINDS = 20;
    
    //--------------------------------------------------------------------------
    // Implementation.
    //--------------------------------------------------------------------------
    public void addRecent(String strInput) {
    	// merge the text into the recent searches list.
    	final int j = this.recentList.size();
    	// Matching ignores case, so searching "Foo" after "foo" replaces the old entry instead of
    	// adding a duplicate. The break means at most one match is removed.
    	for (int i = 0; i < j; i++)
    	{
    		String str = this.recentList.get(i);
    		if (str.equalsIgnoreCase(strInput) == true)
    		{
    			// A match already at the front leaves the list, its adapter and the saved value
    			// untouched.
    			if (i == 0)
    			{
    				// the entry is the first.
    				return;
    			}
    			else
    			{
                    this.recentList.remove(i);
                    break;
    			}
    		}
    	}
    	// Trims the tail until at most NUM_RECENT_FINDS-1 items remain, leaving room for the new
    	// one. For example, with 20 items index 19 is removed once, giving 19, and the insert
    	// below brings the count back to 20.
    	while(true)
    	{
    		if (this.recentList.size() > NUM_RECENT_FINDS-1)
    		{
                this.recentList.remove(NUM_RECENT_FINDS-1);
    			continue;
    		}
    		break;
    	}
    	
    	// Inserting at 0 makes the new word the first suggestion. The adapter is rebuilt and the
    	// whole list saved on every change.
    	this.recentList.add(0, strInput);
    	updateList();
        saveRecent();
    }
    
    /**
     * Hides the bar and the soft keyboard. The back key on any control and the close button both
     * use it.
     */
    private void close() {
    	show(false);
    }
    
    public ImageButton getCloseControl ()
    {
		return this.closeControl;
	}
    
    public ImageButton getNextControl() {
    	return this.nextControl;
    }

    public ImageButton getPrevControl()
    {
        return this.prevControl;
    }
    
    public String getText()
    {
        return this.findControl.getText().toString();
    }
    
    /**
     * Must run after the constructor has inflated the layout, because it dereferences the controls
     * found there. The close button is optional and gets listeners only when the layout has one.
     */
    public void init(RenderView renderView)
    {
        this.renderView = renderView;
        
        //
        // By default, don't allow previous/next until non empty
        // text has been entered.
        //
        this.prevControl.setEnabled(false);
        this.nextControl.setEnabled(false);
        // Listen for changes to find text.
        this.findControl.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s,
            		int start,
            		int before,
            		int count) 
            {
            }
            
            public void beforeTextChanged(
            		CharSequence s,
            		int start,
            		int count,
            		int after)
            {
            }
            
            // Recomputes from the whole text on each edit, so both search buttons are enabled
            // exactly while the box is non-empty.
            public void afterTextChanged(Editable s)
            {
            	boolean bEnb = false;
                String txt = FindBar.this.findControl.getText().toString();
                if ((txt != null) && (txt.length() > 0))
                {
                	bEnb = true;
                }
                else
                {
                	bEnb = false;
                }
                FindBar.this.prevControl.setEnabled(bEnb);
                FindBar.this.nextControl.setEnabled(bEnb);
            }
        });

        // Handle click and long-clik:
        this.findControl.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
            	if( isLongClicked() == true) {
            		updateLongClicked( false);
            	}
            }
        });

        // Handle long click.
        this.findControl.setOnLongClickListener(new OnLongClickListener()
        {
			@Override
			public boolean onLongClick(View view)
            {
				// Returning false lets the view go on with its normal long-click handling after
				// the flag is set.
				updateLongClicked( true);
            	// need process again.
				return false;
			}
        });

        // Handle enter key type.
        this.findControl.setOnKeyListener(new OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
            	
            	// Recorded before any other check, so the flag follows every key event, including
            	// key-up events and keys handled elsewhere.
            	updateShiftPressed(event.isShiftPressed());
            	
            	boolean bDidIt = false;
            	// consider auto-complete is popping-up ?
            	if( FindBar.this.findControl.isPopupShowing() == false) {
            		// in case of No auto-complete dropdown list.
		        	if( event.getAction() == KeyEvent.ACTION_DOWN)
		        	{
		        		if( keyCode == KeyEvent.KEYCODE_ENTER) {
		        			bDidIt = true;
		        		}
		        		else if( keyCode == KeyEvent.KEYCODE_BACK) {
		        			// as like CloseControl
		        			close();
		        			return true;
		        		}
		        		else if( event.getUnicodeChar() == '|') {
		        			// '|' is not accepted as search input.
		        			return true;
		        		}
		        	}
            	} else {
            		// case of auto-complete dropdown list.
            		if( event.getAction() == KeyEvent.ACTION_DOWN) {
            			// With the dropdown open, Enter first copies the highlighted suggestion
            			// into the box and closes the list, then falls through to the search
            			// below.
            			if( keyCode == KeyEvent.KEYCODE_ENTER) {
            				// if Enter_key then perform ListView_Item_Focusing.
            				FindBar.this.findControl.performCompletion();
            				// and then close.
            				FindBar.this.findControl.dismissDropDown();
            				bDidIt = true;
            			}
            		}
            	}
            	
                // Shift+Enter goes through the previous button and plain Enter through the next
                // button. Each click happens only if that button is enabled, but the key is
                // consumed either way.
                if (bDidIt == true) {
                	if( event.isShiftPressed() == true) {
                        if (FindBar.this.prevControl.isEnabled() == true) {
                        	FindBar.this.prevControl.performClick();
                        }
                	} else {
                        if (FindBar.this.nextControl.isEnabled() == true) {
                        	FindBar.this.nextControl.performClick();
                        }                		
                	}
                	return true;
                }

                return false;
            }
        });

        this.prevControl.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Records the current text as the newest recent entry, then hides the keyboard.
                String txt = FindBar.this.findControl.getText().toString();
                // add recent entry.
                FindBar.this.addRecent( txt);
                FindBar.this.showVirtualKeyboard(false);
            }
        });
        
        this.prevControl.setOnKeyListener(new OnKeyListener()
        {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
				boolean bPressed = false;
				// Only the key code is checked, so both the key-down and key-up events of Back
				// close the bar and are consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					FindBar.this.close();
					bPressed = true;
				}
				return bPressed;
			}
        });
        
        this.nextControl.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String txt = FindBar.this.findControl.getText().toString();
                // add recent entry.
                FindBar.this.addRecent( txt);
                FindBar.this.showVirtualKeyboard(false);
            }
        });
        this.nextControl.setOnKeyListener(new OnKeyListener()
        {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
            {
				boolean bPressed = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					FindBar.this.close();
					bPressed = true;
				}
				return bPressed;
			}
        });
        if (this.closeControl != null)
        {
        	this.closeControl.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View v)
				{
					FindBar.this.close();
				}
        	});
        	this.closeControl.setOnKeyListener(new OnKeyListener()
        	{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					boolean bPressed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						FindBar.this.close();
						bPressed = true;
					}
					return bPressed;
				}
	        });
        }
    }
    
    
    
    
    
    public boolean isLongClicked() {
		return longClicked;
	}

	public boolean isShiftPressed() {
		return shiftPressed;
	}
    
	/**
	 * Returns a new list rather than filling recentList, and the constructor assigns the result. A
	 * null saved value gives an empty list.
	 */
	public ArrayList<String> loadRecent() {
		// create array-list of string.
		ArrayList<String> al = new ArrayList<String>(5);
		// import savedRecent-data.
        String sfs = Prefs.getRecentFindInfo(getContext());
		// sfs holds the saved items separated by '|'.
        if( sfs != null ) {
        	//
        	// split the saved items.
            //
            String[]    saItems = null;
            // The character class matches a literal '|'. A bare '|' in a regular expression would
            // mean alternation.
            Pattern p = Pattern.compile("[|]");
            saItems = p.split( sfs);
            // on a decode failure the previous value is added again.
            String word = sfs;
            for(int i = 0; i < saItems.length; i++)
            {
                {
					// Empty pieces, such as one between two separators in a row, are skipped. The
					// decoded bytes become a String in the platform default charset, the same
					// charset getBytes uses in saveRecent.
					if (saItems[i].length() > 0)
					{
						// Base64 Encoding.
						try
						{
							word = new String(
								Base64.decode(saItems[i], 16));
						} catch (IOException e) {
						}
						al.add(word);
					}
                }

            }
        }
        return al;
	}
	
	/**
	 *  Draw the FindBar
	 */
	@Override
    protected void dispatchDraw(final Canvas canvas) 
	{
        super.dispatchDraw(canvas);
    }

	/**
	 * Encodes each item separately. Base64 output has no '|', so the separator splits the items
	 * unambiguously. An item whose encoding throws is left out, and an empty list is stored as an
	 * empty string.
	 */
	public void saveRecent() {

        // create string to contain iterated data.
        String sfs = "";
        // iterate the recent list.
        final int J = this.recentList.size();
        for(int i = 0; i < J; i++)
    	{
        	try
        	{
				String word = Base64.encodeBytes(recentList.get(i).getBytes(), 16);
	        	// The separator goes only between items, so two items give "A|B", with no leading
	        	// or trailing '|'.
	        	if( sfs.length() > 0 ) sfs += "|";
	            // append the encoded item.
	            sfs += word;                	
        	} catch (IOException e) {}
    	}
        // export savedRecent-data.
    	Prefs.setRecentFindInfo(getContext(), sfs);
	}
	
    /**
     * Visibility is changed only when it differs from the requested state, but the keyboard is
     * shown or hidden on every call.
     */
    public void show(boolean bFlag)
    {
        if (bFlag == true)
        {
        	if (this.isShown() == false)
        	{
                setVisibility(VISIBLE);
        	}
            this.showVirtualKeyboard(true);
        }
        else
        {
        	if (this.isShown() == true)
        	{
        		setVisibility(GONE);
        	}
            this.showVirtualKeyboard(false);
        }
    }

    /**
     * The request is posted with a 100 ms delay on the text box's queue, so it runs after the
     * current visibility change has been handled. Showing also gives the box focus before asking
     * for the keyboard.
     */
    public void showVirtualKeyboard(final boolean show)
    {
        final FindBar findBar = this;

        // Show or hide the keyboard after a short delay.
        this.findControl.postDelayed(new Runnable()
        {
            public void run()
            {
                InputMethodManager imm = (InputMethodManager)(findBar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				{
					if (show == true)
					{
						FindBar.this.findControl.requestFocus();
						imm.showSoftInput(FindBar.this.findControl, 0);
					}
					else
					{
						imm.hideSoftInputFromWindow( FindBar.this.findControl.getWindowToken(), 0);
					}
				}
            }
        }, 100);
    }
    
    private void updateList()
    {
        // Builds a fresh adapter over the same list object on each change instead of notifying the
        // old adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, this.recentList);
        this.findControl.setAdapter( adapter);
    }
    

    /**
     * Constructor.
     */
    public FindBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ctx = context;
        
        // A layout id of -1 means the resource was not found. In that case nothing is inflated and
        // all four control fields stay null.
        int layoutId = ResourceHelper.getLayoutId("pdflib_findbar");
		if (layoutId != -1)
		{
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutId, this, true);

            this.prevControl = (ImageButton) this.findViewById( ResourceHelper.getViewId("pdflib_prev_control"));            
            this.nextControl = (ImageButton) this.findViewById( ResourceHelper.getViewId("pdflib_next_control"));
            this.findControl = (AutoCompleteTextView) this.findViewById( ResourceHelper.getViewId("pdflib_find_control"));
            this.closeControl = (ImageButton) this.findViewById( ResourceHelper.getViewId("pdflib_close_control"));
		}
   
        // The bar starts hidden, and show(true) makes it visible.
        this.setVisibility(View.GONE);
        
        // create araylist--instance.
        this.recentList = loadRecent();
        // let AutoCompleteTextView know recent-words.
        updateList();
    }

	public void updateLongClicked(boolean flag) {
		this.longClicked = flag;
	}

	public void updateShiftPressed(boolean flag) {
		this.shiftPressed  = flag;
	}
}
