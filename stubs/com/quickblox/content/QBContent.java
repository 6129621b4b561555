// QuickBlox replacement: uploads a file to the backend replacement.
package com.quickblox.content;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.Performer;
import com.quickblox.core.QBProgressCallback;

import java.io.File;

public class QBContent {

    public static Performer<QBFile> uploadFileTask(final File file, final boolean isPublic, final String tags,
                                                   final QBProgressCallback progressCallback) {
        // One POST of the whole file, unlike the SDK's staged upload.
        return new Performer<>(params -> new QBFile(Performer.upload("blobs?name=" + Performer.encode(file.getName())
                + "&public=" + isPublic + "&tags=" + Performer.encode(tags), file, progressCallback).getString("uid")));
    }
}
