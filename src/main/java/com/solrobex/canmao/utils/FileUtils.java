/*
 * Copies one asset into a directory on the file system and creates that directory first if it is
 * missing. The output file is the target path, the platform separator and the asset name, and any
 * file already there is overwritten.
 */
package com.solrobex.canmao.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
	/**
	 * 从assets中复制文件到目标路径
	 */
	public static void copyTo(Context context, String file, String path) {
		// 构建文件对象
		File f=new File(path);
		// 判断目标目录是否存在
		if(!f.exists()) {
			// 创建目标目录
			boolean isMkdirs=f.mkdirs();
			// If the directory cannot be created, only the mkdirs result is logged; the copy still
			// goes ahead and then fails when the output file is opened.
			Log.i("create dir", String.valueOf(isMkdirs));
		}
		// Every failure is caught and only printed, so the caller gets no sign that the copy did
		// not happen.
		try {
			// 获取Assets的管理对象
			AssetManager am=context.getResources().getAssets();
			InputStream is=am.open(file);
			int len=is.available();
			byte buffer[]=new byte[len];
			// 根据路径构建FIleOutStream对象
			FileOutputStream fos=new FileOutputStream(path+File.separator+file);
			BufferedInputStream in = new BufferedInputStream(is);
	        BufferedOutputStream out = new BufferedOutputStream(fos);
	        // read returns the byte count. The loop ends at 0 or -1, so an asset reported as empty
	        // gives a zero-length buffer and an empty output file.
	        len = in.read(buffer);
	        while (len > 0) {
	            out.write(buffer, 0, len);
	            len = in.read(buffer);
	        }
	        in.close();
	        out.close();
			is.close();
			fos.close();
		} catch (Exception ex) {  
            ex.printStackTrace();
		}
	}
}
