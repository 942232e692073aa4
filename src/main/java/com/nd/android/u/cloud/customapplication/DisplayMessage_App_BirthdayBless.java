/*
 * Empty DisplayMessage_App subclass; only its distinct type sets it apart.
 */
package com.nd.android.u.cloud.customapplication;

import com.nd.android.u.bean4xy.DisplayMessage_App;


public class DisplayMessage_App_BirthdayBless extends DisplayMessage_App {
}
