/*
 * Appends text lines to a per-day file, named for the current date as yyyyMMdd plus ".log", inside
 * a given directory. write builds the name, creates the file if needed and passes the line plus a
 * newline to writeFileSdcard, which opens the file in append mode.
 */
package android.log4j;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

abstract class LogWriteHelper {
	public static void write(File logFilePath, String log) {
		try {
			// A null directory means no file output, and every exception is swallowed so that a
			// write never throws to the caller.
			if (logFilePath != null) {

				File aFile = new File(logFilePath, getNowDate() + ".log");
				if (!aFile.exists()) {
					aFile.createNewFile();
				}
				writeFileSdcard(aFile.getAbsolutePath(), log + "\n");
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 写入内容到SD卡中的txt文本
	 * 
	 * @param fileName
	 *            文件名
	 * @param message
	 *            写入的内容
	 */
	private static void writeFileSdcard(String fileName, String message)
			throws Exception {
		FileOutputStream fout = null;
		try {
			// FileOutputStream
			// 会自动调用底层操作系统的文件写入模式，直接写入字节；所以写完后应该关闭，清空缓冲区。
			fout = new FileOutputStream(fileName, true);
			// 将字符串转换成字节写入文件
			byte[] bytes = message.getBytes();
			// getBytes encodes with the platform default charset.
			fout.write(bytes);
		} finally {
			// 流关闭
			try {
				if (fout != null) {
					// 关闭文件输出流并清空缓冲区
					fout.close();
				}
			} catch (Exception e2) {
			}
		}
	}
	
	private static String getNowDate() {
        // Each call builds its own formatter, so no SimpleDateFormat is shared between threads
        // here.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String dateStr = formatter.format(date);
        return dateStr;
	}
}
