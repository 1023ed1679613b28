/*
 * A content provider that sends its query, type, insert, delete, update and file-open calls to an
 * internal FileProvider, which is built on first use. attachInfo saves the ProviderInfo so that
 * initDelegate can later attach the delegate to the same context and info. Each public operation
 * calls initDelegate first. It then forwards the call, or returns null or 0 when no delegate could
 * be built.
 */
package com.ak.torch.shell.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.ak.torch.base.provider.FileProvider;

import java.io.FileNotFoundException;

/**
 * A {@link ContentProvider} that forwards every call to an internal provider.
 */
public class TorchProvider extends ContentProvider {
    private ContentProvider delegate;
    private ProviderInfo providerInfo;


    @Override
    public boolean onCreate() {
        // Returns true without building the delegate; creation waits until the first operation.
        return true;
    }


    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Saved before super so the delegate can be attached with the same info later.
        providerInfo = info;
        super.attachInfo(context, info);
    }


    // Creates the delegate once, attached to this provider's context and info.
    private synchronized void initDelegate() {
        // The method is synchronized, so concurrent first calls build a single delegate.
        if (delegate != null) {
            return;
        }
        // Any failure leaves delegate null, so the next operation tries again and the current one
        // returns its empty result.
        try {
            ContentProvider provider = new FileProvider();
            provider.attachInfo(getContext(), providerInfo);
            // Assigned only after attachInfo succeeds, so a provider that failed to attach is
            // never stored.
            delegate = provider;
        } catch (Throwable th) {
            /* Nothing to do. */
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        initDelegate();

        if (delegate != null) {
            return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        return null;
    }


    @Override
    public String getType(Uri uri) {
        initDelegate();

        if (delegate != null) {
            return delegate.getType(uri);
        }

        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        initDelegate();

        if (delegate != null) {
            return delegate.insert(uri, values);
        }

        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        initDelegate();

        if (delegate != null) {
            return delegate.delete(uri, selection, selectionArgs);
        }

        return 0;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        initDelegate();

        if (delegate != null) {
            return delegate.update(uri, values, selection, selectionArgs);
        }

        return 0;
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        initDelegate();

        if (delegate != null) {
            return delegate.openFile(uri, mode);
        }

        return null;
    }
}
