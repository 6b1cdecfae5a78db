package com.sec.readershub.bookshelf.common.engine.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.samsung.common.debug.Log;
import com.sec.readershub.bookshelf.common.engine.os.ThreadPoolTask;

import java.net.URI;

import org.apache.http.message.HeaderGroup;

/*!
    @brief Http Client를 구현하는 Class 들의 Super Class

    Http Request 처리를 담당하며, 내부에서 Http Request 처리가 done되면 done 메소드가,
    throwError되면 throwError 메소드가 호출된다. handler를 이용하여
    각 method들이 main UI thread에서 실행될 수 있도록 한다. UI thread는 main looper를
    이용하고, Http Request는 별도의 background thread에서 수행할 수 있다.
    Http Client 호출객체는 이 class를 상속 받아서 처리해야 한다.
*/
public abstract class AbstractHttpClient<T> implements IAsyncHttpClient {
    private Handler handler;
    /**
     * Written only inside the posted runnable, so it holds the code of the most recent done
     * delivered on the handler's thread.
     */
    private int responseCode;

    protected URI uri;
    protected HeaderGroup headers;
    protected ResponseHandlerPlus<T> responseHandler;

    public AbstractHttpClient() {
        // Callbacks go to the main looper unless setHandler or execute(Handler) replaces this
        // handler.
        handler = new Handler(Looper.getMainLooper());
    }

    /*!
        @brief Http Request 가 실행 된 후 완료 된 경우 호출됨

        @param result  Http Response 제작한 객체
     */
    public abstract void done(T result);

    /*!
        @brief Http Request 가 실행중 Error 발생한 경우 호출됨

        @param ex  실행중 발생한 예외
     */
    public abstract void throwError(Exception ex);

    /*!
        @brief done 메소드를 UI Thread에서 수행될 수 있게 하도록 hander에 post한다.

        @param result  Http Response 제작한 객체
        @param rcode  Http Client 요청 후 응답받은 Response Code
     */
    protected void runOnParent(
            final T result, final int rcode) {
        handler.post(new Runnable() {
            public void run() {
                /*
                 * since there could by another request in other thread within the same client.
                 * and it sets its own respeonse code and call run method.
                 * and some delayed request sets its own response code after finished.
                 * the responese code of its done semantic will be written another request's code.
                 * so, it should save response code first and call its done method.
                 */
                responseCode = rcode;
                done(result);
            }
        });
    }

    /*!
        @brief throwError 메소드를 UI Thread에서 수행될 수 있게 하도록 hander에 post한다.

        @param ex  Http Request 가 실행중 Error 발생 시 발생한 예외 객체
     */
    protected void throwOnParent(final Exception ex) {
        // Logged on the calling thread at once, before throwError is posted.
        Log.e("HttpClientPoolManager", ex.getMessage(), ex);

        handler.post(new Runnable() {
            public void run() {
                throwError(ex);
            }
        });
    }

    /*!
        @brief UI thread의 handler를 설정한다.

        @param handler  UI thread의 handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /*!
        @brief execute() 메소드가 실행된 후 done() 이 호출되기 전까지의 response code를 반환한다.

        @return  Http Request 실행 후 응답받은 Response code
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The handler stays replaced for every later call on this client, not just for this request.
     */
    public void execute(Handler handler) {
        setHandler(handler);
        execute();
    }

    /**
     * Runs execute on an AsyncTask, and callbacks go to whatever handler is currently set.
     */
    public void executeAsync() {
        new AsyncTask<IAsyncHttpClient, Integer, Void>() {
            protected Void doInBackground(IAsyncHttpClient... clients) {
                clients[0].execute();
                return null;
            }
        }.execute(this);
    }
    
    /**
     * setHandler runs inside execute(handler), so the handler is swapped on the background thread
     * just before the request starts.
     */
    public void executeAsync(final Handler handler) {
        new ThreadPoolTask<IAsyncHttpClient, Void>() {
            protected Void doInBackground(IAsyncHttpClient... clients) {
                clients[0].execute(handler);
                return null;
            }
        }.execute(this);
    }
}
