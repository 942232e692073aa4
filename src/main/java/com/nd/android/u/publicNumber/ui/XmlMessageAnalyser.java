/*
 * Converts public-account chat messages between their XML wire form and message objects. For
 * parsing, analysePublicNumberMessage runs one pull parser over the raw XML and fills header
 * fields from the sender, receiver, time, id and type tags. On reaching body it hands that same
 * parser to a helper chosen by the type value read so far, so type has to come before body in the
 * XML. Each helper advances the shared cursor to its own closing tag and writes onto the message.
 * The create methods build msg/time/type/body trees through the small inject helpers and return
 * the text via getString; analyseAppMessage makes a similar pass for app messages.
 */
package com.nd.android.u.publicNumber.ui;

import android.text.TextUtils;
import android.util.Xml;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.XMLUtils;
import com.common.android.utils.smiley.Smiley;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.bean.ImageMessage;
import com.nd.android.u.publicNumber.ui.bean.AudioMultimediaInfo;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.nd.android.u.publicNumber.ui.bean.VideoMultimediaInfo;
import com.product.android.business.ApplicationVariable;

import ims.IMSdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlMessageAnalyser
{
	/**
	 * getString strips this exact text from each serialized message; a declaration written in any
	 * other form stays in the output.
	 */
	private static final String UTF8_HEAD = "<?xml version='1.0' encoding='utf-8' ?>";
	/**
	 * Prefixes put in front of uploaded file names by the create methods; SFS_UID is appended
	 * after audio and video names together with the current OAP uid.
	 */
	public static final String SFSHEADER_IMG = "SFSP://";
	public static final String SFSHEADER_AUDIO = "SFSA://";
	public static final String SFSHEADER_VIDEO = "SFSV://";
	public static final String SFS_UID = "&uid=";
	private static final String TIME = "time";
	private static final String BODY = "body";
	private static final String PART = "part";
	private static final String CHANGE = "change";
	private static final String TYPE = "type";
	private static final String SPAN = "span";
	private static final String IMG = "img";
	private static final String AUDIO = "audio";
	private static final String VIDEO = "video";
	private static final String DURA = "dura";
	private static final String SRC = "src";
	private static final String ALT = "alt";
	private static final String APP = "app";
	private static final String BUSINESS = "business";
	private static final String PSP_EVENT = "PSP_EVENT";
	private static final String EVENT = "event";
	private static final String EVENT_KEY = "eventkey";
	private static final String CONTENT = "contents";
	private static final String ARTICLE_ITEM = "item";
	private static final String MULTIMEDIA = "multimedia";
	public static final String SUMMARY = "summary";
	private static final String HREF = "href";
	private static final String FMT = "fmt";
	private static final String ID = "id";
	private static final String RECEIVER = "receiver";
	private static final String SENDER = "sender";

	/**
	 * Values written into the body fmt attribute by the create methods; text and image share 0,
	 * audio and video share 1.
	 */
	private class BODY_FMT
	{
		public static final int TEXT = 0;
		public static final int IMG = 0;
		public static final int AUDIO = 1;
		public static final int VIDEO = 1;
		public static final int EVENT = 3;
	}
	
	/**
	 * Tag and attribute names shared with other classes; parseComplexMsgItem reads items with
	 * PARA, TITLE and PICURL.
	 */
	public final static String PARA = "para";
	public final static String MSG = "msg";
	public final static String TITLE = "title";
	public final static String PICURL = "picurl";
	
	/**
	 * Does nothing when displayContent is already set, so each message is parsed at most once.
	 * Parse and IO errors are printed and swallowed, which leaves the message partly filled.
	 */
	public static void analysePublicNumberMessage( DisplayMessage_Public msg )
	{
		if( msg.displayContent != null )
		{
			return;
		}
		try
		{
			XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fac.newPullParser();
			// Each literal "<br />" becomes a newline character before parsing, so line breaks
			// reach the text buffers as plain text rather than as br elements.
			String xml = msg.oriMessage.replace( "<br />", "\n" );
			InputStream stream = new ByteArrayInputStream( xml.getBytes( ) );
			
			// 设置输入的数据
			parser.setInput( stream, "UTF-8" );
			int eventType = parser.getEventType( );
			while ( eventType != XmlPullParser.END_DOCUMENT )
			{
				switch ( eventType )
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
					{
						String nodeName = parser.getName( );
						if(nodeName == null)
						{
							break;
						}
						if( nodeName.equalsIgnoreCase( SENDER ) )
						{
							// Sender, receiver and time are taken from the XML only while the
							// field is still 0, so values the caller set beforehand win; id and
							// type are overwritten every time.
							if( msg.uidFrom == 0 )
							{
								String tmp = parser.nextText( );
								msg.uidFrom = FormatUtils.parseLong( tmp );
							}
							
						}
						else if( nodeName.equalsIgnoreCase( RECEIVER ) )
						{
							if( msg.uidTo == 0 )
							{
								String tmp = parser.nextText( );
								msg.uidTo = FormatUtils.parseLong( tmp );
							}
						}
						else if( nodeName.equalsIgnoreCase( TIME ) )
						{
							if( msg.createDate == 0 )
							{
								String tmp = parser.nextText( );
								msg.createDate = FormatUtils.parseLong( tmp );
							}
						}
						else if( nodeName.equals( ID ) )
						{
							String tmp = parser.nextText( );
							msg.innerId = FormatUtils.parseLong( tmp );
						}
						else if( nodeName.equalsIgnoreCase( TYPE ) )
						{
							String tmp = parser.nextText( );
							
							int messageType = FormatUtils.parseInt( tmp );
							msg.messageContentType = messageType;
						}
						else if( nodeName.equals( BODY ) )
						{
							// Dispatch uses the type parsed earlier, or whatever the message held
							// before if no type tag came first. For a type with no case, the
							// body's children are walked by the outer loop, which keeps matching
							// header tag names among them until the closing body tag.
							switch ( msg.messageContentType )
							{
								case ChatConst.MessageContentType.TEXT :
								case ChatConst.MessageContentType.PSP_TEXT :
								{
									parseTextMsg(parser, msg);
									break;
								}
								
								case ChatConst.MessageContentType.PICTURE :
								{
									parsePictureMsg(parser, msg);
									break;
								}
								case ChatConst.MessageContentType.AUDIO :
								{
									parseAudioMsg( parser, msg );
									break;
								}
								case ChatConst.MessageContentType.EVENT :
								{
									parseEventMsg( parser, msg );
									break;
								}
								
								case ChatConst.MessageContentType.MULTI_MEDIA :
								{
									parseMultimediaMsg( parser, msg );
									break;
								}
								
								case ChatConst.MessageContentType.MODIFY :
								{
									parseModifyMsg( parser, msg );
									break;
								}
								
								// This is the last case, so leaving out a break changes nothing.
								case ChatConst.MessageContentType.COMPLEX :
								{
									parseComplexMsg( parser, msg );
								}
							}
						}
					}
					break;
					
					case XmlPullParser.END_TAG:
					{
						if( parser.getName( ).equals( ARTICLE_ITEM ) )
						{
						}
						// Helpers that stop on the closing body tag leave the cursor there, and
						// the next() below steps past it. This return therefore fires for a body
						// no helper consumed, or when the cursor lands on the body end afterwards,
						// as after parseComplexMsg stops at the closing contents tag.
						if ( parser.getName( ).equals( BODY ) )
						{
							return;
						}
						break;
					}
						
					default:
						break;
				}
				eventType = parser.next( );
			}
		}
		catch ( XmlPullParserException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}
	}

	// 解析Text消息
	private static void parseTextMsg( XmlPullParser parser, DisplayMessage_Public msg ) throws XmlPullParserException, IOException
	{
		// The cursor starts on the body start tag. subStrBuf holds text not yet flushed into
		// dataList, while allStrBuf builds the whole displayContent including smiley markup.
		int eventType = parser.next( );
		String nodeName = parser.getName( );
		msg.dataList.clear( );
		StringBuilder subStrBuf = new StringBuilder();
		StringBuilder allStrBuf = new StringBuilder();
		// The && short-circuits, so for text events, whose name is null, equals is never called on
		// null.
		while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( BODY ) ) )
		{
			// Only start tags are acted on; text and end events just advance the cursor.
			if( nodeName == null || eventType == XmlPullParser.END_TAG )
			{
				eventType = parser.next( );
				nodeName = parser.getName( );
				continue;
			}
			if ( nodeName.equalsIgnoreCase( SPAN ) )
			{
				// 取<span>中的文本
				eventType = parser.next( );
				// Text of the span; null when the span is empty, because next() then lands on its
				// end tag.
				String oldTextStr = parser.getText( );
				if( oldTextStr != null )
				{
					allStrBuf.append( oldTextStr );
					subStrBuf.append( oldTextStr );
				}
			}
			else if ( nodeName.equalsIgnoreCase( "mood" ) )
			{
				// 表情标签名由类型前缀加表情id组成
				String type = parser.getAttributeValue( "", TYPE );
				if(type == null)
				{
					type = "";
				}
				
				eventType = parser.next( );
				// The element nested inside mood is named after the smiley, and createTextMessage
				// writes it as "s" plus the id. Removing every occurrence of the type prefix
				// leaves the id, so type "s" and element "s12" give "12".
				String imgID = parser.getName( );
				// 去掉类型前缀得到表情id
				imgID = imgID.replace( type, "" );
				String id = imgID;

				int type_id;
				
				type_id = FormatUtils.parseInt( id );

				// Only ids accepted by Smileyhelper become image entries. Pending text is flushed
				// first so that dataList keeps the order of the text, e.g. span "hi", smiley 5,
				// span "yo" gives ["hi", image 5, "yo"].
				if( Smileyhelper.getInstance( ).isCatID( type_id ) )
				{
					ImageMessage imageMessage = new ImageMessage();
					imageMessage.setPosition( 0 );
					imageMessage.setType( ImageMessage.SMILY_TYPE );
					imageMessage.setImgurl( "" + type_id );
					if( subStrBuf.length() > 0 )
					{
						msg.dataList.add( subStrBuf.toString() );
					}
					msg.dataList.add( imageMessage );
					msg.messageContentType = ChatConst.MessageContentType.PICTURE;
					subStrBuf.delete( 0, subStrBuf.length() );
					
				}
				// Markup is appended whether or not the id was accepted, so smiley 5 shows in
				// displayContent as "&<img>5<img>&".
				allStrBuf.append( "&" );
				allStrBuf.append( "<img>" );
				allStrBuf.append( imgID );
				allStrBuf.append( "<img>" );
				allStrBuf.append( "&" );
			}
			else if( nodeName.equalsIgnoreCase( "br" ) )
			{
				allStrBuf.append( "\n" );
			}

			eventType = parser.next( );
			nodeName = parser.getName( );
		}
		
		if( subStrBuf.length()> 0 )
		{
			msg.dataList.add( subStrBuf.toString() );
		}
		
		// More than one entry means text mixed with smileys, or several smileys. A lone smiley
		// keeps PICTURE, and plain text keeps the type that was read, e.g. ["hi", image 5, "yo"]
		// has size 3 and becomes MULTI_PICTURE.
		if( msg.dataList.size() > 1 )
		{
			msg.messageContentType = ChatConst.MessageContentType.MULTI_PICTURE;
		}
		
		msg.displayContent = allStrBuf.toString( );
	}

	private static void parseAudioMsg( XmlPullParser parser, DisplayMessage_Public msg ) throws XmlPullParserException, IOException
	{
		// Stops at the closing body tag; each audio element overwrites url, duration and the
		// localized audio label, so the last one wins.
		int eventType = parser.next( );
		String nodeName = parser.getName( );
		while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( BODY ) ) )
		{
			if( nodeName == null || eventType == XmlPullParser.END_TAG )
			{
				eventType = parser.next( );
				nodeName = parser.getName( );
				continue;
			}
			if ( nodeName.equalsIgnoreCase( AUDIO ) )
			{
				msg.displayContent = ApplicationVariable.INSTANCE.applicationContext.getString( R.string.chat_audio );
				String url = parser.getAttributeValue( "", SRC );
				msg.url = url;
				String sDuration = parser.getAttributeValue( "", DURA );
				int nDuration = FormatUtils.parseInt( sDuration );
				msg.duration = nDuration;
			}
			eventType = parser.next( );
			nodeName = parser.getName( );
		}
	}
	
	private static void parseMultimediaMsg( XmlPullParser parser, DisplayMessage_Public msg ) throws XmlPullParserException, IOException
	{
		// Multimedia节点下：
		// ---------title标签表示多媒体文章的标题
		// ---------audio节点的属性依次为音频文件url和时长
		// ---------video节点的属性依次为视频文件url、时长和截图url
		String href = null;
		// Attributes here are read by position, so the XML must keep the order href on multimedia,
		// and src, dura, then screenshot on video and audio, as createVideoMessage writes them.
		String title = null;
		String multimediaUrl = null;
		int multimediaDurationl = 0;
		String summary = null;
		String videoScreenshotUrl = null;
		// Unlike the other helpers, this loop starts at the current body start tag and runs until
		// END_DOCUMENT (1), not the closing body tag; 2 is START_TAG.
		for ( int event = parser.getEventType( );; )
		{
			if ( event != 1 )
			{
				switch ( event )
				{
					case 2:
						if ( "multimedia".equalsIgnoreCase( parser.getName( ) ) )
						{
							
							href = parser.getAttributeValue( 0 );
						}
						else if ( "title".equals( parser.getName( ) ) )
						{
							title = parser.nextText( );
						}
						else if ( "video".equalsIgnoreCase( parser.getName( ) ) )
						{
							// 视频信息
							multimediaUrl = parser.getAttributeValue( 0 );
							// 视频时长
							multimediaDurationl = FormatUtils.parseInt( parser.getAttributeValue( 1 ) );
							// 截图URL
							videoScreenshotUrl = parser.getAttributeValue( 2 );
							
							msg.displayContent = ApplicationVariable.INSTANCE.applicationContext.getString( R.string.chat_vidio );
						}
						else if ( "audio".equalsIgnoreCase( parser.getName( ) ) )
						{
							multimediaUrl = parser.getAttributeValue( 0 );
							multimediaDurationl = FormatUtils.parseInt( parser.getAttributeValue( 1 ) );
							msg.displayContent = ApplicationVariable.INSTANCE.applicationContext.getString( R.string.chat_audio );
						}
						else if ( "summary".equalsIgnoreCase( parser.getName( ) ) )
						{
							summary = parser.nextText( );
						}
						break;
						
					default:
						break;
				}
				event = parser.next( );
				continue;
			}
			
			// The screenshot URL alone picks the info class: an audio element, or a video element
			// whose third attribute is empty, yields AudioMultimediaInfo.
			if ( TextUtils.isEmpty( videoScreenshotUrl ) )
			{
				AudioMultimediaInfo audioMultimediaInfo = new AudioMultimediaInfo();
				audioMultimediaInfo.setmHref( href );
				audioMultimediaInfo.setmTitle( title );
				audioMultimediaInfo.setmMultimediaUrl( multimediaUrl );
				audioMultimediaInfo.setmMultimediaDuration( multimediaDurationl );
				audioMultimediaInfo.setmSummary( summary );
				msg.mMultimediaInfo = audioMultimediaInfo;
			}
			else
			{
				VideoMultimediaInfo videoMultimediaInfo = new VideoMultimediaInfo();
				videoMultimediaInfo.setmHref( href );
				videoMultimediaInfo.setmTitle( title );
				videoMultimediaInfo.setmMultimediaUrl( multimediaUrl );
				videoMultimediaInfo.setmMultimediaDuration( multimediaDurationl );
				videoMultimediaInfo.setmSummary( summary );
				videoMultimediaInfo.setmVideoScreenshotUrl( videoScreenshotUrl );
				msg.mMultimediaInfo = videoMultimediaInfo;
			}
			
			// A non-empty title replaces the localized label. With no title and no audio or video
			// element, displayContent keeps whatever value it had before.
			if( !TextUtils.isEmpty(msg.mMultimediaInfo.getmTitle()) )
			{
				msg.displayContent = msg.mMultimediaInfo.getmTitle();
			}
			
			return;
		}
	}
	
	private static void parseComplexMsg( XmlPullParser parser, DisplayMessage_Public msg ) throws XmlPullParserException, IOException
	{
		// Starts just after body and ends on the closing contents tag, not the body tag.
		// displayContent starts as the localized label and becomes the first item's title, which
		// is null if that item has no title.
		int eventType = parser.next( );
		String nodeName = parser.getName( );
		msg.complexInfos.clear( );
		msg.displayContent = ApplicationVariable.INSTANCE.applicationContext.getString( R.string.chat_complex );
		while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( CONTENT ) ) )
		{
			if( nodeName == null || eventType == XmlPullParser.END_TAG )
			{
				eventType = parser.next( );
				nodeName = parser.getName( );
				continue;
			}
			
			if( nodeName.equals( ARTICLE_ITEM ) )
			{
				DisplayMessage_Public.ComplexInfo complexInfo = new DisplayMessage_Public.ComplexInfo();
				// href is read while the cursor is still on the item start tag;
				// parseComplexMsgItem then consumes everything up to the closing item tag.
				complexInfo.href = parser.getAttributeValue( "", HREF );
				parseComplexMsgItem( parser, complexInfo );
				msg.complexInfos.add( complexInfo );
			}
			
			eventType = parser.next( );
			nodeName = parser.getName( );
		}
		
		if( !msg.complexInfos.isEmpty( ) )
		{
			msg.displayContent = msg.complexInfos.get( 0 ).title;
		}
	}
	
	private static void parseComplexMsgItem( XmlPullParser parser, DisplayMessage_Public.ComplexInfo complexInfo ) throws XmlPullParserException, IOException
	{
		// para is read from the item start tag itself, as href is, before the parser moves on.
		int attrCount = parser.getAttributeCount( );
		// With no attributes on the item, thirdAppTag keeps its prior value.
		if( attrCount > 0 )
		{
			 String para = parser.getAttributeValue( null, PARA );
			 complexInfo.thirdAppTag = para;
		}
		int eventType = parser.next( );
		String nodeName = parser.getName( );
		
		while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( ARTICLE_ITEM ) ) )
		{
			if( nodeName == null || eventType == XmlPullParser.END_TAG )
			{
				eventType = parser.next( );
				nodeName = parser.getName( );
				continue;
			}
			
			if( nodeName.equals( TITLE ) )
			{
				// Moves onto the element's text. An empty element yields null, and the following
				// next() moves to the end tag, which the loop skips.
				parser.next( );
				String title = parser.getText( );
				complexInfo.title = title;
			}
			else if( nodeName.equals( PICURL ) )
			{
				parser.next( );
				String picurl = parser.getText( );
				complexInfo.picurl = picurl;
			}
			else if( nodeName.equals( SUMMARY ) )
			{
				parser.next( );
				String summary = parser.getText( );
				complexInfo.summary = summary;
			}
			eventType = parser.next( );
			nodeName = parser.getName( );
		}
	}

	// 解析图片消息
	private static void parsePictureMsg( XmlPullParser parser, DisplayMessage_Public msg ) throws XmlPullParserException, IOException
	{
		// Stops at the closing body tag; each img element sets url and the localized image label,
		// and the last one wins.
		int eventType = parser.next( );
		String nodeName = parser.getName( );
		while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( BODY ) ) )
		{
			if( nodeName == null || eventType == XmlPullParser.END_TAG )
			{
				eventType = parser.next( );
				nodeName = parser.getName( );
				continue;
			}
			if ( nodeName.equalsIgnoreCase( IMG ) )
			{
				msg.displayContent = ApplicationVariable.INSTANCE.applicationContext.getString( R.string.chat_img );
				String url = parser.getAttributeValue( "", SRC );
				msg.url = url;
				
				String tip = parser.getAttributeValue( "", ALT );
				if(!TextUtils.isEmpty(tip))
				{
					// alt is appended with no separator, so the label plus alt "cat" reads as the
					// label directly followed by "cat".
					msg.displayContent = msg.displayContent + tip; 
				}
			}
			eventType = parser.next( );
			nodeName = parser.getName( );
		}
	}

	private static void parseEventMsg( XmlPullParser parser, DisplayMessage_Public msg ) throws XmlPullParserException, IOException
	{
		// Only an app element whose business is PSP_EVENT is read. The inner loop runs to the
		// closing app tag and takes the text of event and eventkey, the same layout that
		// createEventMessage writes.
		int eventType = parser.next( );
		String nodeName = parser.getName( );
		while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( BODY ) ) )
		{
			if( nodeName == null || eventType == XmlPullParser.END_TAG )
			{
				eventType = parser.next( );
				nodeName = parser.getName( );
				continue;
			}
			if ( nodeName.equalsIgnoreCase( APP ) )
			{
				String business = parser.getAttributeValue( "", BUSINESS );
				if( business.equals( PSP_EVENT ) )
				{
					eventType = parser.next( );
					nodeName = parser.getName( );
					while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( APP ) ) )
					{
						if( nodeName == null || eventType == XmlPullParser.END_TAG )
						{
							eventType = parser.next( );
							nodeName = parser.getName( );
							continue;
						}
						if( nodeName.equals( EVENT ) )
						{
							eventType = parser.next( );
							String eventName = parser.getText( );
							
							msg.eventName = eventName;
						}
						else if( nodeName.equals( EVENT_KEY ) )
						{
							eventType = parser.next( );
							String eventKey = parser.getText( );
							
							msg.eventKey = eventKey;
						}
						
						eventType = parser.next( );
						nodeName = parser.getName();
					}
				}
			}
			eventType = parser.next( );
			nodeName = parser.getName( );
		}
	}

	private static void parseModifyMsg( XmlPullParser parser, DisplayMessage_Public msg ) throws XmlPullParserException, IOException
	{
		// Same shape as parseEventMsg but for business "PSP_CHANGE", reading the part attribute of
		// change into pspChagePart.
		int eventType = parser.next( );
		String nodeName = parser.getName( );
		while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( BODY ) ) )
		{
			if( nodeName == null || eventType == XmlPullParser.END_TAG )
			{
				eventType = parser.next( );
				nodeName = parser.getName( );
				continue;
			}
			if ( nodeName.equalsIgnoreCase( APP ) )
			{
				String business = parser.getAttributeValue( "", BUSINESS );
				if( business.equals( "PSP_CHANGE" ) )
				{
					eventType = parser.next( );
					nodeName = parser.getName( );
					while ( !( eventType == XmlPullParser.END_TAG && nodeName.equals( APP ) ) )
					{
						if( nodeName == null || eventType == XmlPullParser.END_TAG )
						{
							eventType = parser.next( );
							nodeName = parser.getName( );
							continue;
						}
						if( nodeName.equals( CHANGE ) )
						{
							// part is read on the change start tag; a missing or non-numeric part
							// falls back to 0.
							String part = parser.getAttributeValue( null, PART );
							int partInt = 0;
							try
							{
								partInt = Integer.parseInt( part );
							}
							catch ( Exception e )
							{
								partInt = 0;
								e.printStackTrace( );
							}
							msg.pspChagePart = partInt;
							// The extra next() steps over one token after the change start tag, so
							// for an empty change element the loop's next() below lands past its
							// end tag.
							eventType = parser.next( );
						}
						eventType = parser.next( );
						nodeName = parser.getName();
					}
				}
			}
			eventType = parser.next( );
			nodeName = parser.getName( );
		}
	}

	// 生成<body fmt="0"
	public static String createTextMessage( ArrayList< Object > mdatas, String id )
	{
		// Writes msg with time, type "1" and body fmt 0, then the body content. Serializer errors
		// are printed and swallowed, and whatever text was written by then is returned.
		XmlSerializer xs = Xml.newSerializer( );
		StringWriter stw = new StringWriter( );
		try
		{
			xs.setOutput( stw );
			xs.startDocument( "utf-8", null );
			xs.startTag( "", MSG );
			// Unlike the other builders, the time here comes from the device clock in seconds,
			// e.g. 5000 ms gives "5".
			injectText( xs, TIME, "" + ( System.currentTimeMillis( ) / 1000 ) );
			injectText( xs, TYPE, "1" );
			// The body start tag is left open here and closed after the loop.
			injectAttribute( xs, BODY, FMT, BODY_FMT.TEXT + "" );
			if ( mdatas == null || mdatas.size( ) == 0 )
			{
				// An empty or null list still gets one empty span, so body is never empty.
				injectTag( xs, SPAN );
			}
			else
			{
				int size = mdatas.size( );
				for ( int i = 0; i < size; i++ )
				{
					Object temp = mdatas.get( i );
					if ( temp instanceof String )
					{
						injectText( xs, SPAN, (String) temp );
					}
					else if ( temp instanceof Smiley )
					{
						// A smiley becomes a mood element with type "s" holding an empty element
						// named "s" plus the id, e.g. id 12 gives mood type="s" around s12, which
						// parseTextMsg turns back into "12".
						String SmileyId = "s" + ( (Smiley) temp ).id;
						injectAttribute( xs, "mood", TYPE, "s" );
						injectTag( xs, SmileyId );
						xs.endTag( "", "mood" );
					}
					else
					{
						// Objects that are neither String nor Smiley are sent as span text from
						// toString().
						injectText( xs, SPAN, temp.toString() );
					}
				}
			}
			xs.endTag( "", BODY );
			xs.endTag( "", MSG );
			xs.endDocument( );
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace( );
		}
		catch ( IllegalStateException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}

		return getString( stw );
	}

	// 生成图片<body fmt="0">
	public static String createImgMessage( String name, String id )
	{
		XmlSerializer xs = Xml.newSerializer( );
		StringWriter stw = new StringWriter( );
		try
		{
			xs.setOutput( stw );
			xs.startDocument( "utf-8", null );
			xs.startTag( "", MSG );
			injectText( xs, TIME, "" + IMSdk.computeServertime( ) );
			injectText( xs, TYPE, "2" );
			injectAttribute( xs, BODY, FMT, BODY_FMT.TEXT + "" );

			injectAttribute( xs, IMG, SRC, SFSHEADER_IMG + name );
			xs.endTag( "", IMG );

			xs.endTag( "", BODY );
			xs.endTag( "", MSG );
			xs.endDocument( );
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace( );
		}
		catch ( IllegalStateException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}

		return getString( stw );
	}

	// 生成音频<body fmt="1">
	public static String createAudioMessage( String name, int dura, String id )
	{
		XmlSerializer xs = Xml.newSerializer( );
		StringWriter stw = new StringWriter( );
		try
		{
			xs.setOutput( stw );
			xs.startDocument( "utf-8", null );
			xs.startTag( "", MSG );

			injectText( xs, TIME, "" + IMSdk.computeServertime( ) );
			injectText( xs, TYPE, "3" );
			injectAttribute( xs, BODY, FMT, BODY_FMT.AUDIO + "" );
			long uid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid( );
			String[] attrs =
			{ SRC, DURA };
			String[] values =
			{ SFSHEADER_AUDIO + name + SFS_UID + uid, dura + "" };
			injectAttributes( xs, AUDIO, attrs, values );
			xs.endTag( "", AUDIO );

			xs.endTag( "", BODY );
			xs.endTag( "", MSG );
			xs.endDocument( );
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace( );
		}
		catch ( IllegalStateException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}

		return getString( stw );
	}
	public static String createVideoMessage( String name, int dura, String id,String imgName )
	{
		// Type "2" and fmt 1. Attributes go out in the order src, dura, img, the positions
		// parseMultimediaMsg reads as url, duration and screenshot.
		XmlSerializer xs = Xml.newSerializer( );
		StringWriter stw = new StringWriter( );
		try
		{
			xs.setOutput( stw );
			xs.startDocument( "utf-8", null );
			xs.startTag( "", MSG );

			injectText( xs, TIME, "" + IMSdk.computeServertime( ) );
			injectText( xs, TYPE, "2" );
			injectAttribute( xs, BODY, FMT, BODY_FMT.VIDEO + "" );
			long uid = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid( );
			String[] attrs =
			{ SRC, DURA, IMG };
			String[] values =
			{ SFSHEADER_VIDEO + name + SFS_UID + uid, dura + "" ,imgName};
			injectAttributes( xs, VIDEO, attrs, values );
			xs.endTag( "", VIDEO );

			xs.endTag( "", BODY );
			xs.endTag( "", MSG );
			xs.endDocument( );
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace( );
		}
		catch ( IllegalStateException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}

		return getString( stw );
	}
	/**
	 * 生成Event消息
	 */
	public static String createEventMessage( String event, String key )
	{
		// Type "6" and fmt 3, with an app element of business PSP_EVENT holding event and eventkey
		// text elements, the layout parseEventMsg reads back.
		XmlSerializer xs = Xml.newSerializer( );
		StringWriter stw = new StringWriter( );
		try
		{
			xs.setOutput( stw );
			xs.startDocument( "utf-8", null );
			xs.startTag( "", MSG );
			injectText( xs, TIME, "" + IMSdk.computeServertime( ) );
			injectText( xs, TYPE, "6" );
			injectAttribute( xs, BODY, FMT, BODY_FMT.EVENT + "" );

			injectAttribute( xs, APP, BUSINESS, PSP_EVENT );
			injectText( xs, EVENT, event );
			injectText( xs, EVENT_KEY, key );
			xs.endTag( "", APP );

			xs.endTag( "", BODY );
			xs.endTag( "", MSG );
			xs.endDocument( );
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace( );
		}
		catch ( IllegalStateException e )
		{
			e.printStackTrace( );
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}

		return getString( stw );
	}

	private static void injectAttribute( XmlSerializer xs, String tag, String key, String value ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// Opens the tag and sets one attribute but does not close it; the caller has to write the
		// matching endTag before closing the enclosing element.
		xs.startTag( "", tag );
		xs.attribute( "", key, value );
	}

	private static void injectAttributes( XmlSerializer xs, String tag, String[] keys, String[] values ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// Keys and values are parallel arrays and values must be at least as long as keys; the tag
		// is left open for the caller to close.
		xs.startTag( "", tag );
		int len = keys.length;
		for ( int i = 0; i < len; i++ )
		{
			xs.attribute( "", keys[ i ], values[ i ] );
		}
	}

	private static void injectText( XmlSerializer xs, String tag, String text ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// Writes a complete element with text content.
		xs.startTag( "", tag );
		xs.text( text );
		xs.endTag( "", tag );
	}

	private static void injectTag( XmlSerializer xs, String tag ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// Writes an empty element, used for placeholder spans and smiley names.
		xs.startTag( "", tag );
		xs.endTag( "", tag );
	}

	private static String getString( StringWriter stw )
	{
		// A null writer yields an empty string.
		return stw == null ? "" : stw.toString( ).replace( UTF8_HEAD, "" );
	}
	
	/**
	 * 公众平台回复公众平台消息
	 */
	public static boolean analyseAppMessage(DisplayMessage_App msg)
	{         
		// Parses only while displayContent is null and then returns true. It returns false on a
		// parse error, or when the message's own analyseXmlDetail rejects an app element. Unlike
		// the public-number parser, it keeps scanning to the end of the document.
		if( msg.displayContent == null)
		{
			try
			{
				XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
				XmlPullParser parser = fac.newPullParser();
				String xml = msg.oriMessage.replace("<br />", "\n");
			    InputStream stream = new ByteArrayInputStream(xml.getBytes());

			    parser.setInput( stream, "UTF-8" );

			    int eventType = parser.getEventType();
			    while (eventType != XmlPullParser.END_DOCUMENT) {
			        switch (eventType) {
			            case XmlPullParser.START_DOCUMENT:
			                break;
			            case XmlPullParser.START_TAG:
			                String nodeName = parser.getName();
			                if(nodeName == null)
			                {
			                	break;
			                }
			                nodeName=parser.getName();
			                if(nodeName.equalsIgnoreCase(XmlMessageAnalyser.BODY))
			                {
			                    // appid, bussid and permcode come from attributes of body; the
			                    // break skips the app check for this tag.
			                    msg.appId = XMLUtils.getIntFromXml( parser, "appid" );
			                    msg.bussinessId =  parser.getAttributeValue("", "bussid" );
			                    msg.appCode = parser.getAttributeValue( "", "permcode" );
			                    break;

			                }
			                if (nodeName.equalsIgnoreCase("app"))
			                {
			                   // The message reads the app element's details itself, using the
			                   // shared parser cursor.
			                   if(!msg.analyseXmlDetail( parser ) )
			                   {
			                	return false;   
			                   }
			                	
			                }
			                break;
			            case XmlPullParser.END_TAG:
			                if (parser.getName().equals("item"))
			                {

			                }
			                break;
			        }
			        eventType = parser.next();
			    }
			}
			catch (XmlPullParserException e){
			    e.printStackTrace();
			    return false;
			     }
			catch (IOException e){
			    e.printStackTrace();
			    return false;
			}
		}
				
		return true;
	}
}
