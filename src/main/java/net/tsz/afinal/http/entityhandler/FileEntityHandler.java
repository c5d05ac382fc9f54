/*
 * Copies an HTTP entity's body into the file at target in 1024-byte chunks, either replacing the
 * file or appending to it, and reports totals through EntityCallBack. The stop flag is checked
 * before the content is opened and inside the loop. A stop that leaves bytes unread ends in an
 * IOException. Returns the File, or null for a blank target.
 */
package net.tsz.afinal.http.entityhandler;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileEntityHandler {
	/**是否停止标志**/
	private boolean stop = false;
	
	/**
	 * 下载实体对象
	 * @param entity 实体对象
	 * @param callback 回调，可获取下载进度
	 * @param target 目标字符串
	 * @param append 是否后续
	 * @return Object
	 * @throws IOException IOException
	 */
	public Object handleEntity(HttpEntity entity,
			EntityCallBack callback, String target, boolean append)throws IOException {
		
		File targetFile = null;
		// A null, empty or blank target returns null before the entity is read.
		if(TextUtils.isEmpty(target) || target.trim().length()==0){
			return targetFile;
		}
		
		targetFile = new File(target);
		if(!targetFile.exists()){
			// The file is created if it is absent, so its length can be read for appending.
			targetFile.createNewFile();
		}
		
		// The stop flag is checked before each costly step, so a stopped download returns the file
		// without copying.
		if(stop){
			return targetFile;
		}
		
		long offSet = 0;
		FileOutputStream fos=null;			
		if(append)
	    {
	    	// When appending, progress starts from the size already on disk. For example, 300
	    	// bytes on disk plus 700 of content gives a total of 1000.
	    	offSet = targetFile.length();
	    	fos = new FileOutputStream(target,true);
	    }
	    else 
		 {
			// Without append, the existing content is overwritten from the start.
			fos = new FileOutputStream(target);
		 }
		 
		 InputStream is = null;
		 try{
		 if(stop){
			 return targetFile;
		 }
		 
		 is = entity.getContent();
		 long ContentLength = entity.getContentLength();
		 long totalLength = offSet+ContentLength; 
		 // A content length of zero or less, including unknown, skips the copy entirely.
		 if(offSet<totalLength){ 
			 if(stop){
				 return targetFile;
			 }
			 
			 byte[] buffer = new byte[1024];
			 int m;
			 while(!stop && offSet<totalLength){
				 m = is.read(buffer, 0, 1024);
				 // A stream that ends early stops the loop with no error, leaving the file shorter
				 // than totalLength.
				 if(m<=0) break;
				 fos.write(buffer,0,m);
				 offSet+=m;
				 // The callback must not be null once there is content to copy.
				 callback.callBack(totalLength,offSet, false);
			 }
			 
			 // The final call passes true for stopped, even after a normal finish.
			 callback.callBack(totalLength,offSet, true);
			 // Only a stop that leaves bytes unread is an error; a stop after the last byte still
			 // returns the file.
			 if(stop && offSet<totalLength){
				 throw new IOException("user stop download thread");
			 }
		 }
		return targetFile;
		 } finally {
			 // The nested finally blocks close the output stream even if closing the input throws.
			 try{
				 if(is!=null) is.close();
			 } finally {
				 fos.close();
			 }
		 }
	}
}
