package cn.dralavo.org.apache.http.entity.mime.content;

import java.io.File;

/**
 * httpmime's file part under this package's ContentBody.
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {
    public FileBody(File file) {
        super(file);
    }
}
