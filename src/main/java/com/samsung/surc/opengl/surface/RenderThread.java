/*
 * Runs a dedicated GL thread that executes queued Runnables and draws frames for an
 * OpenGLSurfaceRT. Producers call queueEvent or requestRender under the thread's monitor. Each
 * runCycle swaps the pending queue into an execution queue, runs those events outside the lock,
 * then draws once through the surface's listener and EGLManager if a render was requested. Surface
 * and context lifecycle requests are themselves events, so they run in order with other work on
 * this thread. SyncEvents make the caller block until the event has run, and requestDestroy's
 * event ends the loop.
 */
package com.samsung.surc.opengl.surface;

import android.view.SurfaceHolder;

import com.samsung.common.debug.Log;

import java.util.LinkedList;
import java.util.List;

class RenderThread extends Thread
{

    /**
     * Pending events filled by queueEvent, guarded by this object's monitor.
     */
    List<Runnable> mEventQueue = new LinkedList<Runnable>();
    /**
     * Events being run by the current cycle. It is swapped with mEventQueue under the lock, so
     * producers can keep adding while these run.
     */
    List<Runnable> mEventQueueForExecution = new LinkedList<Runnable>();
    /**
     * Set by requestRender and by successful surface events, then read and reset once per cycle.
     * Several requests before a cycle therefore yield one frame.
     */
    boolean mRenderRequested = false;
    /**
     * Cleared only by requestDestroy's event. Once it is false, runCycle returns false and run
     * exits.
     */
    boolean mIsRunning = true;

    boolean mIsSurfaceChanged = false;

    private OpenGLSurfaceRT mOpenGLSurfaceRT;

    int mWidth;
    int mHeight;

    public RenderThread(OpenGLSurfaceRT lOpenGLSurfaceRT)
    {
        mOpenGLSurfaceRT = lOpenGLSurfaceRT;
    }

    @Override
    public void run()
    {
        while (runCycle())
        {
            // runs until the thread is stopped
        }
        // Events queued behind the destroy event are discarded without running.
        synchronized (this)
        {
            mEventQueue.clear();
            mEventQueueForExecution.clear();
        }
    }

    private boolean runCycle()
    {
        if (mIsRunning)
        {
            // Get the event queue
            int lEventCount;
            boolean requestedRender;
            synchronized (this)
            {
                // swap the queues
                List<Runnable> temp = mEventQueue;
                mEventQueue = mEventQueueForExecution;
                mEventQueueForExecution = temp;
                // Counting under the lock fixes this cycle's work. Events queued later land in the
                // other list and wait for the next cycle.
                lEventCount = mEventQueueForExecution.size();

                requestedRender = mRenderRequested;
                mRenderRequested = false;

                // With no events and no request, the thread waits. After notify, lEventCount is
                // still 0 and requestedRender is false, so this cycle does nothing more and the
                // next one swaps in whatever arrived.
                if (lEventCount == 0 && !requestedRender)
                {

                    // Wait for an event.
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }
                }
            }

            // Execute events in the event queue.
            for (int i = 0; i < lEventCount; i++)
            {
                // Runs outside the lock, so producers are not blocked while events execute.
                Runnable lRunnable = mEventQueueForExecution.remove(0);
                lRunnable.run();
                if (lRunnable instanceof SyncEvent)
                {
                    synchronized (this)
                    {
                        // Wakes the caller blocked in queueEvent on this SyncEvent.
                        notify();
                    }
                }

                // Checked after each event, so the destroy event stops the loop at once and drops
                // the events behind it.
                if (!mIsRunning)
                {
                    mEventQueueForExecution.clear();
                    return false;
                }
            }

            // Now the drawing part
            EGLManager lEGLManager = null;
            OpenGLContextListener lOpenGLSurfaceListener = null;
            if (mOpenGLSurfaceRT != null)
            {
                lEGLManager = mOpenGLSurfaceRT.getEGLManager();
                lOpenGLSurfaceListener = mOpenGLSurfaceRT.getListener();
            }

            // Draws only when a render was requested and a surface exists. The swap then shows the
            // frame the listener just drew.
            if (requestedRender && lEGLManager != null && lEGLManager.isSurfaceCreated() && lOpenGLSurfaceListener != null && mOpenGLSurfaceRT != null)
            {
                lOpenGLSurfaceListener.onDraw(mOpenGLSurfaceRT, lEGLManager.getGL());
                lEGLManager.swapBuffers();
            }
            return true;
        }
        return false;
    }

    public void requestDestroy()
    {
        queueEvent(new Runnable()
        {

            @Override
            public String toString()
            {
                return "RenderThread::requestDestroy";
            }

            @Override
            public void run()
            {
                // Cleared first so runCycle exits right after this event returns.
                mIsRunning = false;
                EGLManager lEGLManager = null;
                OpenGLContextListener lOpenGLSurfaceListener = null;
                if (mOpenGLSurfaceRT != null)
                {
                    lEGLManager = mOpenGLSurfaceRT.getEGLManager();
                    lOpenGLSurfaceListener = mOpenGLSurfaceRT.getListener();
                }

                // The surface is released before the context, and each listener callback comes
                // before the matching EGL release.
                if (lEGLManager != null && lEGLManager.isSurfaceCreated())
                {
                    if (lOpenGLSurfaceListener != null)
                        lOpenGLSurfaceListener.onOpenGLContextLost(mOpenGLSurfaceRT, lEGLManager.getGL());
                    lEGLManager.destroySurface();
                }
                if (lEGLManager != null && lEGLManager.isContextCreated())
                {
                    if (lOpenGLSurfaceListener != null)
                        lOpenGLSurfaceListener.onOpenGLContextDestroyed(mOpenGLSurfaceRT, lEGLManager.getGL());
                    lEGLManager.destroyContext();
                }
                mOpenGLSurfaceRT = null;
            }
        });
    }

    public void requestSurfaceChanged(final SurfaceHolder holder, final int width, final int height, boolean waitForComplete)
    {
        Runnable runnable = new Runnable()
        {

            @Override
            public String toString()
            {
                return "RenderThread::requestSurfaceChanged";
            }

            @Override
            public void run()
            {
                EGLManager lEGLManager = null;
                OpenGLContextListener lOpenGLSurfaceListener = null;
                if (mOpenGLSurfaceRT != null)
                {
                    lEGLManager = mOpenGLSurfaceRT.getEGLManager();
                    lOpenGLSurfaceListener = mOpenGLSurfaceRT.getListener();
                }

                // An existing context is reused, and a new surface on it only reports
                // onOpenGLContextObtained. If the surface can't be made, the context is torn down
                // so the block below can try a fresh one.
                if (lEGLManager != null && lEGLManager.isContextCreated())
                {
                    if (lEGLManager.createSurface(holder))
                    {
                        if (lOpenGLSurfaceListener != null)
                        {
                        	//surfacechanged
                            lOpenGLSurfaceListener.onOpenGLContextObtained(mOpenGLSurfaceRT, lEGLManager.getGL(), width, height);
                            // The next cycle reads this flag and draws at the new size. It is set
                            // only when a listener exists to draw.
                            mRenderRequested = true;
                        }
                    }
                    else
                    {
                        if (lOpenGLSurfaceListener != null)
                            lOpenGLSurfaceListener.onOpenGLContextDestroyed(mOpenGLSurfaceRT, lEGLManager.getGL());
                        lEGLManager.destroyContext();
                    }
                }

                // Also reached after the failure path above. A new context and surface report
                // onOpenGLContextCreated and then onOpenGLContextObtained, and a surface failure
                // undoes the new context again.
                if (lEGLManager != null && !lEGLManager.isContextCreated())
                {
                    if (lEGLManager.createContext())
                    {
                        if (lEGLManager.createSurface(holder))
                        {
                        	//surfacecreated
                            if (lOpenGLSurfaceListener != null)
                            {
                            	Log.i("onPteTouchHandlerListenerMulti", "OpenGLSurfaceRT requestSurfaceChanged()");
                                lOpenGLSurfaceListener.onOpenGLContextCreated(mOpenGLSurfaceRT, lEGLManager.getGL());
                                lOpenGLSurfaceListener.onOpenGLContextObtained(mOpenGLSurfaceRT, lEGLManager.getGL(), width, height);
                                mRenderRequested = true;
                            }
                        }
                        else
                        {
                            lEGLManager.destroyContext();
                        }
                    }
                }

            }
        };

        // With waitForComplete the work is wrapped in a SyncEvent, so this call blocks until the
        // render thread has run it.
        if (waitForComplete)
        {
            queueEvent(new SyncEvent()
            {

                @Override
                public String toString()
                {
                    return runnable.toString();
                }

                @Override
                public void run()
                {
                    runnable.run();
                }
            });
        }
        else
        {
            queueEvent(runnable);
        }
    }

    public void requestSurfaceDestroyed()
    {
        queueEvent(new Runnable()
        {

            @Override
            public String toString()
            {
                return "RenderThread::requestSurfaceDestroyed";
            }

            @Override
            public void run()
            {
                EGLManager lEGLManager = null;
                OpenGLContextListener lOpenGLSurfaceListener = null;
                if (mOpenGLSurfaceRT != null)
                {
                    lEGLManager = mOpenGLSurfaceRT.getEGLManager();
                    lOpenGLSurfaceListener = mOpenGLSurfaceRT.getListener();
                }
                // Only the surface is released. The context stays, so a later surface change can
                // reuse it.
                if (lEGLManager != null && lEGLManager.isSurfaceCreated())
                {
                    if (lOpenGLSurfaceListener != null)
                        lOpenGLSurfaceListener.onOpenGLContextLost(mOpenGLSurfaceRT, lEGLManager.getGL());
                    lEGLManager.destroySurface();
                }
            }
        });
    }

    public void requestRender()
    {
        synchronized (this)
        {
            // notify wakes runCycle if it is waiting for work.
            mRenderRequested = true;
            notify();
        }
    }

    public void queueEvent(Runnable event)
    {
        synchronized (this)
        {
            // Appends to the pending list, which runCycle swaps in on its next cycle and runs in
            // the order the events were added.
            mEventQueue.add(event);
            notify();
            // A SyncEvent's caller waits until the render thread has run it and notified.
            if (event instanceof SyncEvent)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    // ignore
                }
            }
        }
    }

    /*
     * events of this type notify the thread's monitor once they have run
     */
    static abstract class SyncEvent implements Runnable
    {

    }

}
