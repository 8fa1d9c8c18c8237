/*
 * Runs logcat as a child process, either to clear the log or to watch it for frame-progress lines.
 * getFrameIndex reads lines under the Videokit tag until one has "frame=", clears the log and
 * parses the number before "fps=". LogcatFrameToaster watches a set tag the same way and shows the
 * matching line in a toast. Both block on the logcat stream until a match arrives or the stream
 * ends.
 */
package com.syvizo.album.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class LogCatUtil {

    /**
     * 清理日志
     */
    public static void clearLogcat() {
        // The command is started without waiting for it to finish, and an exec failure is only
        // logged.
        ArrayList<String> commandLine = new ArrayList<String>();
        commandLine.add("logcat");
        commandLine.add("-c");
        try {
            Runtime.getRuntime().exec(
                    commandLine.toArray(new String[commandLine.size()]));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过监听logcat 可得到VideoKit的当前frame
     * @return 当前帧数 或者 -1
     */
    public static int getFrameIndex() {
        int frame = -1;
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            String logTag = "Videokit";
            // The filter keeps info-and-higher entries for the tag, and *:S silences every other
            // tag.
            process = Runtime.getRuntime().exec(
                    new String[] { "logcat", logTag + ":I *:S" });
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            // readLine blocks until logcat prints, so the call waits until a match arrives, the
            // stream ends or an error occurs; it belongs off the main thread.
            while ((line = bufferedReader.readLine()) != null) {
                Log.e("LogCatUtil","line:"+line);
                if(line.contains("frame=")){
                    // E.g. "frame=  120 fps=25" yields "  120 ", which trims to 120. Without
                    // "fps=" the substring is null, trim throws, the error is logged and reading
                    // goes on.
                    String sub = StringUtils.substringBetween(line,"frame=","fps=");
                    // A new logcat first prints the existing buffer, so clearing it keeps a later
                    // call from reading this same line again.
                    clearLogcat();
                    try{
                        return Integer.parseInt(sub.trim());
                    } catch (Exception e ){
                        Log.e("TAG",e.getLocalizedMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // logcat streams on forever, so it is ended here however the call returns.
            IOUtils.closeQuietly(bufferedReader);
            if (process != null) {
                process.destroy();
            }
        }
        return frame;
    }

    /**
     * logTag and context must be set before run. It matches any line containing "frame", not only
     * "frame=".
     */
    static final class LogcatFrameToaster implements Runnable {
        String logTag;
        Context context;

        @Override
        public void run() {
            ArrayList clearCommand = new ArrayList();
            clearCommand.add("logcat");
            clearCommand.add("-c");
            try {
                Process process = Runtime.getRuntime().exec(new String[] {
                        "logcat", this.logTag + ":I *:S" });

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                for (String line = reader.readLine();; line = reader
                        .readLine()) {
                    if (line == null)
                        break;
                    Log.e("LogCatUtil", "line:" + line);
                    if (!line.contains("frame"))
                        continue;
                    // The log is cleared so a later reader does not see the matched line replayed.
                    Runtime.getRuntime().exec(
                            (String[]) clearCommand.toArray(new String[clearCommand.size()]));
                    // Looper.loop() does not return here, so this thread shows one toast and stops
                    // reading logcat; the logcat process and its stream are ended first.
                    process.destroy();
                    // Looper.prepare gives this worker thread a looper so a Toast can be made
                    // here. It throws if the thread already has one, so run needs a thread without
                    // a looper.
                    Looper.prepare();
                    Toast.makeText(this.context, "监听到log信息:" + line, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
