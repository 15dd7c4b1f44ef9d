package com.jalvenia.work.util.network;

/**
 * Receives upload progress and completion for the file at fileIndex.
 */
public interface OnUploadProgressListener {
    public void onProgress(int fileIndex, int percentage, String message);
    public void onFinished(int fileIndex);
}
