/*
 * A base activity that binds a shared header bar (left button, right text button, optional right
 * image button, title and right-side layout) and routes their clicks to leftBtnHandle and
 * rightBtnHandle. initComponent fills the view fields that initEvent and every setter dereference,
 * so it must run before them. The header background and the back-button style depend on the
 * configured product type.
 */
package com.product.android.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

public class HeaderActivity extends BaseActivity
{
  protected RelativeLayout rlHeader;
  protected Button leftBtn;
  protected Button rightBtn;
  protected ImageView rightImgBtn;
  protected TextView titleText;
  /** 右边外置的布局 */
  protected LinearLayout rightLy;

  /**
   * One listener serves all three header buttons and dispatches on the view id; the text and image
   * right buttons both lead to rightBtnHandle.
   */
  private View.OnClickListener onclick = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      if (v.getId() == R.id.header_btn_left)
      {
        leftBtnHandle();
      } else if (v.getId() == R.id.header_btn_right)
      {
        rightBtnHandle();
      } else if (v.getId() == R.id.iv_header_right_btn)
      {
        rightBtnHandle();
      }
    }
  };

  /**
   * 初始化组件
   */
  @SuppressLint("ResourceAsColor")
  @Override
  protected void initComponent()
  {
    super.initComponent();
    rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
    leftBtn = (Button) findViewById(R.id.header_btn_left);
    rightBtn = (Button) findViewById(R.id.header_btn_right);
    rightImgBtn = (ImageView) findViewById(R.id.iv_header_right_btn);
    titleText = (TextView) findViewById(R.id.header_text_title);

    rightLy = (LinearLayout) findViewById(R.id.header_layout_right);
    // For PRODUCT_91XY the header background, back button and title colour are set; other products
    // get the default background and return button, and the title colour stays as the layout sets
    // it.
    if (ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT)
    {
      // rlHeader may be missing from a layout, so it is null-checked; leftBtn and titleText are
      // used directly and must exist.
      if (null != rlHeader)
      {
        rlHeader.setBackgroundResource(R.drawable.xy_bg_header);
      }

      leftBtn.setBackgroundResource(R.drawable.xy_btn_header_back_bg);
      titleText.setTextColor(getResources().getColor(R.color.xy_header_title));
    } else
    {
      if (null != rlHeader)
      {
        rlHeader.setBackgroundResource(R.drawable.header_bg);
      }
      leftBtn.setBackgroundResource(R.drawable.bt_header_return_bg);
    }
  }

  /**
   * 设置标题 * @param title 标题文本
   */
  protected void setActivityTitle(String title)
  {
    // Requires initComponent to have run; otherwise titleText is null.
    titleText.setText(title);
  }

  /**
   * 设置标题 * @param resid 标题文本对应id
   */
  protected void setActivityTitle(int resid)
  {
    titleText.setText(resid);
  }

  /**
   * 设置按钮visiable
   * 
   * @param visibility visiable枚举值
   */
  protected void setRightBtnVisiable(int visibility)
  {
    // Takes View.VISIBLE, View.INVISIBLE or View.GONE.
    rightBtn.setVisibility(visibility);
  }

  /**
   * 设置按钮背景
   * 
   * @param resid drawable对应id
   */
  protected void setRightBtnBackground(int resid)
  {
    rightBtn.setBackgroundResource(resid);
  }

  /**
   * 设置按钮文本
   * 
   * @param resid 按钮文本对应id
   */
  protected void setRightBtnText(int resid)
  {
    rightBtn.setText(resid);
  }

  /**
   * 设置按钮文本颜色
   * 
   * @param color 颜色自定义值
   */
  protected void setRightBtnTextColor(int color)
  {
    // Takes a colour value, not a colour resource id.
    rightBtn.setTextColor(color);
  }

  /**
   * 设置右按钮是否可用状态
   * 
   * @param enable 是否可用
   */
  protected void setEnableRightBtn(boolean enable)
  {
    rightBtn.setEnabled(enable);
  }

  /**
   * 设置右边按钮为图片按钮时 图片的可见性
   * 
   * @param visibility
   */
  protected void setRightImgBtnVisiable(int visibility)
  {
    // Takes View.VISIBLE, View.INVISIBLE or View.GONE, and needs the image button to be present in
    // the layout.
    rightImgBtn.setVisibility(visibility);
  }

  /**
   * 设置右边按钮为图片按钮时 图片
   * 
   * @param bitmap
   */
  protected void setRightImgBtnBitmap(Bitmap bitmap)
  {
    // Needs the image button to be present in the layout, since only initEvent null-checks it.
    rightImgBtn.setImageBitmap(bitmap);
  }

  /**
   * 设置右边按钮为图片按钮时 图片
   * 
   * @param drawable
   */
  protected void setRightImgBtnDrawable(Drawable drawable)
  {
    rightImgBtn.setImageDrawable(drawable);
  }

  /**
   * 初始化事件
   */
  @Override
  protected void initEvent()
  {
    leftBtn.setOnClickListener(onclick);
    rightBtn.setOnClickListener(onclick);
    // The image button is optional in the layout, hence the check; the left and right buttons are
    // required.
    if (null != rightImgBtn)
    {
      rightImgBtn.setOnClickListener(onclick);
    }
  }

  /**
   * 左按钮事件
   */
  protected void leftBtnHandle()
  {
    // By default the left button closes the activity; subclasses override this for other
    // behaviour.
    finish();
  }

  /**
   * 右按钮事件
   */
  protected void rightBtnHandle()
  {
  }
}
