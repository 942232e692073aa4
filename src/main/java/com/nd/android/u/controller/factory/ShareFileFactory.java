/*
 * Maps operation types to IShareFileCreator instances and asks the matching creator for an
 * IShareFile per message content type. registDefault installs built-in upload and download
 * creators. Custom registrations replace any creator already held for their type.
 */
package com.nd.android.u.controller.factory;

import android.util.SparseArray;

import com.nd.android.u.business.com.DefaultDownloadCreator;
import com.nd.android.u.business.com.DefaultUploadCreator;
import com.nd.android.u.controller.innerInterface.IShareFile;
import com.nd.android.u.controller.outInterface.IShareFileCreator;

public enum ShareFileFactory {
    INSTANCE;

    /**
     * 保持有哪些自定义的收发文件并列出来，这里也会保存默认的
     */
    private SparseArray<IShareFileCreator> mInterfaceArray;

    ShareFileFactory() {
        mInterfaceArray = new SparseArray<IShareFileCreator>();
    }

    /**
     * 注册默认的收发文件
     */
    public void registDefault() {
        // Types 0 and 2 each get their own DefaultUploadCreator instance, and type 1 gets a
        // download creator. Calling this after custom registration overwrites those three types.
        mInterfaceArray.put(0, new DefaultUploadCreator());
        mInterfaceArray.put(2, new DefaultUploadCreator());
        mInterfaceArray.put(1, new DefaultDownloadCreator());
    }

    public void registShareFileInterface(int opType, IShareFileCreator shareFile) {
        // A later registration replaces the earlier creator for the same type, unlike the
        // first-wins rule of the other factories.
        if (mInterfaceArray.get(opType) != null) {
            mInterfaceArray.remove(opType);
        }
        mInterfaceArray.put(opType, shareFile);
    }

    public IShareFile getShareFileInterface(int opType, int messageContentType) {
        IShareFileCreator creator = mInterfaceArray.get(opType);
        // Null when no creator is registered for the operation type.
        return creator != null ? creator.getShareFileInterface(messageContentType) : null;
    }
}
