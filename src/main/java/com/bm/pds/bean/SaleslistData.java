/*
 * One page of sales list rows with the total kept as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SaleslistData {
    public String total;
    public ArrayList<Saleslist> rows;
}
