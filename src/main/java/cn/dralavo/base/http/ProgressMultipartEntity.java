package cn.dralavo.base.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import cn.dralavo.base.callback.ProgressListener;

/**
 * A multipart/form-data entity that reports the bytes written to the listener, whose maximum is
 * set to the entity's length by prepare().
 */
final class ProgressMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	ProgressMultipartEntity(ProgressListener listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	void prepare() throws IOException {
		if (listener != null) {
			listener.setCurrent((int) getContentLength());
		}
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (listener == null) {
			super.writeTo(out);
			return;
		}
		super.writeTo(new FilterOutputStream(out) {
			private int written = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written += len;
				listener.updateProgress(written);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.updateProgress(++written);
			}
		});
	}
}
