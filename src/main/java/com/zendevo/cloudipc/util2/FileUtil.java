/*
 * Helpers for local files: walking and deleting directory trees, copying a stream into a file,
 * building a viewer intent and a thumbnail for a recorded video, locating the per-device alarm
 * picture folder, and formatting byte counts. The methods are independent static calls with no
 * shared state of their own; getAlarmPicDir and openVideoIntent read application-wide values from
 * AppState and GlobalApp.
 */
package com.zendevo.cloudipc.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class FileUtil {

    /**
     * Depth-first walk that appends every regular file under the path to the list, in listFiles
     * order; directories are never added, and a missing path or a directory whose listing is null
     * adds nothing.
     */
    public static void collectFiles(File file, ArrayList<File> arrayList) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        collectFiles(listFiles[i], arrayList);
                    }
                } else {
                    return;
                }
            } else {
                arrayList.add(file);
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete cannot remove a non-empty
     * directory; a path that is neither a file nor a directory, such as a missing one, is left
     * alone, and failures are not reported.
     */
    public static void deleteRecursive(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // An empty or unreadable listing goes straight to deleting the directory itself.
            if (listFiles == null || listFiles.length == 0) {
                file.delete();
                return;
            }
            int i = 0;
            while (i < listFiles.length) {
                File f = listFiles[i];
                deleteRecursive(f);
                i++;
            }
            file.delete();
        }
    }

    /**
     * 解决Android 7.0无法打开本地录像的问题
     */
    public static Intent openVideoIntent(File fileSelect) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容android 7.0
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(GlobalApp.getInstance(), GlobalApp.getInstance().getPackageName() + ".FileProvider", fileSelect);
        } else {
            uri = Uri.fromFile(fileSelect);
        }
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    @SuppressLint("NewApi")
    public static Bitmap getVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        // Below API 10 no retriever is used and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                // The time is in microseconds, so 100000 asks for the sync frame nearest 0.1 s
                // into the video; a bad path or unreadable file throws a RuntimeException and
                // leaves the result null.
                bitmap = mediaMetadataRetriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
            } finally {
                try {
                    // Released in finally so the retriever is freed whether or not a frame was
                    // obtained.
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }


    /**
     * Copies the stream into path in 1 KB chunks, overwriting any existing file; errors are only
     * logged and nothing is returned, and both streams, the caller's inputStream through its
     * buffered wrapper included, are closed on every path.
     */
    public static void writeStreamToFile(String path, InputStream inputStream) {
        BufferedInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new BufferedInputStream(inputStream);
            outStream = new FileOutputStream(path);

            int len = -1;
            byte[] data = new byte[1024];

            // read returns -1 at end of stream; only len bytes are written, since the last chunk
            // is usually shorter than the buffer.
            while ((len = inStream.read(data)) != -1) {
                outStream.write(data, 0, len);
            }

        } catch (FileNotFoundException e) {
            Logger.error("FileUtil", "FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
            Logger.error("FileUtil", "IOException:" + e.getMessage());
        } catch (Exception e) {
            Logger.error("FileUtil", "Exception:" + e.getMessage());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", "fos IOException:" + e.getMessage());
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", "bis IOException:" + e.getMessage());
                }
            }
        }
    }

    public static File getAlarmPicDir(Context context, String uid, String alarmTime) {
        String path = "";
        // Uses the shared home directory from AppState when external storage is mounted, otherwise
        // the app's private files directory; both paths end in AlarmPic, then the uid passed
        // through CodeCipher.encrypt, then alarmTime.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mounted) {
            path = AppState.homeViewDirectory + "AlarmPic" + File.separator + CodeCipher.encrypt(uid) + File.separator + alarmTime;
        } else {
            String appRootDir = context.getFilesDir().getAbsolutePath();
            path = appRootDir + "/HomeView/AlarmPic" + File.separator + CodeCipher.encrypt(uid) + File.separator + alarmTime;
        }
        File file = new File(path);
        // mkdirs also creates missing parents; the File is returned whether or not creation
        // succeeded.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long fileSise) {
        // Picks the largest unit the size reaches, dividing by 1024 per step: 5,242,880 bytes
        // lands in the second branch with size 5.0, and the middle branches choose between two
        // patterns by whether size exceeds 100.
        if (fileSise >= 1024 * 1024 * 1024) {
            float size = (float) fileSise / (1024 * 1024 * 1024);
            return String.format(Locale.US, "", size);
        } else if (fileSise >= 1024 * 1024) {
            float size = (float) fileSise / (1024 * 1024);
            return String.format(Locale.US, size > 100 ? "" : "", size);
        } else if (fileSise >= 1024) {
            float size = (float) fileSise / (1024);
            return String.format(Locale.US, size > 100 ? "" : "", size);
        } else {
            return String.format(Locale.US, "", fileSise);
        }
    }

}
