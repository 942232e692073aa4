/*
 * Binds local FileExplorerInfo entries to rows showing an icon from FileIconHelper, a name, a
 * readable size and a selection checkbox. Folders hide the size and the checkbox, so only files
 * can be picked. Every field is set on every bind because rows are recycled, and the list is the
 * caller's own, so Selected changes appear after notifyDataSetChanged.
 */
package com.nd.teamfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.teamfile.R;
import com.nd.teamfile.helper.FileIconHelper;
import com.nd.teamfile.sdk.type.FileExplorerInfo;
import com.nd.teamfile.util.FileExplorerUtil;

import java.util.ArrayList;

/**
 * 本地文件浏览列表：文件夹和文件，文件可勾选
 */
public class FileListAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<FileExplorerInfo> mList;
    private final FileIconHelper mIconHelper;

    public FileListAdapter(Context context, ArrayList<FileExplorerInfo> list, FileIconHelper iconHelper) {
        mContext = context;
        mList = list;
        mIconHelper = iconHelper;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_explorer_item, parent, false);
        }
        FileExplorerInfo info = mList.get(position);
        // FileIconHelper picks the folder icon or an icon by file extension.
        mIconHelper.setIcon(info, (ImageView) convertView.findViewById(R.id.file_explorer_item_icon));
        ((TextView) convertView.findViewById(R.id.file_explorer_item_name)).setText(info.fileName);
        TextView size = (TextView) convertView.findViewById(R.id.file_explorer_item_size);
        // Folders get an empty string rather than a size. A 1536-byte file shows as 1.5 KB through
        // convertStorage.
        size.setText(info.IsDir ? "" : FileExplorerUtil.convertStorage(info.fileSize));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.file_explorer_item_check);
        // GONE removes the checkbox's space for folders, so their names can use it.
        check.setVisibility(info.IsDir ? View.GONE : View.VISIBLE);
        // Set on every bind, so a recycled row never keeps another item's tick.
        check.setChecked(info.Selected);
        return convertView;
    }
}
