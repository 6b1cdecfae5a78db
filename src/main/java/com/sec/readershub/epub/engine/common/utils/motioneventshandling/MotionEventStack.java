/*
 * Keeps a gesture's touch events newest-first and derives positions, deltas, travel distance and
 * finger speed from them. add puts each event at the front, so the head is the latest event. The
 * tail is the first event added since the last clear, and the getDown methods read it as the
 * touch-down point. The getDown methods, getLastEvent and distanceFromFirstTouche read the head or
 * tail directly, so they throw NoSuchElementException on an empty stack.
 */
package com.sec.readershub.epub.engine.common.utils.motioneventshandling;

import android.view.MotionEvent;

import com.samsung.common.debug.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class MotionEventStack {

    /**
     * Minimum stack size for a speed estimate; with fewer than four events the speed is 0.
     */
    final float EVENT_COUNT_TO_IGNORE = 4.0f;
    LinkedList<MotionEvent> motionEvents;

    public MotionEventStack() {
        motionEvents = new LinkedList<MotionEvent>();
    }

    public float getDownX() {
        return motionEvents.getLast().getX();
    }

    public float getDownY() {
        return motionEvents.getLast().getY();
    }

    /**
     * Returns the head, which is the newest event because add inserts at the front.
     */
    public MotionEvent getLastEvent() {
        return motionEvents.getFirst();
    }

    /**
     * Newest minus second-newest coordinate; the check needs more than two events, so stacks of up
     * to two events yield 0.
     */
    private float getLastDelta(boolean isHorizontal) {
        float result = 0.f;
        if (motionEvents.size() > 2) {
            Iterator<MotionEvent> iterator = this.motionEvents.iterator();
            MotionEvent currentItem = iterator.next();
            MotionEvent prevItem = iterator.next();
            if (isHorizontal) {
                result = currentItem.getX() - prevItem.getX();
            } else {
                result = currentItem.getY() - prevItem.getY();
            }
        }
        return result;
    }

    public float getLastDeltaY() {
        return getLastDelta(false);
    }

    public float getLastDeltaX() {
        return getLastDelta(true);
    }

    /**
     * Straight-line distance from the earliest to the newest event, truncated toward zero; offsets
     * of 3 and 4 give 5.
     */
    public int distanceFromFirstTouche() {
        return (int) Math.sqrt(Math.pow(motionEvents.getFirst().getX() - motionEvents.getLast().getX(), 2)
                + Math.pow(motionEvents.getFirst().getY() - motionEvents.getLast().getY(), 2));
    }

    public void add(MotionEvent motionEvent) {
        motionEvents.addFirst(motionEvent);
    }

    public void clear() {
        motionEvents.clear();
    }

    /**
     * Walks from the newest event backward, keeping distance equal to the newest coordinate minus
     * the current event's, and returns distance over elapsed milliseconds. With timeToCount 100
     * and Y values newest-first 100, 90, 80, 85 at times 50, 40, 30, 20: the 90 event sets
     * distance to 10, the 80 event raises it to 20 with time 20, and the 85 event reverses
     * direction, so time becomes 30 and the walk stops, giving 20/30 ≈ 0.67.
     */
    private float fingerSpeed(int timeToCount, boolean trackYDistance) {

        float result = 0.0f;
        float distance = 0.0f;
        float countedTime = 0.0f;

        Log.i("bookshelf_scroll", "MotionEventStack vertical calculating sizee = " + motionEvents.size());

        if (motionEvents.size() < EVENT_COUNT_TO_IGNORE) {
            Log.i("bookshelf_scroll", "MotionEventStack not enought events IGNORE");
            return result;
        } else {
            // The newest event is the reference point; the equals check skips it inside the loop.
            MotionEvent last = motionEvents.getFirst();
            for (MotionEvent event : motionEvents) {
                if (event.equals(last)) {
                    Log.i("bookshelf_scroll", "MotionEventStack first event");
                    continue;
                } else {

                    // An event older than the window ends the walk; its full gap becomes the time,
                    // but its distance is not added.
                    if (last.getEventTime() - event.getEventTime() > timeToCount) {
                        countedTime = last.getEventTime() - event.getEventTime();
                        Log.i("bookshelf_scroll", "MotionEventStack time left STOP counting");
                        break;
                    }

                    float currentY = event.getY();
                    float lastY = last.getY();
                    float currentX = event.getX();
                    float lastX = last.getX();

                    // Step from the position reached so far to this event; adding it keeps
                    // distance equal to the newest coordinate minus this one.
                    float currentYDistance = lastY - distance - currentY;
                    float currentXDistance = lastX - distance - currentX;

                    // The first moving event only seeds distance and leaves countedTime at 0, so
                    // if no later step counts, the speed is 0; events that have not moved are
                    // skipped.
                    if (distance == 0.0f) {
                        if (trackYDistance) {
                            if (currentYDistance != 0.0f) { //- if actual record not simular to previous Y
                                Log.i("bookshelf_scroll", "MotionEventStack first calculated");
                                distance = lastY - currentY;
                                continue;
                            } else {
                                Log.i("bookshelf_scroll", "MotionEventStack same event as previous SKIP");
                                continue;
                            }
                        } else {
                            if (currentXDistance != 0.0f) { //- if actual record not simular to previous X
                                Log.i("bookshelf_scroll", "MotionEventStack first calculated");
                                distance = lastX - currentX;
                                continue;
                            } else {
                                Log.i("bookshelf_scroll", "MotionEventStack same event as previous SKIP");
                                continue;
                            }
                        }
                    } else {

                        if (trackYDistance) {
                            // signum of a zero step is 0, so an event at the same position as the
                            // previous one also ends the count.
                            if (Math.signum(distance) != Math.signum(currentYDistance)) { //- if sign of actual Y distance changed STOP counting
                                countedTime = last.getEventTime() - event.getEventTime();
                                Log.i("bookshelf_scroll", "MotionEventStack reverse STOP");
                                break;
                            } else {
                                Log.i("bookshelf_scroll", "MotionEventStack process");
                                distance += currentYDistance;                          //- processing distance
                                countedTime = last.getEventTime() - event.getEventTime();

                            }
                        } else {

                            if (Math.signum(distance) != Math.signum(currentXDistance)) { //- if sign of actual X distance changed STOP counting
                                countedTime = last.getEventTime() - event.getEventTime();
                                Log.i("bookshelf_scroll", "MotionEventStack reverse STOP");
                                break;
                            } else {
                                Log.i("bookshelf_scroll", "MotionEventStack process");
                                distance += currentXDistance;                          //- processing distance
                                countedTime = last.getEventTime() - event.getEventTime();

                            }
                        }
                    }
                }
            }
        }
        Log.i("bookshelf_scroll", "yDistance = " + distance + " countedTime = " + countedTime);

        // A positive speed means the newest coordinate is larger than the older ones.
        if (distance != 0.0f && countedTime != 0.0f) {
            Log.i("bookshelf_scroll", "return = " + distance / countedTime);
            result = distance / countedTime;
        }
        return result;
    }

    public float verticalFingerSpeed(int timeToCount) {
        return fingerSpeed(timeToCount, true);
    }

    public float horizontalFingerSpeed(int timeToCount) {
        return fingerSpeed(timeToCount, false);
    }
}
