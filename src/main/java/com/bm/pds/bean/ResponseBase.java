package com.bm.pds.bean;

/**
 * 
 * receive server data class，use ResponseBase to analysis repCode and repMsg 
 *
 */
public class ResponseBase {
    
    /**
     * Fragment_Info treats "000000" as success and shows repMsg for codes it does not list.
     */
    public String repCode;    // return code
    public String repMsg;     // return message
}
