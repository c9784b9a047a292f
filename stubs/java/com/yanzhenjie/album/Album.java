// Stand-in for the yanzhenjie Album 1.x library (not served by any registry): Album opens the
// system's image picker and turns its result into the chosen files' paths.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.ArrayList;

public class Album {

    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /** Context of the last startAlbum, used to resolve content:// results. */
    private static Context appContext;
    /** Most images the last startAlbum allows. */
    private static int maxCount = Integer.MAX_VALUE;

    private Album() {
    }

    /**
     * Opens the system picker for up to limit images. The system picker has its own colors, so
     * toolbarColor and statusBarColor are not applied.
     */
    public static void startAlbum(Activity activity, int requestCode, int limit, int toolbarColor,
                                  int statusBarColor) {
        Context app = activity.getApplicationContext();
        appContext = app != null ? app : activity;
        maxCount = limit > 0 ? limit : 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The paths of the images chosen in the picker (at most the limit given to startAlbum);
     * empty when nothing was chosen.
     */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            // The system picker sets no cap on how many images can be chosen, so any beyond the
            // limit are dropped here; Album's own picker stops the selection at the limit.
            for (int i = 0; i < clip.getItemCount() && paths.size() < maxCount; i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
        } else {
            addPath(paths, data.getData());
        }
        return paths;
    }

    private static void addPath(ArrayList<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        String path = null;
        if ("content".equals(uri.getScheme())) {
            path = queryPath(uri);
        }
        if (path == null) {
            // file:// and anything unresolved: the uri's own path
            path = uri.getPath();
        }
        if (path != null && !paths.contains(path)) {
            paths.add(path);
        }
    }

    /** The MediaStore DATA column of a content uri, or null when it cannot be found. */
    private static String queryPath(Uri uri) {
        if (appContext == null) {
            return null;
        }
        String path = queryData(uri, null, null);
        if (path == null && MEDIA_DOCUMENTS.equals(uri.getAuthority())
                && DocumentsContract.isDocumentUri(appContext, uri)) {
            // Documents ids look like "image:42"; the number is the MediaStore row id
            String docId = DocumentsContract.getDocumentId(uri);
            String id = docId.substring(docId.indexOf(':') + 1);
            path = queryData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        return path;
    }

    private static String queryData(Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            // Provider without a DATA column, or no permission to read it
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
