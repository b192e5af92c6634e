/*
 * Holds one dated status entry, kept as an int, for a child regedit record.
 */
package com.bm.pds.bean;

public class QueryRegeditInfoState {
    public String regeditStateId;   // 注册状态Id
    public String regeditId;        // 子注册主键ID
    public int applyState;       // 当前状态
    public String applyDate;        // 状态日期

}
