package code.samsung.drm;

/**
 * Error codes are grouped by range: 0 is success, 1 to ERR_LAST are normal errors, the 10000s
 * cover license and file errors, the 19000s detections, and the 20000s setup and authentication.
 */
public class SDRMError {
	/** 성공하였습니다. */
	public final static int		ERR_SUCCEED				= 0;
	/** 최초 이전 날짜의 DRM 콘텐츠를 사용할 수 없다는 의미입니다. */
	public final static int		ERR_LIC_BEFORE_DATE	=	10000;
	/** 라이선스의 유효기간이 만료되었습니다. */
	public final static int		ERR_LIC_AFTER_DATE	=	10001;
	/** 라이선스가 없습니다. */
	public final static int		ERR_LIC_NOT_FOUND	=	10002;
	/** 해당 라이선스는 내 라이선스가 아닙니다. */
	public final static int		ERR_LIC_USER_ID		=	10003;
	/** 라이선스가 옳바르지 않습니다. */
	public final static int		ERR_LIC_INVALID		=	10004;
	/** 코어 모듈을 다시 init 할 경우에 나타납니다.*/
	public final static int	ERR_RE_INIT			=	10009;
	/**
	 * Ranges: 10100 covers the DRM header and rights-object store, 10200 file access, 10300 the
	 * server response, and 10400 the local HTTP server. Values inside a range are not contiguous;
	 * for example, 10304 to 10309 and 10317 to 10324 are unused.
	 */
	public final static int		ERR_NONE_DRM		=	10100;
	public final static int		ERR_DRM_HEADER		=	10101;
	public final static int		ERR_DRM_HEADER_SIG	=	10102;
	public final static int		ERR_RO_EMPTY		=	10103;
	public final static int		ERR_RO_FILE			=	10104;
	public final static int		ERR_RO_FILE_SIG		= 	10105;
	public final static int		ERR_DB_VERSION		=	10106;
	public final static int		ERR_RES_PARSE		=	10300;
	public final static int		ERR_RES_SIG			=	10301;
	public final static int		ERR_RES_NO_HAVE_SIG	=	10302;
	public final static int		ERR_RES_BASE64		=	10303;
	/**
	 * ERR_RES_REASON starts the server-reported block that runs from 10310 to 10316.
	 * ERR_RES_NETWORK sits alone at 10325 after a gap.
	 */
	public final static int		ERR_RES_REASON		=	10310;
	/** DRM Server 측의 설정 정보에 문제 생김  */
	public final static int		ERR_RES_SERVER_CONF	=	10311;
	public final static int		ERR_RES_SERVER_KEY	=	10312;
	public final static int		ERR_RES_INVALID_REQ	=	10313;
	public final static int		ERR_RES_DB			=	10314;
	public final static int		ERR_RES_LIC_GEN		=	10315;
	public final static int		ERR_RES_INVALID_SK	=	10316;
	/** Network 에러가 발생했습니다. */
	public final static int		ERR_RES_NETWORK			=	10325;
	
	// 파일이 너무 작다.
	public final static int		ERR_FSMALL	=	10200;
	public final static int		ERR_FEOF	=	10201;
	public final static int		ERR_FILE_CID	=	10202;
	public final static int		ERR_FILE_NOT_SDRM_FILE	=	10203;
	public final static int		ERR_FILE_NOT_SUPPORT	=	10204;
	public final static int		ERR_FILE_DRM_PARSE	=	10205;
	public final static int		ERR_FILE_NOT_DRM_PARSE	=	10206;
	public final static int		ERR_FILE_NOT_OPENED	=	10207;
	public final static int		ERR_FILE_OPEN_ERROR	=	10208;
	public final static int		ERR_FILE_CONNECTION_ERROR	=	10209;
	// Local HTTP Error
	public final static int		ERR_HTTP_PATH	=	10400;
	public final static int		ERR_HTTP_ALREADY_RUNNING	=	10401;
	public final static int		ERR_HTTP_FILE_OPEN	=	10402;
	
	/**
	 * 21000 sits apart from the 2000x setup codes that follow, so a check for the 20001 to 20009
	 * block does not include it.
	 */
	public final static int		ERR_INVALID_DEVICE_CERT	=	21000;
	/**
	 * The *_NEED_SET codes run from 20001 to 20006, and the block continues with ERR_APP_INFO at
	 * 20007 through ERR_ENCRYPT_MESSAGE at 20009. The next free value is 20010.
	 */
	public final static int		ERR_DEVICE_ID_NEED_SET	=	20001;
	public final static int		ERR_USER_ID_NEED_SET	=	20002;
	public final static int		ERR_LA_SERVER_NEED_SET	=	20003;
	public final static int		ERR_SECURE_TIME_SERVER_NEED_SET	=	20004;
	public final static int		ERR_RO_PATH_NEED_SET	=	20005;
	public final static int		ERR_CERT_PATH_NEED_SET	=	20006;

	// Detected protective Number
	/** Rooting 여부 단말로써 DRM을 사용할 수 없습니다  */
	public final static int DETECTED_ROOTING = 19000;	
	/** Promiscuous Mode 입니다 */
	public final static int DETECTED_PROMISCUOUS_MODE = 19001;
	/**
	 * The 19000 block is kept clear of the license and file errors, so a detection number never
	 * equals an error code.
	 */
	public final static int DETECTED_GATE_CRASHER = 19002;
	
	// MediaPlayer Error Code
	
	public final static int MEDIA_DETECTED_ROOTING = 19000;
	public final static int MEDIA_DETECTED_PROMISCUOUS_MODE = 19001;
	public final static int MEDIA_DETECTED_GATE_CRASHER = 19002;
	
	public final static int ERR_APP_INFO = 20007;
	public final static int ERR_APP_AUTHENTICATION = 20008;
	/** 메시지 암호화에서 에러가 났습니다. */
	public final static int ERR_ENCRYPT_MESSAGE = 20009;
	
	
	// normal errors
	public final static int ERR_PERM		= 1;	// operation not permitted
	/**
	 * These follow BSD errno numbering, which differs from Linux from 11 onward: here 11 is
	 * ERR_DEADLK and ERR_AGAIN is 35, while Linux uses 11 for EAGAIN.
	 */
	public final static int ERR_NOENT		= 2;	// no such file or directory
	public final static int ERR_SRCH		= 3;	// no such proecss
	public final static int ERR_INTR		= 4;	// interrupted system call
	public final static int ERR_IO			= 5;	// input/outout error
	public final static int ERR_NXIO		= 6;	// device not configured
	public final static int ERR_2BIG		= 7;	// argument list too long
	public final static int ERR_NOEXEC		= 8;	// exec format error
	public final static int ERR_BADF		= 9;	// bad file descriptor
	public final static int ERR_CHILD		= 10	;	// no child processes
	public final static int ERR_DEADLK		= 11;	// resource deadlock avoided
	public final static int ERR_NOMEM		= 12;	// cannot allocation memory
	public final static int ERR_ACCES		= 13;	// permission denied
	public final static int ERR_FAULT		= 14	;	// bad address
	public final static int ERR_NOTBLK		= 15;	// block device required
	public final static int ERR_BUSY		= 16;	// device busy
	public final static int ERR_EXIST		= 17;	// file exists
	public final static int ERR_XDEV		= 18	;	// cross-device link
	public final static int ERR_NODEV		= 19;	// operation not supported by device
	public final static int ERR_NOTDIR		= 20;	// not a directory
	public final static int ERR_ISDIR		= 21;	// is a directory
	public final static int ERR_INVAL		= 22;	// invalid argument
	public final static int ERR_NFILE		= 23;	// file table overflow
	public final static int ERR_MFILE		= 24;	// too many opend files
	public final static int ERR_NOTTY		= 25	;	// inappropriate ioctl for device
	public final static int ERR_TXTBSY		= 26;	// text file busy
	public final static int ERR_FBIG		= 27;	// file too large
	public final static int ERR_NOSPC		= 28;	// no space left on device
	public final static int ERR_SPIPE		= 29;	// illegal seek
	public final static int ERR_ROFS		= 30  ;	// read-only file system
	public final static int ERR_MLINK		= 31  ;	// too many links
	public final static int ERR_PIPE		= 32;	// broken pipe
	public final static int ERR_DOM			= 33		;	// numerical arg out of domain
	public final static int ERR_RANGE		= 34		;	// result too large
	public final static int ERR_AGAIN		= 35		; // resource temporarily unavailable : /* EWOULDBLOCK */
	public final static int ERR_INPROGRESS	= 36		; // operation now in progress
	public final static int ERR_ALREADY		= 37		; // operation already in progress
	public final static int ERR_NOTSOCK		= 38		;	// socket operation on non-socket
	public final static int ERR_DESTADDRREQ	= 39		;	// destination address required
	public final static int ERR_MSGSIZE		= 40		;	// message too long
	public final static int ERR_PROTOTYPE	= 41		;	// protocol wrong type for socket
	public final static int ERR_NOPROTOOPT	= 42		;	// protocol not available
	public final static int ERR_PROTONOSUPPORT = 43		;	// protocol not supported
	public final static int ERR_SOCKTNOSUPPORT = 44		;	// socket type not supported
	public final static int ERR_OPNOTSUPP	= 45	;	// operation not supported
	public final static int ERR_PFNOSUPPORT	= 46	;	// protocol family not supported
	public final static int ERR_AFNOSUPPORT	= 47	;	// address family not supported by protocol family
	public final static int ERR_ADDRINUSE	= 48	;	// address already in use
	public final static int ERR_ADDRNOTAVAIL= 49	;	// can't assign requested address
	public final static int ERR_NETDOWN		= 50;	// network is down
	public final static int ERR_NETUNREACH	= 51	;	// network is unreachable
	public final static int ERR_NETRESET	= 52	;	// network dropped connection on reset
	public final static int ERR_CONNABORTED	= 53	;	// software caused connection abort
	public final static int ERR_CONNRESET	= 54	;	// connection reset by peer
	public final static int ERR_NOBUFS		= 55	;	// no buffer space available
	public final static int ERR_ISCONN		= 56	;	// socket is already connected
	public final static int ERR_NOTCONN		= 57	;	// socket is not connected
	public final static int ERR_SHUTDOWN	= 58	;	// can't send after socket shutdown
	public final static int ERR_TOOMANYREFS	= 59	;	// too many references: can't splice
	public final static int ERR_TIMEDOUT	= 60	;	// operation timed out
	public final static int ERR_CONNREFUSED	= 61	;	// connection refused
	public final static int ERR_LOOP		= 62;	// too many levels of symbolic links
	public final static int ERR_NAMETOOLONG	= 63	;	// file name too long
	public final static int ERR_HOSTDOWN	= 64	;	// host is down
	public final static int ERR_HOSTUNREACH	= 65	;	// no route to host
	public final static int ERR_NOTEMPTY	= 66	;	// directory not empty
	public final static int ERR_PROCLIM		= 67	;	// too many processes
	public final static int ERR_USERS		= 68	;	// too many users
	public final static int ERR_DQUOT		= 69;	// disc quota exceeded
	public final static int ERR_STALE		= 70  ;	// stale NFS file handle
	public final static int ERR_REMOTE		= 71 ;	/* Too many levels of remote in path */
	public final static int ERR_BADRPC		= 72;	// RPC struct is bad
	public final static int ERR_RPCMISMATCH	= 73;	// RPC version wrong
	public final static int ERR_PROGUNAVAIL	= 74;	// RPC prog not avail
	public final static int ERR_PROGMISMATCH= 75;	// program version wrong
	public final static int ERR_PROCUNAVAIL	= 76;	// bad procedure for program
	public final static int ERR_NOLCK		= 77;	// no locks available
	public final static int ERR_NOSYS		= 78;	// function not implemented
	public final static int ERR_FTYPE		= 79;	// inappropriate file type or format
	public final static int ERR_AUTH		= 80;	// authentication error
	public final static int ERR_NEEDAUTH	= 81;	// need authenticator
	public final static int ERR_IDRM		= 82;	// identifier removed
	public final static int ERR_NOMSG		= 83  ;	// no message of desired type
	public final static int ERR_OVERFLOW	= 84;	// value too large to be stored in data type
	public final static int ERR_CANCELED	= 85  ;	// operation canceled
	public final static int ERR_ILSEQ		= 86;	//	ILLEGAL BYTE SEQUENCE		
	/**
	 * This has the same value as ERR_ILSEQ; any code from 1 to ERR_LAST is a normal error. Raise
	 * it when a normal error is added after 86.
	 */
	public final static int ERR_LAST		= 86;	//	last normal error number
}
