/*
 * Keeps one data file in a private app directory and reads a diagnosis sound file on external
 * storage. saveFile passes a string through Util.decodeLines and writes the bytes; getFile reads
 * the bytes back and returns Util.encodeLines of them; deleteFile removes the file. Static helpers
 * build the diagnosis file path and read that file. Errors are caught, not thrown: callers get
 * null, false, a "-1" path or an empty array.
 */
package com.lge.android.oven_ces.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTransfer {
	private static final String TAG = FileTransfer.class.getSimpleName();

	private static final String SAVE_FILE = "/lgefoodlist.dat";

	/**
	 * Read once at class load; every diagnosis path below is built from it.
	 */
	private static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static final String DIAGNOSIS_FILE = "DiagnoseWave.snd";

	private static final String DIAGNOSIS_PATH = SD_PATH + File.separator
			+ "diagnosis";
	private File mFilePath = null;

	public FileTransfer(Context context) {
		LLog.e(TAG, " ########   FileTransfer     ");
		// getDir creates the directory when it is absent; all three instance methods use SAVE_FILE
		// inside it.
		mFilePath = context.getDir("lgefoodlist", Context.MODE_PRIVATE);
	}

	public String getFile() {
		String fileName = mFilePath + SAVE_FILE;
		LLog.e(TAG, " getFile()   fileName    " + fileName);
		File file = null;
		FileInputStream fis = null;
		String readString = null;
		BufferedInputStream bis = null;

		try {
			file = new File(fileName);

			fis = new FileInputStream(file);
			
			byte[] inputBuffer;
			bis = new BufferedInputStream(fis);
			inputBuffer = new byte[fis.available()];
			
			LLog.e(TAG, " ########   inputBuffer   size   " + inputBuffer.length);
			
			bis.read(inputBuffer);
			
			// Any failure, a missing file included, is logged and leaves readString null, so
			// callers get null rather than an exception.
			readString = Util.encodeLines(inputBuffer);

		} catch (Exception e) {
			LLog.e(TAG, "  ####   getFile()    ####    error  #### " + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		return readString;
	}

	public boolean saveFile(String sData) {
		boolean bSaveResult = false;

		FileOutputStream fos = null;
		File file = null;

		String fileName = mFilePath + SAVE_FILE;

		try {
			file = new File(fileName);

			// Opening the stream empties an existing file before decodeLines runs; if decoding
			// then throws, false is returned and the file stays empty.
			fos = new FileOutputStream(file);

			byte[] inputBuffer = Util.decodeLines(sData);
			fos.write(inputBuffer);

			bSaveResult = true;

		} catch (Exception e) {
			bSaveResult = false;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bSaveResult;
	}
	
	public boolean deleteFile() {
		// Starts true and delete()'s result is not checked, so a missing file gives true and only
		// a thrown exception gives false.
		boolean bSaveResult = true;
		File file = null;

		String fileName = mFilePath + SAVE_FILE;

		try {

			file = new File(fileName);

			if (file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
			bSaveResult = false;
			LLog.e(TAG, "  ####   deleteFile()    ####    error  #### "+ e.toString());
			e.printStackTrace();
		}

		return bSaveResult;
	}

	public static String makeDiagnosisDir()
	{
		String mRootPath = DIAGNOSIS_PATH;
		try
		{
			File fRoot = new File(mRootPath);

			if (!fRoot.exists())
			{
				if (!fRoot.mkdirs())
				{
					// fail
					throw new Exception("");
				}
			}
		}
		catch (Exception e)
		{
			// On failure the result is "-1/DiagnoseWave.snd"; on success it is the same path that
			// getByteDiagnosis reads.
			mRootPath = "-1";
		}
		return mRootPath + "/" + DIAGNOSIS_FILE;
	}

	public static byte[] getByteDiagnosis()
	{
		byte[] output;
		try
		{
			String fileName = DIAGNOSIS_PATH + File.separator + DIAGNOSIS_FILE;
			FileInputStream fis = new FileInputStream(fileName);
			output = new byte[fis.available()];
			fis.read(output);
			fis.close();
		}
		catch (Exception e)
		{
			LLog.e(TAG, "   eee    " + e.toString());
			// Any failure, a missing file included, yields a zero-length array, never null.
			output = new byte[0];
		}
		return output;
	}
}
