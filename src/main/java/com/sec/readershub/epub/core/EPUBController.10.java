package com.sec.readershub.epub.core;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.ColorSettingManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.InsertHighlightColorScript;
import com.sec.readershub.epub.view.ebook.reader.InsertMemoScript;
import com.sec.readershub.epub.view.ebook.reader.InvokeWebViewOnResizeFinished;
import com.sec.readershub.epub.view.ebook.reader.LockableToastShower;
import com.sec.readershub.epub.view.ebook.reader.UpdateMemoIconScript;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.webviewmodel.InsertHighlightByCoordinatesScript;
import com.sec.readershub.webviewmodel.InsertHighlightByNodePathScript;
import com.sec.readershub.webviewmodel.RemoveByArrayCoordinates;
import com.sec.readershub.webviewmodel.RemoveHighlightScript;
import com.sec.readershub.webviewmodel.RemoveHighlightsScript;
import com.sec.readershub.webviewmodel.UpdateHighlightColorScript;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class EPUBController implements EpubControllerInterfaces,
		SpenControllerGetter, HandwritingContentType,
		EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener, 
		HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {
	private static final Log log = Log.getLog(EPUBController.class, 6);
	private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();

	private WebViewModel mWebViewModel;
	private ViewerToolbarSwitcher mViewerToolbarSwitcher;
	private SettingsManager sm;

	private int APPLICATION_WIDTH;
	private int APPLICATION_HEIGHT;
	protected final EPUBController self = this;

	static boolean TTSing = false;
	boolean isVideoStarted;
	private boolean isNeedToast = false;
	private EPUBControllerLayout epubControllerLayout;
	BookWalker bookWalker;

	private boolean isPenHighlightActive = false;
	private int previousFontSize;

	/* saving font settings before font was changed */
	private String previousFontType;
	private int previousLineSpace;
	private boolean previousOverrideCpStyle;
	private boolean isOverrideCpStyleOn;
	private boolean fontWasPreviewed;

	private boolean isToolsPanelVisible;
	private boolean resetThemeEffects;
	private int fastPageTurnRectWidth;
	
	private String mKeyWord;
	private boolean toHighlightSearchResults;
	protected boolean blockRedrawingPageNumbers;
	private boolean isResizeFinished;
	
	private boolean fontWasChanged;
	private boolean isBookOpenFirstTime; 
	
	private boolean isGoToContents;
	private int updateSnapshotOnHighlightsDataChangedNumber;
	private final Handler mUiHandler;
	
	private EffectsStrategy mEffectsStrategy;
	private ViewerState stateContext;

	CanvasViewController mCanvasViewController;

	/**
	 * Maps a reading progress in [0..1] to a page of the current spine.
	 * 
	 * @param pagePercentage
	 *            the progress of the book
	 * @return the page, or null if the progress is out of range
	 */
	private RelativePageNumber getPageFromProgress(float pagePercentage) {
		RelativePageNumber number;
		// Progress outside 0..1 yields null rather than a clamped page, so callers must handle
		// null.
		if (pagePercentage >= 0.0 && pagePercentage <= 1.0) {
			Book curBook = Library.getInstance().getCurrentBook();
			int totalPages = 0;
			if (curBook != null) {
				totalPages = curBook.getBookContext().getPageCount();
			}
			// Converts progress to a page by truncating and then clamping to 1..totalPages. With
			// 200 pages, 0.5 gives 100, 0.0 gives 1 and 1.0 gives 200. With no current book
			// totalPages stays 0 and the page clamps to 1.
			int openPage = (int) (totalPages * pagePercentage);
			if (openPage <= 0) {
				openPage = 1;
			} else if (openPage > totalPages) {
				openPage = totalPages;
			}
			BookWalker bw = getBookWalkerObject();
			number = new RelativePageNumber(bw.getCurrentSpine(), openPage);
		} else {
			number = null;
		}
		return number;
	}

	public void setNeedToHighlightSearchResults(boolean isNeed) {
		toHighlightSearchResults = isNeed;
	}
	
	
	public boolean isNeedToHighlightSearchResults(){
		return toHighlightSearchResults;
	}
	
	@Override
	@MessageBusCallback("ReadersHubMessages.GO_TO_PAGE_EVENT")
	public void gotoPage(int spineNumber, int pageNumber, String keyword) { 
		mKeyWord = keyword;		
		// On a later jump to a different spine, the effects cache is reset and the jump is flagged
		// as a contents jump. On the first open nothing is reset.
		if(!isBookOpenFirstTime && ! checkCurrentPage(spineNumber)){
			// reset page status bitmap
			setGoToContents(true);
			mEffectsStrategy.reset();
		}
		
		// The tools panel is hidden and search highlighting is requested only when the state
		// accepts the navigation. A rejected jump still keeps the new keyword.
		if (stateContext.gotoPage(spineNumber, pageNumber, keyword)) {
			if (isToolsPanelVisible()) {
				hideToolsPanel();
			}
			
			toHighlightSearchResults  = true;
		}
		
	}

	private boolean checkCurrentPage(int spineNumber) {
		return stateContext.checkCurrentPage(spineNumber);
	}

	protected void setGoToContents(boolean isGoToContents) {
		this.isGoToContents = isGoToContents;
	}
	
	protected boolean isGoToContents() {
		return isGoToContents;
	}
	

	public void onUpdatePagesNumbers() {
		if (getISurfaceView() == null || getISurfaceView().surfaceView() == null)
			return;
		int mWidth = getISurfaceView().surfaceView().getWidth();
		int mHeight = getISurfaceView().surfaceView().getHeight();
		// In two-column mode each fast navigation panel is reported to the effects strategy
		// separately, as fractions of the surface size.
		if ((getSettingsManager().getCurrentPreferenceSet().getColumnCount() == 2)) {
			Rect rectLeft = new Rect();
			Rect rectRight = new Rect();
			getEpubControllerLayout().getFastNavigationPanelRect(rectLeft, rectRight);
			// Only the left edge is measured inside the landscape margins. Top, right and bottom
			// are divided by the full surface height or width.
			mEffectsStrategy.updatePages(
					new RectF((float) (rectLeft.left - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT)
							/ (mWidth - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_RIGHT), 
							(float)rectLeft.top / mHeight, 
							(float)rectLeft.right / mWidth, 
							(float)rectLeft.bottom / mHeight), 
							 null);
					mEffectsStrategy.updatePages(
							new RectF(
									(float) (rectRight.left - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT )
										/ ( mWidth - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_LEFT - DrmViewerConstants.PTE_MARGIN_LANDSCAPE_RIGHT), 
									(float)rectRight.top / mHeight,
									(float)rectRight.right / mWidth, 
									(float)rectRight.bottom / mHeight), 
							null);
		} else {
			Rect rectLeft = new Rect();
			getEpubControllerLayout().getFastNavigationPanelRect(rectLeft);
			// In one column the left edge is divided by the width minus the portrait right margin.
			// The other edges use the full size.
			mEffectsStrategy.updatePages(
					new RectF((float) rectLeft.left / (mWidth - DrmViewerConstants.PTE_MARGIN_PORTRAIT_RIGHT), (float) rectLeft.top / mHeight,
							(float) rectLeft.right / mWidth, (float) rectLeft.bottom / mHeight), null
			);
		}
		log.debug("updatePagesNumbers()  blockRedrawingPageNumbers == true now");
		// Set only after the page rectangles were pushed. An early return for a missing surface
		// leaves the flag unchanged.
		blockRedrawingPageNumbers = true;

	}

	/**
	 * Updates the pages of the deleted drawings of the current book and resets
	 * the drawing of the current page if it was deleted.
	 */
	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_DRAWING")
	public void onDrawingsDeleted(List<Handwriting.HandwritingContext> delList) {
		PageNumberBookwalker[] pages = new PageNumberBookwalker[delList.size()];
		List<PageNumberBookwalker> pageList = new ArrayList<PageNumberBookwalker>();

		for (int i = 0; i < pages.length; i++) {
			Handwriting.HandwritingContext handwriting = delList.get(i);

			// Only drawings of the current book's context are collected. Their page numbers are
			// taken as pages of the current spine.
			if (handwriting.contextId == Library.getInstance().getCurrentBook().getBookContext().getConextId()) {
				RelativePageNumber relPage = new RelativePageNumber(
						bookWalker.getCurrentSpine(), handwriting.pageNumber);
				PageNumberBookwalker p = new PageNumberBookwalker(relPage, bookWalker);

				pageList.add(p);

				/* current page deleted */
				if (handwriting.pageNumber == getBookWalkerObject().getCurrentPage()) {
					// The visible canvas is cleared only when the deleted drawing is on the page
					// shown now.
					mCanvasViewController.resetDrawing();
				}
			}

		}
		// Called even when nothing matched, with an empty array.
		mEffectsStrategy.updatePages(null, pageList.toArray(new PageNumberBookwalker[0]));
	}  

	public void gotoPageI(int spineIndex) {
		log.debug("gotoPage() started page: " + spineIndex);

		// Navigation runs on the UI handler 1.5 s later, not at once.
		mUiHandler.postDelayed(new GotoPageWeakRunnable(self, spineIndex), 1500);
	}

	private void initBasics() {
		Display display = ((WindowManager) (getContext()
				.getSystemService(Context.WINDOW_SERVICE)))
				.getDefaultDisplay();
		APPLICATION_WIDTH = display.getWidth();
		APPLICATION_HEIGHT = display.getHeight(); 
		fastPageTurnRectWidth = getContext().getResources().getInteger(R.integer.fast_page_turn_rect_width);  
	}
	
	public void release(boolean needSaveLastPage) {	
		// Marks the controller invalid only once. The save flag does not change what happens here.
		if (!isInvalid())
			setInvalid();
	}

	public void finish() {
		// Guards finish so release and setFinished run at most once.
		if (!isFinished()) { 
			release(true); 
			setFinished(); 
		}
	}

	public boolean isSelectionActive() {
		return mWebViewModel.isSelectionActive();
	}

	@SuppressWarnings("unused")
	void showToast(int id) {
		LockableToastShower.show(id, getContext(), mUiHandler);
	}

	protected boolean checkSelectionBounds() {
		return mWebViewModel.checkSelectionBounds();
	}
	
	/**
	 * Previews new font settings on the current page.
	 * 
	 * @param fontIndex
	 *            the index of selected font size
	 * @param lineSpaceIndex
	 *            the index of selected line space
	 * @param fontName
	 *            the filename of selected font typeface
	 * @param isCpFontStyle
	 *            whether the content provider style is overridden
	 */
	@Override
	public void setFontPreload(int fontIndex, int lineSpaceIndex, String fontName,
			boolean isCpFontStyle) {
		log.debug("setFontPreload() fontsizeIndex: " + fontIndex + " lineSpaceIndex : "
				+ lineSpaceIndex + " fontFilename: " + fontName + " overrideCpStyle: "
				+ isCpFontStyle);

		// Decided before the new settings are applied, so it reflects the state at preview time.
		// setFont shows the toast later and clears the flag.
		if (isFontChanged() && isDrawingVisible()) {
			isNeedToast = true;
		} else {
			isNeedToast = false;
		}

		fontWasPreviewed = true; 
		// The current settings are kept before being overwritten so the previewed font can be
		// undone.
		previousFontSize = sm.getFontSize();
		previousFontType = sm.getFontName();
		previousLineSpace = sm.getLineSpace();
		previousOverrideCpStyle = sm.getOverrideCpStyle();
		isOverrideCpStyleOn = sm.getOverrideCpStyle();

		sm.setFontSizeIndex(fontIndex);
		sm.setFontFileName(fontName);
		sm.setLineSpaceIndex(lineSpaceIndex);
		sm.setOverrideCpStyle(isCpFontStyle);
		isOverrideCpStyleOn = isCpFontStyle;

		/* preload the new style at the current position */
		float mPagePositionInPercent = (float)( getCurrentPageNumber() + 1) / (float)( ((BookContent.SpineElement) bookWalker.getCurrentSpine().get(getCurrentSpineNumber())).getPageCount());
		resetPageStyle(mPagePositionInPercent, true);
		
		/* Restart overlay. */
		resetOverlay();
	}

	/**
	 * Applies and saves new font settings.
	 * 
	 * @param fontIndex
	 *            the index of selected font size
	 * @param lineSpaceIndex
	 *            the index of selected line space
	 * @param fontName
	 *            the filename of selected font typeface
	 * @param isCpFontStyle
	 *            whether the content provider style is overridden
	 */
	@Override
	public void setFont(int fontIndex, int lineSpaceIndex,
			String fontName, boolean isCpFontStyle) {

		log.debug("setFont() started fontsizeIndex: " + fontIndex + " lineSpaceIndex : "
				+ lineSpaceIndex + " fontName: " + fontName);
		// Clears the preview flag set by setFontPreload and marks the font as changed for later
		// relayout.
		mViewerToolbarSwitcher.changeSwitchButtonState(false);

		fontWasPreviewed = false;
		fontWasChanged = true;
		if (isNeedToast) {
			MessageUtils.toast(getContext(), R.string.drawing_only_appears_in_written_font_size_and_orientation,Toast.LENGTH_LONG);
			isNeedToast = false;
		}

		// Speech and media playback are stopped before the layout changes under them.
		if (TTSing) {
			stopTts(false);
		}
		if (isVideoStarted) {
			stopAudioVideo();
		}
		
		sm.setFontSizeIndex(fontIndex);
		sm.setFontFileName(fontName);
		sm.setLineSpaceIndex(lineSpaceIndex);
		sm.setOverrideCpStyle(isCpFontStyle);
		isOverrideCpStyleOn = isCpFontStyle; 

		// Effects are reset and the loading animation shown only when the font or theme really
		// differs.
		if (isFontOrThemeChanged()) {
			    mEffectsStrategy.reset(); 	
			    showEffect();
				/* show loading */
				startProgressAnimation(); 
		}  

		/* Restart overlay. */
		resetOverlay();
		applyNewFontSettings(true);
	
	
		// The bottom toolbar is hidden while the book recalculates its pages.
		if(getBottomToolbar() != null && isBookRecalculating()){
			getBottomToolbar().hideToolBar();
		}
		
		// Only setFont persists the settings. A preview alone leaves them unsaved.
		sm.saveSettings();
		Log.i("Lock","saved font settings " + sm.getFontSize());
	}

	/**
	 * Applies the selected viewer theme and redraws the viewer.
	 */
	@Override
	@MessageBusCallback("ReadersHubMessages.THEME_EVENT")
	public void setViewTheme(int theme) {
		log.debug("setViewTheme() started parameter themeIndex = " + theme);

		// Ignored while theme effects are being reset or when the theme is already selected.
		if (!resetThemeEffects && sm.getCurrentThemeIndex() != theme) {
			
			// The index is stored first so setTheme and resetPageStyle below read the new theme.
			EPUBViewerTheme.setCurrentThemeIndex(sm, theme);

			// Redrawing is stopped before the view is cleared and restyled.
			if (getISurfaceView() != null)
				getISurfaceView().disableRedrawing();

			showEffect();
			repaintPagesCounter();

			mWebViewModel.clearView();
			
			setTheme();
			resetPageStyle();

			mViewerToolbarSwitcher.updateButtonResources();
			changeSeekbarViews();
				
		}
	}

	/**
	 * Sets the bottom toolbar theme matching the current viewer theme.
	 */
	private void changeSeekbarViews() {
		int themeId = EPUBViewerTheme.getCurrentTheme(sm).getThemeNameId();
		// Black and dark blue themes get the black toolbar. Every other theme gets the common one.
		if(themeId == EPUBViewerTheme.BLACK.getThemeNameId() || themeId == EPUBViewerTheme.DARKBLUE.getThemeNameId()){
			getBottomToolbar().setBlackTheme();
		}else{
			getBottomToolbar().setCommonTheme();
		}
	}

	@Override
	@MessageBusCallback("ReadersHubMessages.FONTCOLOR_EVENT") 
	public void setViewFontColor(int color) {

		// Same guard and redraw order as setViewTheme, applied to the font color index.
		if (!resetThemeEffects && sm.getCurrentFontColorIndex() != color) {

			sm.setCurrentFontColorIndex(color);

			if (getISurfaceView() != null)
				getISurfaceView().disableRedrawing();

			showEffect();
			repaintPagesCounter();

			mWebViewModel.clearView();
			setTheme();
			resetPageStyle();
		}
	} 

	/**
	 * Remove highlight by independet arrays of X coordinates and Y coordinates
	 * 
	 * @param highlightCoordinatesArrayX
	 *            the array represent X coordinates of highlight
	 * @param highlightCoordinatesArrayY
	 *            the array represent Y coordinates of highlight
	 */
	public void removeByArrayCoordinates(float[] highlightCoordinatesArrayX,
			float[] highlightCoordinatesArrayY) {
		
		mWebViewModel.loadScript(new RemoveByArrayCoordinates(highlightCoordinatesArrayX,
				highlightCoordinatesArrayY));
	}

	/**
	 * Remove highlight by independet list of X coordinates and Y coordinates
	 * 
	 * @param highlightCoordinatesListX
	 *            the list represent X coordinates of highlight
	 * @param highlightCoordinatesListY
	 *            the list represent Y coordinates of highlight
	 */
	public void removeByListCoordinates(List highlightCoordinatesListX,
			List highlightCoordinatesListY) {  
		mWebViewModel.loadScript(new RemoveByArrayCoordinates(highlightCoordinatesListX,
				highlightCoordinatesListY));
	}

	/**
	 * Insert highlight using array of parameters.<br>
	 * Format: wrapperID:StartTextOffset:EndTextOffset|...|...
	 * The current highlight color of the settings is used.
	 * 
	 * @param highlightCoordinatesString
	 *            the array of parameters
	 */
	@Override
	public void insertHighlightByCoordinates(String highlightCoordinatesString,
			String color) {
		// The color argument is not used. The coordinates script is loaded before the color script
		// that records the highlight.
		mWebViewModel.loadScript(new InsertHighlightByCoordinatesScript(
				highlightCoordinatesString));
		insertHighlightColor(sm.getHighlightsColorString());
	}

	/**
	 * Restore highlights by start|end node path string.
	 * 
	 * @param startNodePath
	 *            string to find result node start<br>
	 *            example:body/2/3/0/0:10
	 * @param endNodePath
	 *            string to find result node end
	 * @param hiColorName
	 *            the highlight color, or null for the current setting
	 */
	public void insertHighlightByNodePath(String startNodePath,
			String endNodePath, String hiColorName) {

		// The range is inserted first, then the colored highlight record is created for it.
		mWebViewModel.loadScript(new InsertHighlightByNodePathScript(startNodePath, endNodePath));
		
		insertHighlightColor(hiColorName == null?sm.getHighlightsColorString():hiColorName);
	}

	/**
	 * If pen highlight is active, selects the eraser button.
	 */
	@Override
	public void toggleHighlightByPenButton() { 
		if (isPenHighlightActive) {
			mViewerToolbarSwitcher.getEditModeController().selectEraserButton();
		}
	}

	/**
	 * Create new highlight record with the given color.
	 * 
	 * @param colourName
	 *            the name of the highlight color
	 **/
	@Override
	public void insertHighlightColor(String colourName) {
		Book curBook = getCurrentBook();
		// Without a current book no highlight script is loaded.
		if (curBook != null) {
			String chapterTitle = getChapterNameForPage(getCurrPage());  
			mWebViewModel.loadScript(
			        new InsertHighlightColorScript(curBook, sm, chapterTitle, colourName, false)
			    );
		}  
	}
  
	/**
	 * Update color of current selected highlight
	 * 
	 * @param id
	 *            the id of selected highlight
	 * @param newColor
	 *            the new color of selected highlight
	 */
	@Override
	public void updateHighlightColor(int id, String newColor) {
		if (newColor == null) {
			return;
		}
		
		log.debug("updateHighlightColor() started hiId: " + id + " color: " + newColor);
		
		Book curBook = Library.getInstance().getCurrentBook();
		HighlightListElement hiListElement = curBook.getHighlightById(id);
		
		if (hiListElement != null && hiListElement.getColor() != null) {
			
			// Nothing is done when the color is unchanged.
			if (hiListElement.getColor().compareTo(newColor) == 0)
				return;
			
			hiListElement.setColor(newColor);
			int isComment = hiListElement.isComment();
			
			String colorHex = ColorSettingManager.getInstance().colorNameToHex(newColor == null?"blue":newColor);
			
			setHighlightWasAdded(true);
			cancelWebTextSelection();
			
			// Type 0 updates the highlight color setting and types 1 and 2 the memo color setting.
			// Other values leave both settings as they are.
			if (isComment == 0) {
				int index = sm.getHighlightsColorIndexByString(newColor);
				sm.setHighlightsColorIndex(index);
			} else if (isComment == 1 || isComment == 2) {
				int index = sm.getMemosColorIndexByString(newColor);
				sm.setMemosColorIndex(index);
			}
			
			epubControllerListener.deleteScrapFile(isComment, id);
			
			// Every highlight element returned by the view gets the new color on screen, in the
			// database and in the web view.
			List<HighlightView.HighlightElement> hlElements = epubControllerLayout.getHighlightView()
					.updateHighlightColor(id, colorHex);
			List<Integer> updateHighlightsIds = new LinkedList<Integer>();
			for (HighlightView.HighlightElement element : hlElements) {
				updateHighlightsIds.add(Integer.valueOf(element.id));
				
				// also update database altered color field
				Library.getInstance()
						.updateHighlight(Integer.toString(element.id), newColor);
			}
			
			mWebViewModel.loadScript(new UpdateHighlightColorScript(updateHighlightsIds, colorHex, false));
		}
	}

	/**
	 * Create new memo record.
	 * 
	 * @param dimension
	 *            the type of memo 0 -default, 1 - inserted from camera 2 -
	 *            inserted from storage
	 * @param text
	 *            the text of memo
	 * @param imagePath
	 *            path to audio file
	 * @param time
	 *            length of audio file
	 */
	@Override
	public void insertMemo(int dimension, String text, String imagePath,
			int time) {
		log.debug("insertMemo() started isComment: " + dimension 
				+ " comment: " + text 
				+ "recordFilePath: " + imagePath 
				+ " recordingTime: " + time);

		// Line breaks become a literal backslash-n and single quotes become &apos; before the text
		// goes into InsertMemoScript.
		if (text != null && text.length() != 0) {
			text = text.replace("\n", "\\n").replace("\'", "&apos;");
		}

		Book curBook = Library.getInstance().getCurrentBook();

		if (curBook != null) {
			// JavaScript is enabled before the memo script is loaded.
			mWebViewModel.enableJavaScript();
			String chapterTitle = getChapterNameForPage(getCurrPage());
			
			mWebViewModel.loadScript( new InsertMemoScript(curBook, sm, chapterTitle,dimension,text,imagePath,time));
			
			log.debug("insertMemo() call JS AddHighlight at "  + System.currentTimeMillis());
		}
	}

	/**
	 * Update memo record.
	 * 
	 * @param id
	 *            the id of the memo
	 * @param dimension
	 *            the type of memo 0 -default, 1 - inserted from camera 2 -
	 *            inserted from storage
	 * @param text
	 *            the text of memo
	 * @param imagePath
	 *            path to audio file
	 * @param time
	 *            length of audio file
	 */
	@Override
	@MessageBusCallback("ReadersHubMessages.UPDATE_MEMO")
	public void updateMemo(int id, int dimension, String text,
			String imagePath, int time) {
		log.debug("updateMemo() started isComment: " + dimension
				+ " comment: " + text + "recordFilePath: " + imagePath
				+ " recordingTime: " + time);

		Book curBook = Library.getInstance().getCurrentBook();
		HighlightListElement oldMemo = Library.getInstance()
				.getHighlight(curBook, id);
		// An unknown id leaves the stored memo and the icon untouched.
		if (oldMemo == null) {
			log.debug("updateMemo() not found");
			return;
		} else {
			// The cached highlights of the book are cleared before the record is edited.
			curBook.clearHighlightsCache();

			oldMemo.setIsComment(dimension);
			oldMemo.setComment(text);
			String dateFormat = getContext().getString(R.string.st_name_format_date_kor);
			String curDate = StringUtil.toFormatedDate(new Date(), dateFormat);
			oldMemo.setEditDate(curDate);
			oldMemo.setRecordFilePath(imagePath);
			oldMemo.setRecordingTime(time);

			// The database is updated only for a memo with a book. A failing update is logged, and
			// the icon script still runs.
			if (oldMemo.getBook() != null) {
				try {
					Library.getInstance().updateHighlight(oldMemo);
				} catch (Exception e) {
					log.error("updateMemo() ERROR Memo update");
				}
			}
			
	        mWebViewModel.loadScript(new UpdateMemoIconScript(dimension,id));
		}
	}

	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_HIGHLIGHT") 
	public void deleteHighlightFromMyNote(int id) {
		deleteHighlight(id, false);
		
	}

	/**
	 * delete highlight record.
	 * 
	 * @param id
	 *            the id of highlight
	 */
	@Override
	public void deleteHighlight(int id) {
		deleteHighlight(id, false);
	}

	/**
	 * Delete highlight record.
	 * 
	 * @param id
	 *            the id of highlight
	 * @param deleteOverlappingHighlights
	 *            whether the overlapping highlights of the highlight view are
	 *            deleted too
	 */
	public void deleteHighlight(int id, boolean deleteOverlappingHighlights) {

		Book curBook = Library.getInstance().getCurrentBook();
		boolean highlightViewUpdated = false;
		List<HighlightView.HighlightElement> removedElements = null;
		
		if (deleteOverlappingHighlights) {
			// A null result from the highlight view means the single-id path below is used
			// instead.
			removedElements = epubControllerLayout.getHighlightView().removeHighlight(id);
			
			if (removedElements != null) {
				highlightViewUpdated = true;
			} else {
				highlightViewUpdated = false;
			}
		}

			// Without view data only the given id is removed, in the web view and in the database.
			// Otherwise every overlapping element is removed from the database, then all of them
			// in one script.
			if (!highlightViewUpdated) {
				mWebViewModel.loadScript(new RemoveHighlightScript(id, !highlightViewUpdated));
				
				deleteHighlightFromDB(id);
				
			} else {
				LinkedList<Integer> removedHighlights = new LinkedList<Integer>();
				
				for (HighlightView.HighlightElement element : removedElements) {
					removedHighlights.add(Integer.valueOf(element.id));
					
					deleteHighlightFromDB(element.id);
				}
				
				mWebViewModel.loadScript(new RemoveHighlightsScript(removedHighlights));
			}
		
		// -1 counts as unset, so the first deletion after it sets the count to 1 and later ones
		// add 1.
		if (highlightViewUpdated) {
			mEffectsStrategy.updatePages(null, new PageNumberBookwalker(getCurrentPage(), bookWalker));
		} else if (updateSnapshotOnHighlightsDataChangedNumber == -1) {
			updateSnapshotOnHighlightsDataChangedNumber = 1;
		} else {
			updateSnapshotOnHighlightsDataChangedNumber++;
		}
		
		HighlightListElement hiListElement = Library.getInstance().getHighlight(curBook, id);

		/* Reset the web selection */
		cancelWebTextSelection();
		curBook.clearHighlightsCache();
		
		// The scrap file is deleted only when a record is found for the id.
		if (hiListElement != null) {
			int isComment = hiListElement.isComment();
			
			epubControllerListener.deleteScrapFile(isComment, id);
		}
	}

	@Override
	public void onResizeWebViewColumnsFinished() {
		
		if (!isInvalid()) {
			final boolean isWebViewRenderingFinished = isWebViewRenderingFinished();
			
			// Rendering is polled: the check is retried every 100 ms until the web view has
			// finished.
			if (!isWebViewRenderingFinished) {
				mUiHandler.postDelayed(new InvokeWebViewOnResizeFinished(self), 100);
			}
			else {
				// Once rendering is done, after 200 ms the state is restored and the selection
				// cleared before the initialization handler gets message 2.
				mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
					
					@Override
					public void run() {
						isResizeFinished = true;
						bookWalker.restoreState(false);
						(EPUBController.this).mWebViewModel.clearSelection();
			
						InitializationHandler handler = getInitializationHandler();
						handler.handleMessage(handler.obtainMessage(2));
					}
				}), 200);
				
				log.debug("onResizeWebViewColumnsFinished");
			}
		}
	}

}
