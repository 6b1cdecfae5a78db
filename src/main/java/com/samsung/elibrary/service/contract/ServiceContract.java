/*
 * Defines the message protocol between a service and its clients: a protocol version, integer
 * message codes, and a nested interface of string keys, status values and notification codes. When
 * the class loads, the static block scans its own public fields by reflection. It builds a
 * code-to-name map from every field whose name starts with MESSAGE_, and getMessageName uses that
 * map to turn a raw code into a readable name. The map is filled once during static initialization
 * and only read afterwards. The nested interface holds constants only, and the scan never sees
 * them.
 */
package com.samsung.elibrary.service.contract;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ServiceContract {

	// Service communication version
	public static final int VERSION = 93;

	/**
	 * Holds a single element, VERSION, so a lookup in this array matches only 93.
	 */
	public static final int[] SUPPORTED_VERSIONS = new int[] { VERSION };

	/**
	 * Message codes run from 0x01 to 0x35, with gaps at 0x1c, 0x1e and 0x2d, and are not declared
	 * in numeric order. Each MESSAGE_ value must stay distinct: the static block keys the name map
	 * by value, so a duplicate would overwrite an earlier name in whatever order getFields returns
	 * the fields.
	 */
	public static final int MESSAGE_ADD_TO_CATEGORY = 0x01;
	public static final int MESSAGE_CREATE_CATEGORY = 0x02;
	public static final int MESSAGE_DELETE_CATEGORY = 0x03;
	public static final int MESSAGE_GET_CATEGORIES = 0x04;
	public static final int MESSAGE_DEFAULT_CATEGORY = 0x05;
	public static final int MESSAGE_RENAME_CATEGORY = 0x06;
	public static final int MESSAGE_DELETE_PUBLICATION = 0x07;
	public static final int MESSAGE_GET_PUBLICATION_META = 0x08;
	public static final int MESSAGE_GET_PUBLICATIONS_COUNT = 0x09;
	public static final int MESSAGE_REMOVE_FROM_CATEGORY = 0x0a;
	public static final int MESSAGE_SAVE_PULICATION_POSITION = 0x0b;
	public static final int MESSAGE_GET_STILLAGES = 0x0c;
	public static final int MESSAGE_IMPORT_PUBLICATION = 0x0d;
	public static final int MESSAGE_GET_PUBLICATIONS_ON_STILLAGE = 0x0e;
	public static final int MESSAGE_GET_PUBLICATIONS_IN_CATEGORY = 0x0f;
	public static final int MESSAGE_GET_ACCOUNTS = 0x10;
	public static final int MESSAGE_OPEN_PUBLICATION = 0x11;
	public static final int MESSAGE_CREATE_ACCOUNT = 0x12;
	public static final int MESSAGE_DELETE_ACCOUNT = 0x13;
	public static final int MESSAGE_DELETE_STILLAGE = 0x14;
	public static final int MESSAGE_CREATE_STILLAGE = 0x15;
	public static final int MESSAGE_GET_BOOKMARKS = 0x16;
	public static final int MESSAGE_GET_HIGHLIGHTS = 0x17;
	public static final int MESSAGE_GET_HANDWRITINGS = 0x18;
	public static final int MESSAGE_GET_COMMENTS = 0x19;
	public static final int MESSAGE_END = 0x1a;
	/**
	 * MESSAGE_CALLBACK is 0x1d and sits between 0x1a and 0x1b, so check a new code against every
	 * value here, not just its neighbours.
	 */
	public static final int MESSAGE_CALLBACK = 0x1d;
	public static final int MESSAGE_CHECK_VERSION = 0x1b;
	public static final int MESSAGE_GET_COVER = 0x20;
	public static final int MESSAGE_IMPORT_ACTION_COMPLETE = 0x1f;
	public static final int MESSAGE_GET_TOC = 0x21;
	public static final int MESSAGE_GET_PROGRESS = 0x22;
	public static final int MESSAGE_ACTIVATE_DEVICE = 0x23;
	public static final int MESSAGE_DEACTIVATE_DEVICE = 0x24;
	public static final int MESSAGE_JOIN_ACCOUNT_ACTION_COMPLETE = 0x25;
	public static final int MESSAGE_GET_SAVE_CONFIG = 0x26;
	public static final int MESSAGE_INIT_DRM_CLIENT = 0x27;
	public static final int MESSAGE_LOAD_PUBLICATION = 0x28;
	public static final int MESSAGE_DEVICE_ACTIVATED = 0x29;
	public static final int MESSAGE_RELEASE_PUBLICATION = 0x2a;
	public static final int MESSAGE_IMPORT_CONTENT = 0x2b;
	public static final int MESSAGE_EXPORT_CONTENT = 0x2c;
	public static final int MESSAGE_GET_HANDWRITING_THUMBNAIL = 0x2e;
	public static final int MESSAGE_DELETE_BOOKMARKS = 0x2f;
	public static final int MESSAGE_DELETE_COMMENTS = 0x30;
	public static final int MESSAGE_DELETE_HANDWRITINGS = 0x31;
	public static final int MESSAGE_DELETE_HIGHLIGHTS = 0x32;
	public static final int MESSAGE_IMPORT_ALL_CONTENT = 0x33;
	public static final int MESSAGE_EXPORT_ALL_CONTENT = 0x34;
	/**
	 * This field lacks the MESSAGE_ prefix, so the static block skips it and getMessageName(0x35)
	 * returns "NO SUCH MESSAGE( 53 )".
	 */
	public static final int CANCEL_DOWNLOAD = 0x35;

	/**
	 * Declared before the static block because static initializers run in textual order, so the
	 * HashMap exists when the block fills it. Its own name starts with MESSAGE_, so the scan also
	 * meets this field.
	 */
	public static final Map<Integer, String> MESSAGE_FIELDS_MAP = new HashMap<Integer, String>();
	static {
		// getFields returns only the public fields of this class and its supertypes, in no
		// specified order, so the nested interface's constants are not included.
		Field[] fields = ServiceContract.class.getFields();
		for (Field field : fields) {
			try {
				// The name prefix is the only filter, so any public field named MESSAGE_ that
				// holds a non-Integer value reaches the cast below.
				if (field.getName().startsWith("MESSAGE_")) {
					// For a static int field, get(null) returns a boxed Integer, so
					// MESSAGE_GET_PUBLICATION_META stores 8 mapped to
					// "MESSAGE_GET_PUBLICATION_META". For MESSAGE_FIELDS_MAP itself, get returns
					// the map, the cast throws ClassCastException, and the catch drops that field.
					MESSAGE_FIELDS_MAP.put((Integer)field.get(null), field.getName());
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (ClassCastException e) {}
		}
	}

	/**
	 * Returns the constant name registered for a code, or fallback text built from the decimal
	 * value when no name is registered.
	 */
	public static String getMessageName(int what) {
		// The fallback string is built on every call, even when a name is found; for 0x1c it reads
		// "NO SUCH MESSAGE( 28 )".
		String defaultName = "NO SUCH MESSAGE( " + what + " )";
		// what is autoboxed to Integer for the lookup. A notification code such as 4 resolves to
		// MESSAGE_GET_CATEGORIES, since the map holds only message codes.
		String result = MESSAGE_FIELDS_MAP.get(what);
		return result == null ? defaultName : result;
	}

	/**
	 * As interface members, these constants are implicitly public, static and final, and neither
	 * the MESSAGE_ scan nor getMessageName sees them.
	 */
	public interface ServiceContractConstants {

		/**
		 * The service class name and package name are plain strings, so renaming either one must
		 * be mirrored here by hand.
		 */
		public static final String SERVICE_CLASS_NAME = "com.samsung.elibrary.service.ElibraryService";
		public static final String SERVICE_PACKAGE_NAME = "com.samsung.ebook.reader";
		public static final String UID_PUBLICATION_ACTION_PROVIDER = "com.samsung.mr.ebook.publication.action.provider";

		/**
		 * Several key values differ from their constant names in spelling or style:
		 * KEY_CREATION_DATE is "creation.date" and KEY_COVER_PATH equals its own name. Use the
		 * constant rather than a typed literal.
		 */
		public static final String KEY_BITMAP = "bitmap";
		public static final String KEY_LIST = "list";
		public static final String KEY_PUBLICATION = "publication";
		public static final String KEY_CATEGORY = "category";
		public static final String KEY_STILLAGE = "stillage";
		public static final String KEY_START_POSITION = "start_position";
		public static final String KEY_CONTENT = "content";
		public static final String KEY_FORMAT = "format";
		public static final String KEY_ACCOUNT = "account";
		public static final String KEY_BOOKMARKS = "bookmarks";
		public static final String KEY_HIGHLIGHTS = "highlights";
		public static final String KEY_HANDWRITINGS = "handwritings";
		public static final String KEY_COMMENTS = "comments";
		public static final String KEY_TOCS = "tocs";
		public static final String KEY_AUTHOR = "author";
		public static final String KEY_ERROR = "error";
		public static final String KEY_CHAPTER = "chapter";
		public static final String KEY_EXTERNAL_RESOURCE_PROVIDER = "KEY_EXTERNAL_RESOURCE_PROVIDER_KEY";
		public static final String KEY_TITLE = "title";
		public static final String KEY_RANK = "rank";
		public static final String KEY_LISTENER_ID = "listener_id";
		public static final String KEY_CREATION_DATE = "creation.date";
		public static final String KEY_COUNT = "count";
		public static final String KEY_ID = "id";
		public static final String KEY_UID = "uid";
		public static final String KEY_DESCRIPTION = "description";
		public static final String KEY_LAST_OPENED_PUBLICATION_ID = "lastOpenedId";
		public static final String KEY_COMMENT = "comment";
		public static final String KEY_TEXT = "text";
		public static final String KEY_VERSION = "version";
		public static final String KEY_LOCATION = "location";
		public static final String KEY_PATH = "path";
		public static final String KEY_COVER_PATH = "KEY_COVER_PATH";
		public static final String KEY_COVER_SIZE = "cover_size";
		public static final String KEY_NAME = "name";
		public static final String KEY_VENDOR = "vendor";
		public static final String KEY_IDENTIFIER = "identifier";
		public static final String KEY_PUBLISHER = "publisher";
		public static final String KEY_PROGRESS = "progress";
		public static final String KEY_PROGRESS_CURRENT = "progressCurrent";
		public static final String KEY_PROGRESS_MAX = "progressMax";
		public static final String KEY_PERMISSIONS = "permissions";
		public static final String KEY_RIGHTS = "rights";
		/**
		 * KEY_RETURNBLE and KEY_RETURNABLE hold the same string, so either constant refers to the
		 * same entry.
		 */
		public static final String KEY_RETURNBLE = "returnable";

		public static final String KEY_APPLICATION = "application";
		public static final String KEY_NOTIFICATION = "notification";
		public static final String KEY_DIALOG = "dialog";
		public static final String KEY_CLOSE = "close";
		public static final String KEY_IMPORT = "import";
		public static final String KEY_LOAD = "load";
		public static final String KEY_DRM_CLIENT = "drm.client";
		public static final String KEY_FILENAME = "filename";
		public static final String KEY_DEACTIVATION = "deactivation";
		public static final String KEY_LOGIN = "login";
		public static final String KEY_OPEN = "open";
		public static final String KEY_ACTIVATION = "activation";
		public static final String KEY_INTENT = "intent";
		public static final String KEY_IS_IMPORTING = "isImporting";

		/**
		 * The import status uses the plain key "status", while the load status has its own key,
		 * "load_status".
		 */
		public static final String KEY_IMPORT_ACTION_STATUS = "status";
		public static final String KEY_ADDITIONAL_ACTION_DATA = "additional_info";
		public static final String KEY_ACSM_INFO_DATA = "acsm_info";
		public static final String KEY_IMPORT_INFO_DATA = "import_info";
		public static final String KEY_LOAD_ACTION_STATUS = "load_status";
		public static final String KEY_LOAD_INFO_DATA = "KEY_LOAD_INFO_DATA";
		public static final String KEY_LOAD_RESULT = "load_result";
		public static final String KEY_OPEN_INFO_DATA = "KEY_OPEN_INFO_DATA";
		public static final String KEY_OPEN_PAGE_LOCATION = "KEY_OPEN_PAGE_LOCATION";

		public static final String KEY_DEVICE_ACTIVATION_DATA = "device.activation.data";
		public static final String KEY_TYPE = "type";
		public static final String KEY_DEVICE = "device";
		public static final String KEY_FROM_LOCATION = "fromLocation";
		public static final String KEY_TO_LOCATION = "toLocation";
		public static final String KEY_SAVE_CONFIG = "sdcard.save.config";
		/**
		 * Holds the same string as IA_REQ_JOIN_ACCOUNT further down, so the two constants are
		 * interchangeable as values.
		 */
		public static final String KEY_JOIN_ACCOUNT = "importaction.request.join.account";

		public static final String KEY_PATH_LOADED_ACSM = "path.loaded.acsm";
		public static final String KEY_FULFILLMENT_ID = "fullfilmentID";
		public static final String KEY_RELEASED = "released";
		public static final String KEY_RESULT = "result";
		public static final String KEY_ALL_CONTENT = "all_content";

		public static final String KEY_RETURNABLE = "returnable";
		public static final String KEY_OPENING_TIME = "openingTime";
		public static final String KEY_URL = "URL_KEY";

		public static final String ACCESSIBLE_PACKAGE_NAME_SAMSUNGBOOKS = "com.sec.readershub";
		public static final String ACCESSIBLE_PACKAGE_NAME_CLIENT_SAMPLE = "com.samsung.client.sample";

		/**
		 * Load and import statuses share the strings "success", "failed" and "additionalAction",
		 * and LOAD_STATUS_ERROR equals KEY_ERROR. A receiver can tell them apart only by the key
		 * or message that carried them.
		 */
		public static final String LOAD_STATUS_SUCCESS = "success";
		public static final String LOAD_STATUS_FAILED = "failed";
		public static final String LOAD_STATUS_ERROR = "error";
		public static final String LOAD_STATUS_ADDITIONAL_ACTION = "additionalAction";
		// Import Actions state keys
		public static final String IMPORT_STATUS_SUCCESS = "success";
		/**
		 * Skipped and duplicate outcomes exist only in the import set and have no load
		 * counterpart.
		 */
		public static final String IMPORT_STATUS_SKIPPED = "skipped";
		public static final String IMPORT_STATUS_FAILED = "failed";
		public static final String IMPORT_STATUS_DUPLICATE = "duplicate";
		public static final String IMPORT_STATUS_ADDITIONAL_ACTION = "additionalAction";

		public static final String IE_ACSM_LOADING_PROGRESS = "importaction.acsm.loading.progress";
		public static final String IE_ACSM_LOADING_COMPLETE = "importaction.acsm.loading.complete";

		public static final String KEY_PASSWORD = "password";
		public static final String VIDEO_PROGRESS = "videoProgress";
		public static final String TOC_PROGRESS = "tocProgress";
		public static final String FORMAT_EPUB = "epubbookusercontent";
		public static final String FORMAT_PDF = "pdfbookusercontent";
		public static final String ACTION_SHOW_ERROR = "action.show.error";

		/**
		 * Import requests use the importaction. prefix and load requests the load.action. prefix,
		 * so a request such as a DRM password has two distinct strings, one per flow.
		 */
		public static final String IA_REQ_DRM_PASSHASH = "importaction.request.drm.passhash";
		public static final String IA_REQ_JOIN_ACCOUNT = "importaction.request.join.account";
		public static final String IA_REQ_DRM_PASSWORD = "importaction.request.drm.password";

		public static final String LA_REQ_DRM_PASSWORD = "load.action.request.drm.password";
		public static final String LA_REQ_DRM_PASSHASH = "load.action.request.drm.passhash";
		public static final String LA_REQ_JOIN_ACCOUNT = "load.action.request.join.account";

		/**
		 * These request names carry neither the import prefix nor the load prefix.
		 */
		public static final String ACTION_REQUEST_PASSWORD = "action.request.password";
		public static final String ACTION_REQUEST_PASSHASH = "action.request.passhash";

		/**
		 * These share the device.activation. prefix with KEY_DEVICE_ACTIVATION_DATA, and the two
		 * outcome strings differ only in their last segment.
		 */
		public static final String DEVICE_ACTIVATION_FAIL = "device.activation.fail";
		public static final String DEVICE_ACTIVATION_SUCCESS = "device.activation.success";
		public static final String KEY_DEVICE_ACTIVATION_STATUS = "device.activation.status";

		/**
		 * The INTENT.* strings name extras and the STATUS.* strings are download state values. All
		 * of them share the package-qualified contract prefix, while DOWNLOAD_PROGRESS_BR_FILTER
		 * drops the INTENT segment.
		 */
		public static final String DOWNLOAD_PROGRESS_INTENT_EXTRA = "com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PROGRESS";
		public static final String DOWNLOAD_PROGRESS_BR_FILTER = "com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS";
		public static final String DOWNLOAD_CONTENT_INFO_INTENT_EXTRA = "com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_CONTENT_INFO";
		public static final String DOWNLOAD_ACSM_PATH_INTENT_EXTRA = "com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PATH";
		public static final String DOWNLOAD_STATUS_INTENT_EXTRA = "com.samsung.elibrary.service.contract.INTENT.STATUS";
		public static final String DOWNLOADING = "com.samsung.elibrary.service.contract.STATUS.DOWNLOADING";
		public static final String DOWNLOAD_CANCEL = "com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_CANCEL";
		public static final String DOWNLOAD_ERROR = "com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_ERROR";
		public static final String START_DOWNLOAD = "com.samsung.elibrary.service.contract.STATUS.START_DOWNLOAD";
		public static final String FINISH_DOWNLOAD = "com.samsung.elibrary.service.contract.STATUS.FINISH_DOWNLOAD";

		/**
		 * Notification codes run consecutively from 4 to 16 and overlap the message code range
		 * numerically, so a notification value and a message value must not share one switch or
		 * one lookup.
		 */
		public static final int NOTIFICATION_CREATE_ACCOUNT = 4;

		public static final int NOTIFICATION_CREATE_CATEGORY = 5;

		public static final int NOTIFICATION_CREATE_STILLAGE = 6;

		public static final int NOTIFICATION_DELETE_ACCOUNT = 7;

		public static final int NOTIFICATION_DELETE_CATEGORY = 8;

		public static final int NOTIFICATION_DELETE_PUBLICATION = 9;

		public static final int NOTIFICATION_DELETE_STILLAGE = 10;

		public static final int NOTIFICATION_IMPORT_PUBLICATION = 11;

		public static final int NOTIFICATION_REMOVE_FROM_CATEGORY = 12;

		public static final int NOTIFICATION_RENAME_CATEGORY = 13;

		public static final int NOTIFICATION_SAVE_PUBLICATION_POSITIONS = 14;

		public static final int NOTIFICATION_ADD_TO_CATEGORY = 15;

		public static final int NOTIFICATION_IMPORT = 16;

		/**
		 * The two context keys differ only by the .continue suffix; the two keys below use the
		 * separate uri.real and uri.publication prefixes.
		 */
		public static final String URI_ACTION_CONTEXT = "uri.action.context";
		public static final String URI_ACTION_CONTEXT_CONTINUE = "uri.action.context.continue";

		public static final String URI_REAL_ACTION = "uri.real.action";
		public static final String URI_PUBLICATION_SCENARIO = "uri.publication.scenario";
	}
}
