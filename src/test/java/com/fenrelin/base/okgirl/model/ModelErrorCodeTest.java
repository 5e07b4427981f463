/*
 * Checks that ModelErrorCode.getCode maps 0 to none, 1 to requestError, and an unlisted 7 to none.
 */
package com.fenrelin.base.okgirl.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModelErrorCodeTest {
    @Test
    public void eachValueMapsToItsCodeAndAnUnknownOneToNone() {
        assertEquals(ModelErrorCode.none, ModelErrorCode.getCode(0));
        assertEquals(ModelErrorCode.requestError, ModelErrorCode.getCode(1));
        assertEquals(ModelErrorCode.none, ModelErrorCode.getCode(7));
    }
}
