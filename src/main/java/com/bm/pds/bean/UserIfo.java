/*
 * Member account record with login and contact details, in which every field, including dates and
 * state, is a string.
 */
package com.bm.pds.bean;

public class UserIfo {
    public String password;
    public String memberId;
    public String account;
    public String name;
    public String telphone;
    public String email;
    public String state;
    public String type;
    public String registerDate;
    public String loginTime;
    public String shareState;

}
