package com.veldania.souyue.circle.model;

import java.io.Serializable;

/** Whose personal page to open and from where. */
public class PersonPageParam implements Serializable {
    /**
     * Serializable so UIHelper.showPersonPage can put the whole object into the "param" extra.
     */
    private long viewerUid;
    private int from;

    public void setViewerUid(long viewerUid) { this.viewerUid = viewerUid; }
    public void setFrom(int from) { this.from = from; }
}
