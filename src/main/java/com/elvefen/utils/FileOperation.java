/*
 * Manages one current File under the fixed PATH plus a subdirectory, with whole-file writes,
 * appends, reads, listings and recursive deletes. A caller first runs initFile, initDownloadFile
 * or initAllFile, which set the file and filename fields. addLine, getData, extraAddLine,
 * getFileSize, deleteFile and getFileList then act on that File, and closeFile only drops the
 * reference. The subdirectory is a static field, so all instances and the static path helpers use
 * the directory given to the latest constructor call.
 */
package com.elvefen.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class FileOperation {
	private String filename = null;
	private File file;
	/**
	 * Added to each name passed to the init methods and to exist. The constructor keeps ".dat"
	 * when given null.
	 */
	private String suffix = ".dat";
	public final static String PATH = "/data/data/com.zf.terror/";
	/**
	 * Because this is static, constructing any FileOperation changes the directory used by every
	 * instance and by getDownloadedFilePath.
	 */
	private static String secondarydir = "";
	public int startPosition;
	public boolean insertdata=false;

	public FileOperation(String secondarydirp,String suffix) {
		secondarydir = secondarydirp;
		if(suffix != null)
			this.suffix = suffix;
	}

	/**
	 * Builds PATH + secondarydir + "/" and creates that directory if it is missing. A name longer
	 * than one character is then joined with suffix and created as an empty file. For example,
	 * directory "file_cache" with name "list" gives PATH + "file_cache/list.dat". A null or
	 * one-character name leaves file pointing at the directory. Any exception returns false.
	 */
	public boolean initFile(String fileName) {
		filename = PATH + secondarydir + "/";
		boolean hasSDCard = checkSDcard();
		try {
		if (hasSDCard) {
				if (fileName == null||fileName.length()<=1) {
					file = new File(filename);
					if (!file.exists())
						file.mkdirs();
				} else {
					file = new File(filename);
					if (!file.exists())
						file.mkdirs();
					if(fileName != null && "".equals(fileName)){
						
					}else{
						filename = filename + fileName + suffix;
						file = new File(filename);
						if (!file.exists())
							file.createNewFile();
					}
				}
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("创建文件失败");
			return false;
		}
	}
	
	/**
	 * Same steps as initFile(String), but rooted at filePath. secondarydir is appended directly,
	 * so filePath must end with its own separator.
	 */
	public boolean initFile(String filePath,String fileName) {
		filename =  filePath  + secondarydir + "/";
		boolean hasSDCard = checkSDcard();
		try {
		if (hasSDCard) {
				if (fileName == null||fileName.length()<=1) {
					file = new File(filename);
					if (!file.exists())
						file.mkdirs();
				} else {
					file = new File(filename);
					if (!file.exists())
						file.mkdirs();
					if(fileName != null && "".equals(fileName)){
						
					}else{
						filename = filename + fileName +  suffix;
						file = new File(filename);
						if (!file.exists())
							file.createNewFile();
					}
				}
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("创建文件失败");
			return false;
		}
	}


	/**
	 * Returns -1 for a missing file, which keeps absence apart from an empty file (0). An init
	 * call must have set file first.
	 */
	public long getFileSize() {
		if (!file.exists()) {
			return -1;
		}
		return file.length();
	}

	/**
	 * Returns a fixed label when external storage reports MEDIA_MOUNTED. It returns null
	 * otherwise, including when the state query throws.
	 */
	public static String getRootName() {
		String rootName = null;
		try {
			boolean hasSDCard = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			if (hasSDCard) {
				rootName = "可用sdcrad";
			}
		} catch (Exception e) {
		}
		return rootName;
	}
	
	/**
	 * 不检查SD卡状态，始终认为可用
	 * 
	 * @return 始终为true
	 */
	public static synchronized boolean checkSDcard() {
		return true;
	}

	/**
	 * 手机SD空间不足5M时，认为手机SD卡空间不足
	 * 
	 * @return boolean true ：空间不足 false：空间充足
	 */
	public static synchronized boolean lowSDcard() {

		// 5 * 1048576 bytes is 5 MiB. At exactly 5 MiB free, the card already counts as low.
		if (getAvailaleSize() <= (5 * 1048576)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 得到SD卡的可用空间
	 * 
	 * @return
	 */

	public static long getAvailaleSize() {
		// Free space is available blocks times block size on external storage, not on PATH. For
		// example, 1,000 blocks of 4,096 bytes give 4,096,000 bytes.
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;

	}

	/**
	 * 获得指定路径中的文件名
	 * 
	 * @return 文件名
	 */
	public String[] getFileList() {
		if (checkSDcard()) {// SD卡工作正常
			Vector<String> fileName = new Vector<String>();
			if (file.exists()) {
				if (file.isDirectory()) {
					// Only regular files are kept, each with its last extension cut off, so
					// "a.dat" yields "a".
					String flielist[] = file.list();
					for (String tempfile : flielist) {
						File f = new File(filename + tempfile);
						if (f.isFile()) {
							String temp = tempfile.substring(0, tempfile
									.lastIndexOf("."));
							fileName.addElement(temp);
						}
					}
					return (String[]) fileName.toArray(new String[0]);
				}
			}
		}
		// Reached when file is missing or is not a directory, so callers get null rather than an
		// empty array.
		return null;
	}

	// 写数据
	public boolean addLine(byte[] line) {
		if (checkSDcard()) {// SD卡工作正常
			if (file.exists()) {
				FileOutputStream fos = null;
				try {
					// A FileOutputStream opened without append mode truncates the file first, so
					// the file ends up holding only line.
					fos = new FileOutputStream(file);
					fos.write(line);
					fos.close();
				} catch (FileNotFoundException e) {
					System.out.println("写存储卡错误");
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					System.out.println("写存储卡错误");
					e.printStackTrace();
					return false;
				}
				return true;

			}
			// This method does not create the file, so a missing file returns false.
			return false;
		}
		return true;
	}

	// 关闭文件
	public void closeFile() {
		try {

			// Only forgets the File reference; this object holds no stream between calls.
			if (file != null) {
				file = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取数据到byte[]中。
	public byte[] getData() {
		byte[] res = null;
		if (checkSDcard()) {// SD卡工作正常
			if (file != null && file.exists()) {
				// The whole file is read into one array whose size comes from file.length() cast
				// to int.
				int length = (int) file.length();
				res = new byte[length];
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					fis.read(res, 0, length);
					fis.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
					// a failed read gives no data, not a zero-filled array
					length = 0;
				}
				// An empty file also yields null, the same result as when there is no file.
				if (length == 0) {
					res = null;
				}
			}
		}
		return res;
	}

	/**
	 * 添加行到文件尾
	 * 
	 * @param insertdata
	 *            XML数据片段
	 */
	public boolean extraAddLine(byte[] insertdata) {
		boolean res = false;
		if (checkSDcard()) {// SD卡工作正常
			if (file != null && file.exists()) {
				// Appending works by reading all old bytes into memory and rewriting the file as
				// old bytes followed by insertdata, so memory use grows with file size.
				int length = (int) file.length();
				byte[] temp = new byte[length];
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					fis.read(temp, 0, length);
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// the old bytes could not be read: the file is left as it is
					return res;
				} catch (IOException e) {
					e.printStackTrace();
					return res;
				}
				// 将insterdata 追加到byte[]数组中，然后写进去
				FileOutputStream fos = null;
				try {
					// res becomes true only after both writes and the close succeed.
					fos = new FileOutputStream(file);
					// 先写旧的
					if(temp != null)
						fos.write(temp);
					// 在追加新的
					fos.write(insertdata);
					fos.close();
					res = true;
				} catch (FileNotFoundException e) {
					System.out.println("写存储卡错误");
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("写存储卡错误");
					e.printStackTrace();
				}

			}
		}
		return res;
	}

	/**
	 * Returns true unless an exception is thrown. The boolean from File.delete does not change the
	 * result.
	 */
	public boolean deleteFile() {
		boolean result = false;
		try {
			if (file != null){
				file.delete();
			}
			result = true;
		} catch (Exception ex) {
			System.out.println("删除文件IO异常");
			result = false;
		}
		
		return result;
	}

	public boolean exist(String fileName) {
		String	mypath =  PATH + secondarydir + "/";
		File f=new File(mypath, fileName + suffix);
		return f.exists();
	}

/**
 * Deletes depth first: each child path goes through a recursive call before the directory itself
 * is removed. For a plain file or a missing path it returns false, even when the file was removed.
 */
public static boolean deletDirectory(String dir){
	if(FileOperation.checkSDcard()){
		File file = new File(dir);
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				String[] children = file.list();
				for (int i=0; i<children.length; i++) {
					String temp = dir + "/" + children[i];
					deletDirectory(temp);
				}
				return file.delete();
			}
		}
	}
	return false;
}

/**
 * Removes everything under PATH, and PATH itself, by handing each child to deletDirectory.
 */
public static void deleteAllFile(){
	delDir(PATH);
	}

private static void delDir(String dir){
	File file = new File(dir);
	if(file.exists()){
		if(file.isFile()){
			file.delete();
		}else if(file.isDirectory()){
			String[] children = file.list();
			for (int i=0; i<children.length; i++) {
				String temp = dir + "/" + children[i];
				deletDirectory(temp);
			}
			file.delete();
		}
	}
	}

	/**
	 * 打开固定目录下的文件
	 */
	public File initDownloadFile(String fileName) {
		if (fileName == null) {
			file = null;;
		}
		// Unlike initFile, no "/" is added here. The File is built from this directory and
		// fileName + suffix, and is not created on disk.
		filename = PATH + secondarydir ;
		file = new File(filename);
		if (!file.exists())
			file.mkdirs();
		file = new File(filename, fileName + suffix);
		return file;
		
	}
	
	public File getDownloadFile(String filePath){
		File file = new File(PATH + secondarydir + "/" + filePath);
		return file;
	} 
	
	/**
	 * 获得下载文件的路径，不检查文件是否存在
	 * @param fileName 文件名称 如 TTTT.apk 名称+类型
	 * @return 文件路径
	 */
	public static String getDownloadedFilePath(String fileName){
		// Joins PATH, the static secondarydir and fileName without checking that the file exists
		// and without adding a suffix.
		return PATH + secondarydir + "/" + fileName;
	}
	
	/**
	 * Lists every entry of PATH + secondarydir, files and subdirectories alike. Returns null when
	 * that directory is absent.
	 */
	public File[] getDowloadFiles(){
		filename = PATH + secondarydir;
		file = new File(filename);
		if (!file.exists())
			return null;
		return file.listFiles();
	}
	
	public boolean initAllFile(String fileName){
		String name = fileName+suffix;
		File dir = new File(PATH);
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for(int i=0;i<files.length;i++){
				if(initAllFile(files[i], name))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Recursive step: directories are scanned in listing order, stopping at the first hit. A file
	 * matches only when it is non-empty and its name equals name exactly; the match becomes the
	 * current file.
	 */
	private boolean initAllFile(File f , String name){
		if (!checkSDcard()) {
			return false;
		}
		if (name == null || "".equals(name.trim())) {
			return false;
		}
		if(f.exists()){
			if(f.isDirectory()){
				File[] files = f.listFiles();
				for(int i=0;i<files.length;i++){
					if(initAllFile(files[i], name))
						return true;
				}
				return false;
			}else if(f.isFile() && f.exists()){
				if(f.exists() && f.length()>0 && name.equals(f.getName())){
					file = f;
					filename = f.getPath();
					return true;
				}else
					return false;
			}else
				return false;
			}else
				return false;
	}
	
	 /**                                                               
     * 将字节数组转换为文件                                                    
     * @param b 字节数组                                                   
     * @param outputFile 未使用，固定写入/ssdadad                                           
     * @return File      文件                                            
     */                                                                    
     public static File getFileFromBytes(byte[] b, String outputFile) {                                           
                                                                           
         File ret = null;                                                  
         BufferedOutputStream stream = null;                               
         try {                                                             
        	 // The returned File is always "/ssdadad", and it is returned even after a failed
        	 // write.
        	 ret = new File("/ssdadad");                                         
             FileOutputStream fstream = new FileOutputStream(ret);         
             stream = new BufferedOutputStream(fstream);                   
             stream.write(b);                                              
         } catch (Exception e) {                                           
             e.printStackTrace();                                          
         } finally {                                                       
             if (stream != null) {                                         
                 try {                                                     
                     stream.close();                                       
                 } catch (IOException e) {                                 
                     e.printStackTrace();                                  
                 }                                                         
             }                                                             
         }                                                                 
         return ret;                                                       
     }

	/**
	 * Returns null before any init call and after closeFile.
	 */
	public File getFile() {
		return file;
	}

	
}
