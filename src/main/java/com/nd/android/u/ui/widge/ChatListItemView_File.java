/*
 * Row view for one file message. setData binds the message, fills in the icon, name and size, and
 * picks the action label. The click handler then uses the bound message to either open a file
 * already on the device, start a download, or warn that there is no network. localFile is the
 * single test that both the label and the click rely on, so the two agree at bind time.
 */
package com.nd.android.u.ui.widge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.allCommonUtils.ToastUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.teamfile.sdk.type.FileType;
import com.nd.teamfile.util.Util;

import ims.manager.IMSStateManager;

import java.io.File;

/**
 * 文件消息的view (content types 80 and 20481): the file's icon, name and size; a tap downloads a
 * received file through the share-file server (doDownload) and opens a downloaded or own file with
 * the application for its type.
 */
public class ChatListItemView_File extends LinearLayout implements IChatListItem {
    /**
     * mMessage is null until setData runs, and the click handler and localFile both require it to
     * be set.
     */
    private Context mContext;
    private IMessageDisplay mMessage;
    private ImageView imgIcon;
    private TextView tvName;
    private TextView tvSize;
    private TextView tvAction;

    public ChatListItemView_File(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_file, this);
        imgIcon = (ImageView) findViewById(R.id.imgFileIcon);
        tvName = (TextView) findViewById(R.id.tvFileName);
        tvSize = (TextView) findViewById(R.id.tvFileSize);
        tvAction = (TextView) findViewById(R.id.tvFileAction);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: a usable local file is always opened, even when offline. A
                // download is attempted only when there is no such file and the network is up.
                File file = localFile();
                if (file != null) {
                    open(file);
                } else if (IMSStateManager.getInstance().isNetworkAvailable()) {
                    mMessage.doDownload();
                } else {
                    ToastUtils.display(mContext, R.string.net_warn_no_network);
                }
            }
        });
    }

    @Override
    public void setData(IMessageDisplay message) {
        mMessage = message;
        String name = message.getFileName();
        tvName.setText(name);
        // A null file name is passed to FileType as "" so the icon lookup still gets a string.
        imgIcon.setImageResource(new FileType(name == null ? "" : name).getSourceId());
        tvSize.setText(Util.getSize(message.getFileSize()));
        // The label comes from the same localFile test the click uses. Nothing in this view
        // refreshes it after a download finishes; only the next setData does.
        tvAction.setText(localFile() != null ? R.string.open : R.string.download);
    }

    /** The file on this device: an own file where it was sent from, a received one once downloaded (7). */
    private File localFile() {
        String path = mMessage.getPath();
        // A downloaded message with no stored path asks its share-file operation for the file
        // instead.
        if (mMessage.getExtraFlag() == MessageConst.MessageState.DOWNLOAD_SUCCESS && TextUtils.isEmpty(path)) {
            File file = mMessage.getIShareFileOperation().getFile();
            path = file == null ? null : file.getPath();
        }
        // A file is usable only if it was sent from this device or has finished downloading, and
        // its path is non-empty and still exists. A file deleted from disk falls back to the
        // download branch.
        if ((mMessage.isFromSelf() || mMessage.getExtraFlag() == MessageConst.MessageState.DOWNLOAD_SUCCESS) && !TextUtils.isEmpty(path) && new File(path).exists()) {
            return new File(path);
        }
        return null;
    }

    private void open(File file) {
        // Two cases end in the same toast: a type with no matching intent, and an intent that no
        // installed activity can handle.
        Intent intent = new FileType(file).getIntent();
        if (intent != null) {
            try {
                mContext.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        ToastUtils.display(mContext, R.string.canot_open_this_type_file);
    }

    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }
}
