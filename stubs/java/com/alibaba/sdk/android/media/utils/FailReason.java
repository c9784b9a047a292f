// Stand-in for the Alibaba media upload SDK (not served by any registry): FailReason,
// the code and message of a failed upload as handed to UploadListener.onUploadFailed.
package com.alibaba.sdk.android.media.utils;

public class FailReason {

    private final int code;
    private final String message;

    public FailReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The server's reply code, or the HTTP status / -1 when no envelope came back. */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FailReason{code=" + code + ", message=" + message + "}";
    }
}
