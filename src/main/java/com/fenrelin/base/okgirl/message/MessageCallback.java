/*
 * Receives MessageLoader's result: the chosen message body, which may be null, or the error.
 */
package com.fenrelin.base.okgirl.message;

import com.fenrelin.base.okgirl.model.messageModel;

public interface MessageCallback {

    void onMessageLoaded(messageModel.messageBody sucBody);

    void onError(Throwable e);
}
