/*
 * Singleton registry from integer command codes to the parser that handles them. registDefault
 * installs the person and group parsers, and getMessageParserInterface returns null for any code
 * that no parser has claimed.
 */
package ims.outInterface;

import android.util.SparseArray;

import ims.messageParser.GroupMessageCmd;
import ims.messageParser.GroupMessageParser;
import ims.messageParser.PersonMessageCmd;
import ims.messageParser.PersonMessageParser;
import ims.utils.IMLogUtils;
import ims.utils.ReflectUtil;

public enum MessageParserFactory {
	INSTANCE;
	
	private SparseArray<IMessageParserInterface> mIntefaceMap = new SparseArray<IMessageParserInterface>();
	
	public void registDefault(){
		this.registMessageParser(PersonMessageCmd.class, new PersonMessageParser());
		this.registMessageParser(GroupMessageCmd.class, new GroupMessageParser());
	}
	
	public void registMessageParser(Class<?> cmdCollection, IMessageParserInterface messageParserInterface){
		// Reflection collects the int values of the command class, and a null result registers
		// nothing.
		int[] cmds = ReflectUtil.getValuesFromClass(cmdCollection);
		if(cmds != null){
			for(int cmd : cmds){
				// A code that is already taken is logged as a warning but still overwritten, so
				// the last registration wins.
				if(null != mIntefaceMap.get(cmd))
					IMLogUtils.e("MessageParserFactory", "warning:duplicated regist " + cmd + " of " + messageParserInterface);
				mIntefaceMap.put(cmd, messageParserInterface);
			}
		}
	}
	
	 public IMessageParserInterface getMessageParserInterface(int cmd){
		 return mIntefaceMap.get(cmd);
	 }

}
