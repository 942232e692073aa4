package com.product.android.commonInterface.task;

import java.util.ArrayList;

/**
 * 抽奖列表
 */
public class RafflesList extends ArrayList<Raffles> {
}
