/*
 * Acknowledges the unacked messages of the conversation in the inherited displayMessage, using the
 * inherited dbOperation. A probe message with the same type and typeId is passed to
 * getLastNoAckMessage. The probe's ackType then decides between acking the stored unacked rows one
 * by one and acking only the probe. After either branch, setAllMessageAcked is called with the
 * probe's support.
 */
package com.nd.android.u.controller.messageProccess;

import android.database.Cursor;

import com.nd.android.u.controller.factory.MessageFactory;
import com.nd.android.u.controller.innerInterface.IDbDataSupplier;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageProccess;

public class ImsMessage_Person extends BaseImsMessage
{
    public ImsMessage_Person(IMessageDisplay message)
    {
        super(message);
    }

    private static final int ACKOFFLINEMSGTPYE = -2;

    @Override
    public void ackAllMessage()
    {
        int type = displayMessage.getMessageType();
        IMessageDisplay msg = MessageFactory.INSTANCE.getMessage(type, "0", 0);
        msg.setTypeId(displayMessage.getTypeId());

        // If dbOperation is null or no unacked message is reported, the method ends without acking
        // or marking anything.
        if ((dbOperation != null) && dbOperation.getLastNoAckMessage(msg.getDbOperationSupport()))
        {
            if (msg.getMessageData().ackType == ACKOFFLINEMSGTPYE)
            {
                Cursor c = dbOperation.getNoAckMessages(msg.getDbOperationSupport());
                if (c == null)
                {
                    // A null cursor returns before setAllMessageAcked runs.
                    return;
                }
                while (c.moveToNext())
                {
                    // Each row gets a new person message, so parsing one row never overwrites
                    // another.
                    IMessageDisplay message = MessageFactory.INSTANCE.getPersonMessage();
                    IDbDataSupplier support = message.getDbOperationSupport();
                    support.parseFromCursor(c);
                    IMessageProccess proccess = message.getProccessInterface();
                    proccess.ackMessage();
                    // The first row whose ackType is not ACKOFFLINEMSGTPYE is still acked, and
                    // then the loop stops, so later rows are skipped.
                    if (message.getMessageData().ackType != ACKOFFLINEMSGTPYE)
                    {
                        break;
                    }
                }
                c.close();
            }
            else
            {
                msg.getProccessInterface().ackMessage();
            }

            dbOperation.setAllMessageAcked(msg.getDbOperationSupport());
        }
    }
}
