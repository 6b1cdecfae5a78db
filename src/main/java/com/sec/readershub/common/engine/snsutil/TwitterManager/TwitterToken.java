/*
 * Holds Twitter API keys, consumer credentials, a login request code and an intent action string
 * as compile-time constants read by other code; nothing here is computed or changes at run time.
 */
package com.sec.readershub.common.engine.snsutil.TwitterManager;

public class TwitterToken {
	
	public final static String TWITTER_API_KEY = "YOUR_TWITTER_API_KEY";
	public final static String TWITPIC_API_KEY = "YOUR_TWITPIC_API_KEY";
	public final static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public final static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public final static int TWITTER_LOGIN_CODE = 10;
	
	public final static String MOVE_TWITTER_LOGIN = "com.android.twittercon.TWITTER_LOGIN";
}
