// Stand-in for the Alibaba media upload SDK (not served by any registry): UploadListener,
// the callbacks of one upload. WantuService calls them on the main thread.
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {

    /** The upload is about to send its bytes. */
    void onUploading(UploadTask task);

    /** The upload failed: refused by the server or a network error. */
    void onUploadFailed(UploadTask task, FailReason reason);

    /** The server stored the file; task.getResult().url holds the stored name. */
    void onUploadComplete(UploadTask task);

    /** The upload was cancelled. */
    void onUploadCancelled(UploadTask task);
}
