/*
 * Hot keyword pair that is Serializable, so it can be passed in Intent extras.
 */
package com.bm.pds.bean;

import java.io.Serializable;

public class SelHotKeyWord implements Serializable {

    private static final long serialVersionUID = 6056530989283703512L;
    public String id;             //  ID
    public String name;           //  中文名称
}
