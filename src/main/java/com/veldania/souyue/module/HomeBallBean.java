/*
 * A serializable home-feed channel whose category string is sent as the "category" form field of
 * Http.getHomeBallContentList.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

/** One channel ("ball") of the home feed. */
public class HomeBallBean implements Serializable {
    public static final String YAOWEN = "yaowen";
    public static final String INTEREST = "interest";

    private String category;

    public HomeBallBean(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
