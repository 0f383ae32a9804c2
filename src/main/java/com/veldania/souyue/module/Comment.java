package com.veldania.souyue.module;

import java.io.Serializable;

/** A comment; here only its voice clip is used. */
public class Comment implements Serializable {
    private Voice voice;

    public Voice voice() { return voice; }
    /**
     * A setter in the x_$eq(v) style of the other models.
     */
    public void voice_$eq(Voice v) { voice = v; }
}
