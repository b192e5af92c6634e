/*
 * Holds one page of rows together with the server's total count as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

/**
 * 
 * <p>function: 现场检查抽签信息</p>
 */
public class RandomInfoData {
      
    public String total;
    
    public ArrayList<RandomInfoDataRows> rows;
}
