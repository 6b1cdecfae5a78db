/*
 * Keeps the active touch motions in a TreeMap keyed by each MotionState's pId, so iteration runs
 * in ascending id order. Callers add or replace motions one at a time with putMotion, replace the
 * whole set with updateMotions, and drop them with removeMotion or cancelMotions. The query
 * methods then read start and current coordinates and times from the stored states. An id of -1
 * means "no motion": given it or an unknown id, lookups return -1, a (-1, -1) point, {-1, -1}
 * times or null instead of throwing.
 */
package com.samsung.surc.effects.pagechange.ppte.single;

import com.samsung.surc.effects.pagechange.ppte.MotionState;

import java.util.Iterator;
import java.util.TreeMap;

public class MotionsGetter {
    private TreeMap<Integer, MotionState> mMotions = new TreeMap<Integer, MotionState>();

    public class Point2D {
        public float x, y;
        public Point2D(float argX, float argY) { x = argX; y = argY; }
    }

    /**
     * Scans keys in ascending order and returns the first one, other than id, whose TimeStart is
     * strictly later than id's. For example, with {1: start 100, 4: start 250}, id 1 gives 4 and
     * id 4 gives -1. It returns -1 for -1, for an unknown id, or when no other motion started
     * later.
     */
    public int getNextMotionId(int id) {
        if (id == -1) return -1;
        if (mMotions.get(id) == null) return -1;

        long currentMotionStartTime = mMotions.get(id).TimeStart;
        Iterator<Integer> it = mMotions.keySet().iterator();
        while (it.hasNext()) {
            int key = it.next().intValue();
            if (key != id) {
                if (mMotions.get(key).TimeStart > currentMotionStartTime)
                    return key;
            }
        }
        return -1;
    }

    /**
     * Picks the motion with the smallest TimeCur, not TimeStart. The strict < keeps the lowest key
     * on ties, and an empty map returns -1.
     */
    public int getFirstMotionId() {
        int firstMotionId = -1;
        long firstMotionPointTime =0;

        if (mMotions.size() > 0) {
            boolean isFirst = true;
            Iterator it = mMotions.keySet().iterator();
            while (it.hasNext()) {
                int key = (Integer) it.next();
                if (isFirst) {
                    firstMotionId = key;
                    firstMotionPointTime = mMotions.get(key).TimeCur;
                    isFirst = false;
                } else {
                    long currentPointTime = mMotions.get(key).TimeCur;
                    if (currentPointTime < firstMotionPointTime) {
                        firstMotionId = key;
                        firstMotionPointTime = currentPointTime;
                    }
                }
            }
        }
        return firstMotionId;
    }

    public Point2D getMotionCurCoords(int id) {
        Point2D ret = new Point2D(-1, -1);

        if (id == -1) return ret;
        MotionState p = mMotions.get(id);
        if (p != null) {
            ret.x = p.XCurrent;
            ret.y = p.YCurrent;
        }
        return ret;

    }

    public Point2D getMotionStartCoords(int id) {
        Point2D ret = new Point2D(-1, -1);

        if (id == -1) return ret;
        MotionState p = mMotions.get(id);
        if (p != null) {
            ret.x = p.XStart;
            ret.y = p.YStart;
        }
        return ret;
    }

    public void setMotionStartCoords(int id, Point2D ptStart) {
        if (id == -1) return;
        MotionState p = mMotions.get(id);
        if (p != null) {
            p.XStart = ptStart.x;
            p.YStart = ptStart.y;
        }
    }

    public long[] getMotionTimes(int id) {
        long[] ret = {-1, -1};
        
        if (id == -1) return ret;
        
        MotionState mInfo = mMotions.get(id);
        if (mInfo != null) {
            ret[0] = mInfo.TimeStart;
            ret[1] = mInfo.TimeCur;
        }

        return ret;
    }

    public boolean isMotionExists(int id) {
        return mMotions.containsKey(id);
    }

    public int getMotionsCount() {
        return mMotions.size();
    }

    public MotionState getMotion(int id) {
        if (id == -1) return null;
        
        return mMotions.get(id);
    }
    
    /**
     * A motion whose pId is already stored replaces the old entry.
     */
    public void putMotion(MotionState p) {
        mMotions.put(p.pId, p);
    }
            
    public boolean removeMotion(int id) {
        if (mMotions.containsKey(id)) {
            mMotions.remove(id);
            return true;
        }
        return false;
    }

    /**
     * Drops every stored motion first, so pointers missing from the array are gone afterwards, and
     * with duplicate pIds the later element wins. It returns true even for an empty array.
     */
    public boolean updateMotions(MotionState[] motions) {
        mMotions.clear();
        for (int i = 0; i < motions.length; ++i) {
            MotionState p = motions[i];
            mMotions.put(p.pId, p);
        }
        return true;
    }
    
    /**
     * Reports whether anything was cleared, so callers can skip a redraw when there was nothing to
     * cancel.
     */
    public boolean cancelMotions() {
        boolean ret = false;
        if (!mMotions.isEmpty()) {
            ret = true;
        }
        mMotions.clear();
        return ret;
    }
    
}
