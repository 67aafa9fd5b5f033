package com.bralebex.common.scf;

import com.bralebex.common.base.exception.ArgumentException;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ScfTest {

    @Test
    public void readsItsOwnReplies() {
        Map success = InteractionUtil.success(Collections.singletonMap("id", 5));
        assertTrue(InteractionUtil.isSuccess(success));
        assertEquals(5, InteractionUtil.getData(success).getIntValue("id"));

        Map failure = InteractionUtil.failWithMessage("bad");
        assertFalse(InteractionUtil.isSuccess(failure));
        assertEquals("500", InteractionUtil.getCode(failure));
        assertEquals("[500] bad", InteractionUtil.getMessage(failure));
        try {
            InteractionUtil.getData(failure);
            fail("no data");
        } catch (ArgumentException e) {
            assertEquals("V140", e.getCode());
        }
    }

    @Test
    public void readsJsonReply() {
        String reply = "{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"id\":6}}";
        assertTrue(InteractionUtil.isSuccess(reply));
        assertEquals(6, InteractionUtil.getData(reply).getIntValue("id"));
    }

    @Test
    public void readsShippedSettings() {
        assertEquals("http://localhost:8765/lookup", CommonProperty.getCloudLookupUrl());
        assertEquals(Long.valueOf(30), CommonProperty.getCloudLookupExpires());
        assertEquals("client_credentials", CommonProperty.getCloudAuthGrantType());
        assertFalse(CommonProperty.isIgnoreSSL());
    }
}
