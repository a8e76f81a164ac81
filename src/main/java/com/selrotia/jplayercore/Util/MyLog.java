/*
 * Writes each message to logcat under one fixed tag. While DEBUG is true it also appends a
 * timestamped line to the file at path, which init places under Util.storagePath/Log. When a file
 * write throws IOException, log calls init to create the directory and pick a new file name; the
 * message that failed is not written to the file.
 */
package com.selrotia.jplayercore.Util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLog {
	
	
	private static final String TAG = "JPlayer";
	private static boolean DEBUG = true;
	public static  String path;  
	
	public static void init(){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

	    String date = sDateFormat.format(new Date());
	    
	    String dir = Util.storagePath+"/Log";
	    Log.e("log",dir);
		File f = new File(dir);  
	
		if (!f.exists()) {  
			Log.e("log..",dir);  
		          f.mkdirs();  
		      }  
		
		// Named after the current time in the pattern yyyy_MM_dd_HH_mm_ss, so each init call
		// within a new second starts a new file.
		path = dir+"/"+date+".log";
	
	}

	public static void log(String Tag,String msg){
		Log.d(TAG, Tag + " : " + msg);
		if(DEBUG){
			try (FileWriter file = new FileWriter(path,true)) {
				
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			    String date = sDateFormat.format(new Date());
				String s = date+" : "+Tag+" "+msg+"\n";
					file.write(s);
					file.flush();
		 
			} catch (IOException e) {
				init();
				e.printStackTrace();
			}  
		}
	}
}
