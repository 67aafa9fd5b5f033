/*
 * Parses JSON text into a fastjson JSONObject; invalid JSON throws to ArgsTransfer.
 */
package com.bralebex.common.args;

import com.alibaba.fastjson.JSON;

class JSONObjectTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        return JSON.parseObject(filedValue);

    }
}
