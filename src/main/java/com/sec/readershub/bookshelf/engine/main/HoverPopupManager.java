/*
 * Attaches hover popups to views. Every setter fetches the view's HoverPopupWindow through
 * ReflectHelper and returns early when none comes back; all but the toast setter then install a
 * listener whose onSetContentView fills the popup at hover time. The book, news, folder and series
 * popups share one info layout. Each of their listeners first calls assignChildViewFromLayout to
 * point the mTitle, mSplitter and mBody fields at that content, and only then writes text, because
 * those fields hold only the most recently bound views. Popup content is inflated on first hover
 * and reused afterwards, unless isConvertView forces a fresh inflation.
 */
package com.sec.readershub.bookshelf.engine.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HoverPopupWindow;
import android.widget.HoverPopupWindow.HoverPopupListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.reflect.ReflectHelper;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.model.main.FolderItem;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub2.store.common.engine.util.HoverPopupUtil;

import java.util.List;

public class HoverPopupManager {

    /**
     * Read inside the listeners for the system inflater, cover lookups, folder and library
     * loading, and haptic feedback.
     */
    private Context mContext;
    /**
     * Together with mTitle and mBody, this is reassigned by assignChildViewFromLayout on every
     * hover. It is valid only right after that call, since another popup's hover can rebind it.
     */
    private View mSplitter;
    private TextView mTitle;
    private TextView mBody;
    private LayoutInflater mInflater;

    /**
     * Leaves mContext and mInflater null. Every hover listener reads one or both of them, so an
     * instance built this way cannot serve those listeners.
     */
    public HoverPopupManager(){
        
    }
    
    public HoverPopupManager(Context context){
        mContext = context;
        
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Shows an enlarged cover on hover. The bitmap is bit when it is non-null. Otherwise it is
	 * bookInfo's cover, which needs bookInfo to be a Book or a NewsVO, because anything that is
	 * not a Book goes to the NewsVO cast.
	 */
	public void setHoverListenerForZoomIn(View coverView, final Context context, final Object bookInfo, final Bitmap bit) {
		ReflectHelper.invokeIfPresent(coverView, "setHoverPopupType", 3);
		HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) ReflectHelper.invokeIfPresent(coverView, "getHoverPopupWindow");
		if (hoverPopupWindow == null) {
			return;
		}
		hoverPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		hoverPopupWindow.setPopupGravity(Gravity.CENTER);
		hoverPopupWindow.setHoverDetectTime(500); 
		
		hoverPopupWindow.setHoverPopupListener(new HoverPopupListener() {
            @Override
            public boolean onSetContentView(View parentView, HoverPopupWindow customHover) {
                boolean ret = true;
                Bitmap b = null;
                
                if( bit != null ){
                	b = bit;
				} else {
					if (bookInfo instanceof Book) {
						b = ((Book)bookInfo).getCovers().getCoverForBookshelfView(mContext);
					} else {
						b = ((NewsVO)bookInfo).getCovers().getCoverForBookshelfView(mContext);
					}
				}
                
                // With no bitmap the listener returns false and leaves the popup content untouched
                // for this hover.
                if(b == null){
                    ret = false;
                } else {
                    View v = null;
                    // Content is inflated only once per window, so the layout picked on the first
                    // hover stays. A Book or a null bookInfo gets thumbnail_zoomin_layout;
                    // anything else gets the _land variant.
                    if(customHover.getContent() == null){
                        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                                                                             Context.LAYOUT_INFLATER_SERVICE);
                        if(bookInfo instanceof Book || bookInfo == null ){
                            v = inflater.inflate(R.layout.thumbnail_zoomin_layout, null);
                        } else {
                            v = inflater.inflate(R.layout.thumbnail_zoomin_layout_land, null);
                        }
                        customHover.setContent(v);
                    }
                    // Re-read from the window so freshly inflated and reused content both follow
                    // the same path.
                    v = customHover.getContent();
                    
                    ImageView iv = (ImageView) v.findViewById(R.id.hoverZoominView);
                    iv.setImageBitmap(b);

                    // Haptic feedback when view is hovered
                    HoverPopupUtil.setHapticEffect(mContext, parentView);

                    ret = true;
                }

                return ret;
            }
        });
	}

	/**
	 * Shows a book's title, with the publisher as body for magazines and the author otherwise.
	 * When isConvertView is true, the popup type is set to 0 before 3, and the listener inflates
	 * new content on every hover instead of reusing it.
	 */
	public void setHoverListener(View coverView, final Book bookInfo, final boolean isConvertView) {
		if (isConvertView) {
			ReflectHelper.invokeIfPresent(coverView, "setHoverPopupType", 0);
		}

		ReflectHelper.invokeIfPresent(coverView, "setHoverPopupType", 3);
		HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) ReflectHelper.invokeIfPresent(coverView, "getHoverPopupWindow");
		if (hoverPopupWindow == null) {
			return;
		}
		hoverPopupWindow.setHoverPopupListener(new HoverPopupListener() {
			
			@Override
			public boolean onSetContentView(View parentView, HoverPopupWindow customHover) {
				// A book whose title, author and publisher all equal this text is treated as a
				// placeholder and hides the layout, as a null book does.
				final String dummy = "Download Contents";
				if ( customHover.getContent() == null || isConvertView) {
					LinearLayout ly = (LinearLayout)mInflater.inflate(R.layout.info_preview_customlayout, null);
					customHover.setContent((ly));
				}
				LinearLayout ly = (LinearLayout)customHover.getContent();
				assignChildViewFromLayout(ly);
				if (bookInfo == null) {
					ly.setVisibility(View.GONE);
				} else if (dummy.equals(bookInfo.getBookTitle()) 
					&& dummy.equals(bookInfo.getAuthor()) 
					&& dummy.equals(bookInfo.getPublisher())) {
					ly.setVisibility(View.GONE);
				} else {
					mTitle.setText(bookInfo.getTitle());
					if (bookInfo.getDetailGenre().name() == "MAGAZINE")mBody.setText(bookInfo.getPublisher());
					else mBody.setText(bookInfo.getAuthor());
				}

                // Haptic feedback when view is hovered
                HoverPopupUtil.setHapticEffect(mContext, parentView);

				return true;
			}
		});

		hoverPopupWindow.setPopupPosOffset(50, -10);
		hoverPopupWindow.setPopupGravity(20565);
		hoverPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	/**
	 * Points mTitle, mSplitter and mBody at the children of ly. It also makes the splitter and
	 * body visible again, which undoes an earlier setNoContents on the same content.
	 */
	void assignChildViewFromLayout(LinearLayout ly) {
	    this.mTitle = (TextView) ly.findViewById(R.id.hover_popup_title);
        this.mSplitter = ly.findViewById(R.id.hover_popup_split);
        this.mBody = (TextView) ly.findViewById(R.id.hover_popup_body);
        
        mSplitter.setVisibility(View.VISIBLE);
        mBody.setVisibility(View.VISIBLE);
	}
	
	public void setHoverListenerForNews(View coverView, final NewsVO newsInfo, final boolean isConvertView) {
		ReflectHelper.invokeIfPresent(coverView, "setHoverPopupType", 3);
		HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) ReflectHelper.invokeIfPresent(coverView, "getHoverPopupWindow");
		if (hoverPopupWindow == null) {
			return;
		}
		hoverPopupWindow.setHoverPopupListener(new HoverPopupListener() {
			
			@Override
			public boolean onSetContentView(View parentView, HoverPopupWindow customHover) {
				if (customHover.getContent() == null || isConvertView) {
                    LinearLayout ly = (LinearLayout)mInflater.inflate(R.layout.info_preview_customlayout, null);
					customHover.setContent(ly);
				}
				LinearLayout ly = (LinearLayout)customHover.getContent();
				assignChildViewFromLayout(ly);
				if(newsInfo == null) {
					ly.setVisibility(View.GONE);
				} else {
                    mTitle.setText(newsInfo.getCopyright());
                    mBody.setText(newsInfo.getIssueDate());
				}

                // Haptic feedback when view is hovered
                HoverPopupUtil.setHapticEffect(mContext, parentView);

				return true;
			}
		});
		hoverPopupWindow.setPopupPosOffset(50, -10);
		hoverPopupWindow.setPopupGravity(20565);
		hoverPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
	/**
	 * Reduces the popup to a single "No contents" title. The views must be bound with
	 * assignChildViewFromLayout first, or these fields may be null or belong to another popup.
	 */
	private void setNoContents() {
		mTitle.setText("No contents");
		mSplitter.setVisibility(View.GONE);
		mBody.setVisibility(View.GONE);
	}
	
	/**
	 * Shows a folder's name and up to four of its books. setFolderData runs on the shared
	 * FolderItem instance on every hover, keyed by the hovered book's ID and genre name.
	 */
	public void setHoverListenerAtFolder(View coverView, final Book bookInfo, final boolean isConvertView) {

		ReflectHelper.invokeIfPresent(coverView, "setHoverPopupType", 3);
		HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) ReflectHelper.invokeIfPresent(coverView, "getHoverPopupWindow");
		if (hoverPopupWindow == null) {
			return;
		}

		hoverPopupWindow.setHoverPopupListener(new HoverPopupListener() {
			
			@Override
			public boolean onSetContentView(View parentView, HoverPopupWindow customHover) {
				
				FolderItem folder = FolderItem.getInstance();
				folder.setFolderData(mContext, bookInfo.getBookID(), bookInfo.getDetailGenre().name());				
				final List<Book> m_book_list = folder.getBookList();
				// Caps the list at four entries. With six books the count is 4, and the body gets
				// four lines joined by three newlines, with no trailing newline.
				final int m_book_list_count = m_book_list.size() > 4 ? 4 : m_book_list.size();
				
				if (customHover.getContent() == null || isConvertView) {
			        LinearLayout ly = (LinearLayout)mInflater.inflate(R.layout.info_preview_customlayout, null);
					customHover.setContent(ly);
				}
				LinearLayout ly = (LinearLayout)customHover.getContent();
				assignChildViewFromLayout(ly);

				String itemTotal = "";

				if (m_book_list_count > 0) {
					for (int i = 0; i < m_book_list_count; i++) {
						
						itemTotal += getBooksInfoInFolderByFormat(m_book_list.get(i)) ;
						itemTotal += (i == (m_book_list_count - 1)) ? "" : "\n";
					}
					// Visibility is set explicitly because reused content may have been hidden by
					// an earlier hover over an empty folder.
					ly.setVisibility(View.VISIBLE);
					mTitle.setText(folder.getFolderName());
					mBody.setText(itemTotal);

				} else {
					ly.setVisibility(View.GONE);
				}

                // Haptic feedback when view is hovered
                HoverPopupUtil.setHapticEffect(mContext, parentView);

				return true;
			}
		});
		hoverPopupWindow.setPopupPosOffset(50, -10);
		hoverPopupWindow.setPopupGravity(20565);
		hoverPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}

	/**
	 * Shows the hovered book's series heading and the titles of up to four books in its series.
	 * Library.init runs with mContext on every hover before getSeriesListBook is called.
	 */
	public void setHoverListenerAtSeries(View coverView, final Book bookInfo,  final boolean isConvertView) {

		ReflectHelper.invokeIfPresent(coverView, "setHoverPopupType", 3);
		HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) ReflectHelper.invokeIfPresent(coverView, "getHoverPopupWindow");
		if (hoverPopupWindow == null) {
			return;
		}

		hoverPopupWindow.setHoverPopupListener(new HoverPopupListener() {
			
			@Override
			public boolean onSetContentView(View parentView, HoverPopupWindow customHover) {
				Library library = Library.getInstance();
				library.init(mContext);
				final List<Book> m_book_list = library.getSeriesListBook(bookInfo.getSeriesId());
				
				// A null or empty series shows "No contents" in this popup's own layout and
				// returns early.
				if (m_book_list == null || m_book_list.size() == 0) {
					if (customHover.getContent() == null || isConvertView) {
						customHover.setContent(mInflater.inflate(R.layout.info_preview_customlayout, null));
					}
					assignChildViewFromLayout((LinearLayout)customHover.getContent());
					setNoContents();
                    // Haptic feedback when view is hovered
                    HoverPopupUtil.setHapticEffect(mContext, parentView);
					return true;
				}
				
				// Uses the same four-entry cap and newline joining as the folder popup.
				final int m_book_list_count = m_book_list.size() > 4 ? 4 : m_book_list.size();
				if (customHover.getContent() == null || isConvertView) {
                    LinearLayout ly = (LinearLayout)mInflater.inflate(R.layout.info_preview_customlayout, null);
					customHover.setContent(ly);
				}
				LinearLayout ly = (LinearLayout)customHover.getContent();
				assignChildViewFromLayout(ly);

				String itemTotal = "";
				for (int i = 0; i < m_book_list_count; i++) {
					itemTotal += getBooksInfoInSeriesByFormat(m_book_list.get(i)) ;
					itemTotal += (i == (m_book_list_count - 1)) ? "" : "\n";
				}
				// The title is built from the hovered book rather than from the series list, so
				// the hovered book's genre picks the title format.
				mTitle.setText(getBooksInfoInSeriesTitleByFormat(bookInfo));
				mBody.setText(itemTotal);

                // Haptic feedback when view is hovered
                HoverPopupUtil.setHapticEffect(mContext, parentView);

				return true;
			}
		});

		hoverPopupWindow.setPopupPosOffset(50, -10);
		hoverPopupWindow.setPopupGravity(20565);
		hoverPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}

	/**
	 * Formats one folder line by genre. Magazines give title and publisher; BOOK, COMIC and
	 * EXPERTISE give title and author, each with a placeholder when null. For example, a title "X"
	 * with a null author yields "X / No Author", and any other genre yields "No contents".
	 */
	private String getBooksInfoInFolderByFormat(Book bookInfo){
		String bInfo;
		
		switch (bookInfo.getDetailGenre()) {
		case MAGAZINE:
			bInfo = (bookInfo.getBookTitle()==null ? "No Title":bookInfo.getBookTitle())+" / "+
				(bookInfo.getPublisher()==null ? "No Publisher":bookInfo.getPublisher());
			break;
		case BOOK:
		case COMIC:
		case EXPERTISE:
			bInfo = (bookInfo.getBookTitle()==null ? "No Title":bookInfo.getBookTitle())+" / "+
				(bookInfo.getAuthor()==null ? "No Author":bookInfo.getAuthor());
			break;
		default:
			bInfo = "No contents";
			break;
		}
		return bInfo;
	}
	
	/**
	 * A magazine shows only its series title. BOOK, COMIC and EXPERTISE append the author after "
	 * / ", and other genres give "No contents".
	 */
	private String getBooksInfoInSeriesTitleByFormat(Book bookInfo){
		String bInfo;
		
		switch (bookInfo.getDetailGenre()) {
		case MAGAZINE:
			bInfo = (bookInfo.getSeriesTitle()==null ? "No MagazineTitle":bookInfo.getSeriesTitle());
			break;
		case BOOK:
		case COMIC:
		case EXPERTISE:
			bInfo = (bookInfo.getSeriesTitle()==null ? "No SeriesTitle":bookInfo.getSeriesTitle())+" / "+
				(bookInfo.getAuthor()==null ? "No Author":bookInfo.getAuthor());
			break;
		default:
			bInfo = "No contents";
			break;
		}
		return bInfo;
	}
	
	/**
	 * Both genre branches return the book title with the same "No SeriesTitle" fallback; only the
	 * unlisted genres differ, giving "No contents".
	 */
	private String getBooksInfoInSeriesByFormat(Book bookInfo){
		String bInfo;
		
		switch (bookInfo.getDetailGenre()) {
		case MAGAZINE:
			bInfo = (bookInfo.getBookTitle()==null ? "No SeriesTitle":bookInfo.getBookTitle());
			break;
		case BOOK:
		case COMIC:
		case EXPERTISE:
			bInfo = (bookInfo.getBookTitle()==null ? "No SeriesTitle":bookInfo.getBookTitle());
			break;
		default:
			bInfo = "No contents";
			break;
		}
		return bInfo;
	}
	/**
	 * Sets the popup type to 2 and puts the given text straight into the window as content,
	 * without installing any listener.
	 */
	public void setHoverListenerAtToast(View coverView, final String text){
		ReflectHelper.invokeIfPresent(coverView, "setHoverPopupType", 2);
		HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) ReflectHelper.invokeIfPresent(coverView, "getHoverPopupWindow");
		if (hoverPopupWindow == null) {
			return;
		}
		hoverPopupWindow.setContent(text);
	}

}
