package com.veldania.souyue.circle.model;

import java.io.Serializable;

/** A circle member named in a post (@name). */
public class CircleMemberItem implements Serializable {
    private String nickname;

    /**
     * The class has no setter, so nickname stays null unless something fills the field by
     * reflection.
     */
    public String getNickname() { return nickname; }
}
