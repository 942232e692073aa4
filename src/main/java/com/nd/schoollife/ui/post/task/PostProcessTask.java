/*
 * Dispatches one post-related request per task run. `doInBackground` switches on `mCode`, converts
 * the string parameters to ids, timestamps and counts, calls the matching IPostOperator method and
 * returns its result. Sending a post or a comment first uploads the local images listed in a JSON
 * string array through PostUtils, wrapping each returned id in a FileInfoBean. The first upload
 * returning an id of zero or less ends the task with a failure bean. Unknown codes, a null
 * operator, or parameters failing a case's checks return null.
 */
package com.nd.schoollife.ui.post.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.forumsdk.business.constant.RequestConst;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.IPostOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.PostUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostProcessTask extends BaseHttpAsyncTask {

	// 获取帖子详情
	public static final int TASKCODE_GET_POST_DETAIL = 2;
	// 发贴
	public static final int TASKCODE_SEND_POST = 3;
	// 获取评论列表
	public static final int TASKCODE_GET_COMMENT_LIST = 4;
	// 获取评论详情
	public static final int TASKCODE_GET_COMMENT_DETAIL = 5;
	// 点赞
	public static final int TASKCODE_DO_PRAISE = 6;
	// 取消点赞
	public static final int TASKCODE_CANCEL_PRAISE = 7;
	// 删除帖子
	public final static int TASKCODE_DELETE_POST = 8;
	// 删除回复
	public final static int TASKCODE_DELETE_REPLY = 9;
	// 点赞列表
	public final static int TASKCODE_GET_PRAISE_LIST = 10;
	// 删除评论
	public final static int TASKCODE_DELETE_COMMENT = 11;
	// 评论帖子
	public final static int TASKCODE_SEND_COMMENT = 12;
	// 回复评论
	public final static int TASKCODE_SEND_REPLY = 13;
	// 获取小组帖子列表
	public final static int TASKCODE_GET_POST_LIST_FROM_TEAM = 14;
	// 获取社区帖子列表
	public final static int TASKCODE_GET_POST_LIST_FROM_COMMUNITY = 15;
	// 获取回复列表
	public final static int TASKCODE_GET_REPLY_LIST = 16;
	// 获取社区热门帖子列表
	public final static int TASKCODE_GET_HOTPOST_IN＿COMMUNITY = 17; 
	
	
	
	
	/**
	 * Obtained once per task instance; each case checks it for null before calling.
	 */
	private IPostOperator ipo = OperatorFactory.getInstance()
			.getPostOperator();

	public PostProcessTask(Context ctx, int code, CallStyle callStyle,
			AsyncTaskCallback cb) {
		super(ctx, code, callStyle, cb);

	}

	@Override
	protected Object doInBackground(String... params) {
		Object result = null;
		// Used only by the two send cases, to parse the image path arrays.
		Gson gson = new Gson();
		switch (mCode) {
		// `params[0]` is the post id. `Long.valueOf` throws NumberFormatException on non-numeric
		// text.
		case TASKCODE_GET_POST_DETAIL: {
			if (ipo != null && params != null && params.length > 0) {
				long postId = Long.valueOf(params[0]);
				result = ipo.getPostDetail(postId);
			}
			break;
		}
		// Parameter layout: [0] scope code, [1] target id, [2] content, [3] JSON image paths, [4]
		// passed unchanged as the last argument of `sendPost`.
		case TASKCODE_SEND_POST: {
			
			
			ArrayList<FileInfoBean> imgIfList = new ArrayList<FileInfoBean>();
			// Images are uploaded one by one before the post is sent, so a failed send still
			// leaves the images uploaded; a failed upload stops there, without the post.
			if (params[3] != null && (!params[3].equals("null"))) {
				Type imagepath = new TypeToken<ArrayList<String>>() {
				}.getType();
				ArrayList<String> imgPaths = gson.fromJson(params[3],
						imagepath);
				if (imgPaths != null && imgPaths.size() > 0) {
					for (int i = 0; i < imgPaths.size(); i++) {
						FileInfoBean fib = new FileInfoBean();
						long fid = PostUtils.uploadPostImage(mCtx,
								imgPaths.get(i));
						if (fid <= 0) {
							PostInfoBean failed = new PostInfoBean();
							// The failing id becomes the result code, e.g. an upload returning -1
							// gives code -1. The message comes from the `upload_pic_fail` string
							// resource.
							failed.setResultCode((int) fid);
							failed.setResultMsg(mCtx.getString(R.string.upload_pic_fail));
							return failed;
						}
						fib.setFid(fid);
						imgIfList.add(fib);
					}
				}
			}

			if (ipo != null) {
				RequestConst.ScopeType st;
				// 16 表示发往社区，其余发往小组
				if (Integer.valueOf(params[0]) == 16) {
					st = RequestConst.ScopeType.COMMUNITY;
				} else {
					st = RequestConst.ScopeType.TEAM;
				}
				result = ipo.sendPost(st,
						Long.parseLong(params[1]), params[2], imgIfList, params[4]);
			}
			break;
		}
		// `params[0]` is the post id; the next three strings are parsed as ints and passed in the
		// same order.
		case TASKCODE_GET_COMMENT_LIST:
			if (ipo != null)
				result = ipo.getCommentList(Long.parseLong(params[0]), Integer.valueOf(params[1]), Integer.valueOf(params[2]), Integer.valueOf(params[3]));
			break;
		case TASKCODE_GET_COMMENT_DETAIL:
			if (ipo != null)
				result = ipo.getCommentDetail(Long.parseLong(params[0]));
			break;
		case TASKCODE_DO_PRAISE:
			if (ipo != null)
				result = ipo.doPraise(Long.parseLong(params[0]));
			break;
		case TASKCODE_CANCEL_PRAISE:
			if (ipo != null)
				result = ipo.cancelPraise(Long.parseLong(params[0]));
			break;
		case TASKCODE_DELETE_POST:
			if (ipo != null)
				result = ipo.deletePost(Long.parseLong(params[0]));
			break;
		case TASKCODE_DELETE_REPLY:
			if (ipo != null)
				result = ipo.deleteReply(Long.parseLong(params[0]));
			break;
		case TASKCODE_GET_PRAISE_LIST:
			if (ipo != null)
				result = ipo.getPraiseList(Long.parseLong(params[0]),
						Integer.parseInt(params[1]), Integer.parseInt(params[2]));
			break;
		case TASKCODE_DELETE_COMMENT:
			if (ipo != null) {
				result = ipo.deleteComment(Long.parseLong(params[0]));
			}
			break;
		// Parameter layout: [0] post id, [1] content, [2] JSON image paths or the text "null", [3]
		// passed unchanged as the last argument of `sendCommentToPost`.
		case TASKCODE_SEND_COMMENT: {
			/**
			 * 先将要发送的图片上传到服务器端
			 */
			ArrayList<FileInfoBean> imgsCommentParams = new ArrayList<FileInfoBean>();
			if (params[2] != null && (!params[2].equals("null"))) {
				Type imagepath = new TypeToken<ArrayList<String>>() {
				}.getType();
				ArrayList<String> imgPaths = gson.fromJson(params[2],
						imagepath);
				for (int i = 0; i < imgPaths.size(); i++) {
					long fid = PostUtils.uploadPostImage(mCtx,
							imgPaths.get(i));
					if (fid <= 0) {
						// An upload failure here is reported in a CommentInfoBean, with the
						// failing id as the result code.
						CommentInfoBean failed = new CommentInfoBean();
						failed.setResultCode((int) fid);
						failed.setResultMsg(mCtx.getString(R.string.upload_pic_fail));
						return failed;
					}
					FileInfoBean fileBean = new FileInfoBean();
					fileBean.setFid(fid);
					imgsCommentParams.add(fileBean);
				}
			}

			if (ipo != null) {
				result = ipo.sendCommentToPost(Long.parseLong(params[0]),
						params[1], imgsCommentParams, params[3]);
			}
			break;
		}
		case TASKCODE_SEND_REPLY:
			// Exactly three parameters are required; any other count leaves the result null.
			if (ipo != null && params != null && params.length == 3)
				result = ipo.sendReplyToComment(Long.parseLong(params[0]),
						params[1], params[2]);
			break;
		case TASKCODE_GET_POST_LIST_FROM_TEAM:
			// Parameters arrive as id, maxTs, minTs, size, but the operator takes minTs before
			// maxTs. For example, ["5","200","100","20"] calls `getTeamPosts(5, 100, 200, 20)`.
			if (ipo != null && params != null && params.length == 4) {
				long teamID = Long.valueOf(params[0]);
				long maxTs = Long.valueOf(params[1]);
				long minTs = Long.valueOf(params[2]);
				int size = Integer.valueOf(params[3]);
				result = ipo.getTeamPosts(teamID, minTs, maxTs, size);
			}
			break;
		case TASKCODE_GET_POST_LIST_FROM_COMMUNITY:
			// Same four-parameter order and min/max swap as the team case.
			if (ipo != null && params != null && params.length == 4) {
				long communityId = Long.valueOf(params[0]);
				long maxTs = Long.valueOf(params[1]);
				long minTs = Long.valueOf(params[2]);
				int size = Integer.valueOf(params[3]);
				result = ipo.getCommunityPosts(communityId, minTs, maxTs, size);
			}
			break;
		case TASKCODE_GET_REPLY_LIST:
			// `params[0]` is the comment id, followed by two ints passed in order.
			if (ipo != null) {
				result = ipo.getReplyList(Long.parseLong(params[0]),
					Integer.parseInt(params[1]), Integer.parseInt(params[2]));
			}
			break;
		case TASKCODE_GET_HOTPOST_IN＿COMMUNITY:
			// Requires exactly three parameters: a long id and two ints, passed in the same order.
			if(ipo != null && params != null && params.length == 3){
				result = ipo.getCommunityHotPosts(Long.parseLong(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]));
			}
			break;
		default:
			break;
		}
		return result;
	}
}
