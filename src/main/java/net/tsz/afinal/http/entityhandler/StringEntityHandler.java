/*
 * Reads a whole HTTP entity into memory in 1024-byte chunks and reports progress after each chunk
 * and once more at the end. It then decodes the bytes with the given charset name.
 */
package net.tsz.afinal.http.entityhandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class StringEntityHandler {

	public Object handleEntity(HttpEntity entity,
			EntityCallBack callback,String charset)
			throws IOException {
		
		// A null entity gives null. The callback may be null.
		if(entity==null) return null;
		
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		// This is passed to the callback unchanged, so it can be negative when the length is
		// unknown.
		long total_length = entity.getContentLength();
		long current_length = 0;
		int count = 0;
		InputStream is = entity.getContent();
		// Reads until the stream returns -1; progress for each chunk is reported with stopped set
		// to false.
		while ((count = is.read(buf)) != -1) {
			baos.write(buf, 0, count);
			current_length += count;
			if (callback != null) {
				callback.callBack(total_length, current_length, false);
			}
		}

		if (callback != null) {
			callback.callBack(total_length, current_length, true);
		}
		
		byte data[] = baos.toByteArray();
		baos.close();
		is.close();
		// Decoding waits for the whole body, so multibyte characters are never split across reads.
		return new String(data,charset);
	
	}
}
