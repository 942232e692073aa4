/*
 * Binds community search results to list rows, colouring the search keyword in each community's
 * name, intro and matching tag, and opens the community's home screen when a row is tapped. The
 * paging superclass holds the list. updateData passes new results to it and stores the keyword
 * that getView reads for every row, so results and keyword are always updated together.
 */
package com.nd.schoollife.ui.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.TextViewUtils;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索公社结果Adapter
 */
public class SearchCommunityResultAdapter extends CommonPageCtrlAdapter<CommunityInfoBean> {

    private Context mContext;
    // 搜索公社结果的公社介绍字数
    private static final int SEARCH_COMMUNITY_RESULT_INTRO_TEXT_COUNT = 20;
    // 搜索的关键字
    private String mKeyWord;

    public SearchCommunityResultAdapter(Context context, CommonPageInfo pageInfo) {
        super(context, pageInfo);
        mContext = context;
    }

    /**
     * Reports no pair of results as duplicates.
     */
    @Override
    protected boolean isDuplicate(CommunityInfoBean t1, CommunityInfoBean t2) {
        return false;
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row is inflated and its child views are cached in a ViewHolder
        // kept as the view tag, while a reused row takes its holder back from the tag. Every
        // branch below therefore sets each view, or a reused row would keep another community's
        // content.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_community_result_item, null);
            holder = new ViewHolder();
            holder.ivHeader = ((ImageView) convertView.findViewById(R.id.iv_search_community_result_header));
            holder.tvName = ((TextView) convertView.findViewById(R.id.tv_search_community_result_name));
            holder.tvIntro = ((TextView) convertView.findViewById(R.id.tv_search_community_result_info));
            holder.tvTag = ((TextView) convertView.findViewById(R.id.tv_search_community_result_tag));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommunityInfoBean communityInfo = getList().get(position);
        // A null entry leaves the recycled row and its old click handler untouched.
        if (communityInfo != null) {
            CommunityUtils.showAvatar(communityInfo.getId(), communityInfo.getAvatar(), holder.ivHeader);
            CharSequence colorText = TextViewUtils.colorText(communityInfo.getName(), mKeyWord, mContext.getResources()
                    .getColor(R.color.cor_search_community_red));
            holder.tvName.setText(colorText);
            holder.tvName.setText(colorText);
            // 搜索的结果只显示一行
            if (!TextUtils.isEmpty(communityInfo.getIntro())) {
                //根据最大行数来确定显示内容
                int maxTextCount = TextViewUtils.getMaxTextCount(mContext, 114, holder.tvIntro.getTextSize(), 1);
                // maxTextCount is how many characters fit on one line at the intro's text size;
                // extractString gets the intro, the keyword and that budget, and the keyword is
                // coloured in the text it returns.
                String frontStr = TextViewUtils.extractString(communityInfo.getIntro(), mKeyWord, maxTextCount);
                CharSequence colorText2 = TextViewUtils.colorText(frontStr, mKeyWord, mContext.getResources()
                        .getColor(R.color.cor_search_community_red));

                holder.tvIntro.setText(colorText2);
            } else {
                // Clearing is needed so a reused row does not show an earlier intro.
                holder.tvIntro.setText("");

            }

            // 公社标签
            if (communityInfo.getTags() != null && communityInfo.getTags().size() > 0) {
                int resultLength = communityInfo.getTags().size();
                int tag = 0;
                // Shows only the first tag whose name equals the keyword ignoring case, as #name#.
                // Example: tags [Art, Music] with keyword "music" break at index 1 and show
                // #Music#; with "chess" the loop ends with tag at 2, the tag count, so the view is
                // hidden below.
                for (tag = 0; tag < resultLength; tag++) {
                    String tagName = communityInfo.getTags().get(tag).getName();
                    if (tagName.equalsIgnoreCase(mKeyWord)) {
                        CharSequence colorText2 = TextViewUtils.colorText("#" + tagName + "#", mKeyWord, mContext
                                .getResources().getColor(R.color.cor_search_community_red));
                        holder.tvTag.setText(colorText2);
                        holder.tvTag.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                if (tag == resultLength) {
                    holder.tvTag.setVisibility(View.GONE);
                }
            } else {
                holder.tvTag.setVisibility(View.GONE);
            }

            // Copied to a final local for the listener, which is set again on each bind so a
            // reused row opens the community it now shows.
            final long communityID = communityInfo.getId();
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 进入公社界面
                    Intent intent = new Intent(mContext, CommunityHomeActivity.class);
                    intent.putExtra("LONG_TEAM_OR_COMMUNITY_ID", communityID);
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }
    private static class ViewHolder {
        // 头像
        public ImageView ivHeader;
        // 名字
        public TextView tvName;
        // 介绍
        public TextView tvIntro;
        // 标签
        public TextView tvTag;
    }

    public void updateData(List<CommunityInfoBean> list, String keyWord) {
        super.updateData(list, false);
        // 更新关键字
        updateKeyWord(keyWord);
    }

    // 更新关键字
    private void updateKeyWord(String keyWord) {
        // Null or empty becomes "", so getView compares tags against an empty string rather than
        // null after any update.
        if (!TextUtils.isEmpty(keyWord)) {
            mKeyWord = keyWord;
        } else {
            mKeyWord = "";
        }

    }
}
