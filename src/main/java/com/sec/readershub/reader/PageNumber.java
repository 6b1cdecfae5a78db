/*
 * Serializable, comparable page position that converts to int and steps up or down by one or by a
 * given count.
 */
package com.sec.readershub.reader;

import java.io.Serializable;

public interface PageNumber extends Comparable<Object>, Serializable {
    int intValue();
    PageNumber createZero();
    PageNumber inc();
    PageNumber inc(int by);
    PageNumber dec();
    PageNumber dec(int by);
}
