/*
 * Variant of the news detail screen for a topic: it reads the topic id from the "topic_news_id"
 * extra and loads further items from that topic's list, ten at a time after maxTime.
 */
package com.nd.android.u.news.ui.activity;

import android.os.Bundle;

import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;

/**
 * 专题资讯详情
 *
 */
public class TopicNewsDetailActivity extends NewsDetailActivity {

	private long topicId;
	
	@Override
	protected void initValue(Bundle savedInstanceState) {
		super.initValue(savedInstanceState);
		topicId = getIntent().getLongExtra("topic_news_id", 0);
	}

	@Override
	protected ResultNewsList getMoreNews() {
		return ForumFactory.getInstance().getNewsOperator().getMoreTopicNewsList(topicId, maxTime, 10);
	}

}
