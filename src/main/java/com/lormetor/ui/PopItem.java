package com.lormetor.ui;

/**
 * One row of PopMenu. Fields not set stay "", which callers read as "not sent".
 */
public class PopItem {
    public String name = "";
    public String Id = "";
    /** 距离上限 (maxDistance) */
    public String highId = "";
    /** 距离下限 (minDistance) */
    public String lowId = "";
}
