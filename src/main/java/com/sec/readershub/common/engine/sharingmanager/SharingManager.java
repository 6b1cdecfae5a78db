/*
 * Builds and shows a chooser dialog for sharing a book, then hands the chosen target to an email
 * compose intent or to SharingActivity for Facebook or Twitter. A StartSharing overload stores the
 * text, mode and book id, loads the title, author, publisher and cover path from the library, and
 * fills the dialog rows; a row click runs itemClick, which reads those fields. Resolving the cover
 * also sets isDrm, which decides whether the cover is decoded through DrmUtil before it is added
 * to the media store. GetInstance builds a new instance on every call, and the dismiss message
 * closes the dialog, detaches and clears the static reference.
 */
package com.sec.readershub.common.engine.sharingmanager;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.snsutil.facebookmanager.SNSUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.share.SharingActivity;
import com.sec.readershub.common.view.share.SharingPopupActivity;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class SharingManager implements ReadersHubMessages{
	
	/**
	 * Set by GetInstance and cleared by onSharingmanagerDismissEvent, which uses it as a once-only
	 * guard.
	 */
	private static SharingManager mSharingManager = null;
	
	/**
	 * Chosen in itemClick from the clicked row (1 gives FACEBOOK_MODE, 2 gives TWITER_MODE) and
	 * sent as the "mode" extra.
	 */
	private int SNSMode = 0;
	
	private final int TWITER_MODE= 0;
	private final int FACEBOOK_MODE = 1;
	
	/**
	 * Compared with mMode in getUriFromDisplayName: for these modes an existing media entry is
	 * reused instead of deleted.
	 */
	private final int BOOK = 0;
	private final int BOOKINFO = 3;
	
	/**
	 * Set by the caller and forwarded unchanged as the "sharingitem" extra.
	 */
	private int mMode = 0;
	private final int sdkVersion = android.os.Build.VERSION.SDK_INT;
	private Library mLibraryManager = null;
	private Book mCurrentBook = null;
	private String mBookTitle = null, mWriter = null, mPublisher = null, mCoverFilePath = null;
	/**
	 * Row index equals the row type: 0 email, 1 Facebook, 2 Twitter. Both itemClick's switch and
	 * the adapter's lookup by accountImage depend on this order.
	 */
	ArrayList<DialogRowItem> arSharingDialogItem;
	int countImageId = 0;
	ArrayList<String> badgeText;
	private String mSelectedText = null;
	private static SettingsManager mSettingsManager = null;
	private long mBookId = 0;
	private String mTwitterID=null, mFacebookEmail=null;
	private Bitmap badgeBitmap=null;
	/**
	 * When non-null, email sharing sends several attachments, including this file. Only the
	 * four-argument overload sets it, so it stays set for later calls on the same instance.
	 */
	String voiceMemoPath = null;
	/**
	 * Set by MakeBookCoverImagePath. When true, itemClick reads the cover through a DrmUtil stream
	 * instead of passing the file path to the media store.
	 */
	boolean isDrm = false;
	
	Context mContext = null;
	String tag = this.getClass().getSimpleName();
	
	/**
	 * Private; callers go through GetInstance. Attaching to the message bus lets
	 * onSharingmanagerDismissEvent receive the dismiss message.
	 */
	private SharingManager(Context _context)
	{
		mContext = _context;
		mSettingsManager = SettingsManager.init(mContext);
		MessageBus.attach(this);
	}

	/**
	 * A bookId of 0 makes the main overload share the library's current book.
	 */
	public void StartSharing(String _text, int _mode){
		StartSharing(_text, _mode, (long) 0);
	}
	
	/**
	 * Writes the badge bitmap as a quality-100 JPEG to Badge.jpg in the app's files directory,
	 * then runs the normal flow for the current book. The cover path and isDrm are assigned after
	 * that call because MakeBookCoverImagePath sets both inside it. The dialog is already showing
	 * by then, but these fields are only read when a row is clicked.
	 */
	public void StartSharing(String _text, int _mode, Bitmap _badgeImageBitmap, int _badgeImageId, int badgeCountId, String top, String center, String bottom){

		countImageId = badgeCountId;
		badgeBitmap = _badgeImageBitmap;
		badgeText = new ArrayList<String>();
		badgeText.add(0,top);
		badgeText.add(1,center);
		badgeText.add(2,bottom);
		
		FileOutputStream fos = null;
		
		String ImagePath = mContext.getFilesDir().getAbsolutePath() + "/" + "Badge" + ".jpg";
		
		try{
		fos = new FileOutputStream(ImagePath);
		}catch (FileNotFoundException e) {
			if(Log.V_ENABLED)Log.v(tag,"FileNotFoundException in second StartSharing"+e.getMessage());
		}
		
		if(fos != null){
			badgeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
			
			try {
				fos.flush();
				fos.close();
			}catch (IOException e) {
				if(Log.V_ENABLED)Log.v(tag,"IOException in second StartSharing"+e.getMessage());
			}
		}
		
		StartSharing(_text, _mode, (long) 0);
		mCoverFilePath = ImagePath;
		isDrm = false;

	}
	
	/**
	 * Stores the memo path first, so that the email branch of itemClick attaches it.
	 */
	public void StartSharing(String _text, int _mode, long bookId, String memoPath) {
		voiceMemoPath = memoPath;
		StartSharing(_text, _mode, bookId);
	}
	
	/**
	 * Main entry: refreshes the state that itemClick reads, resolves the book and its cover, then
	 * shows a list or grid chooser.
	 */
	public void StartSharing(String _text, int _mode, long bookId) {
		// Closes any earlier chooser so that one dialog at a time is tied to mSharingDlg.
		if (mSharingDlg != null && mSharingDlg.isShowing()) {
			mSharingDlg.dismiss();
		}
		mMode = _mode;
		mSelectedText = _text;
		mBookId = bookId;
		mTwitterID = mSettingsManager.getTwitterID();
		mFacebookEmail = mSettingsManager.getFacebookEmail();
		
		arSharingDialogItem = new ArrayList<DialogRowItem>();
		
		DialogRowItem mItem = new DialogRowItem("Email", "", 0);
		arSharingDialogItem.add(mItem);
		if(!CommonApplication.isDeviceRegionSimChn) {
			// An account value of "None" gives a row with a blank account name. equalsIgnoreCase
			// expects the settings to return non-null values here.
			if (mFacebookEmail.equalsIgnoreCase("None")){
				mItem = new DialogRowItem("", "Facebook", 1);
				arSharingDialogItem.add(mItem);
			}else{
				mItem = new DialogRowItem(mFacebookEmail, "Facebook", 1);
				arSharingDialogItem.add(mItem);
			}

			if (mTwitterID.equalsIgnoreCase("None")){
				mItem = new DialogRowItem("", "Twitter", 2);
				arSharingDialogItem.add(mItem);
			}else{
				mItem = new DialogRowItem(mTwitterID, "Twitter", 2);
				arSharingDialogItem.add(mItem);
			}
		}
		mLibraryManager = Library.getInstance();

		// A bookId of 0 means "use the library's current book" and replaces mBookId with that
		// book's id. The badge overload also passes 0 and sets its badge path afterwards.
		if(bookId == 0){
			mCurrentBook = mLibraryManager.getCurrentBook();
			mBookId = mCurrentBook.getBookID();
		}else
			mCurrentBook = mLibraryManager.getBookById(mBookId);
		
		// A null or empty value, or the literal text "null", is replaced by the localized
		// unknown-name string. The same rule is applied to the author and publisher below.
		mBookTitle = mCurrentBook.getTitle();
		if(mBookTitle == null || mBookTitle.length()<=0 || "null".equals(mBookTitle))
			mBookTitle = mContext.getString(R.string.st_name_unknown);
		mWriter = mCurrentBook.getAuthor();
		if(mWriter == null || mWriter.length()<=0 || "null".equals(mWriter))
			mWriter = mContext.getString(R.string.st_name_unknown);
		mPublisher = mCurrentBook.getPublisher();
		if(mPublisher == null || mPublisher.length()<=0 || "null".equals(mPublisher))
			mPublisher = mContext.getString(R.string.st_name_unknown);
		// Prefers the best cover, which may sit inside the unzipped book, and falls back to the
		// bookshelf cover; this call also sets isDrm.
		mCoverFilePath = MakeBookCoverImagePath(mLibraryManager.GetBestBookCoverFilePath(mBookId), mLibraryManager.GetBookCoverFilePath(mBookId), mBookId);
		if(Log.V_ENABLED)Log.v(tag, "coverFilePth = " + mCoverFilePath);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,ThemeSettingUtil.getDialogTheme()));
		
		// Below API 16 the rows use a single-column ListView and the list row layout; otherwise
		// they use a GridView with the grid row layout.
		if(sdkVersion < 16) {
		sharingListAdapter = new SharingListAdapter(mContext, R.layout.sharing_dialog_row, arSharingDialogItem);
		
		ListView lView = new ListView(mContext);
		lView.setCacheColorHint(0);
		lView.setAdapter(sharingListAdapter);
		
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(position);
			}
		});

		builder.setTitle(R.string.st_name_to_share).setView(lView);
		
		} else{
		sharingListAdapter = new SharingListAdapter(mContext, R.layout.sharing_dialog_grid_row, arSharingDialogItem);
		
		GridView gView = new GridView(mContext);
		
		// In the China SIM region only the email row exists, so one column is enough; otherwise
		// the three rows fill two columns.
		if(!CommonApplication.isDeviceRegionSimChn) {
			gView.setNumColumns(2);
		} else {
			gView.setNumColumns(1);
		}
		
		gView.setAdapter(sharingListAdapter);
		gView.setPadding(17,16,17,19);
		gView.setGravity(Gravity.CENTER);
		
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(position);
			}
		});

		builder.setTitle(R.string.st_name_to_share).setView(gView);
		}
		
		// If the host is SharingPopupActivity, any dismissal, including a touch outside the
		// dialog, also finishes that activity.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				
				if(mContext instanceof SharingPopupActivity)
					((SharingPopupActivity)mContext).finish();
			}
		});
		mSharingDlg = builder.show();
	
		mSharingDlg.setCanceledOnTouchOutside(true);
	}
	
	private void itemClick(int position) {
		switch (position) {
		case 0:
			mSharingDlg.dismiss();
			String fileName = "";
			Bitmap highQualityImageBitmap = null;
		
			// The attachment name comes from the book's file path with each non-letter, non-digit
			// character replaced. For example, "/a/b c.epub" becomes "_a_b_c_epub".
			// getUriFromDisplayName then looks for a media image titled that name plus ".jpg".
			mLibraryManager = SNSUtil.InitLibrary(mContext);
			Book book = mLibraryManager.getBookById(mBookId);
			
			if(book!=null)
				fileName = book.getPath();
			
			fileName = modifyTitleString(fileName, false);
			if(Log.V_ENABLED)Log.v(tag, "fileName = " + fileName);
			String path = getUriFromDisplayName(fileName);
			
			// Matches the "<name>.jpg" title that getUriFromDisplayName searches for, so a later
			// share can find this entry again.
			fileName = fileName + ".jpg";
			
			try {
					// Adds the cover to the media store only when no reusable entry was found. If
					// an exception is caught, path stays null and the email goes out without an
					// image.
					if(path == null){
						if(isDrm) {
							InputStream drmFreeStram = DrmUtil.getDrmInputStream(mCoverFilePath, null, mContext.getApplicationContext());
							highQualityImageBitmap = BitmapFactory.decodeStream(drmFreeStram);
							drmFreeStram.close();
							
							path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),highQualityImageBitmap, fileName ,null);
						}else{
							path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),mCoverFilePath, fileName ,null);
						}
					}
					
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			if(Log.V_ENABLED && path!=null)Log.v(tag, "media Image Path = " + path);

			// Without a memo, sends one ACTION_SEND, with the image as EXTRA_STREAM when one
			// exists, addressed explicitly to a fixed email compose component.
			if(voiceMemoPath == null) {
				Intent intentMail;
				if(path != null){
					Uri srcImgUri = Uri.parse(path);
					intentMail = new Intent(android.content.Intent.ACTION_SEND, srcImgUri);
					intentMail.putExtra(Intent.EXTRA_STREAM, srcImgUri);
					intentMail.setType("image/*");
				} else{
					intentMail = new Intent(android.content.Intent.ACTION_SEND);
				}

				intentMail.setComponent(new ComponentName( "com.android.email", "com.android.email.activity.MessageCompose"));

				// Body: the bracketed title, author and publisher, then the selected text in
				// quotes when it is not empty.
				intentMail.putExtra(android.content.Intent.EXTRA_TEXT, "[" + mBookTitle + " / " + mWriter + " / " + mPublisher + "] \n by MY BOOKS\n"
						+ (mSelectedText != null && !mSelectedText.isEmpty()?"\"" + mSelectedText + "\"":""));

				intentMail.putExtra("fileName", fileName);
				mContext.startActivity(intentMail);
			}else {
				// With a memo, it is attached only if the file exists, followed by the cover image
				// when one exists.
				ArrayList<Uri> uris = new ArrayList<Uri>();
				File fileIn = new File(voiceMemoPath);
				if(fileIn.exists()) {
					Uri u = Uri.fromFile(fileIn);
					uris.add(u);
				}
				if(path != null){
					Uri srcImgUri = Uri.parse(path);
					uris.add(srcImgUri);
				}

				Intent intentMail = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

				intentMail.setComponent(new ComponentName( "com.android.email", "com.android.email.activity.MessageCompose"));
				intentMail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

				intentMail.putExtra(android.content.Intent.EXTRA_TEXT, "[" + mBookTitle + " / " + mWriter + " / " + mPublisher + "] \n by MY BOOKS\n"
                                   + (mSelectedText != null && !mSelectedText.isEmpty()?"\"" + mSelectedText + "\"":""));
				mContext.startActivity(intentMail);
			}

			// Only the DRM branch creates this bitmap. insertImage has already stored its pixels,
			// so it can be recycled.
			if(highQualityImageBitmap != null) {
				BitmapUtils.recycle(highQualityImageBitmap);
			}
			break;
		case 1:
		case 2:
			// Both social rows open SharingActivity with every book field; only the "mode" extra
			// differs.
			Intent intentSns = new Intent(mContext, SharingActivity.class);
			mSharingDlg.dismiss();
			if(position == 1){
                SNSMode=FACEBOOK_MODE;
            }
            else{
                SNSMode=TWITER_MODE;
            }
			intentSns.putExtra("sharingitem", mMode);
			intentSns.putExtra("booktitle", mBookTitle);
			intentSns.putExtra("writer", mWriter);
			intentSns.putExtra("publisher", mPublisher);
			intentSns.putExtra("coverfilepath", mCoverFilePath);
			intentSns.putExtra("selectedText", mSelectedText);
			intentSns.putExtra("mode", SNSMode);
			intentSns.putExtra("bookid", mBookId);
			mContext.startActivity(intentSns);
			break;
		default:
			break;
		}
	}
	
	@MessageBusCallback("ReadersHubMessages.SHARING_MANAGER_DISMISS_EVENT")
	public void onSharingmanagerDismissEvent(){
		// Once mSharingManager has been cleared, later deliveries do nothing.
		if (mSharingManager != null){
			if(mSharingDlg != null){
				try{
				mSharingDlg.dismiss();
				}
				catch(Exception e){
					Log.v(tag,"dismissSharingDialog");
				}
			}
			MessageBus.detach("ReadersHubMessages.SHARING_MANAGER_DISMISS_EVENT");
			mSharingManager = null;
		}
	}
	
	AlertDialog mSharingDlg;
	
	SharingListAdapter sharingListAdapter;
	
	/**
	 * Inflates the layout chosen by StartSharing and fills each row according to its accountImage
	 * type.
	 */
	private static class SharingListAdapter extends BaseAdapter 
	{
		Context mContext;
		LayoutInflater Inflater;
		ArrayList<DialogRowItem> arSrc;
		int layout;
		
		public SharingListAdapter(Context context, int alayout, ArrayList<DialogRowItem> aarSrc)
		{
			mContext = context;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}
		
		public int getCount()
		{
			return arSrc.size();
		}
		
		public Object getItem(int position)
		{
			return arSrc.get(position);
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			convertView = Inflater.inflate(layout, parent, false);
			
			ImageView tempImage = (ImageView)convertView.findViewById(R.id.sharing_dialog_img);
			TextView tempText1 = (TextView)convertView.findViewById(R.id.sharing_dialog_txt1);
			TextView tempText2 = (TextView)convertView.findViewById(R.id.sharing_dialog_txt2);
			int type = arSrc.get(position).accountImage;
			
			switch (type) 
			{
			case 0:

				tempImage.setImageResource(R.drawable.tw_share_icon_email);
				tempText1.setText(mContext.getApplicationContext().getResources().getString(R.string.st_name_email));
				tempText2.setVisibility(View.GONE);					

				break;

			case 1:	

				tempImage.setImageResource(R.drawable.tw_share_icon_facebook);
				// Indexes arSrc by type, not position; this is correct because the row of type n
				// is stored at index n.
				tempText1.setText(arSrc.get(type).accountName);
				
				if(!(arSrc.get(type).Name).equals("")){
					tempText2.setVisibility(View.VISIBLE);
					tempText2.setText(arSrc.get(type).Name);
				}

				break;	

			case 2:	

				tempImage.setImageResource(R.drawable.tw_share_icon_twitter);
				tempText1.setText(arSrc.get(type).accountName);
				
				if(!(arSrc.get(type).Name).equals("")){
					tempText2.setVisibility(View.VISIBLE);
					tempText2.setText(arSrc.get(type).Name);
				}
				tempText2.setText(arSrc.get(type).Name);
				break;							


			}
			return convertView;
		}
		
	} // END of Adapter class

	/**
	 * True only while the chooser dialog exists and is showing.
	 */
	public boolean isAlterShow(){	
		boolean showDialog = false;
		if (mSharingDlg != null) {
			showDialog = mSharingDlg.isShowing();	
		}
		return showDialog;
	}
		
	/**
	 * Name is the account shown as secondary text, accountName is the service label, and
	 * accountImage is both the row type and its index.
	 */
	private static class DialogRowItem
	{
		int accountImage;
		String accountName;
		String Name; 

		public DialogRowItem(String aName, String maccountName, int maccountImage)
		{
			Name = aName;
			accountImage = maccountImage;
			accountName = maccountName;
		}
	}

	/**
	 * Replaces the static instance each time. Every call therefore makes a new object that
	 * attaches itself to the message bus.
	 */
	public static SharingManager GetInstance(Context _context) {

		mSharingManager = new SharingManager(_context);
		
		return mSharingManager;
	
	}

	/**
	 * Queries external images for the title "<sanitized name>.jpg". Because sanitizing replaces
	 * every character that is not a letter or digit, no quote can end up inside the selection's
	 * quoted literal. It returns null when there is no cursor, no match or an exception.
	 */
	public String getUriFromDisplayName(String titleName) {

		Cursor cursor = null;
		String s;
		
		String modifyString = modifyTitleString(titleName, false);

		String s1 = "'" + modifyString + ".jpg'"; 

		StringBuffer stringbuffer = (new StringBuffer()).append("title = ").append(s1);

		try {
			cursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					stringbuffer.toString(), null, null);

			if(cursor == null)
				return null;

			if(cursor.getCount() == 0)
				return null;

			cursor.moveToFirst();
			int idIndex = cursor.getColumnIndex("_id");

			String id = cursor.getString(idIndex);

			// In BOOK or BOOKINFO mode, returns a content URI built from the first match's _id so
			// that the image is reused.
			if(mMode == BOOK || mMode == BOOKINFO)
			{		
				s = (new StringBuilder())
					.append("content://media/external/images/media/")
					.append(id).toString();
				return s;
			}
			// Then remove just deleted file because in the case that have same file.
			mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					stringbuffer.toString(), null);

			s = null;
		}
		catch (Exception exception){
			if(Log.V_ENABLED)exception.printStackTrace();
			return null;
		}	
		finally {
			if(cursor != null){
				cursor.close();		 
			} 
		}
		return s;
	}

	/**
	 * Replaces each character that is not a letter or digit with '_'. For example, "My Book!"
	 * gives "My_Book_", and with isGraphName set it gives "My_Book__ReadingPlan". An empty input
	 * gives an empty string.
	 */
	private String modifyTitleString(String temp, boolean isGraphName)
	{
		StringBuffer modifyString = new StringBuffer();
		char[] titleArray;
		titleArray = temp.toCharArray();

		for(int i = 0; i<titleArray.length;i++)
		{
			if(!Character.isLetterOrDigit(titleArray[i]))
			{
				titleArray[i]='_';
			}
			modifyString.append(titleArray[i]);
		}
		if(isGraphName)
			modifyString.append("_ReadingPlan");
		return modifyString.toString();
	}

	/**
	 * Returns the cover path to use and records in isDrm how itemClick must read that file.
	 */
	public String MakeBookCoverImagePath(String cover, String bookShelfCoverPath, long bookId) {

		if (cover == null) {
			isDrm = false;
		} else {
			boolean flag = FileManager.isExistFile(cover);
			// A cover that is not found is treated as relative to the book's unzip directory. If
			// it exists there, that file is used and marked as DRM.
			if (!flag) {
				mLibraryManager = SNSUtil.InitLibrary(mContext);
				String unZipPath = mLibraryManager.GetBookUnzipPath(bookId);
				if(unZipPath == null) {
					isDrm = false;
				} else {
					String bestBookImagePath = unZipPath + "/" + cover;
					boolean tempVaule = FileManager.isExistFile(bestBookImagePath);
					if (tempVaule) {
						isDrm = true;
						bookShelfCoverPath = bestBookImagePath;
					} else {
						isDrm = false;
					}
				}
			} else {
				// An existing ".cover" file under either of these two storage prefixes counts as
				// non-DRM; any other existing cover is marked as DRM.
				if((cover.endsWith(".cover") && cover.startsWith("/mnt/sdcard/")) || (cover.endsWith(".cover") && cover.startsWith("/storage/sdcard0/"))) {
					isDrm = false;
				} else {
					isDrm = true;
				}
				bookShelfCoverPath = cover;
			}
		}
		// When cover is null or cannot be resolved, the bookshelf path comes back unchanged.
		return bookShelfCoverPath;
	}
}// END of class
