/*
 * Builds the search screen's custom action bar: a logo button that leaves for the reader launcher,
 * a search box prefilled from the activity's SearchVO, a hint and a cancel button. The context
 * must be a SearchPhoneSamsungActivity, since the constructor reads its SearchVO before building
 * the layout. A TextWatcher keeps the cancel button, the hint and the box padding in step with
 * whether the box holds any text. The cancel button clears the box and then reopens the soft
 * keyboard.
 */
package com.sec.readershub2.store.search.view;

import com.samsung.common.reflect.ReflectHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.search.model.SearchVO;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

public class CustomActionBarInSearchView extends RelativeLayout{
	
	private Context context;
	private SearchVO searchVO;
	private EditText etSearchBox;
	private LinearLayout btnCancelIcon,search_edit_layout,search_hint;
	private FrameLayout search_layout;
	private LinearLayout LogoBtn;
	private ResolutionUtil mResUtil;
	
	private String DGB_TAG = "CustomActionBarInDetailView";
	
	public CustomActionBarInSearchView(Context context) 
	{
		super(context);
		this.context = context;
		searchVO = ((SearchPhoneSamsungActivity)context).getSearchVO();
		mResUtil = new ResolutionUtil(context);
		// MAX_LIMIT and mOnClickListener are field initializers, so they already hold their values
		// here even though they are declared below.
		initLayout_new();
	}
		
	private void initLayout_new()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_action_bar_in_search_view_samohao, this, true);
		
		btnCancelIcon = (LinearLayout)findViewById(R.id.btn_cancel_icon);
		// Stays hidden until the box holds text; the prefill branch and the watcher make it
		// visible again.
		btnCancelIcon.setVisibility(View.GONE);
		
		search_edit_layout = (LinearLayout)findViewById(R.id.search_edit_layout);
		etSearchBox = (EditText)findViewById(R.id.search_edit_text);
		etSearchBox.setBackgroundColor(Color.TRANSPARENT);
		search_hint = (LinearLayout)findViewById(R.id.search_hint);
		
		LogoBtn = (LinearLayout)findViewById(R.id.btn_logo);
		LogoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.sec.everglades.readers.launch");
				intent.putExtra("launch_page", AES.EC(10));
				intent.putExtra("intent_result_indexer",AES.getIndexValue());
				// With SINGLE_TOP and CLEAR_TOP, an existing target activity in the task is
				// brought forward instead of being stacked again, and this screen then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				((Activity)context).startActivityForResult(intent,0);
				((Activity)context).finish();
			}
		});
		
		etSearchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		if (searchVO!=null && !searchVO.strSearchKeyword.isEmpty())
		{
			search_hint.setVisibility(View.GONE);
			
			//limit search keyword to MAX_LIMIT
			 String searchKeyword="";
			 // Keywords of 300 characters or more are cut to their first 298, while a keyword of
			 // 299 characters is kept whole.
			 if(searchVO.strSearchKeyword.length()>MAX_LIMIT-1)
				 searchKeyword=searchVO.strSearchKeyword.substring(0,MAX_LIMIT-2);
			 else
				 searchKeyword=searchVO.strSearchKeyword;
			 
			etSearchBox.setText(searchKeyword);
			// Puts the cursor after the last character of the prefilled keyword.
			etSearchBox.setSelection(searchKeyword.length());
			btnCancelIcon.setVisibility(View.VISIBLE);
		}
		
		btnCancelIcon.setOnClickListener(mOnClickListener);
        
		if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass)
		{
			// Applies only on devices flagged for both hover and hover popups, and the call goes
			// through ReflectHelper instead of a direct method call.
			ReflectHelper.invokeIfPresent(btnCancelIcon, "setHoverPopupType", 1);
		}
        
		final TextWatcher watcher = new TextWatcher() 
		{
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
            }
		
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
            {
            }
         
            @Override
            public void afterTextChanged(Editable s) 
            {
                try 
                {
                	if(s == null)
                	{
                		return;
                	}
                		
                    String sCheck = s.toString();
                    String sTmp ="";
                    if(sCheck != null)
                    {
                    	sTmp = sCheck.trim();
                    }
                    
                    if(Log.V_ENABLED)
                    {
                        Log.i(DGB_TAG, "s.length() : " + s.length() + " sTmp.length() : " +sTmp.length());
                    }
                    
                    // Both checks use the raw length, so a box that holds only spaces still counts
                    // as non-empty; the trimmed copy is used only in the log.
                    if(s.length() > 0 )
                    {
                    	search_hint.setVisibility(View.GONE);
                    }
                    
        			// Padding is given in dp and converted to pixels: at density 2.0, 7 dp gives
        			// 14.5, which is cut to 14 px, and 2 dp gives 4 px.
        			float scale = getResources().getDisplayMetrics().density;
        			
                    if(s.length() > 0)
                    {      	
                        btnCancelIcon.setVisibility(View.VISIBLE);					
                        search_hint.setVisibility(View.GONE);
                        search_edit_layout.setPadding((int) (7 * scale + 0.5f), 0, 0, 0);
                    }
                    else
                    {
                    	if(Log.V_ENABLED)
                        {
                            Log.i(DGB_TAG, "search keyword is null or space.");
                        }
                    	
                    	btnCancelIcon.setVisibility(View.GONE);
                        search_hint.setVisibility(View.VISIBLE);
                        search_edit_layout.setPadding((int) (2 * scale + 0.5f), 0, 0, 0);
                    }
                }
                catch(Exception e)
                {
                	
                }
            }			
        };
        
        etSearchBox.addTextChangedListener(watcher);
	}
	
	private OnClickListener mOnClickListener =  new OnClickListener()
	{
	    @Override
	    public void onClick(View v) 
	    {
	    	int id = v.getId();
	    	
	    	if(id == R.id.btn_cancel_icon)
	    	{
	    	    	// Clearing the text fires the watcher, which hides this button and shows the
	    	    	// hint again.
	    	    	etSearchBox.setText("");
	    	    	// The Handler binds to the calling thread's looper, here the UI thread, so the
	    	    	// keyboard request runs there 500 ms later.
	    	    	Handler handler = new Handler();
                    handler.postDelayed(new Runnable() 
                    {
                        public void run() 
                        {
                			InputMethodManager mInputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
                	    	mInputMethodManager.showSoftInput(etSearchBox, InputMethodManager.SHOW_IMPLICIT); 
                        }
                    }, 500);
	    	}
	    }		
	};
	
	/**
	 * Character cap applied to the prefilled keyword.
	 */
	private int MAX_LIMIT=300;
}
