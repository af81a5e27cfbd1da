/*
 * Writes a byte payload to a file named with the current time in the external-storage send
 * directory, either as plain bytes (.dat) or as a single-entry zip archive (.zip). The constructor
 * fixes the name and format, and makeFile then creates the directory, replaces any existing file,
 * creates an empty one and passes control to writeFile or writeZipFile. The static helpers append
 * debug text to /log/SAContactsProviderLogs.dat under the external root, up to a size cap, check
 * whether that /log folder exists, and copy the provider log into it.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.os.Environment;

import com.samsung.accessory.goproviders.sacontact.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SAContactB2LogFile {
	/* For Provider log File
	 * This will be saved below path,
	 * In External SD
	 * ExternalStorage/Android/data/com.samsung.accessory.contacts/send/SAProviderLogsFile########.dat (or .zip)
	 */
	private static final String TAG = "SALogFile";
	
	/* Provider log file name prefix */
	public static final String mProviderLogsFile = "SAProviderLogsFile"; 
	
	/* File Extension */
	private static final String EXTENSION_DAT = ".dat";
	private static final String EXTENSION_ZIP = ".zip";
	private static final String mRootDirectory = "/Android/data/com.samsung.accessory.contacts";
	
	/**
	 * Both directory paths are built once, when the class loads, from the external storage root.
	 * writeZipFile compares canonical paths against the send path.
	 */
	public static final String mFilePathForSend = 
			Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/send";
	public static final String mFilePathForLog = 
			Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/log";
	
	
	
	private byte[] mContent = null;
	private File mFile = null;
	private boolean isCompressed = false;

	/**
	 * The name is prefix plus milliseconds plus extension, e.g. SAProviderLogsFile<millis>.zip
	 * when compression is requested. If two objects get the same millisecond, makeFile deletes the
	 * older file first.
	 */
	public SAContactB2LogFile(byte[] content, boolean iscompressedRequired) {
		mContent = content;
		isCompressed = iscompressedRequired;
		if(isCompressed) {
			mFile = new File(mFilePathForSend + "/" + mProviderLogsFile + System.currentTimeMillis() + EXTENSION_ZIP);
		} else {
			mFile = new File(mFilePathForSend + "/" + mProviderLogsFile + System.currentTimeMillis() + EXTENSION_DAT);
		}
	}
	
	/**
	 * createNewFile must run before the writers, because both return false unless mFile already
	 * exists. If creation throws, the exception is only printed, and the writer then returns
	 * false.
	 */
	public boolean makeFile() {
		if(!SAContactB2ContactFile.makeDirectory(mFilePathForSend)) {
			SAContactB1SecLog.e(TAG, "makeFile() Unable to Create Directory");
			return false;
		}
		if(mFile.exists()) {
			mFile.delete();
		}
		
		try { 
			mFile.createNewFile(); 
		} catch(IOException e) { 
			e.printStackTrace(); 
		}
		
		if(isCompressed) {
			return writeZipFile();
		}
		return writeFile();
		
	}
	
	public String getPath() {
		return mFile.getAbsolutePath();
	}
	
	
	private boolean writeFile() {
		if(mFile == null || !mFile.exists() || mContent == null) {
			return false;
		}
		
		String str = null;
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(mFile);
			// The bytes are decoded as UTF-8 and then encoded again with the platform default
			// charset.
			str = new String(mContent, "UTF8");
			fos.write(str.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos != null) {
					fos.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	private boolean writeZipFile() {
		if(mFile == null || !mFile.exists() || mContent == null) {
			return false;
		}
		
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		try {
			fos = new FileOutputStream(mFile);
			zos = new ZipOutputStream(fos);
			// The archive entry is named after the file, with .zip replaced by .dat, so the zip
			// holds SAProviderLogsFile<millis>.dat.
			ZipEntry ze = new ZipEntry(mFile.getName().replaceAll(EXTENSION_ZIP, EXTENSION_DAT));
			
			// If the resolved path lies outside the send directory, the method returns false and
			// leaves the file empty. The finally block still closes both streams.
			if(!mFile.getCanonicalPath().startsWith(mFilePathForSend)) {
				SAContactB1SecLog.e(TAG, "makeDirectory() Directory doesn't exist from before. Create one.");
				return false;
			}
			
			zos.putNextEntry(ze);
			zos.write(mContent);
			zos.closeEntry();
			// Closing the zip stream also closes fos. The finally block calls close again on both.
			zos.close();
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(zos != null) {
					zos.close();
				}
				if(fos != null) {
					fos.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	
	/* For Save UI Log to file */
	public static void appendFile(String strLogData) {
		// Only runs when the debug log flag is on. Otherwise it logs "User mode" and writes
		// nothing.
		if(DebugLog.isActivateDebugLog == true) {
			SAContactB1SecLog.i(TAG, "make log file");
			SAContactB2ContactFile.makeDirectory(mFilePathForLog);
	
			BufferedWriter bwFinal = null;
			
			try {
				String filePaht = Environment.getExternalStorageDirectory().getAbsolutePath() + "/log/SAContactsProviderLogs.dat";
				File fileLog = new File(filePaht);
				// The cap is 1024 * 1024 * 30 = 31,457,280 bytes. Once the file is larger than
				// that, every further call returns without writing.
				if(fileLog.exists() && (fileLog.length() > (1024 * 1024 * 30))) {
					SAContactB1SecLog.i(TAG, "Log is enought // size = " + fileLog.length());
					return;
				}
				// The true argument opens the file in append mode, so each call adds to the end.
				// The file is created if it is absent.
				bwFinal =  new BufferedWriter(new FileWriter(filePaht, true));
				bwFinal.write(strLogData.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(bwFinal != null) {
					try {
						bwFinal.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			SAContactB1SecLog.i(TAG, "User mode");
		}
	}
	
	/* For Copy Provider Log file to SD Card Dir. */
	public static boolean isExistLogFolder() {
		// True if anything exists at that path, whether a file or a directory.
		File fileLog = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/log");
		if(fileLog.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Copies the app log into /log in 1024-byte chunks until read returns -1, replacing any
	 * earlier copy. Returns false only when the source file is missing.
	 */
	private static boolean copyLogFile() {
		String original_file = Environment.getExternalStorageDirectory().getAbsolutePath() + 
				"/Android/data/com.samsung.accessory.contacts/log/SAContactsProviderLogs.dat";
		String copy_file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/log/SAContactsProviderLogs.dat";
		FileInputStream fis = null;
		FileOutputStream newfos = null;
		File file = new File(original_file);
		
		if(file == null) return false;
		if(!file.exists()) return false;
		
		try{
			fis = new FileInputStream(file);
			newfos = new FileOutputStream(copy_file);
			int readcount = 0;
			byte[] buffer = new byte[1024];
			while( fis != null) { 
				readcount = fis.read(buffer, 0, 1024);
				if(readcount == -1) break;
				newfos.write(buffer, 0, readcount);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fis != null) fis.close();
				if(newfos != null) newfos.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
