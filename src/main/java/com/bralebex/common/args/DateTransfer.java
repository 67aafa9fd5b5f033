package com.bralebex.common.args;

import com.alibaba.fastjson.util.TypeUtils;

class DateTransfer extends Transfer {

    @Override
    public Object transfer(String filedValue) throws Exception {
        // Reads dates such as "2026-12-12", "2026-12-12 10:30:00" or milliseconds; other text throws.
        return TypeUtils.castToDate(filedValue);

    }
}
