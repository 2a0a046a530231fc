/*
 * Provides file and text helpers: creating a fresh file, reading a whole file into a string,
 * writing a string to a file, checking existence, stripping spaces, and loading a list from a
 * bundled asset. saveToSDCard goes through createNewFile, so each save replaces the old file
 * instead of appending to it. The read methods catch their errors and return an empty string or
 * whatever list was built, while the create and save methods let IOException reach the caller.
 * Paths are joined by plain concatenation, so a directory argument needs its trailing separator.
 */
package com.cyrovio.cloudcontacts.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();
	
	/**
	 * 创建一个新文件。 如果此文件已经存在，则删除此文件。
	 * 
	 * @param filePath 文件的FullPath
	 * @throws IOException
	 */
	public static File createNewFile(String filePath) throws IOException {
		
	    File file = new File(filePath);

	    // Deleting first discards any old content. createNewFile below then makes an empty file,
	    // after creating any missing parent directories.
	    if (file.exists()) {
	        file.delete();
	    }

	    if (!file.exists()) {
	        File filepath = file.getParentFile();

	        if (!filepath.exists()) {
	            filepath.mkdirs();
	        }

	        file.createNewFile();
	    }
	    
	    return file;
	}
	
	/**
	 * 从SDCard读取文件
	 */
	public static String readFromSDCard(String path, String fileName) {
		String result = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;

		// A missing file returns an empty string without opening anything.
		if (!isExist(path + fileName)) {
			return "";
		}

		try {
			in = new FileInputStream(new File(path + fileName));

			if (in != null) {
				byte[] b = new byte[1024 * 4];
				out = new ByteArrayOutputStream();
				int i = -1;
				while ((i = in.read(b)) > -1) {
					out.write(b, 0, i);
				}
				out.flush();

				// Bytes are decoded with the platform default charset, the same default that
				// saveToSDCard uses to encode.
				result = new String(out.toByteArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * 将内容保存到SDCard
	 */
	public static void saveToSDCard(String path, String fileName, String content) throws IOException {
	    File file = FileUtils.createNewFile(path + fileName);

	    FileOutputStream out = new FileOutputStream(file); 
	    out.write(content.getBytes());
	    out.flush();
	    out.close();
	}
	
	/**
	 * 检查指定的文件是否存在。
	 * 
	 * @param strFile
	 */
	public static boolean isExist(String strFile) {
		File newFile = new File(strFile);
		return newFile.exists();
	}
	
	/**
	 * 过滤空格
	 * @param value
	 * @return
	 */
	public static String filterSpaceCharacter(String value) {
		String result = "";
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			// The pattern matches only the ASCII space. The literal replacements below remove
			// further blank characters that it does not match; tabs and newlines are kept.
			Pattern pattern = Pattern.compile(" ");
			Matcher matcher = pattern.matcher(value);
			result = matcher.replaceAll("");

			result = result.replace("　", "").replace("　", "");
		}
		return result;
	}
	
	public static List<String> readAddressFromAssets(Context context){
		
		List<String> address = null;
		
		InputStream is = null;
		BufferedReader br = null;
		
		try { 
			// If opening the asset fails, this immutable empty list is what gets returned, so
			// callers cannot add to it.
			address = Collections.emptyList(); 
			
            is = context.getResources().getAssets().open("addresses.txt");
            if(is != null){
            	
            	// From here on, an error partway through reading returns the lines collected so
            	// far.
            	address = new ArrayList<String>();
            	
            	String line;         
                br = new BufferedReader(new InputStreamReader(is));
                
                while ((line = br.readLine()) != null) {
                	LogUtils.d(TAG, "line---->"+line);
                	// split takes a regex, so the bar is escaped. Only the first field is kept, so
                	// "a|b" adds "a", and a line with no bar is added whole.
                	String[] str = line.split("\\|");
                	address.add(str[0]);
				}
                
            }else{
            	LogUtils.d(TAG, "读取号码失败!");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
        	try {
        		if(br != null){
        			br.close();
        		}
				if(is != null){
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		
        return address;
	}
	
}
