/*
 * Variant response whose data is a flat list of DrugItemT items.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchEndResponset extends ResponseBase {
    public ArrayList <DrugItemT> data;

}
