package com.elvefen.utils;

public class FileManager {
	public final static String FILE_DIR = "file_cache";
	

	/**
	 * 加一行xml片段
	 * 
	 * @param filename
	 *            文件名
	 * @param content
	 *            要增加信息
	 * @return boolean true:添加成功 false:添加失败
	 */
	public synchronized static boolean addFile(String filename, String content) {
		FileOperation fp = null;
		try {
			fp = new FileOperation(FILE_DIR, null);
			fp.initFile(filename);// 创建文件
			// addLine replaces the file's bytes with content, so the file holds only the last copy.
			boolean success = fp.addLine(content.getBytes());// 数据放进去
			System.gc();
			if (success)
				return true;
			else
				return false;
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
            if(fp != null)
			    fp.closeFile();
		}
		// Reached after any caught error, including OutOfMemoryError.
		return false;
	}

	/**
	 * 检索出filename文件中所有信息字符串
	 * 
	 * @param filename
	 *            文件名
	 */
	public static String getFileData(String filename) {
		String result = null;
		FileOperation fp = null;
		try {
			fp = new FileOperation(FILE_DIR, null);
			fp.initFile(filename);// 创建文件
			System.out.println("filenmae  ==" + filename);
			byte[] rawByteArray = fp.getData();// 获得文件中的信息byte[]
			if (rawByteArray != null)// 转换为string
				if (rawByteArray.length - 1 >= 0) {
					result = new String(rawByteArray);
				} else {
					return null;
				}
			 fp.closeFile();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			// Only an OutOfMemoryError deletes the cache file. Other exceptions leave it in place.
			if(fp != null)
				fp.deleteFile();
		} catch (Exception ex) { 
			fp.closeFile();
			ex.printStackTrace();
		} finally { 
            if(fp != null)
			    fp.closeFile();
		}
		return result;
	}
	
	//del file
	public static void delFile(String filename){
		// exist() looks under PATH with the shared secondarydir and the same suffix that initFile
		// uses.
		FileOperation fp = new FileOperation(FILE_DIR, null);
		fp.initFile(filename);
		if(fp.exist(filename)){
			fp.deleteFile();
		}
	}
}
