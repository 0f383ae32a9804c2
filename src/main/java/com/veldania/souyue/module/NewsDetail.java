/*
 * A new NewsDetail starts with an empty nav list, not null; nav_$eq replaces that list with
 * whatever it is given.
 */
package com.veldania.souyue.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A news page's detail: its navigation bars and circle. */
public class NewsDetail implements Serializable {
    private List<NavigationBar> nav = new ArrayList<NavigationBar>();
    private long interest_id;

    public List<NavigationBar> nav() { return nav; }
    public void nav_$eq(List<NavigationBar> v) { nav = v; }
    public long getInterest_id() { return interest_id; }
}
