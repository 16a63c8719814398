/*
 * Hides and restores images by moving them into a <external storage>/<package>/.nomedia folder,
 * whose .nomedia marker file keeps the media scanner out. A hidden file's name encodes its
 * original path relative to external storage: gzipped, Base64-encoded with '/' turned into '%',
 * and prefixed with '.'. restoreFiles rebuilds the location from that name alone. hideFiles also
 * deletes the image's MediaStore row, and restoreFiles inserts a new one. listHiddenFiles returns
 * vault paths newest first, and listRecentImages lists existing images taken in the last seven
 * days.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.talvirel.antivirus.booster.cleaner.app2019.photo.lock.model.MediaFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MediaFiles {
    /**
     * Creates the folder and its marker on every call; mkdirs and createNewFile do nothing when
     * they already exist.
     */
    public static File ensureNoMediaFolder(Context context){
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        File mediaLoc = Environment.getExternalStorageDirectory();
        String appPackage = context.getPackageName();
        File noMediaFolder = new File(mediaLoc, appPackage+"/.nomedia");
        noMediaFolder.mkdirs();
        File noMediaDotFile = new File(noMediaFolder, ".nomedia");
        try {
            noMediaDotFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return noMediaFolder;
    }

    /**
     * Removes every occurrence of the external storage root, not just a leading one. For example,
     * root /storage/emulated/0 turns /storage/emulated/0/DCIM/a.jpg into /DCIM/a.jpg before gzip
     * and Base64. Returns null on IOException. The bytes use the platform default charset.
     */
    public static String encodeFileName(String fullPath){
        fullPath = fullPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(),"");
        String encodedPath = null;
        try{
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream =  new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(fullPath.getBytes());
            gzipOutputStream.close();
            byte[] gzippedBytes = byteArrayOutputStream.toByteArray();
            String finalPath = Base64.encodeToString(gzippedBytes, Base64.NO_WRAP);
            // The standard Base64 alphabet contains '/', which cannot appear in a file name. '%'
            // is outside that alphabet, so decodeFileName can reverse the swap exactly.
            finalPath = finalPath.replaceAll("/","%");
            // The leading dot makes the file hidden; decodeFileName drops the first character to
            // undo it.
            encodedPath = "."+finalPath;
            gzipOutputStream.close();
            byteArrayOutputStream.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        return encodedPath;
    }

    /**
     * Expects a bare file name as produced by encodeFileName. Undoes the '%' swap, Base64 and
     * gzip, then joins the relative path onto the external storage root. Returns null on
     * IOException.
     */
    public static String decodeFileName(String obfuscatedPath){
        String decodedString = null;
        try{
            byte[] decodedBytes = Base64.decode(obfuscatedPath.substring(1).replaceAll("%","/"), Base64.NO_WRAP);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedBytes);
            GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int read = -1;
            while ((read = gzipInputStream.read(buf)) != -1) byteArrayOutputStream.write(buf, 0, read);
            gzipInputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            decodedString = new String(bytes);
            File mediaRoot = Environment.getExternalStorageDirectory();
            decodedString = new File(mediaRoot, decodedString).getAbsolutePath();
        }catch (IOException e){
            e.printStackTrace();
        }
        return decodedString;
    }

    public static List<String> listHiddenFiles(Context context) {
        // Stays this immutable empty list when the folder is missing or cannot be listed.
        List<String> files = Collections.emptyList();
        File file = MediaFiles.ensureNoMediaFolder(context);
        if(file.exists() && file.isDirectory()) {
            File[] source = file.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    // Excludes the marker. Encoded names cannot end in ".nomedia" because '.' is
                    // not a Base64 character.
                    return !filename.endsWith(".nomedia");
                }
            });

            List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
            for (int i = 0; source != null && i < source.length; i++) {
                File hiddenFile = source[i];
                MediaFile mediaFile = new MediaFile();
                mediaFile.name = hiddenFile.getName();
                mediaFile.path = hiddenFile.getAbsolutePath();
                mediaFile.modified = hiddenFile.lastModified();
                mediaFiles.add(mediaFile);
            }
            // Newest first by last-modified time.
            Collections.sort(mediaFiles, new ModifiedTimeComparator());
            if (source != null) {
                files = new ArrayList<String>(source.length);
                Iterator<MediaFile> it = mediaFiles.iterator();
                while (it.hasNext()) {
                    MediaFile mediaFile = it.next();
                    files.add(mediaFile.path);
                }
            }
        }
        return files;
    }

    /**
     * Deletes only regular files and ignores each result, so the returned list is the input
     * whether or not anything was removed.
     */
    public static List<String> deleteFiles(List<String> images) {

        for(String imagePath : images){
            File file = new File(imagePath);
            if(file.isFile()) {
                file.delete();
            }
        }
        return images;
    }

    //This method hides a list of files. It will also return list of files that are actually hidden.
    public static List<String> hideFiles(Context context, List<String> paths){
        ArrayList<String> successfullyProcessed = new ArrayList<String>();
        for(String path : paths) {
            String encodedPath = MediaFiles.encodeFileName(path);
            // The folder is ensured again for each path, so one removed mid-loop is recreated.
            File noMediaFolder = MediaFiles.ensureNoMediaFolder(context);
            File newFile = new File(noMediaFolder, encodedPath);
            File oldFileObj = new File(path);
            // renameTo fails when source and target are on different filesystems. A file is
            // reported, and its MediaStore row deleted by DATA match, only when the move succeeds.
            if(oldFileObj.exists() && oldFileObj.renameTo(newFile)){
                successfullyProcessed.add(path);
                String where = MediaStore.Images.Media.DATA + "=?";
                String[] params = {path};
                ContentResolver cr = context.getContentResolver();
                cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, params);
            }
        }
        return successfullyProcessed;
    }

    //This method restores a list of files. It will also return list of files that are actually restored.
    public static List<String> restoreFiles(Context context, List<String> paths){
        ArrayList<String> successfullyProcessed = new ArrayList<String>();
        for(String path : paths) {
            File oldFile = new File(path);
            if(oldFile.exists() && oldFile.isFile()) {
                // The original path lives only in the hidden file's name, so renaming a file
                // inside the vault folder loses it.
                // A name that does not decode, or a rename that fails (its album folder gone),
                // leaves the file hidden and unreported.
                String originalPath = MediaFiles.decodeFileName(oldFile.getName());
                if (originalPath != null) {
                    File newFile = new File(originalPath);
                    if (oldFile.renameTo(newFile)) {
                        // Registers the restored file again, so gallery apps see it.
                        MediaFiles.insertIntoMediaStore(context.getContentResolver(), newFile);
                        successfullyProcessed.add(path);
                    }
                }
            }
        }
        return successfullyProcessed;
    }

    //Adds an image file to the android media store
    public static Uri insertIntoMediaStore(ContentResolver resolver, File file){
        Uri uri = null;
        String fileName = file.getName();
        int idx = fileName.lastIndexOf(".");
        if(idx > -1){
            String fileExtn = fileName.substring(idx+1).toLowerCase();
            if(fileExtn.equals("jpg"))
                fileExtn = "jpeg";
            String noExtName = fileName.substring(0, idx);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, noExtName);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, noExtName);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, noExtName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/"+fileExtn);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATA, file.toString());
            try {
                // A failed insert is printed and leaves null.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * The window is 7 × 24 × 3600000 = 604800000 ms back from now and is matched against
     * datetaken, which is in milliseconds. Only the four listed MIME types qualify.
     */
    public static List<String> listRecentImages(Context context) {

        List<String> imageList = new ArrayList<>();
        long nowTime = System.currentTimeMillis();
        long sevenBefore= nowTime - 7 * 24* 3600000L;

        System.out.println("nowTime--->"+nowTime);
        System.out.println("sevenBefore------->"+sevenBefore);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        Cursor imageCursor = cr.query(uri, null, "(mime_type=? or mime_type=? or mime_type=? or mime_type=?) and datetaken between ? and ?",
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif",sevenBefore+" ",nowTime+" "}, null);

        if (imageCursor != null && imageCursor.getColumnCount() != 0 && imageCursor.getCount() > 0) {
            // With no sort order given, rows are walked from the last returned to the first.
            imageCursor.moveToLast();
            try {
                // The walk also stops early at the first row whose DATA is null.
                while (!imageCursor.isNull(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA))){

                    String image = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    if(image != null) {

                        File file = new File(image);
                        System.out.println(file.getAbsolutePath());
                        if (file != null && file.exists() && file.getParentFile() != null) {

                            imageList.add(image);
                        } else {
                            // A row pointing at a missing file is removed from the MediaStore
                            // instead of being listed.
                            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{image});
                        }
                    }

                    // moveToPrevious returns false past the first row, which ends the loop.
                    if (imageCursor == null || !imageCursor.moveToPrevious()){
                        break;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (imageCursor != null && !imageCursor.isClosed()) {
                imageCursor.close();
            }
        } else if (imageCursor != null) {
            imageCursor.close();
        }

        return imageList;
    }

    /**
     * Sorts descending by modification time: the later file comes first,
     * and equal values compare as 0.
     */
    public static class ModifiedTimeComparator implements Comparator<MediaFile> {
        @Override
        public int compare(MediaFile first, MediaFile second) {
            return compareByModified(first, second);
        }

        /**
         * For example, modified 200 versus 100 gives -1, so the file at 200 sorts ahead.
         */
        public int compareByModified(MediaFile o1, MediaFile o2)
        {
            return o1.modified<o2.modified ? +1 : (o1.modified==o2.modified ? 0 : -1);
        }
    }
}
