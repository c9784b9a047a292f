// Stand-in for the Alibaba media upload SDK (not served by any registry): UploadTask,
// one upload started by WantuService.upload, carrying its Result.
package com.alibaba.sdk.android.media.upload;

public class UploadTask {

    private final Result result;

    public UploadTask(String taskId) {
        this.result = new Result(taskId);
    }

    public Result getResult() {
        return result;
    }

    /** What the upload produced. url stays null until the server has stored the file. */
    public static class Result {

        /** The stored name the server replied with. */
        public String url;
        /** The id of this upload request (the id upload() returned). */
        public String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }
    }
}
