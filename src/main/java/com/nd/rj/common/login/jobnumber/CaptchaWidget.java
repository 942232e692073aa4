/*
 * Shows a captcha image beside an input box on the login form and lets the user load a new image.
 * The constructor inflates the layout into this LinearLayout once. showCaptcha makes the panel
 * visible with a new image and clears the typed text. The reload control starts a
 * FetchCaptchaTask, which calls the CaptchaFetcher given to setCaptchaFetcher on a worker thread
 * and swaps the image on the main thread. getCaptchaText and isShow let the form read the typed
 * code and tell whether the panel is showing.
 */
package com.nd.rj.common.login.jobnumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdLoginComFun;

import java.lang.ref.SoftReference;

/**
 * 验证码输入面板.
 */
public class CaptchaWidget extends LinearLayout {

    private View mViewRoot;
    private EditText mEtCaptcha;
    private ImageView mIvCaptcha;
    
    /**
     * Set by the owner. If it is never set, a reload still runs the task, which returns null and
     * shows the failure toast.
     */
    private CaptchaFetcher mCaptchaFetcher;

    public CaptchaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }
    
    /**
     * 设置验证码获取接口.
     * @param captchaFetcher
     */
    public void setCaptchaFetcher(CaptchaFetcher captchaFetcher) {
    	mCaptchaFetcher = captchaFetcher;
    }

    private void initView(Context context) {
    	// 加载view
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root it attached to, so mViewRoot is this
        // widget itself and its visibility covers the whole panel.
        mViewRoot = inflater.inflate(R.layout.view_captcha, this, true);
        
        // 验证码输入框
        mEtCaptcha = (EditText) mViewRoot.findViewById(R.id.captcha_text);
        // 设置Hint
        String strHint = getResources().getString(R.string.input_captcha_hint);
        // The hint string also sets the length limit: the box accepts no more characters than the
        // hint has.
        mEtCaptcha.setFilters(
        		new InputFilter[] {
        				new InputFilter.LengthFilter(strHint.length())
        		});        
        mEtCaptcha.setHint(strHint);
        
        // 验证码图片
        mIvCaptcha = (ImageView) mViewRoot.findViewById(R.id.captcha_image);
        
        // 重新获取
        View refetchView = findViewById(R.id.reacquire_captcha); 
        refetchView.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// A new task is made on each click, because an AsyncTask can be executed only
        		// once. The fetcher is the single execute argument, which doInBackground reads as
        		// params[0].
        		new FetchCaptchaTask(getContext(), mIvCaptcha).execute(mCaptchaFetcher);
        	}
        });
    }

    public String getCaptchaText() {
        // Trimmed, so spaces around the typed code are dropped.
        return mEtCaptcha.getText().toString().trim();
    }

    public void showCaptcha(Drawable captchaImage) {
        // A null image changes nothing: visibility, typed text and the old image all stay as they
        // were.
        if (captchaImage != null) {
            mViewRoot.setVisibility(View.VISIBLE);
            // Cleared so that a code typed for the previous image is not kept with the new one.
            mEtCaptcha.setText("");
            mIvCaptcha.setBackgroundDrawable(captchaImage);
        }
    }

    public boolean isShow() {
    	// True once showCaptcha has run with a non-null image, or if the layout starts out
    	// visible.
    	return mViewRoot.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 重新获取验证码.
     *
     */
    private static class FetchCaptchaTask extends AsyncTask<CaptchaFetcher, Void, Drawable> {
    	
    	/**
    	 * Held as soft references so a pending task does not hold the screen and image view
    	 * strongly. Either may read as null when the result arrives, which onPostExecute checks.
    	 */
    	private final SoftReference<Context> mReusableCtx;
    	private final SoftReference<ImageView> mReusableIv;
    	
    	// 等待框
    	private ProgressDialog mPD;
    	
    	FetchCaptchaTask(Context ctx, ImageView ivCaptcha) {
    		mReusableCtx = new SoftReference<Context>(ctx);
    		mReusableIv = new SoftReference<ImageView>(ivCaptcha);
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		Context ctx = mReusableCtx.get();
    		// Shown on the main thread before the fetch starts. onPostExecute cancels it.
    		mPD = ProgressDialog.show(ctx, null, ctx.getString(com.nd.schoollife.R.string.nd_resending));
    	}
    	
		@Override
		protected Drawable doInBackground(CaptchaFetcher... params) {
			Drawable result = null;
			CaptchaFetcher interf = params[0];
			
			if (interf != null) {
				// Runs on the worker thread, so the fetcher may block here. The result is null if
				// there is no fetcher or if the fetcher returns null.
				result = interf.getCaptchaFromServer(null);
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			// Cancelled first, whatever the outcome.
			mPD.cancel();
			// A non-null image replaces the view's background if the view is still there. A null
			// result shows the failure toast if the context is still there.
			if (result != null) {
				if (mReusableIv != null) {
					ImageView iv = mReusableIv.get();
					if (iv != null) {
						iv.setBackgroundDrawable(result);
					}
				}
			} else if (mReusableCtx != null) {
				Context ctx = mReusableCtx.get();
				if (ctx != null) {
					NdLoginComFun.ShowToast(ctx, R.string.get_captcha_failed);
				}
			}
		}
    }
}
