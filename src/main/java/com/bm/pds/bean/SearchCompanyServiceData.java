/*
 * Groups one company page with its area list and its shortcut entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchCompanyServiceData {
    public SearchCompanyServiceCompanyRows company;
    public ArrayList<SearchCompanyServiceArea> area;
    public ArrayList<SearchCompanyServiceShortcutList> shortcutList;
}
