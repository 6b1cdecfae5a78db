/*
 * Single-method callback that receives an account string through join.
 */
package com.samsung.elibrary.service.client.interfaces;

public interface JoinAccountProcessor {
    void join(String account);
}
