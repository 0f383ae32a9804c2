/*
 * Http.integral fills this with Gson from the reply body; score stays null when the body has no
 * "score" array.
 */
package com.veldania.souyue.module;

import java.util.List;

/** The signed-in user's level and scores (Gson). */
public class MyPoints {
    private String userlevel;
    private String userleveltitle;
    private List<JiFen> score;

    public List<JiFen> getScore() { return score; }
    public String getUserlevel() { return userlevel; }
    public String getUserleveltitle() { return userleveltitle; }
}
