/*
 * Groups integer role codes for posts, comments, replies, teams and communities into enums, each
 * with val() for its code and static checks that turn role codes or user ids into yes/no
 * permissions. The post, comment and reply delete checks reuse TeamRole and CommunityRole codes,
 * with scope type 16 meaning community and 8 meaning team. Callers pass raw ints, so an unknown
 * code gives false in every equality-based check.
 */
package com.nd.schoollife.common.enums;

public class RoleAuthority {
	
	/** 
	 * 帖子角色
	 */
	public enum PostRole{
		NORMAL(0), //普通用户
		CREATOR(1); //帖子创建人
		
		private int role;
		
		private PostRole(int role){
			this.role = role;
		}
		
		public int val(){
			return role;
		}

        public static boolean isPostCreator(long userId){
            return true;
        }
		
		/**
		 * 角色为创建人或者是管理员,则可以删除
		 */
		public static boolean isDeletePostEnableInPostDetail(int postCreatorRole,int scopeType,int scopeRole){
			boolean isEnable = false;
			
			if(CREATOR.val() == postCreatorRole){
				isEnable = true;
			} else if(scopeType == 16){//社区
				isEnable = scopeRole >= CommunityRole.CREATOR.val();
			} else if(scopeType == 8){//团队
				isEnable = scopeRole >= TeamRole.ADMIN.val();
			}
			
			return isEnable;
		}
		
		/**
		 * 角色为班长或者是管理员,则可以删除
		 */
		public static boolean isDeletePostEnableInCommuntiy(int role){
			boolean isEnable = false;
			
			if(CommunityRole.CREATOR.val() == role){
				isEnable = true;
			} else if(CommunityRole.ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
		
		/**
		 * 角色为团队创建人或者是管理员,则可以删除
		 */
		public static boolean isDeletePostEnableInTeam(int role){
			boolean isEnable = false;
			
			if(TeamRole.CREATOR.val() == role){
				isEnable = true;
			} else if(TeamRole.ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
	}
	
	/**
	 * 评论角色
	 */
	public enum CommentRole {
		NORMAL(0), //普通用户
		CREATOR(1); //评论创建人
		
		private int role;
		
		private CommentRole(int role){
			this.role = role;
		}
		
		public int val(){
			return role;
		}

        public static boolean isCommentCreator(long userId) {
            return true;
        }
		
		/**
		 * 社区是否可以删除评论
		 */
		public static boolean isDeleteCommentEnableInCommuntiy(long uid){
			return true;
		}
		/**
		 * 团队是否可以删除评论
		 */
		public static boolean isDeleteCommentEnableInTeam(long uid){
			return true;
		}
		
		/**
		 * 角色为创建人或者是管理员,则可以删除
		 */
		public static boolean isDeleteCommentEnableInPostDetail(long creatorUid,long postCreatorUid,long uid,
				int scopeType,int scopeRole){
			boolean isEnable = false;
			if(creatorUid == uid
					|| postCreatorUid == uid){
				isEnable = true;
			} else if(scopeType == 16){//社区
				isEnable = scopeRole >= CommunityRole.CREATOR.val();
			} else if(scopeType == 8){//团队
				isEnable = scopeRole >= TeamRole.ADMIN.val();
			}
			return isEnable;
		}
	}
	
	public enum ReplyRole{
		INSTANCE;
		
		/**
		 * Tests, in order, whether userId created the reply, the comment or the post, each running
		 * only while isEnable is still false; the scope role decides last, with the same
		 * thresholds as post deletion.
		 */
		public static boolean isDeleteReplyEnable(long replyCreatorUid,long commentCreatorUid,long postCreatorUid,long userId,
				int scopeType,int scopeRole){
			boolean isEnable = false;
			isEnable =  replyCreatorUid == userId;
			if(!isEnable){
				isEnable = commentCreatorUid == userId;
			}
			if(!isEnable){
				isEnable = postCreatorUid == userId;
			}
			
			if(!isEnable){
				if(scopeType == 16){//社区
					isEnable = scopeRole >= CommunityRole.CREATOR.val();
				}else if(scopeType == 8){//团队
					isEnable = scopeRole >= TeamRole.ADMIN.val();
				}
			}
			return isEnable;
		}
	}
	/**
	 * 查看团队相关的权限
	 */
	public enum TeamRole {
		/**
		 * Codes rise with privilege here, so TeamRole.ADMIN.val() works as a lower bound in the
		 * delete checks.
		 */
		NOTFOCUS(0), //未加入
		FOCUS(1), //关注 
		ADMIN(2), //管理员
		CREATOR(3);//团队创建人
		
		private int role;
		
		private TeamRole(int role){
			this.role = role;
		}
		
		public int val(){
			return role;
		}
		
		public static boolean isViewTeamInfoEnable(int role){
			return true;
		}
		
		public static boolean isAlterTeamInfoEnable(int role){
			boolean isEnable = false;
			
			if(CREATOR.val() == role){
				isEnable = true;
			} else if(ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
		
		public static boolean isCreateTeamEnable(int role){
			return true;
		}
		
		/**
		 * True for codes 1 to 3 (following, admin or creator); 0 and unknown codes give false.
		 */
		public static boolean isFocusTeam(int role){
			boolean isEnable = false;
			
			if(FOCUS.val() == role){
				isEnable = true;
			} else if(CREATOR.val() == role){
				isEnable = true;
			} else if(ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
		
		/**
		 * Only ADMIN gets the tag; the team creator (3) does not.
		 */
		public static boolean isShowTeamManagerTag(int role){
			boolean isEnable = false;
			
			if(ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
	}
	
	/**
	 * 查看管理社区相关
	 */
	public enum CommunityRole {
		/**
		 * Unlike TeamRole, CREATOR (2) sits below ADMIN (3), which is why the delete checks use
		 * CREATOR as the community lower bound.
		 */
		NOTMEMBER(0), //未加入
		MENBER(1), //成员
		CREATOR(2), //社区创建人
		ADMIN(3); //管理员
		
		private int role;
		
		private CommunityRole(int role){
			this.role = role;
		}
		
		public int val(){
			return role;
		}
		
		public static boolean isViewCommunityInfoEnable(int role){
			return true;
		}
		
		public static boolean isAlterCommunityInfoEnable(int role){
			boolean isEnable = false;
			
			if(CREATOR.val() == role){
				isEnable = true;
			} else if(ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
		
		public static boolean isCreateCommunityEnable(int role){
			return true;
		}
		
		public static boolean isJoinCommunity(int role){
			boolean isEnable = false;
			
			if(MENBER.val() == role){
				isEnable = true;
			} else if(CREATOR.val() == role){
				isEnable = true;
			} else if(ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
		
		public static boolean isShowCommunityManagerTag(int role){
			boolean isEnable = false;
			
			if(ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
		
		/**
		 * Only the creator may dismiss; an admin (3) gets false.
		 */
		public static boolean isDismissCommunityEnable(int role){
			boolean isEnable = false;
			
			if(CREATOR.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
	}
	
	public enum SquareRole{
		INSTANCE;
		
		/**
		 * Matches CommunityRole.ADMIN only, so a community creator (2) gives false.
		 */
		public static boolean isCommunityManager(int role){
			boolean isEnable = false;
			
			if(CommunityRole.ADMIN.val() == role){
				isEnable = true;
			}
			
			return isEnable;
		}
	}
}
