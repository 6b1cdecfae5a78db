/*
 * Publication subtype that adds no fields or behavior of its own.
 */
package com.sec.readershub.db.library;

public class EPublication extends Publication {
}
