/*
 * A serializable clip address, stored inside a Comment through voice_$eq.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

/** A voice clip. */
public class Voice implements Serializable {
    private String url;

    public String url() { return url; }
    public void url_$eq(String v) { url = v; }
}
