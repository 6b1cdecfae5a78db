package com.sec.readershub.epub.view.ebook.reader;

import android.app.Activity;
import android.content.Intent;

import com.samsung.common.debug.Log;

/**
 * Starter that launches a custom requested activity.
 * <p/>
 * Set the request with the static method setRequest() in {@see PreStarter} before this activity is resumed. Without a request
 * nothing additional is done. <br/>
 * Example of usage: <br/>
 * <p/>
 * <code><pre>
 * PreStarter.Request req = new PreStarter.Request(Request.Action.START, TestActivity.class);
 * PreStarter.setRequest(req);
 * </pre></code>
 */

public class PreStarter extends BaseStarter {

    protected static String      TAG     = "PreStarter";
    /**
     * Shared by all instances and set before this activity resumes. It is never cleared, only its
     * action reset, so startRequestActivity can still read the class after the timer.
     */
    protected static Request                     request;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "OnResume()");
        doActionWithRequest();
    }

    /**
     * Decide depending on request to do some additional action.
     */
    protected void doActionWithRequest() {
        // Each request acts once: its action becomes NONE afterwards, so a later resume does
        // nothing until a new request is set.
        if (request != null) {
            switch (request.getAction()) {
                case START:
                    /*
                     * The requested activity is started when the FinishTimer finishes.
                     */
                    timer = new FinishTimer(1, 10000);
                    timer.start();

                    break;

                case FINISH:
                    finish();
                    break;

                default:
                    break;
            }

            request.setAction(Request.Action.NONE);
        }
    }


    @Override
    protected void startRequestActivity() {
        Intent in = new Intent();
        in.setAction(Intent.ACTION_MAIN);

        // The package part is the application's package name, which may differ from the
        // activity's Java package.
        in.setClassName(getPackageName(), request.getRequestActivity().getName());
        // Lets the started activity tell that it was launched from here.
        in.putExtra("PreStarter", true);
        startActivity(in);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void setRequest(Request request) {
        PreStarter.request = request;
    }

    /**
     * Class representing request from preStarter.
     */
    public static class Request {

        public enum Action {
            START, FINISH, NONE;
        }

        private Action action;
        private Class<? extends Activity> requestActivity;

        /**
         * Constructor for request.
         * 
         * @param action
         *            {Action}
         * @param requestClass
         *            class name.
         */
        public Request(Action action, Class<? extends Activity> requestClass) {
            this.action = action;
            this.requestActivity = requestClass;
        }

        public Class<? extends Activity> getRequestActivity() {
            return requestActivity;
        }

        /**
         * Method to take action from request.
         * 
         * @return {PreStarter.Request.Action}
         */
        public Action getAction() {
            return this.action;
        }

        public void setAction(Action a) {
            this.action = a;
        }
    }

    /**
     * When the timer ends, starts the requested activity and logs the time since the base timer
     * last started.
     */
    protected class FinishTimer extends BaseStarter.FinishTimer {

        public FinishTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.w(TAG, "TIMER TIME: " + (System.currentTimeMillis() - lastTimerStart));

            startRequestActivity();
            Log.w(TAG, "onFinish");
        }
    }
}
