/*
 * Converts between ints and little-endian byte runs, formats an int as dotted octets, and pulls
 * the SFS address out of a pipe-separated byte string. Each reader assumes enough bytes follow the
 * offset.
 */
package ims.utils;

public class ReverseDataNarrow {
  
  /**
   * 获取出来是字节数组，然后把它转换成字符串，最后再从这个字符串中得到SFS文件服务器地址。
   * @param b
   * @param offset
   * @param strlen
   * @return
   */
  public static String getSFSUrl(byte [] b, int offset, int strlen){
    // Decodes with the platform default charset, then splits on literal | characters.
    String _bstr = new String(b,offset,strlen);
    String [] split = _bstr.split("\\|");
    String value = null;
    if(split != null){
      int len = split.length;
      
      if(split.length > 0){
        // Returns the token after the first SFS, so "A|SFS|h:80|B" gives "h:80". If SFS is missing
        // or is the last token, the result is null.
        for  (int i = 0; i < len; i++){
          if(split[i].equals("SFS")){
            if((i + 1) < len){
              value = split[i + 1]; 
              break;  
            }
          }
        }
      }
    }
    return value;
  }
  /**
   * 将两个字节按低位在前的顺序拼成一个无符号整数
   * 
   * @param bytes       字节数组
   * @param offset      第一个字节下标
   * @return           拼接后的整数
   */
  
  public static int bytesToShort(byte[] bytes, int offset)
  {
    int a1 = 0;
    if (bytes[offset] >= 0) {
      a1 = bytes[offset];
    } else {
      // Adding 256 turns a negative byte into its unsigned value, so -1 becomes 255.
      a1 = 256 + bytes[offset];
    }
    int a2 = 0;
    if (bytes[offset + 1] >= 0) {
      a2 = bytes[offset + 1];
    } else {
      a2 = 256 + bytes[offset + 1];
    }
    
    // Low byte first, so bytes {0x34, 0x12} give 0x1234, which is 4660.
    return a1 + (a2 << 8);
  }
  
  public static int bytesToInt(byte[] bytes, int offset) {
		int a1 = 0;
		if (bytes[offset] >= 0) {
			a1 = bytes[offset];
		} else {
			a1 = 256 + bytes[offset];
		}
		int a2 = 0;
		if (bytes[offset + 1] >= 0) {
			a2 = bytes[offset + 1];
		} else {
			a2 = 256 + bytes[offset + 1];
		}
		int a3 = 0;
		if (bytes[offset + 2] >= 0) {
			a3 = bytes[offset + 2];
		} else {
			a3 = 256 + bytes[offset + 2];
		}
		int a4 = 0;
		if (bytes[offset + 3] >= 0) {
			a4 = bytes[offset + 3];
		} else {
			a4 = 256 + bytes[offset + 3];
		}
		// A top byte of 128 or more shifts into the sign bit, so {0,0,0,0x80} gives
		// Integer.MIN_VALUE.
		return a1 + (a2 << 8) + (a3 << 16) + (a4 << 24);
  }
  
  //按低位在前的顺序把int写成四个字节
  public static void intToBytes(int value, byte [] buffer, int offset) {
    //先保留最低字节，其他全部换成0，最后转成byte
    buffer[offset] = (byte)(value & 0xFF);
    buffer[offset+1] = (byte)((value >> 8) & 0xFF);//向右移8位
    buffer[offset+2] = (byte)((value >> 16) & 0xFF);//向右移16位
    buffer[offset+3] = (byte)((value >> 24) & 0xFF);//向右移24位
  }
  
  //按低位在前的顺序把值写成两个字节
  public static void shortToBytes(int value, byte [] buffer, int offset) {
    //先保留最低字节，其他全部换成0，最后转成byte
    buffer[offset] = (byte)(value & 0xFF);
    buffer[offset+1] = (byte)((value >> 8) & 0xFF);//向右移8位
  }
  
  public static String longToIP(int ipaddress) {
    StringBuffer sb = new StringBuffer("");
    // Highest byte first, and >>> keeps it non-negative, so 0xFF000000 starts with 255, not -1.
    sb.append(String.valueOf((ipaddress & 0xff000000) >>> 24));
    sb.append(".");
    sb.append(String.valueOf((ipaddress & 0x00ff0000) >>> 16));
    sb.append(".");
    sb.append(String.valueOf((ipaddress & 0x0000ff00) >>> 8));
    sb.append(".");
    sb.append(String.valueOf(ipaddress & 0x000000ff));
    return sb.toString();
  }
}
