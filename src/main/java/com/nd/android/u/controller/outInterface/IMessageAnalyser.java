package com.nd.android.u.controller.outInterface;

import com.nd.android.u.controller.bean.message.BaseDisplayMessage;

/**
 * Works on a BaseDisplayMessage: analyseMessage takes an original message, and createDate and
 * packMsg each return a String built from one.
 */
public interface IMessageAnalyser {
    public void analyseMessage(BaseDisplayMessage origin);
    public String createDate(BaseDisplayMessage message);
    public String packMsg(BaseDisplayMessage message);
}
