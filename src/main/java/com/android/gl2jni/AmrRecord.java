/*
 * Records microphone audio to AMR narrowband files through one shared static MediaRecorder.
 * SetAmrPath fixes the output directory, a "record" subfolder of the given path, which StartRecrod
 * then reads to build each file name from the current time. StartRecrod and StopRecord share
 * mIsRecord, mRecStartTime and mRecAudioFile, so a start must come before a stop to yield a
 * result, and calling StartRecrod while recording acts as a stop.
 */
package com.android.gl2jni;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AmrRecord {
	public static String sAmrPath;
	public static String sAmrTempPath ;
	public static File mRecAudioPath;
	public static File mRecAudioFile ;
	public static MediaRecorder mMediaRecorder ;
	public static List<String> mMusicList ;
	public static String sTempFile;
	public static String mPrevFileName;
	
	static {
		mMusicList =new ArrayList<String>();
		sAmrTempPath = "record";
		sTempFile = "rec";
	}
	public static boolean mIsRecord = false;
	public static long mRecStartTime = 0;
	public static Date mDate = null;
	
	public static String SetAmrPath(String path) throws IOException {
		String p = path;
		int index = p.lastIndexOf("/");
		int len = p.length();
		// strip a trailing separator
		if (index==p.length()-1) {
			p = p.substring(0, index);
		}
		sAmrPath = p +File.separator + sAmrTempPath;
		mRecAudioPath = new File(sAmrPath);
		if (!mRecAudioPath.exists()){
			mRecAudioPath.mkdirs();
   	 	}
		return mRecAudioPath.getAbsolutePath();	
	}
	public static String GetAmrPath() {
		return sAmrPath;
	}
	public static String GetCurrentTime() {
		Date date = new Date();
		// Second resolution means two recordings started within the same second get the same file
		// name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sdf.format(date);
	}
	/**
	 * Starts recording; if a recording is already running, stops it and returns false.
	 */
	public static boolean StartRecrod()   {
		try {
			if(mIsRecord) {
				StopRecord();
				return false;
			}
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				String time = GetCurrentTime();
				// The name is sTempFile, then the timestamp, then ".amr", inside the directory
				// last set by SetAmrPath.
				mRecAudioFile = new File(sAmrPath + File.separator + sTempFile + time + ".amr");
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			mIsRecord = true;
			Date date = new Date();
			mRecStartTime = date.getTime();
		} catch (IOException e) {
			e.printStackTrace();
			mMediaRecorder.release();
			mMediaRecorder = null;
			return false;
		}
		return true;
	}
	
	/**
	 * Stops recording and returns "durationMillis&absolutePath", or "" if not recording.
	 */
	public static String StopRecord() {
		if(!mIsRecord) {
			return "";
		}
		if(mRecAudioFile != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				mMediaRecorder.release();
				mMediaRecorder = null;
				mIsRecord = false;
				return "";
			}
			Date date = new Date();
			// Elapsed milliseconds since the start, e.g. started at 1000 and stopped at 4500 gives
			// "3500", so the result reads "3500&" followed by the file's path.
			String timelen = String.format("%d", date.getTime() - mRecStartTime);
			String path = mRecAudioFile.getAbsolutePath();
			mPrevFileName = timelen + "&" + path;
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		mIsRecord = false;
		return mPrevFileName;
    }

	
}
