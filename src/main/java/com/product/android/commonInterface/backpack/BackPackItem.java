/*
 * Serializable record of one backpack item: its id, amount, type, deletion time and server time.
 * The constructor sets every field to zero, and the fixed serialVersionUID keeps the serialized
 * form stable.
 */
package com.product.android.commonInterface.backpack;

import java.io.Serializable;

public class BackPackItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 
     * 构造函数
     */
    public BackPackItem() {
        itemid = 0;
        amount = 0;
        itemtype = 0;
        del_time = 0;
        server_time = 0;
    }

    /** 物品标识 */
    public long itemid;

    /** 物品数量 */
    public int amount;

    /** 物品类型 */
    public int itemtype;

    /** 删除时间 */
    public long del_time;

    /** 服务器时间 */
    public long server_time;
}
