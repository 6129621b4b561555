// QuickBlox replacement: upload progress in percent, delivered on the main thread.
package com.quickblox.core;

public interface QBProgressCallback {

    void onProgressUpdate(int progress);
}
