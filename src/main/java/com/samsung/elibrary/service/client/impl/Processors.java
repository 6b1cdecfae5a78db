/*
 * Holds one LoginProcessor and one JoinAccountProcessor that other client code can register and
 * read back; both getters return null until the matching setter has run, and a later set replaces
 * the earlier value.
 */
package com.samsung.elibrary.service.client.impl;

import com.samsung.elibrary.service.client.interfaces.JoinAccountProcessor;
import com.samsung.elibrary.service.client.interfaces.LoginProcessor;

public class Processors {
    private LoginProcessor login;
    private JoinAccountProcessor account;

    public void setLoginProcessor(LoginProcessor processor) {
        login = processor;
    }

    public void setJoinAccountProceccor(JoinAccountProcessor processor) {
        account = processor;

    }

    public LoginProcessor getLoginProcessor() {
        return login;
    }

    public JoinAccountProcessor getJoinAccountProcessor() {
        return account;
    }

}
