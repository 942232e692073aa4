/*
 * Hands out request sequence numbers. Values 1 to 3 are fixed for heartbeat, server-time and group
 * login, and the atomic counter starts at 4 so generated numbers stay clear of them.
 */
package ims;

import java.util.concurrent.atomic.AtomicInteger;

public class SynWseq {

    public static final int HEARTBEATSEQ = 1;// 心跳包
    public static final int CWORKTIMESEQ = 2;// 拉取服务器的时间
    public static final int GROUPLOGINSEQ = 3;
    private static final AtomicInteger seq = new AtomicInteger(4);

    private static int seqnum = 4;

    // 获取全部唯一seq 唯一性，顺序性
    public static int getWseq() {
        int next = seq.getAndIncrement();
        seqnum = next;
        return next;
    }
}
