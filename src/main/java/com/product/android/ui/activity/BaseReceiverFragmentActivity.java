/*
 * A BaseFragmentActivity variant of the broadcast-driven base: while resumed it registers a
 * BaseMsgBroadCastReceiver for "<package name>.msg" with itself as the ReceiveCallback. Commands
 * map to empty hooks, to the own-status and other-user-status hooks, or to the force-offline and
 * identity-expired dialogs. Unlike BaseReceiveActivity, it checks the force-offline and expiry
 * flags only once in onCreate, and command 30011 also fires an avatar-change hook. It also adds
 * empty handler_CMD_65060 and handler_CMD_AvatarChange hooks.
 */
package com.product.android.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;

import com.product.android.business.ApplicationVariable;
import com.product.android.business.service.BaseMsgBroadCastReceiver;
import com.product.android.business.service.ReceiveCallback;
import com.product.android.utils.UserIdentityDialog;

public class BaseReceiverFragmentActivity extends BaseFragmentActivity implements ReceiveCallback
{

  /**
   * Recreated on each registration; registerBroadCast guards the pairing of register and
   * unregister calls across resume and pause.
   */
  protected BaseMsgBroadCastReceiver baseMsgBroadCastReceiver = null;
  protected boolean registerBroadCast = false;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Checked only at creation, so resuming an existing instance does not show these dialogs
    // again.
    if (ApplicationVariable.INSTANCE.isForceOffline)
    {
      UserIdentityDialog.dialogForceOffline(this);
    }

    if (ApplicationVariable.INSTANCE.isIdentityExpired)
    {
      UserIdentityDialog.dialogIdentityExpired(this);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    registerReceiverBroad();
    // Both status hooks run on every resume because updates sent while paused never reach this
    // activity.
    handler_CMD_MyStatus();
    handler_CMD_UserStatus();
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    unRegisterReceiverBroad();
  }

  protected void unRegisterReceiverBroad()
  {
    // The guard keeps unregisterReceiver from being called for a receiver that is not registered,
    // which would throw IllegalArgumentException.
    if (registerBroadCast)
    {
      unregisterReceiver(baseMsgBroadCastReceiver);
      registerBroadCast = false;
    }
  }

  protected void registerReceiverBroad()
  {
    // The guard keeps a repeated call from registering a second receiver over the first one.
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
    // Group removal is routed into the discussion-group leave hook.
    handler_CMD_x20004();
  }
  
  public void handler_CMD_65060(Bundle bundle)
  {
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
    // Only the own-status hook runs for this command.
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
    // Other-user status runs before own status here, the reverse of the other mixed commands.
    handler_CMD_MyStatus();
  }

  @Override
  public void handler_CMD_30010()
  {
    handler_CMD_MyStatus();
    handler_CMD_UserStatus();
  }

  
  /**
   * Empty hook, called from handler_CMD_30011 in this class.
   */
  public void handler_CMD_AvatarChange()
  {
  }
  
  @Override
  public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(Bundle bundle)
  {
    if (bundle != null && bundle.containsKey("str"))
    {
      // With no bundle or no "str" key, the string overload gets an empty string.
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
    // 30011 is the only command here that also fires the avatar hook, after both status hooks.
    handler_CMD_AvatarChange();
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

  @Override
  public void handler_CMD_12000(String url)
  {
    // The URL is dropped before calling the no-argument hook.
    handler_CMD_12000();
  }

  /** 被动退出群 **/
  @Override
  public void handler_CMD_x20000()
  {}
  /** 删除好友回调 **/
  @Override
  public void handler_CMD_x20002()
  {}
  /** 被移除讨论组回调 **/
  @Override
  public void handler_CMD_x20003()
  {}
  /** 主动退讨论组后回调 **/
  @Override
  public void handler_CMD_x20004()
  {}
  /** 主动删除好友后回调 **/
  @Override
  public void handler_CMD_x20005()
  {}
}
