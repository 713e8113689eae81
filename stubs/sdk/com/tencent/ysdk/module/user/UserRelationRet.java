/*
 * Stand-in for YSDK's friend-relation answer (YSDK, a sign-in service, is not served here).
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg = "";
    public int platform;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
