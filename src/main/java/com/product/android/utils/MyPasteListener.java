/*
 * An InputFilter that treats inserted text equal to the clipboard text as a paste. It converts
 * smiley markup in that text and trims it to fit the maximum length. A lone cat smiley tag is
 * reported to a listener by its id, and an empty string is inserted in its place. The flags
 * mIsDoPaste and mHasDone are set inside filter and reset by the owner through the setters.
 * mSelection records where the cursor should go next; the owner reads it with getSelection.
 */
package com.product.android.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spanned;

import com.common.android.utils.smiley.SmileyValueArray;
import com.common.android.utils.smiley.Smileyhelper;

/**
 * 类功能描述：粘贴过滤监听
 */
public class MyPasteListener implements InputFilter {

    private ClipboardManager mClipboardManager;

    /**
     * Once set by a detected paste, later calls skip paste detection until the owner calls
     * setIsDoPaste(false).
     */
    private boolean mIsDoPaste = false;
    private int mSelection;
    private boolean mHasDone = false;
    private onPasteCatSmileyListener mPasteCatSmileyListener;
    /**
     * 0 turns off trimming in cutSmileyCharSequenceInFilter.
     */
    private int mMaxLength = 0;
    /** 0: 回复的编辑框，   1:微吧的编辑框     2:搜索的编辑框 **/
    private int mType;


    /**
     * 粘贴表情监听,如果一个表情都没粘贴完就不会调用该方法，一定要整个表情copy才粘贴才能有反应
     * */

    public interface onPasteCatSmileyListener{
    	public void onPasteCatSmiley(int pSmiley);
    }

    public void setOnPasteCatSmileyListener(onPasteCatSmileyListener pListener) {
    	mPasteCatSmileyListener = pListener;
    }

    public MyPasteListener(Context pContext) {
        mClipboardManager = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = null;

        // The paste path runs only when the clipboard has text and no paste is pending.
        if (mClipboardManager.getText() != null && !mIsDoPaste) {//如果是粘贴操作
            if (mHasDone) {//如果已经粘贴完成，则不再调用粘贴过滤方法，只检测是否粘贴了有效的表情
                mHasDone = false;
                result = filterCat(source);
            } else {//首次调用粘贴方法的时候result定义为空，此时应该解析内容了
                String strClipboard = mClipboardManager.getText().toString();//获取粘贴板上内容

                // Any inserted text equal to the clipboard contents counts as a paste, even if it
                // was typed.
                if (source.toString().equals(strClipboard)) {//如果粘贴的和粘贴板上的一样，则是粘贴操作
                    mIsDoPaste = true;
                    CharSequence sequence = cutSmileyCharSequenceInFilter(dest.length(), source);
                    // Example: a paste at dstart 5 that converts to 3 characters sets mSelection
                    // to 8.
                    mSelection = sequence.length() + dstart;//因为将表情字符串转换后长度变了，则选择的长度取转换后的字符串长度
                    result = filterCat(sequence);
                } else {//否则就是从文本框输入的
                    mSelection = source.length() + dstart;
                    // Returning null tells the framework to keep source unchanged.
                    result = null;
                }
            }
        } else {
            // mSelection is updated here only when the clipboard is empty; while a paste is
            // pending it keeps its earlier value.
            if (mClipboardManager.getText() == null) {//如果粘贴板上没有内容，那它一定不是粘贴操作
                mSelection = source.length() + dstart;
            }
            result = filterCat(source);
        }

        return result;
    }

    /**
     * 如果粘贴的是表情，检测并调用对应的回调方法.
     * @param pSource
     * @return
     */
    private CharSequence filterCat(CharSequence pSource) {
    	if (mPasteCatSmileyListener != null) {
    		String pContentString = pSource.toString();
        	// Only text that is exactly "&<img>", a number and "<img>&" is checked; anything else
        	// passes through unchanged.
        	if (pContentString.startsWith("&<img>") && pContentString.endsWith("<img>&")) {
        		pContentString = pContentString.replace("&<img>", "").replace("<img>&", "");
            	try {
            		// A non-numeric body throws; the exception is swallowed and the text is kept.
            		int pSmiley = Integer.valueOf(pContentString);
            		int minSmiley = SmileyValueArray.CAT_ID[0];
            		int maxSmiley = SmileyValueArray.CAT_ID[SmileyValueArray.CAT_ID.length - 1];
            		// The range test uses the first and last entries of CAT_ID, so any number
            		// between them is accepted, whether or not it is in the array.
            		if (pSmiley >= minSmiley && pSmiley <= maxSmiley) {
            			mPasteCatSmileyListener.onPasteCatSmiley(pSmiley);
            			// An empty result stops the tag from appearing in the field once the
            			// listener has received it.
            			pSource = "";
                	}
            	} catch (Exception e) {
            	}
        	}
    	}
    	return pSource;
    }

    public void setIsDoPaste(boolean isDoPaste) {
        this.mIsDoPaste = isDoPaste;
    }

    public void setSelection(int selection) {
        this.mSelection = selection;
    }

    public boolean getIsDoPaste() {
        return mIsDoPaste;
    }

    public int getSelection() {
        return mSelection;
    }
    
    public void setHasDone(boolean done) {
    	mHasDone = done;
    }
    
    public boolean getHasDone() {
    	return mHasDone;
    }

    /** 设置editview 允许输入的最大值 **/
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }
    /** 0: 回复的编辑框，   1:微吧的编辑框     2:搜索的编辑框 **/
    public void setType(int type) {
        mType = type;
    }
    /**
     * * 将粘贴板上的字符串，转换成对应的表情字符串放到编辑框中
     * <p>
     * */
    private CharSequence cutSmileyCharSequenceInFilter(int destLength, CharSequence source) {
        String content;

        if (mClipboardManager.getText() != null) {
            String strClipboard = mClipboardManager.getText().toString();

            if (source.toString().equals(strClipboard.toString())) {//如果是粘贴操作
                // Type 1 uses showSmileyByTip; every other type uses convertMXSmileyToIMSmiley.
                if (mType == 1) {
                    // 1:微吧的编辑框
                    content = Smileyhelper.getInstance().showSmileyByTip(strClipboard.toString(), 0);
                } else {
                    content = Smileyhelper.getInstance().convertMXSmileyToIMSmiley(strClipboard.toString(), 1);
                }

                StringBuffer result = new StringBuffer(content);// 转为表情后的字符串
                if (result != null) {
                    // Trims from the end until the text plus the existing length fits; e.g. max 10
                    // with 6 already present trims the text to at most 4 characters.
                    while (mMaxLength > 0 && mMaxLength < result.length() + destLength) {//编辑框中已经没空余地方放粘贴的字符串了
                        int selection = Smileyhelper.getInstance().delSmileyFromString(result.toString(), result.length(), mType);//删除倒数最后一一个表情字串，如果不是表情字符串删除一个字符串同，并用selection保存删除的字符串的起始位置
                        int length = result.length();
                        // An empty buffer ends the loop, so nothing is deleted from empty text.
                        if (length == 0) {
                            break;
                        }
                        // -1 from delSmileyFromString falls back to removing only the last
                        // character.
                        if (selection == -1) {
                            selection = length - 1;
                        }
                        result.delete(selection, result.length());
                    }
                }
                source = result.toString();//最后组成的字符串应该是满足maxLength大小的字符串
            }
        }
        return source;
    }
}
