/*
 * Shared constants for contact code: database version numbers, HTTP status codes, event-bus keys,
 * app display types, follow states and a date-format factory.
 */
package com.nd.android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class ContactConst {

	/**
	 * Mutable and 0 until some code assigns it, so reads before then see 0.
	 */
	public static int WIN_WIDTH = 0;

	/**
	 * Private so the class is used only through its static members.
	 */
	private ContactConst() {

	}

	public static final int DB_VERSION_1 = 1;
	public static final int DB_VERSION_2 = 2;
	public static final int DB_VERSION_3 = 3;
	public static final int DB_VERSION_4 = 4;
	public static final int DB_VERSION_5 = 5;
	public static final int DB_VERSION_6 = 6;
	public static final int DB_VERSION_7 = 7;
	public static final int DB_VERSION_8 = 8;
	public static final int DB_VERSION_9 = 9;
	public static final int DB_VERSION_10 = 10;
	public static final int DB_VERSION_11 = 11;
	public static final int DB_VERSION_12 = 12;
	public static final int DB_VERSION_13 = 13;
	public static final int DB_VERSION_14 = 14;
	/**
	 * Builds a new formatter on each call because SimpleDateFormat keeps internal state and is not
	 * safe to share across threads. The pattern is 24-hour and accurate to milliseconds, and uses
	 * the default locale and time zone.
	 */
	public static DateFormat getDateFormat() {
		DateFormat DB_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return DB_DATE_FORMATTER;

	}


	public static final int RGB_1 = 255;
	public static final int RGB_2 = 228;

	public static final int ROTATION_DURATION = 500;

	public static final int DEGREE_90 = 90;
	public static final int SECOND_60 = 60;

	public static final int SELECT_USER = 50;
	public static final int CANCEL_USER = 51;
	public static final int SELECT_EMPTY = 52;

	public static final int ROLE_2 = 2;
	public static final int ROLE_8 = 8;
	public static final int ROLE_16 = 16;

	/**
	 * Unlike most fields here, these are not final, so any code can reassign them.
	 */
	public static String FOLLOWED = "followed";
	public static String UNFOLLOWED = "unfollowed";

	/** Http响应*/
	public final static int HTTP_CODE_200 = 200;
	public final static int HTTP_CODE_201 = 201;
	public final static int HTTP_CODE_401 = 401;
	public final static int HTTP_CODE_403 = 403;
	public final static int HTTP_CODE_404 = 404;
	public final static int HTTP_CODE_405 = 405;
	public final static int HTTP_CODE_406 = 406;
	public final static int HTTP_CODE_407 = 407;
	public final static int HTTP_CODE_409 = 409;
	public final static int HTTP_CODE_415 = 415;

	/**
	 * Event-bus keys, matched by string value.
	 */
	public static class EVENT_BUS_KEY{
		public final static String SYNC_UNIT_SUCCESS = "SYNC_UNIT_SUCCESS";
		public final static String SYNC_UNIT_FAIL = "SYNC_UNIT_FAIL";
		public final static String GROUP_CHANGE = "GROUP_CHANGE";
		public final static String SCREENING_FINISHE = "SCREENING_FINISHE";
	}

	public static class FRIEND_BUS_KEY{
		public final static String FRIEND_LIST_REFRESH = "FRIEND_LIST_REFRESH";
		public final static String UPDATE_NEW_FANS_FACE = "UPDATE_NEW_FANS_FACE";
	}
	
	/**
	 * Numeric app display types: 0, 1, 2 and 9.
	 */
	public static class APP_SHOW_TYPE{
		/** app展示类型 */
		public final static int APP_SHOW_ND = 0;
		public final static int APP_SHOW_XY = 1;
		public final static int APP_SHOW_5IUP = 2;
		public final static int APP_SHOW_NORMAL = 9;
	}

	public static final int GROUP_MEMBER_GRADE_2 = 2;
	public static final int GROUP_MEMBER_GRADE_3 = 3;

}
