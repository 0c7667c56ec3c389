/*
 * Describes a body part that can stream its bytes to an output stream and report its file name.
 */
package cn.dralavo.org.apache.http.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    void writeTo(OutputStream outputStream) throws IOException;

    String getFilename();
}
