package com.sec.readershub.common.engine.docmanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.FileManager;
import com.sec.readershub.common.engine.fileutil.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreMetaParser
{
	/**
	 * Size of the bookshelf thumbnail; createScaledBitmap below uses the same two numbers written
	 * as literals.
	 */
	public static final int COVER_WIDTH = 246;
	public static final int COVER_HEIGHT = 350;
	/**
	 * Divisor for the decode sample factor: the cover's byte size over this value, square-rooted,
	 * becomes inSampleSize.
	 */
	public static final Long COVER_IMAGE_DEFAULT_SIZE = Long.valueOf(105648L);
	private final String TAG = "BookScanner";
	/**
	 * Fields below are written only by getParsingData; the JSON-backed ones stay null or 0 when
	 * there is no meta file or its parse fails.
	 */
	private String FileSize = null;
	private String DownDate = null;
	private String DetailGenre = null;
	private String ProductTitle = null;
	private String Publisher = null;
	private String Date = null;
	private String Author = null;
	private String Cover = null;
	private String Cover_bookshelf = null;
	private String Store = null;
	private String ProductId = null;
	private int AgeLimit;
	private String Summary = null;
	private String ImageUrl;
	private String SrsYn = null;
	private String SrsTitle = null;
	private String SrsId = null;
	private String SrsImagePath = null;
	private int SrsTotal = 0;
	private int SrsCurrent = 0;
	private int Direction = 0;
	private String GenreCategory = null;
	private int WriterType;
	private String PreProductId = null;
	private String PostProductId = null;
	private String OrderId = null;
	private String Version = null;
	private String LoginId = null;
	private String CountryCode = null;
	private String StoreUrl = null;
	private String language =null;
	private String formatCode = null;

	/**
	 * Parses at once; the boolean from getParsingData is not kept, so a caller sees a failure only
	 * as getters returning null or defaults.
	 */
	public StoreMetaParser(String filepath)
	{
		getParsingData(filepath);
	}

	/**
	 * Returns false when the size lookup gives -1, when the thumbnail cannot be decoded or
	 * written, or when the meta file cannot be read or parsed. It returns true otherwise,
	 * including when there is no meta file at all, in which case every JSON-backed field ends up
	 * null, 0 or "^^".
	 */
	private boolean getParsingData(String filepath)
	{
		// Values go into locals first and are copied to fields only after the whole parse
		// succeeds, so a failed parse leaves every metadata field at its initial value.
		String spName=null,productId=null,productTitle=null,thumnailImageUrl=null,publisher=null,genre=null,releaseDate=null,description=null,srsYn=null,srsId=null,srsTitle=null,srsImagePath="",preProductId="",postProductId="",formatCode="",orderId=null,version=null,loginId=null,countryCode=null,storeUrl=null,name=null,language = null;
		int ageLimit=0,srsTotal=0,srsCurrent=0,direction=0,writerType=0;
		
		Long filesize = FileManager.getFileSize(filepath);
		// A size of -1 is treated as no usable file; the else branch still stores it, so FileSize
		// reads "-1".
		if (-1L != filesize.longValue()) {
			FileSize = filesize.toString();
			DownDate = StringUtil.toFormatedDate(new Date(),
					"yyyy-MM-dd HH:mm:ss");
			String sampleImagename = getSampleImageFilePath(filepath);
			if (!"nofile".equals(sampleImagename)) {
				String srcName = sampleImagename;
				String dstName = filepath + ".cover";
				try {
					FileManager.move(srcName, dstName);
				} catch (Exception e) {
					Log.wtf("BookScanner", e);
				}
			}

			String coverImagename = getCoverImageFilePath(filepath);
			if (!"nofile".equals(coverImagename)) {
				Cover = coverImagename;
				boolean success;

				String coverFileName = filepath + "_bookshelf" + ".cover";
				// The thumbnail is built only once; an existing "_bookshelf.cover" is reused
				// without comparing it to the current cover.
				if (true != isExistBookShelfCoverImage(coverFileName)) {
					// Sample factor is sqrt(coverBytes / 105648) with integer division: a
					// 422592-byte cover gives 4, then 2, so the decoder halves width and height. A
					// cover under 105648 bytes gives 0, which BitmapFactory treats as 1, meaning
					// no subsampling.
					int sample = (int) Math.sqrt(Long.valueOf(FileManager
							.getFileSize(coverImagename)).longValue()
							/ COVER_IMAGE_DEFAULT_SIZE.longValue());
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sample;

					Bitmap bitmapOriginal = BitmapFactory.decodeFile(
							coverImagename, options);

					// Subsampling only lowers memory use while decoding; the scale step then
					// forces exactly 246×350 with filtering, whatever the source aspect ratio.
					Bitmap bitmapCover = (bitmapOriginal == null) ? null
							: Bitmap.createScaledBitmap(bitmapOriginal, 246, 350, true);

					// An undecodable cover ends the parse before the meta file is read, so Cover
					// is set but Cover_bookshelf and all JSON-backed fields stay unset.
					if ((bitmapOriginal == null) || (bitmapCover == null)) {
						return false;
					}

					File cfile = new File(coverFileName);
					FileOutputStream fos = null;

					success = false;
					try {
						// createNewFile returns false rather than throwing when the file already
						// exists, and FileOutputStream truncates it either way; the JPEG is
						// written at quality 100.
						cfile.createNewFile();
						fos = new FileOutputStream(cfile);
						bitmapCover
								.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						success = true;
					} catch (Exception ex) {
						Log.wtf("BookScanner", ex);
					} finally {
						// Runs after success and failure alike: frees both bitmaps and closes the
						// stream; a close error is logged but does not clear success.
						BitmapUtils.recycle(bitmapOriginal);
						BitmapUtils.recycle(bitmapCover);

						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
								Log.wtf("BookScanner", e);
							}
						}

					}
					if (success == true)
						Cover_bookshelf = coverFileName;
					else
						return false;
				} else {
					Cover_bookshelf = coverFileName;
				}
			} else {
				// Without a main cover no thumbnail is generated; an earlier one is still used if
				// it exists.
				Cover = null;

				String coverFileName = filepath + "_bookshelf" + ".cover";
				if (true == isExistBookShelfCoverImage(coverFileName))
					Cover_bookshelf = coverFileName;
				else {
					Cover_bookshelf = null;
				}
			}

			String metafilename = getMetaFilePath(filepath);
			if (!"nofile".equals(metafilename)) {
				File file = new File(metafilename);
				try {
					// A missing file and other read errors return false before any field is
					// assigned; JSON errors go to the inner catch instead.
					String strFromFile = FileManager.getStringFromFile(file);
					try {
						JSONObject jobj = new JSONObject(strFromFile);
						// Only the "product" object is read; if it is absent, the inner catch
						// returns false.
						JSONObject jsonobj = jobj.getJSONObject("product");

						// Each key here is optional: a missing key or wrong type makes org.json
						// throw, and the catch puts a default. Ints default to 0 and strings to
						// null, except srsImagePath, preProductId, postProductId and formatCode,
						// which default to "".
						try {
							spName = jsonobj.getString("spName");
						} catch (Exception e) {
							spName=null;
						}

						try {
							productId = jsonobj.getString("productId");
						} catch (Exception e) {
							productId =null;
						}

						try {
							productTitle = jsonobj.getString("productTitle");
						} catch (Exception e) {
							productTitle =null;
						}

						try {
							thumnailImageUrl = jsonobj.getString("thumbnailImageUrl");
						} catch (Exception e) {
							thumnailImageUrl =null;
						}

						try {
							publisher = jsonobj.getString("publisher");
						} catch (Exception e) {
							publisher =null;
						}

						try {
							genre = jsonobj.getString("genre");
						} catch (Exception e) {
							genre =null;
						}

						try {
							releaseDate = jsonobj.getString("releaseDate");
						} catch (Exception e) {
							releaseDate =null;
						}

						try {
							ageLimit = jsonobj.getInt("ageLimit");
						} catch (Exception e) {
							ageLimit=0;
						}

						try {
							description = jsonobj.getString("description");
						} catch (Exception e) {
							description =null;
						}

						try {
							direction = jsonobj.getInt("direction");
						} catch (Exception e) {
							direction=0;
						}

						try {
							srsYn = jsonobj.getString("srsYn");
						} catch (Exception e) {
							srsYn =null;
						}

						try {
							srsId = jsonobj.getString("srsId");
						} catch (Exception e) {
							srsId =null;
						}

						try {
							srsTitle = jsonobj.getString("srsTitle");
						} catch (Exception e) {
							srsTitle =null;
						}

						try {
							srsImagePath = jsonobj.getString("srsImagePath");
						} catch (Exception e) {
							srsImagePath ="";
						}

						try {
							srsTotal = jsonobj.getInt("srsTotal");
						} catch (Exception e) {
							srsTotal=0;
						}

						try {
							srsCurrent = jsonobj.getInt("srsCurrent");
						} catch (Exception e) {
							srsCurrent=0;
						}

						try {
							preProductId = jsonobj.getString("preProductId");
						} catch (Exception e) {
							preProductId="";
						}

						try {
							postProductId = jsonobj.getString("postProductId");
						} catch (Exception e) {
							postProductId ="";
						}

						try {
							formatCode = jsonobj.getString("formatCode");
						} catch (Exception e) {
							formatCode="";
						}

						try {
							orderId = jsonobj.getString("orderId");
						} catch (Exception e) {
							orderId =null;
						}

						try {
							version = jsonobj.getString("version");
						} catch (Exception e) {
							version =null;
						}

						try {
							loginId = jsonobj.getString("loginId");
						} catch (Exception e) {
							loginId =null;
						}

						try {
							// This key is read as "CountryCode" with a capital C, unlike the other
							// keys.
							countryCode = jsonobj.getString("CountryCode");
						} catch (Exception e) {
							countryCode =null;
						}

						try {
							storeUrl = jsonobj.getString("storeUrl");
						} catch (Exception e) {
							storeUrl =null;
						}
						
						try {
							language =jsonobj.getString("contentLanguage");
						} catch (Exception e1) {
							language = null;
						}

						// Unlike the keys above, writerList is required: getJSONArray throws when
						// it is missing, and the whole parse returns false. An empty array leaves
						// writerType 0 and name null.
						JSONArray subjectArray = jsonobj
								.getJSONArray("writerList");
						// only the first writer entry is used
						for (int i = 0; i < subjectArray.length(); i++) {
							JSONObject subjectArrayObject = subjectArray
									.getJSONObject(i);
							try {
								writerType = subjectArrayObject
										.getInt("writerType");
							} catch (Exception e) {
								writerType=0;
							}

							try {
								name = subjectArrayObject.getString("name");
							} catch (Exception e) {
								name =null;
							}

							break;
						}
					} catch (Exception e) {
						Log.e("BookScanner",
								new StringBuilder().append(
										"JSON Parsing Error!!!  :::: ").append(
										e).toString());
						return false;
					}
				} catch (FileNotFoundException e) {
					if (Log.V_ENABLED) {
						Log.v("BookScanner", new StringBuilder().append(
								"getParsingData() ").append(e).toString());
					}
					return false;
				} catch (IOException ex) {
					Log.wtf("BookScanner", ex);
					return false;
				}
			}		
			
			Store = spName;
			ProductId = productId;
			ProductTitle = productTitle;
			ImageUrl = thumnailImageUrl;
			Publisher = publisher;
			DetailGenre = genre;
			// Keeps at most the first 10 characters; a 19-character value is cut to its first 10,
			// and shorter values pass unchanged.
			if (releaseDate != null && releaseDate.length() > 10){
				releaseDate = releaseDate.substring(0, 10);
			}
			Date = releaseDate;
			AgeLimit = ageLimit;
			Summary = description;
			SrsYn = srsYn;
			SrsId = srsId;
			SrsTitle = srsTitle;
			// Packs three values with '^' separators: with no series data this is "^^"; with
			// srsImagePath "s", pre "p" and post "q" it is "s^p^q".
			SrsImagePath = srsImagePath+"^"+preProductId+"^"+postProductId;
			SrsTotal = srsTotal;
			SrsCurrent = srsCurrent;
			Direction = direction;
			// GenreCategory starts equal to DetailGenre; only GenreCategory has a setter.
			GenreCategory = genre;
			WriterType = writerType;
			Author = name;
			PreProductId = preProductId;
			PostProductId = postProductId;
			OrderId = orderId;
			Version = version;
			LoginId = loginId;
			CountryCode = countryCode;
			StoreUrl = storeUrl;
			this.language = language;
			this.formatCode = formatCode;
		} else {
			FileSize = filesize.toString();
			return false;
		}
		return true;
	}

	public String getMetaFilePath(String filepath) {
		String metafilename = filepath + ".json";
		File file = new File(metafilename);
		if ((!file.exists()) || (!file.isFile())) {
			metafilename = "nofile";
		}
		return metafilename;
	}

	/**
	 * Same rule as getMetaFilePath, for "<path>.cover".
	 */
	public String getCoverImageFilePath(String path) {
		String coverimage = path + ".cover";
		File file = new File(coverimage);
		if ((!file.exists()) || (!file.isFile())) {
			coverimage = "nofile";
		}

		return coverimage;
	}

	/**
	 * Replaces the extension with ".cover": "/d/a.epub" gives "/d/a.cover". The path must contain
	 * a dot; with none, lastIndexOf gives -1 and substring throws.
	 */
	public String getSampleImageFilePath(String path) {
		String sampleimage = path.substring(0, path.lastIndexOf("."))
				+ ".cover";

		File file = new File(sampleimage);
		if ((!file.exists()) || (!file.isFile())) {
			sampleimage = "nofile";
		}
		return sampleimage;
	}

	/**
	 * An empty name returns false without touching the file system; an exception from the check is
	 * logged and also gives false.
	 */
	public boolean isExistBookShelfCoverImage(String filename) {
		boolean bExists = false;

		if (filename.length() == 0) {
			return bExists;
		}
		try {
			File file = new File(filename);
			if ((file.exists()) && (file.isFile()))
				bExists = true;
		} catch (Exception e) {
			Log.wtf("BookScanner", e);
		}
		return bExists;
	}

	public String getFileSize() {
		return FileSize;
	}

	public String getDownDate() {
		return DownDate;
	}

	public String getDetailGenre() {
		return DetailGenre;
	}

	public String getProductTitle() {
		return ProductTitle;
	}

	public String getPublisher() {
		return Publisher;
	}

	public String getDate() {
		return Date;
	}

	public String getAuthor() {
		return Author;
	}

	public String getStore() {
		return Store;
	}

	public String getProductId() {
		return ProductId;
	}

	public int getAgeLimit() {
		return AgeLimit;
	}

	public String getSummary() {
		return Summary;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public int getWriterType() {
		return WriterType;
	}

	public String getCoverPath() {
		return Cover;
	}

	public String getCoverBookshelfPath() {
		return Cover_bookshelf;
	}

	public String getSrsYn() {
		return SrsYn;
	}

	/**
	 * Setters change only the stored field; nothing is written back to the meta file.
	 */
	public void setSrsYn(String srsyn) {
		SrsYn = srsyn;
	}

	public String getSrsId() {
		return SrsId;
	}

	public void setSrsId(String srsid) {
		SrsId = srsid;
	}

	public String getSrsTitle() {
		return SrsTitle;
	}

	public void setSrsTitle(String srstitle) {
		SrsTitle = srstitle;
	}

	/**
	 * Returns the '^'-joined series string built in getParsingData, not a bare path.
	 */
	public String getSrsImagePath() {
		return SrsImagePath;
	}

	public void setSrsImagePath(String srsimagepath) {
		SrsImagePath = srsimagepath;
	}

	public int getSrsTotal() {
		return SrsTotal;
	}

	public void setSrsTotal(int srstotal) {
		SrsTotal = srstotal;
	}

	public int getSrsCurrent() {
		return SrsCurrent;
	}

	public void setSrsCurrent(int srscurrent) {
		SrsCurrent = srscurrent;
	}

	public int getDirection() {
		return Direction;
	}

	public void setDirection(int direction) {
		Direction = direction;
	}

	public String getGenreCategory() {
		return GenreCategory;
	}

	public void setGenreCategory(String genrecategory) {
		GenreCategory = genrecategory;
	}

	public String getPreProductId() {
		return PreProductId;
	}

	public String getPostProductId() {
		return PostProductId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderid) {
		OrderId = orderid;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getLoginId() {
		return LoginId;
	}

	public void setLoginId(String loginid) {
		LoginId = loginid;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String countrycode) {
		CountryCode = countrycode;
	}

	public String getStoreUrl() {
		return StoreUrl;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public String getFormatCode() {
		return formatCode;
	}
}
