/*
 * Walks a box list in order and joins each run of neighbours into one wider box. A neighbour joins
 * when both its top and bottom lie within a tolerance of the run's first box. Both overloads run
 * the same loop, one over a raw four-per-box array and one over an existing Boxes. The tolerance
 * is an eighth of the first box's height, or 10 when there are no boxes.
 */
package com.sec.readershub.pdf.model;

import java.util.ArrayList;

public class BoxesOptimiser {
    public static Boxes optimiseRects(double[] rects) {
        
        ArrayList<Double> temprects = new ArrayList<Double>();
        Boxes tmp = new Boxes(rects);
        double delta;
        if (tmp.size() > 0) {

            // For a first box of height 16, delta is 2. A later box whose top differs by exactly 2
            // is not merged, because the test is strict.
            delta = tmp.get(0).height()/8;
        } else {
            delta = 10;
        }
        Box current = null;

        for (int i = 0; i < tmp.size(); ++i) {
            
            if (i == 0 && tmp.size() > 0){

                current = tmp.get(0);
            } else if (current!=null){
                
                // Current keeps the run's first top and bottom, so drift is measured against the
                // start of the run, not the previous box.
                if (Math.abs(current.top() - tmp.get(i).top()) < delta && Math.abs(current.bottom() - tmp.get(i).bottom()) < delta) {

                    // The merged box keeps the run's left, top and bottom and takes the new right:
                    // (0,0,10,16) then (12,1,20,17) gives (0,0,20,16). If the new right lies left
                    // of the run's left, valueOf swaps the two.
                    current = Boxes.valueOf(current.left(), current.top(), tmp.get(i).right(), current.bottom());
                } else {
                    // Flushes the closed run before starting a new one at this box.
                    temprects.add(current.left());
                    temprects.add(current.top());
                    temprects.add(current.right());
                    temprects.add(current.bottom());
                    current = tmp.get(i);
                }
            }
            
            // The final iteration flushes the open run, so empty input never reaches here and
            // yields an empty Boxes.
            if (i == tmp.size() - 1) {

                if (current != null) {
                    temprects.add(current.left());
                    temprects.add(current.top());
                    temprects.add(current.right());
                    temprects.add(current.bottom());
                }
            }
        }
        // Unboxes the collected values into the flat array that Boxes needs, four per merged box.
        double[] simpleArray = new double[temprects.size()];

        for (int i = 0; i < temprects.size(); i++) {
            simpleArray[i] = temprects.get(i).doubleValue();
        }
        
        return new Boxes(simpleArray);

    }

    /**
     * Same merge as the array overload. The given Boxes is only read, and the result is a new
     * instance.
     */
    public static Boxes optimiseRects(Boxes rects) {

        ArrayList<Double> temprects = new ArrayList<Double>();
        Boxes tmp = rects;
        double delta;
        if (tmp.size() > 0) {

            delta = tmp.get(0).height()/8;
        } else {
            delta = 10;
        }
        Box current = null;

        for (int i = 0; i < tmp.size(); ++i) {
            
            if (i == 0 && tmp.size() > 0){

                current = tmp.get(0);
                
            } else if (current!=null){

                if (Math.abs(current.top() - tmp.get(i).top()) < delta && Math.abs(current.bottom() - tmp.get(i).bottom()) < delta) {

                    current = Boxes.valueOf(current.left(), current.top(), tmp.get(i).right(), current.bottom());
                } else {
                    temprects.add(current.left());
                    temprects.add(current.top());
                    temprects.add(current.right());
                    temprects.add(current.bottom());
                    current = tmp.get(i);
                }

                
            }
            
            if (i == tmp.size() - 1) {

                if (current != null) {
                    temprects.add(current.left());
                    temprects.add(current.top());
                    temprects.add(current.right());
                    temprects.add(current.bottom());
                }
            }
        }


        double[] simpleArray = new double[temprects.size()];

        for (int i = 0; i < temprects.size(); i++) {
            simpleArray[i] = temprects.get(i).doubleValue();
        }

        return new Boxes(simpleArray);
    }

}
