package com.veldania.souyue.module;

import java.io.Serializable;

/** One navigation entry (a title). */
public class NavigationBar implements Serializable {
    private String title;

    /**
     * Null when Gson finds no title key.
     */
    public String title() { return title; }
}
