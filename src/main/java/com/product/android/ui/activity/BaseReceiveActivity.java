/*
 * A FragmentActivity base that, while resumed, registers a BaseMsgBroadCastReceiver for the action
 * "<package name>.msg" with itself as the ReceiveCallback. Most handlers are empty hooks for
 * subclasses. Status-related commands funnel into handler_CMD_MyStatus and handler_CMD_UserStatus,
 * and commands 33 and 5502 show the force-offline and identity-expired dialogs. On every resume
 * the receiver is registered, both status hooks run once, and the force-offline and expiry flags
 * in ApplicationVariable are checked.
 */
package com.product.android.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.common.android.ui.gif.GifCacheManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.service.BaseMsgBroadCastReceiver;
import com.product.android.business.service.ReceiveCallback;
import com.product.android.utils.UserIdentityDialog;

public class BaseReceiveActivity extends FragmentActivity implements ReceiveCallback
{

  /**
   * Created anew on each registration and unregistered in onPause; registerBroadCast records
   * whether it is currently registered, so each register or unregister happens at most once per
   * cycle.
   */
  protected BaseMsgBroadCastReceiver baseMsgBroadCastReceiver = null;
  protected boolean registerBroadCast = false;

  @Override
  public void onResume()
  {
    super.onResume();

    registerReceiverBroad();
    // The receiver is off while paused, so running both status hooks on each resume lets a
    // subclass catch up on changes it missed in the meantime.
    handler_CMD_MyStatus();
    handler_CMD_UserStatus();

    // Checked on each resume, so the dialog appears again every time the activity returns while
    // the flag stays set.
    if (ApplicationVariable.INSTANCE.isForceOffline)
    {
      UserIdentityDialog.dialogForceOffline(this);
    }

    if (ApplicationVariable.INSTANCE.isIdentityExpired)
    {
      UserIdentityDialog.dialogIdentityExpired(this);
    }
    // Runs on every resume, after the dialogs are requested.
    GifCacheManager.INSTANCE.deActive();
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    unRegisterReceiverBroad();
  }

  protected void unRegisterReceiverBroad()
  {
    // The guard stops unregisterReceiver from throwing IllegalArgumentException for a receiver
    // that is not registered.
    if (registerBroadCast)
    {
      unregisterReceiver(baseMsgBroadCastReceiver);
      registerBroadCast = false;
    }
  }

  protected void registerReceiverBroad()
  {
    // The guard stops a second call from registering another receiver and losing the reference to
    // the first, which could then never be unregistered.
    if (!registerBroadCast)
    {
      baseMsgBroadCastReceiver = new BaseMsgBroadCastReceiver(this, this);
      IntentFilter filter = new IntentFilter();
      filter.addAction(ApplicationVariable.INSTANCE.applicationContext.getPackageName() + ".msg");
      registerReceiver(baseMsgBroadCastReceiver, filter);
      registerBroadCast = true;
    }
  }

  @Override
  public void handler_CMD_Suggest()
  {
  }

  @Override
  public void handler_CMD_635()
  {
  }

  @Override
  public void handler_CMD_RemoveGroup(Bundle bundle)
  {
    // Group removal goes to the discussion-group leave hook, so overriding handler_CMD_x20004
    // covers both cases.
    handler_CMD_x20004();
  }

  @Override
  public void handler_CMD_12000()
  {
  }

  public void handler_CMD_GROUP_MEMBER_REFRESH()
  {
  }

  @Override
  public void handler_CMD_39()
  {
  }

  @Override
  public void handler_CMD_85674()
  {
  }

  @Override
  public void handler_CMD_31()
  {
  }

  /**
   * 自己的圫态变更
   */
  public void handler_CMD_MyStatus()
  {
  }

  /**
   * 其他人的圫态变更
   */
  public void handler_CMD_UserStatus()
  {
  }

  @Override
  public void handler_CMD_33()
  {
    UserIdentityDialog.dialogForceOffline(this);
  }

  @Override
  public void handler_CMD_36864()
  {
    // Only the own-status hook runs here, while 16, 119, 30010 and 30011 run both hooks and 51 and
    // 53 run only the other-user hook.
    handler_CMD_MyStatus();
  }

  @Override
  public void handler_CMD_16()
  {
    handler_CMD_MyStatus();
    handler_CMD_UserStatus();
  }

  @Override
  public void handler_CMD_51()
  {
    handler_CMD_UserStatus();
  }

  @Override
  public void handler_CMD_53()
  {
    handler_CMD_UserStatus();
  }

  @Override
  public void handler_CMD_5502()
  {
    UserIdentityDialog.dialogIdentityExpired(this); // 展示身份过期提示框
  }

  @Override
  public void handler_CMD_119()
  {
    handler_CMD_MyStatus();
    handler_CMD_UserStatus();
  }

  @Override
  public void handler_CMD_49156(Bundle bundle)
  {
    handler_CMD_UserStatus();
    // Same two hooks as the other mixed commands, but with the other-user hook first.
    handler_CMD_MyStatus();
  }

  @Override
  public void handler_CMD_30010()
  {
    handler_CMD_MyStatus();
    handler_CMD_UserStatus();
  }

  @Override
  public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(Bundle bundle)
  {
    if (bundle != null && bundle.containsKey("str"))
    {
      // The "str" extra is forwarded as the change text; when the bundle or the key is missing,
      // the string overload receives an empty string.
      handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(bundle.getString("str"));
    } else
    {
      handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED("");
    }
  }

  /**
   * 变更群信息
   */
  public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(String modifystr)
  {
  }

  @Override
  public void handler_CMD_GETAPPINFO()
  {
  }

  @Override
  public void handler_CMD_30011()
  {
    handler_CMD_MyStatus();
    handler_CMD_UserStatus();
  }

  @Override
  public void handler_CMD_SHOWLEFT()
  {
  }

  @Override
  public void handler_CMD_SHOWRIGHT()
  {
  }

  @Override
  public void handler_CMD_89()
  {
  }

  /** 推送消息 */
  @Override
  public void handler_CMD_12000(String url)
  {
    // The URL is dropped; subclasses that need it must override this overload.
    handler_CMD_12000();
  }

  /** 被动退出群 **/
  @Override
  public void handler_CMD_x20000()
  {
  }

  /** 删除好友回调 **/
  @Override
  public void handler_CMD_x20002()
  {
  }

  /** 被移除讨论组回调 **/
  @Override
  public void handler_CMD_x20003()
  {
  }

  /** 主动退讨论组后回调 **/
  @Override
  public void handler_CMD_x20004()
  {
  }

  /** 主动删除好友后回调 **/
  @Override
  public void handler_CMD_x20005()
  {
  }
}
