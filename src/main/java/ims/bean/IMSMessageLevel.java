package ims.bean;

/**
 * Ascending by ordinal; IMSPFrame.compareTo sorts higher ordinals first.
 */
public enum IMSMessageLevel {
    /**
     * 普通优先级
     */
	NORMAL,
    /**
     * 中级优先级
     */
    MIDDLE,
    /**
     * 高优先级
     */
    HIGH,

    /**
     * 最高优先级
     */
    UPMOST;
}
