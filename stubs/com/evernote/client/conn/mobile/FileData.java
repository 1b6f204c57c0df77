// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): resource data read from
// a file. Called members only.
package com.evernote.client.conn.mobile;

import com.evernote.edam.type.Data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileData extends Data {
    public FileData(byte[] bodyHash, File file) throws IOException {
        byte[] body = Files.readAllBytes(file.toPath());
        setBodyHash(bodyHash);
        setBody(body);
        setSize(body.length);
    }
}
