package com.ak.torch.base.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.ak.base.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 只读地提供 sdk 目录下的文件：content://&lt;authority&gt;&lt;文件绝对路径&gt;
 */
public class FileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Uri form: the uri path is the absolute file path.
     */
    private File getFile(Uri uri) throws FileNotFoundException {
        try {
            // The canonical form resolves ".." and symlinks before the prefix check, so the check
            // sees the real location.
            File file = new File(uri.getPath()).getCanonicalFile();
            // The trailing separator stops a sibling with the same prefix from matching: root
            // "/a/torch/" rejects "/a/torch2/x". The root itself also fails the check.
            String root = new File(PathUtils.getTorchDir()).getCanonicalPath() + File.separator;
            if (file.getPath().startsWith(root)) {
                return file;
            }
        } catch (IOException e) {
            // 下面按找不到处理
        }
        // An IO error and a path outside the root both end here.
        throw new FileNotFoundException("not a torch file: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            // Files outside the root get no cursor.
            return null;
        }
        if (projection == null) {
            // With no projection, the two openable columns are returned.
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        // Exactly one row; requested columns other than name and size stay null.
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                // File.length() returns 0 for a missing file, so the size shows 0 rather than an
                // error.
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Checked by name first, so an apk always gets the package-archive type.
        if (name != null && name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Falls back to octet-stream when the extension is missing or unknown.
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every write operation throws; only query, getType and openFile read.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only exactly "r" is accepted; "rw", "w" and similar modes are rejected.
        if (!"r".equals(mode)) {
            throw new SecurityException("read only: " + mode);
        }
        // getFile throws FileNotFoundException for paths outside the sdk directory.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
