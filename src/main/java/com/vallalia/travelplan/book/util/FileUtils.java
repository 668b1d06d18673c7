/*
 * Checks paths, opens file streams and reports the size of a file or folder as a megabyte string
 * with two decimals. formatSize uses the recursive folder walk, which adds up file lengths through
 * every nested folder.
 */
package com.vallalia.travelplan.book.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 文件工具类
 */
public final class FileUtils {
	/**
	 * 获取文件夹容量大小
	 * @param dir
	 * @return
	 */
	private static long getFolderSize(File dir){
	      long dirSize = 0;

	      File[] fileList = dir.listFiles();
	      // A folder that cannot be listed counts as empty.
	      if (fileList == null) {
	        return dirSize;
	      }

	      for(int i = 0; i < fileList.length; i++){
	        if( fileList[i].isDirectory() )
	          dirSize += getFolderSize(fileList[i]);
	        else
	          dirSize += fileList[i].length();
	      }

	      return dirSize;
	}
	
    /**
     * 判断给定路径文件(夹)是否存在
     * 
     * @param filePathName
     * @return
     */
    public static boolean exists(String filePathName) {
        boolean result = false;

        // Null or empty paths are reported as missing without touching the file system.
        if (StringUtils.isEmpty(filePathName)) {
            return result;
        }

        try {
            result = new File(filePathName).exists();

        } catch (Exception e) {
        }

        return result;
    }
	
	/**
	 * 将本地文件解码成输入流
	 * 
	 * @param pathName
	 * @return
	 */
	public static InputStream openInputStream(String pathName) {
		// Null comes back when the file cannot be opened, so callers must check before reading.
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(pathName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	public static String formatSize(String path){
		File file = new File(path);
		String size = "0M";
		if( !file.exists() ){
			return size;
		}
		long byteSize = 0;
		if( file.isFile() ){
			byteSize = file.length();
		}
		else{
			byteSize = getFolderSize(file);
		}
		
		// Anything under 10 KB, including an empty folder, reads as 0M.
		if( byteSize < 1024 * 10 ){
			return size;
		}
		// Whole megabytes, then the remainder as truncated hundredths padded to two digits:
		// 3,670,016 bytes is 3 MB plus 524,288 bytes, and 524288 * 100 / 1048576 = 50, giving
		// 3.50M.
		size = byteSize /1024/1024 + "."
                + String.format(Locale.US, "%02d", (byteSize % (1024 * 1024)) * 100 /1024/ 1024) + "M";
		return size;
	}
}
