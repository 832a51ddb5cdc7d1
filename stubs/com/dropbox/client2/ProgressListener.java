/*
 * Stand-in for the Dropbox SDK's transfer progress listener; see DropboxAPI. The app passes none.
 */
package com.dropbox.client2;

/**
 * Empty here; the SDK's class declares onProgress.
 */
public abstract class ProgressListener {
}
