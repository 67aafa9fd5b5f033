/*
 * Plain data holder with three public string fields and no methods.
 */
package com.bralebex.common.sms;

public class SmsEntity {
    public String sysMsgSmsTempCode;

    public String param;

    public String recNum;


}
