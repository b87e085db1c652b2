/*
 * Keeps a byte-size-limited file cache in the app cache directory behind one shared instance.
 * Writes go through cacheData, which first measures the cache and may delete the oldest files,
 * then writes the bytes and rebuilds the name-to-path map. isCached and getFilePath read only that
 * map, so they reflect the last loadFileList call rather than the disk at that moment.
 * retrieveBitmap decodes a cached file in two passes, one for the bounds and one for the pixels.
 * Files ending in .png or .zip are left out of the size limit and the oldest-first cleanup, but
 * cleanCachePeriodic removes them too.
 */
package com.selvaria.apotheke.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LocalCache {
    /**
     * Upper bound in bytes; it is compared with the summed lengths of the cache files that count
     * toward the limit plus the length of the new data.
     */
    private static final long MAX_CACHE_SIZE = 8777216L;
    private static LocalCache _instance = null;
    /**
     * Maps a bare file name to its absolute path under cachePath. It is static, so every caller
     * shares it.
     */
    private static HashMap<String, String> filePathList = new HashMap<>();
    private static Context localCtx = null;
    private static String cachePath = "";
    private boolean DEBUG = false;

    /**
     * Creates the instance on the first call only. Later calls return it unchanged and ignore
     * their ctx, so the Context from the first call stays in use.
     */
    public static LocalCache GetInstance(Context ctx) {
        if (_instance == null) {
            _instance = new LocalCache(ctx);
        }
        return _instance;
    }

    private LocalCache(Context ctx) {
        filePathList = new HashMap<>();
        localCtx = ctx;
        // The trailing separator lets loadFileList build each full path by appending the file name
        // directly.
        cachePath = localCtx.getCacheDir().getAbsolutePath() + java.io.File.separator;
        loadFileList();
    }

    /**
     * Deletes the oldest eligible files until their summed lengths reach size. For example, with
     * size 3000 and eligible files of 1000 bytes each, three files are removed.
     */
    private void cleanCache(long size) {
        long cleanedSize = 0;
        int tryCounter = 0;

        // The cap of 10 passes stops the loop even if a file cannot be deleted and getOldestFile
        // keeps returning it.
        while (cleanedSize < size && tryCounter < 10) {
            File f = getOldestFile();
            if (f != null) {
                cleanedSize += f.length();
                if (DEBUG) System.out.println("Cache cleaned File deleted: " + f.getName());
                boolean deleted = f.delete();
            } else {
                // No eligible file remains, so cleanedSize is set to the target to end the loop.
                cleanedSize = size;
            }
            tryCounter++;
        }
    }

    private long getCacheSize() {
        final File[] files = localCtx.getCacheDir().listFiles();
        long totalSize = 0;

        for (File f : files) {
            // Only regular files count; .png and .zip files and subdirectories add nothing to the
            // total.
            if (f.isFile() && !f.getName().endsWith(".png") && !f.getName().endsWith(".zip")) {
                totalSize += f.length();
            }
        }

        if (DEBUG) System.out.println("Cache Size: " + totalSize);
        return totalSize;
    }

    /**
     * Returns the regular file not ending in .png or .zip with the earliest last-modified time
     * strictly before now, or null if there is none.
     */
    private File getOldestFile() {
        File[] files = localCtx.getCacheDir().listFiles();
        File oldestFile = null;
        // Starting from the current time means that files with a last-modified time in the future
        // are never chosen.
        Date oldestDate = Calendar.getInstance().getTime();

        for (File file : files) {
            Date date = new Date(file.lastModified());
            if (file.isFile() && !file.getName().endsWith(".png") && !file.getName().endsWith(".zip")
                    && date.before(oldestDate)) {
                oldestDate = date;
                oldestFile = file;
            }
        }

        return oldestFile;
    }

    public void cacheData(Bitmap bitmap, String filename) {
        if (bitmap != null) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The 80 is a quality hint; Android ignores it for lossless PNG. Any failure is
                // printed and swallowed, so the caller gets no error.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                cacheData(stream.toByteArray(), filename);
            } catch (Exception e) {
                System.out.println("cannot Cache Data: " + filename + " - " + e);
            }
        }
    }

    /**
     * Deletes every entry in the cache directory last modified more than 14 days ago, .png and
     * .zip files included, then rebuilds the path map so lookups stop returning deleted names.
     */
    public void cleanCachePeriodic() {
        final File[] files = localCtx.getCacheDir().listFiles();
        final Calendar cutoff = Calendar.getInstance();
        cutoff.add(Calendar.DAY_OF_YEAR, -14);
        final Date cutoffTime = cutoff.getTime();

        for (File file : files) {
            if (file.exists()) {
                Date fileData = new Date(file.lastModified());
                if (fileData.before(cutoffTime)) {
                    if (DEBUG) System.out.println("Cache cleaned File deleted: " + file.getName());
                    file.delete();
                }
            }
        }

        loadFileList();
    }

    public String getFilePath(String filename) {
        return filePathList.get(filename);
    }

    /**
     * Re-encodes the bitmap from retrieveBitmap(filename) as PNG. Returns null if the file is
     * missing, cannot be decoded, or encoding throws.
     */
    public byte[] getImageData(String filename) {
        try {
            Bitmap bitmap = retrieveBitmap(filename);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                return stream.toByteArray();
            }
        } catch (Exception ignored) { }
        return null;
    }

    public boolean isCached(String filename) {
        return filePathList.containsKey(filename);
    }

    /**
     * Clears the map before refilling it so that names deleted from disk disappear. list() also
     * returns subdirectory names, which are added as keys too.
     */
    public void loadFileList() {
        final String[] fileNames = localCtx.getCacheDir().list();
        filePathList.clear();

        if (fileNames != null) {
            for (String fileName : fileNames) {
                if (fileName != null) {
                    filePathList.put(fileName, cachePath + fileName);
                }
            }
        }
    }

    public Bitmap retrieveBitmap(String filename) {
        // With resize true, the downsampling loop in the three-argument overload is skipped, so
        // this decodes at inSampleSize 1 and the size argument of 50 has no effect.
        return retrieveBitmap(filename, 50, true);
    }

    public Bitmap retrieveBitmap(String filename, int size, boolean resize) {
        Bitmap bitmap = null;
        final File cacheDir = localCtx.getCacheDir();

        if (DEBUG) System.out.println("Retriving Bytes  " + cacheDir + " " + filename + " size: " + size);

        File cacheFile;
        try {
            // The name is resolved inside the cache directory itself, not through filePathList, so
            // this works even before loadFileList has picked the file up.
            cacheFile = new File(cacheDir, filename);
        } catch (Exception e) {
            if (DEBUG) System.out.println("File Open Failed: " + e);
            return null;
        }

        if (!cacheFile.exists()) {
            if (DEBUG) System.out.println("Data not exists");
            return null;
        }

        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(cacheFile);
        } catch (Exception ignored) {}

        BitmapFactory.Options op;
        try {
            op = new BitmapFactory.Options();
            // This first pass fills in only outWidth and outHeight and allocates no pixel memory.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(inStream.getFD(), null, op);
            int scale = 1;

            if (!resize) {
                // The scale doubles while halving both sides again would still keep them at or
                // above size. For an 800x600 image and size 50: 400/300 gives 2, 200/150 gives 4,
                // 100/75 gives 8, then 50/37 stops, so the sample size is 8 and the result is
                // about 100x75.
                while ((op.outWidth / scale / 2 >= size) && (op.outHeight / scale / 2 >= size)) {
                    scale *= 2;
                }
            }

            BitmapFactory.Options optionsDec = new BitmapFactory.Options();
            optionsDec.inDither = false;
            optionsDec.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFileDescriptor(inStream.getFD(), null, optionsDec);
        } catch (Exception e) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {}
            }
        }

        // This also runs after the catch block has closed the stream; closing a FileInputStream a
        // second time has no effect.
        if (inStream != null) {
            try {
                inStream.close();
            } catch (Exception ignored) {}
        }

        return bitmap;
    }

    /**
     * The file is written under its bare name, and any existing file with that name is
     * overwritten.
     */
    private void cacheData(byte[] data, String filename) throws IOException {
        if (DEBUG) System.out.println("Caching Data for : " + filename);
        final File cacheDir = localCtx.getCacheDir();
        long currentCacheSize = getCacheSize();
        // Example: a current size of 8,700,000 plus 100,000 new bytes gives 8,800,000. That is
        // 22,784 above the limit, so cleanCache must free at least 22,784 bytes before the write.
        long totalSize = currentCacheSize + data.length;

        if (totalSize > MAX_CACHE_SIZE) {
            long sizeToClean = totalSize - MAX_CACHE_SIZE;
            cleanCache(sizeToClean);
        }

        File file = new File(cacheDir, filename);
        FileOutputStream fileOutStream = new FileOutputStream(file);
        try {
            fileOutStream.write(data);
        } finally {
            fileOutStream.flush();
            fileOutStream.close();
        }

        // Rebuilds the map so that isCached and getFilePath see the new file straight away.
        loadFileList();
    }
}
