// Stand-in for the Evernote Android SDK (com.evernote:android-sdk, not served): the body hash of a
// resource and its ENML en-media tag. Called members only.
package com.evernote.client.android;

import com.evernote.edam.type.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EvernoteUtil {
    /** MD5 of the stream's bytes, as Evernote keys resource bodies. */
    public static byte[] hash(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String createEnMediaTag(Resource resource) {
        StringBuilder hex = new StringBuilder();
        for (byte b : resource.getData().getBodyHash()) {
            hex.append(String.format("%02x", b));
        }
        return "<en-media hash=\"" + hex + "\" type=\"" + resource.getMime() + "\"/>";
    }
}
