package com.bralebex.common.args;

import com.bralebex.common.args.annotation.Amount;
import com.bralebex.common.args.annotation.ArgsName;
import com.bralebex.common.args.annotation.NotNull;
import com.bralebex.common.base.exception.ArgumentException;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class BeanParserTest {

    public static class Order {
        @NotNull
        @ArgsName(name = "订单号")
        String orderNo;
        int count;
        Long userId;
        @Amount
        BigDecimal amount;
        Boolean paid;
        Date createdAt;
        List<String> tags;
        Map<String, String> extra;
    }

    public static class SubOrder extends Order {
        @NotNull
        String remark;
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    @Test
    public void parsesJsonString() {
        Order order = (Order) BeanParser.parse("{\"orderNo\":\"A1\",\"count\":3,\"userId\":42,\"amount\":\"12.50\","
                + "\"paid\":true,\"createdAt\":\"2026-12-12 10:30:00\"}", Order.class);
        assertEquals("A1", order.orderNo);
        assertEquals(3, order.count);
        assertEquals(Long.valueOf(42), order.userId);
        assertEquals(new BigDecimal("12.50"), order.amount);
        assertEquals(Boolean.TRUE, order.paid);
        assertEquals("2026-12-12 10:30:00", com.bralebex.common.time.DateUtil.date2Str(order.createdAt, "yyyy-MM-dd HH:mm:ss"));
        assertNull(order.tags);
    }

    @Test
    public void parsesMapWithListAndMap() {
        Order order = (Order) BeanParser.parse(params("orderNo", "A2", "amount", "1", "createdAt", "2026-12-12",
                "tags", Arrays.asList("a", "b"), "extra", Collections.singletonMap("k", "v")), Order.class);
        assertEquals(Arrays.asList("a", "b"), order.tags);
        assertEquals(Collections.singletonMap("k", "v"), order.extra);
        assertEquals("2026-12-12", com.bralebex.common.time.DateUtil.date2Str(order.createdAt, "yyyy-MM-dd"));
    }

    @Test
    public void parsesRequestParameters() {
        final Map<String, Object> values = params("orderNo", "A3", "count", "7", "amount", "0.5", "paid", "TRUE");
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, (proxy, method, args) -> values.get(args[0]));
        Order order = (Order) BeanParser.parse(request, Order.class);
        assertEquals(7, order.count);
        assertEquals(new BigDecimal("0.5"), order.amount);
        assertEquals(Boolean.TRUE, order.paid);
    }

    private static void assertRejected(String code, String msg, Map<String, Object> params) {
        try {
            BeanParser.parse(params, Order.class);
            fail("expected " + code);
        } catch (ArgumentException e) {
            assertEquals(code, e.getCode());
            assertEquals(msg, e.getMsg());
            assertEquals("[" + code + "] " + msg, e.getString());
            assertEquals(e.getString(), e.getMessage());
        }
    }

    @Test
    public void rejectsBrokenConstraints() {
        assertRejected("V100", "[订单号] 不能为空", params("orderNo", "  ", "amount", "1"));
        assertRejected("V100", "[amount] 不能为空", params("orderNo", "A"));
        assertRejected("V121", "[amount]:[-1] 数值需大于0", params("orderNo", "A", "amount", "-1"));
        assertRejected("V120", "[amount]非法数值[abc]", params("orderNo", "A", "amount", "abc"));
        assertRejected("V122", "[amount] 请保留[2]位小数,当前值[1.234]", params("orderNo", "A", "amount", "1.234"));
    }

    @Test
    public void validatesSuperclassFields() {
        SubOrder order = new SubOrder();
        order.remark = "r";
        order.amount = BigDecimal.ONE;
        try {
            BeanParser.validate(order);
            fail("superclass field not checked");
        } catch (ArgumentException e) {
            assertEquals("[订单号] 不能为空", e.getMsg());
        }
        order.orderNo = "A4";
        BeanParser.validate(order);
    }

    @Test
    public void mapsObjectFields() {
        Order order = new Order();
        order.orderNo = "A5";
        order.count = 2;
        Map<String, Object> map = BeanParser.object2Map(order);
        assertEquals("A5", map.get("orderNo"));
        assertEquals(2, map.get("count"));
        assertEquals(8, map.size());
    }
}
