package com.veldania.souyue.module;

/** One score of the user; isZSB marks the coin balance (Gson). */
public class JiFen {
    /**
     * A string as received; parse it before doing any arithmetic.
     */
    private String num;
    private boolean isZSB;

    public boolean isZSB() { return isZSB; }
    public String getNum() { return num; }
}
