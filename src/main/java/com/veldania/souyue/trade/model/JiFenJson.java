package com.veldania.souyue.trade.model;

import java.util.List;

/** The drawer's extra ad entries ("lefttree") of the points configuration. */
public class JiFenJson {
    public List<Lefttree> lefttree;

    public static class Lefttree {
        public String title;
        public String url;
        public String category;
        public String state;
    }
}
