/*
 * Holds the fixed values that the dictionary service classes share. These are the size and font
 * sent when a meaning image is requested, the result codes a widget creation reports, the Intent
 * key strings for full mode, and the DicInfo table. Each DicInfo entry records one lookup
 * direction with its app kind, numeric dictionary type, package, service class, activity class and
 * display label. The service classes pass getDicType from their entry to both remote lookups, so
 * each code must match what the remote service expects.
 */
package com.sec.readershub.epub.view.ebook.reader.dictionary;

/**
 * Holds only static constants and a nested enum, with no instance state.
 */
public class WidgetData {
	/* 위젯 width, height */
	public static final int MEANVIEW_WIDTH = 300;
	/**
	 * Width, height and FONT_SIZE are passed unchanged as setWidgetMeanImage arguments in both
	 * services. The code attaches no unit to them, so changing any of them alters every requested
	 * meaning image.
	 */
	public static final int MEANVIEW_HEIGHT = 300;
	
	/* 폰트 사이즈 */
	public static final int FONT_SIZE = 17;
	
	/* 위젯 생성 관련 */
	public static final int CREATE_FAIL = 0;
	/**
	 * mCallbackHandler compares the result only against CREATE_SUCCESS, so CREATE_FAIL and any
	 * other value are treated alike and produce no update.
	 */
	public static final int CREATE_SUCCESS = 1;
	
	/* 위젯 full mode를 위한 객체 */
	public static final String INTENT_MODE_NAME = "display_mode";
	/**
	 * INTENT_MODE_VALUE is the value stored under the INTENT_MODE_NAME key. Intent extras match on
	 * exact strings, so the sender and the receiver must use these same constants.
	 */
	public static final String INTENT_MODE_VALUE = "display_mode_view";
	/**
	 * These are the extra keys for the searched word, its suid and the dictionary. Renaming any of
	 * them stops reads of Intents built with the old key.
	 */
	public static final String INTENT_EXTRA_WORD_NAME = "search_word";
	public static final String INTENT_EXTRA_WORD_SUID = "search_suid";
	public static final String INTENT_EXTRA_DICTIONARY_NAME = "dic_type";
	/* 사전 정보 */ 
	public static enum DicInfo {

		/**
		 * Arguments are, in order: app kind, type code, package, service class, activity class and
		 * label. Entries mostly come in pairs, one per direction, that share the app kind and all
		 * three component names. This first entry stands alone under app kind 0, and app kind 26
		 * is shared by four entries. Every type code in the table is distinct, so the type code,
		 * not the app kind, identifies a single direction.
		 */
		DEDT_COLLINS_ENGTOENG(0, 256, "com.cylazo.diodict.p1.engeng", "com.cylazo.diodict.p1.engeng.service.DioDictService", "com.cylazo.diodict.p1.engeng.DioDictActivity", "ENG-ENG"), // ENG->ENG
		DEDT_COLLINS_ENGTOSPA(1, 262, "com.cylazo.diodict.p1.engspa", "com.cylazo.diodict.p1.engspa.service.DioDictService", "com.cylazo.diodict.p1.engspa.DioDictActivity", "ENG-SPA"), // ENG->SPA
		DEDT_COLLINS_SPATOENG(1, 263, "com.cylazo.diodict.p1.engspa", "com.cylazo.diodict.p1.engspa.service.DioDictService", "com.cylazo.diodict.p1.engspa.DioDictActivity", "SPA-ENG"), // SPA->ENG
		DEDT_COLLINS_ENGTOITA(2, 270, "com.cylazo.diodict.p1.engita", "com.cylazo.diodict.p1.engita.service.DioDictService", "com.cylazo.diodict.p1.engita.DioDictActivity", "ENG-ITA"), // ENG->ITA
		DEDT_COLLINS_ITATOENG(2, 271, "com.cylazo.diodict.p1.engita", "com.cylazo.diodict.p1.engita.service.DioDictService", "com.cylazo.diodict.p1.engita.DioDictActivity", "ITA-ENG"), // ITA->ENG
		DEDT_COLLINS_ENGTOFRA(3, 268, "com.cylazo.diodict.p1.engfra", "com.cylazo.diodict.p1.engfra.service.DioDictService", "com.cylazo.diodict.p1.engfra.DioDictActivity", "ENG-FRA"), // ENG->FRA
		DEDT_COLLINS_FRATOENG(3, 269, "com.cylazo.diodict.p1.engfra", "com.cylazo.diodict.p1.engfra.service.DioDictService", "com.cylazo.diodict.p1.engfra.DioDictActivity", "FRA-ENG"), // FRA->ENG
		DEDT_COLLINS_ENGTOGER(4, 266, "com.cylazo.diodict.p1.engger", "com.cylazo.diodict.p1.engger.service.DioDictService", "com.cylazo.diodict.p1.engger.DioDictActivity", "ENG-GER"), // ENG->GER
		DEDT_COLLINS_GERTOENG(4, 267, "com.cylazo.diodict.p1.engger", "com.cylazo.diodict.p1.engger.service.DioDictService", "com.cylazo.diodict.p1.engger.DioDictActivity", "GER-ENG"), // GER->ENG
		DEDT_COLLINS_ENGTOPOR(5, 264, "com.cylazo.diodict.p1.engpor", "com.cylazo.diodict.p1.engpor.service.DioDictService", "com.cylazo.diodict.p1.engpor.DioDictActivity", "ENG-POR"), // ENG->POR
		DEDT_COLLINS_PORTOENG(5, 265, "com.cylazo.diodict.p1.engpor", "com.cylazo.diodict.p1.engpor.service.DioDictService", "com.cylazo.diodict.p1.engpor.DioDictActivity", "POR-ENG"), // POR->ENG
		DEDT_COLLINS_ENGTOMAL(6, 272, "com.cylazo.diodict.p1.engmal", "com.cylazo.diodict.p1.engmal.service.DioDictService", "com.cylazo.diodict.p1.engmal.DioDictActivity", "ENG-MAL"), // ENG->MAL
		DEDT_COLLINS_MALTOENG(6, 273, "com.cylazo.diodict.p1.engmal", "com.cylazo.diodict.p1.engmal.service.DioDictService", "com.cylazo.diodict.p1.engmal.DioDictActivity", "MAL-ENG"), // MAL->ENG
		DEDT_COLLINS_ENGTOGRE(7, 278, "com.cylazo.diodict.p1.enggre", "com.cylazo.diodict.p1.enggre.service.DioDictService", "com.cylazo.diodict.p1.enggre.DioDictActivity", "ENG-GRE"), // ENG->GRE
		DEDT_COLLINS_GRETOENG(7, 279, "com.cylazo.diodict.p1.enggre", "com.cylazo.diodict.p1.enggre.service.DioDictService", "com.cylazo.diodict.p1.enggre.DioDictActivity", "GRE-ENG"), // GRE->ENG
		DEDT_COLLINS_ENGTOPOL(8, 280, "com.cylazo.diodict.p1.engpol", "com.cylazo.diodict.p1.engpol.service.DioDictService", "com.cylazo.diodict.p1.engpol.DioDictActivity", "ENG-POL"), // ENG->POL
		DEDT_COLLINS_POLTOENG(8, 281, "com.cylazo.diodict.p1.engpol", "com.cylazo.diodict.p1.engpol.service.DioDictService", "com.cylazo.diodict.p1.engpol.DioDictActivity", "POL-ENG"), // POL->ENG
		/**
		 * From here through the NOR pair, the English-source entry has the higher code: ENG-TUR is
		 * 2059 and TUR-ENG is 2058. This is the reverse of ENG-SPA 262 and SPA-ENG 263 above, so a
		 * reverse direction's code cannot be derived by adding one and must be looked up here.
		 */
		DEDT_COLLINS_ENGTOTUR(9, 2059, "com.cylazo.diodict.p1.engtur", "com.cylazo.diodict.p1.engtur.service.DioDictService", "com.cylazo.diodict.p1.engtur.DioDictActivity", "ENG-TUR"), // ENG->TUR
		DEDT_COLLINS_TURTOENG(9, 2058, "com.cylazo.diodict.p1.engtur", "com.cylazo.diodict.p1.engtur.service.DioDictService", "com.cylazo.diodict.p1.engtur.DioDictActivity", "TUR-ENG"), // TUR->ENG
		DEDT_COLLINS_ENGTODUT(10, 2065, "com.cylazo.diodict.p1.engdut", "com.cylazo.diodict.p1.engdut.service.DioDictService", "com.cylazo.diodict.p1.engdut.DioDictActivity", "ENG-DUT"), // ENG->DUT
		DEDT_COLLINS_DUTTOENG(10, 2064, "com.cylazo.diodict.p1.engdut", "com.cylazo.diodict.p1.engdut.service.DioDictService", "com.cylazo.diodict.p1.engdut.DioDictActivity", "DUT-ENG"), // DUT->ENG
		DEDT_COLLINS_ENGTODAN(11, 2061, "com.cylazo.diodict.p1.engdan", "com.cylazo.diodict.p1.engdan.service.DioDictService", "com.cylazo.diodict.p1.engdan.DioDictActivity", "ENG-DAN"), // ENG->DAN
		DEDT_COLLINS_DANTOENG(11, 2060, "com.cylazo.diodict.p1.engdan", "com.cylazo.diodict.p1.engdan.service.DioDictService", "com.cylazo.diodict.p1.engdan.DioDictActivity", "DAN-ENG"), // DAN->ENG
		DEDT_COLLINS_ENGTOSWE(12, 2069, "com.cylazo.diodict.p1.engswe", "com.cylazo.diodict.p1.engswe.service.DioDictService", "com.cylazo.diodict.p1.engswe.DioDictActivity", "ENG-SWE"), // ENG->SWE
		DEDT_COLLINS_SWETOENG(12, 2068, "com.cylazo.diodict.p1.engswe", "com.cylazo.diodict.p1.engswe.service.DioDictService", "com.cylazo.diodict.p1.engswe.DioDictActivity", "SWE-ENG"), // SWE->ENG
		DEDT_COLLINS_ENGTOFIN(13, 2063, "com.cylazo.diodict.p1.engfin", "com.cylazo.diodict.p1.engfin.service.DioDictService", "com.cylazo.diodict.p1.engfin.DioDictActivity", "ENG-FIN"), // ENG->FIN
		DEDT_COLLINS_FINTOENG(13, 2062, "com.cylazo.diodict.p1.engfin", "com.cylazo.diodict.p1.engfin.service.DioDictService", "com.cylazo.diodict.p1.engfin.DioDictActivity", "FIN-ENG"), // FIN->ENG
		DEDT_COLLINS_ENGTONOR(14, 2067, "com.cylazo.diodict.p1.engnor", "com.cylazo.diodict.p1.engnor.service.DioDictService", "com.cylazo.diodict.p1.engnor.DioDictActivity", "ENG-NOR"), // ENG->NOR
		DEDT_COLLINS_NORTOENG(14, 2066, "com.cylazo.diodict.p1.engnor", "com.cylazo.diodict.p1.engnor.service.DioDictService", "com.cylazo.diodict.p1.engnor.DioDictActivity", "NOR-ENG"), // NOR->ENG
		/**
		 * The VIE pair (app kind 15) uses the engvie package, the same package as the service
		 * interface that ServiceVietnamese imports. The KOR-VIE pair below has its own package.
		 */
		DEDT_COLLINS_ENGTOVIE(15, 2564, "com.cylazo.diodict.p1.engvie", "com.cylazo.diodict.p1.engvie.service.DioDictService", "com.cylazo.diodict.p1.engvie.DioDictActivity", "ENG-VIE"), // ENG->VIE
		DEDT_COLLINS_VIETOENG(15, 2565, "com.cylazo.diodict.p1.engvie", "com.cylazo.diodict.p1.engvie.service.DioDictService", "com.cylazo.diodict.p1.engvie.DioDictActivity", "VIE-ENG"), // VIE->ENG
		DEDT_COLLINS_KORTOVIE(16, 276, "com.cylazo.diodict.p1.korvie", "com.cylazo.diodict.p1.korvie.service.DioDictService", "com.cylazo.diodict.p1.korvie.DioDictActivity", "KOR-VIE"), // KOR->VIE
		DEDT_COLLINS_VIETOKOR(16, 277, "com.cylazo.diodict.p1.korvie", "com.cylazo.diodict.p1.korvie.service.DioDictService", "com.cylazo.diodict.p1.korvie.DioDictActivity", "VIE-KOR"), // VIE->KOR
		DEDT_COLLINS_ENGTOTHA(17, 2566, "com.cylazo.diodict.p1.engtha", "com.cylazo.diodict.p1.engtha.service.DioDictService", "com.cylazo.diodict.p1.engtha.DioDictActivity", "ENG-THA"), // ENG->THA
		DEDT_COLLINS_THATOENG(17, 2567, "com.cylazo.diodict.p1.engtha", "com.cylazo.diodict.p1.engtha.service.DioDictService", "com.cylazo.diodict.p1.engtha.DioDictActivity", "THA-ENG"), // THA->ENG
		DEDT_COLLINS_ENGTOIND(18, 2562, "com.cylazo.diodict.p1.engind", "com.cylazo.diodict.p1.engind.service.DioDictService", "com.cylazo.diodict.p1.engind.DioDictActivity", "ENG-IND"), // ENG->IND
		DEDT_COLLINS_INDTOENG(18, 2563, "com.cylazo.diodict.p1.engind", "com.cylazo.diodict.p1.engind.service.DioDictService", "com.cylazo.diodict.p1.engind.DioDictActivity", "IND-ENG"), // IND->ENG
		DEDT_COLLINS_ENGTORUS(19, 512, 	"com.cylazo.diodict.p1.engrus", "com.cylazo.diodict.p1.engrus.service.DioDictService", "com.cylazo.diodict.p1.engrus.DioDictActivity", "ENG-RUS"), // ENG->RUS
		DEDT_COLLINS_RUSTOENG(19, 513, 	"com.cylazo.diodict.p1.engrus", "com.cylazo.diodict.p1.engrus.service.DioDictService", "com.cylazo.diodict.p1.engrus.DioDictActivity", "RUS-ENG"), // RUS->ENG
		DEDT_COLLINS_ENGTOUKR(20, 516, 	"com.cylazo.diodict.p1.engukr", "com.cylazo.diodict.p1.engukr.service.DioDictService", "com.cylazo.diodict.p1.engukr.DioDictActivity", "ENG-UKR"), // ENG->UKR
		DEDT_COLLINS_UKRTOENG(20, 517, 	"com.cylazo.diodict.p1.engukr", "com.cylazo.diodict.p1.engukr.service.DioDictService", "com.cylazo.diodict.p1.engukr.DioDictActivity", "UKR-ENG"), // UKR->ENG
		DEDT_COLLINS_ENGTOARA(21, 2560, "com.cylazo.diodict.p1.engara", "com.cylazo.diodict.p1.engara.service.DioDictService", "com.cylazo.diodict.p1.engara.DioDictActivity", "ENG-ARA"), // ENG->ARA
		DEDT_COLLINS_ARATOENG(21, 2561, "com.cylazo.diodict.p1.engara", "com.cylazo.diodict.p1.engara.service.DioDictService", "com.cylazo.diodict.p1.engara.DioDictActivity", "ARA-ENG"), // ARA->ENG
		/**
		 * The HIN codes are 2569 and 2576, which are not adjacent, so even within a pair the two
		 * codes need not differ by one.
		 */
		DEDT_COLLINS_ENGTOHIN(22, 2569, "com.cylazo.diodict.p1.enghin", "com.cylazo.diodict.p1.enghin.service.DioDictService", "com.cylazo.diodict.p1.enghin.DioDictActivity", "ENG-HIN"), // ENG->HIN
		DEDT_COLLINS_HINTOENG(22, 2576, "com.cylazo.diodict.p1.enghin", "com.cylazo.diodict.p1.enghin.service.DioDictService", "com.cylazo.diodict.p1.enghin.DioDictActivity", "HIN-ENG"), // HIN->ENG
		/**
		 * App kind 23 uses the engurd package, the same package as the service interface that
		 * ServiceUrdu imports.
		 */
		DEDT_COLLINS_ENGTOURD(23, 2579, "com.cylazo.diodict.p1.engurd", "com.cylazo.diodict.p1.engurd.service.DioDictService", "com.cylazo.diodict.p1.engurd.DioDictActivity", "ENG-URD"), // ENG->URD
		DEDT_COLLINS_URDTOENG(23, 2580, "com.cylazo.diodict.p1.engurd", "com.cylazo.diodict.p1.engurd.service.DioDictService", "com.cylazo.diodict.p1.engurd.DioDictActivity", "URD-ENG"), // URD->ENG
		DEDT_COLLINS_ENGTOFAR(24, 2581, "com.cylazo.diodict.p1.engfar", "com.cylazo.diodict.p1.engfar.service.DioDictService", "com.cylazo.diodict.p1.engfar.DioDictActivity", "ENG-FAR"), // ENG->FAR
		DEDT_COLLINS_FARTOENG(24, 2582, "com.cylazo.diodict.p1.engfar", "com.cylazo.diodict.p1.engfar.service.DioDictService", "com.cylazo.diodict.p1.engfar.DioDictActivity", "FAR-ENG"), // FAR->ENG
		DEDT_COLLINS_ENGTOPIL(25, 2583, "com.cylazo.diodict.p1.engpil", "com.cylazo.diodict.p1.engpil.service.DioDictService", "com.cylazo.diodict.p1.engpil.DioDictActivity", "ENG-PIL"), // ENG->PIL
		DEDT_COLLINS_PILTOENG(25, 2584, "com.cylazo.diodict.p1.engpil", "com.cylazo.diodict.p1.engpil.service.DioDictService", "com.cylazo.diodict.p1.engpil.DioDictActivity", "PIL-ENG"), // PIL->ENG

		/**
		 * App kind 26 covers the four JPN entries here, all naming one package and one service, so
		 * a lookup by app kind alone yields four candidates and the type code must pick the
		 * direction. JPN-ENG 1795 is listed before ENG-JPN 1794.
		 */
		DEDT_OBUNSHA_JPNTOENG(26, 1795, "com.cylazo.diodict.p1.japan", "com.cylazo.diodict.p1.japan.service.DioDictService", "com.cylazo.diodict.p1.japan.DioDictActivity", "JPN-ENG"), // JPN->ENG
		DEDT_OBUNSHA_ENGTOJPN(26, 1794, "com.cylazo.diodict.p1.japan", "com.cylazo.diodict.p1.japan.service.DioDictService", "com.cylazo.diodict.p1.japan.DioDictActivity", "ENG-JPN"), // ENG->JPN

		/**
		 * 62952 lies far outside the other codes but still fits an int, and it is passed on like
		 * any other type code.
		 */
		DEDT_KS_KORTOJPN(26, 62952, "com.cylazo.diodict.p1.japan", "com.cylazo.diodict.p1.japan.service.DioDictService", "com.cylazo.diodict.p1.japan.DioDictActivity", "KOR-JPN"), // KOR->JPN
		DEDT_KS_JPNTOKOR(26, 2585, "com.cylazo.diodict.p1.japan", "com.cylazo.diodict.p1.japan.service.DioDictService", "com.cylazo.diodict.p1.japan.DioDictActivity", "JPN-KOR"); // JPN->KOR
		

		/**
		 * Only dictype is final, but nothing in the enum assigns a field outside the constructor,
		 * so each entry's values are fixed once the table loads.
		 */
		private int appkind;
		private final int dictype;
		private String package_name;
		private String serviceclass_name;
		private String activityclass_name;
		private String dictionary_name;

		/**
		 * The first parameter, named type, is stored as appkind, not dictype, and the second is
		 * the type code. A new entry must keep this order; DEDT_COLLINS_ENGTOURD, for example,
		 * passes app kind 23 and code 2579.
		 */
		DicInfo(int type, int dictype, String package_name, String serviceclass_name, String activityclass_name, String dictionary_name) {

			this.appkind = type;
			this.dictype = dictype;
			this.package_name = package_name;
			this.serviceclass_name = serviceclass_name;
			this.activityclass_name = activityclass_name;
			this.dictionary_name = dictionary_name;

		}

		/**
		 * The app kind is the same for both directions of a pair and for all four app kind 26
		 * entries, so it groups entries by shared package.
		 */
		public int getAppKind() {
			return this.appkind;
		}

		/**
		 * Both service classes pass this code to setWidgetMeanImage and getWordMean, so it selects
		 * the dictionary direction the remote service uses.
		 */
		public int getDicType() {
			return this.dictype;
		}

		/**
		 * Together with getServiceClassName and getActivityClassName, this returns the component
		 * strings stored for the entry. Both directions of a pair return identical strings.
		 */
		public String getPackageName() {
			return this.package_name;
		}

		public String getServiceClassName() {
			return this.serviceclass_name;
		}

		public String getActivityClassName() {
			return this.activityclass_name;
		}

		/**
		 * Returns the label with the source language first, e.g. "URD-ENG" for
		 * DEDT_COLLINS_URDTOENG.
		 */
		public String getDictionaryName() {
			return this.dictionary_name;
		}

	}
}
