/*
 * Constants shared by the file-storage interface, grouped into nested interfaces: upload path
 * segments, sort keys, resource ids, response-shape codes, a parse flag, visibility and
 * access-type codes, merge states and a page limit. FileUtilFactory passes FilePath.QRCODE and
 * FilePath.LOGO as the path part of a download URL.
 */
package com.nd.android.u.filestoragesystem.externalInterface;

public interface FileConstant {	
	/**
	 * 上行路径
	 */
	public interface FilePath{	
		public final static String MOIVE="/movie";//视频路径
		/*照片路径*/
		public final static String PHOTO="/photo";
		
		/**
		 * In a URL these paths go through Uri.encode in getDownUrlByPath, so the leading slash is
		 * sent as %2F.
		 */
		public final static String QRCODE="/qr";//二维码路径
		
		public final static String LOGO="/logo";//海报路径
	}
	/**
	 * 排序方式
	 */
	public interface Sort{
		public final static String ID="id";
		public final static String TIME="time";
	}
	
	
	/**
	 * 资源类型
	 */
	public interface MxResouceId{
		public final static int MUSIC_ALBUM_ID=1;//音乐相册
		public final static int PICTURE_ALBUM_ID=2;//照片相册
		public final static int MOVIE_ID=3;//视频
	}
	
	/**
	 * 请求返回Bean类型
	 */
	public interface FileClass{
		public final static int FILE_LIST=0;//返回文件列表
		public final static int FOLDER_LIST=1;//返回文件夹列表
		public final static int FILE_FOLDER_LIST=2;//返回文件和文件夹列表
	}	
	/**
	 * 是否支持解析 1为帮解析
	 */
	public interface DoType{
		public final static int UN_DO=0;
		public final static int HAS_DO=1;
	}	
	/**
	 * 文件公开方式
	 */
	public interface OpenType{
		public final static int COMPLETELY_PRIVATE=0;//完全私有
		public final static int COMPLETELY_OPEN=1;//完全公开
		public final static int FRIEND_OPEN=2;//好友可见
		public final static int PASSWORD_OPEN=3;//密码输入可见
		public final static int GROUP_OPEN=4;//群组可见
		public final static int ORGANIZATION_OPEN=5;//组织可见
	}	
	/**
	 * 文件访问方式
	 */
	public interface RequestType{
		/**
		 * These are the same codes as the type parameter documented in IExternalInterface:
		 * personal 0, organization 1, group 2, resource 3.
		 */
		public final static int PERSONAL=0;//个人访问
		public final static int ORGANIZATION=1;//公司访问
		public final static int GROUP=2;//群组访问
		public final static int RESOURCE=3;//资源访问
	}	
	
	/**
	 * 文件是否合并
	 */
	public interface MergeFlag{
		public final static int MERGING=0;//正在合并
		public final static int MERGED=1;//已合并
	}
	
	/**
	 * This equals Long.MAX_VALUE; the l suffix makes the literal a long.
	 */
	public final static long ID_MAX=9223372036854775807l;//最大id值
	
	
	public final static int FILE_SYSTEM_MAX_SIZE=100;//返回请求每一页最大数目
}
