/*
 * Supplies the GIF test that Picture relies on: ImageUtils.isGifForWeibo with the image extension
 * set by the adapter and url is tried first, and otherwise a file: URL is inspected on disc.
 */
package com.product.android.ui.imageHolder;

import com.common.android.utils.ImageUtils;

import java.io.File;
import java.net.URL;

/**
 * 图片展示holder，每一个holder展示一张图片内容
 * 
 */
public class PictureHolder extends Picture {

    public String image_ext;
    /**
     *
     * @param file 本地路径 或 http路径
     * @return 是gif文件返回true, 否则返回false.
     */
    private boolean checkGifFile(String file) {
    	
    	// A path with no scheme fails to parse and ends as false; an http URL parses, but
    	// File(URI) rejects non-file schemes, so only file: URLs reach the file check.
    	URL url = null;
    	try {
			url = new URL(file);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	File f = null;
    	if (url != null) {
			try {
				f = new File(url.toURI());
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
    	
    	if (f == null) {
    		return false;
    		
			
		}
    	
    	return ImageUtils.isGifFile(f.getPath());     
    	
    }
    
    
    
    

	/**
	 * 判断图片是否是gif格式
	 * 
	 * @return 如果是返回true, 否则返回false.
	 */
	@Override
	public boolean isGif() {
	    if (ImageUtils.isGifForWeibo(image_ext,url)) {
	        return true;
        } else {
            return checkGifFile(url);
        }
    }

}
