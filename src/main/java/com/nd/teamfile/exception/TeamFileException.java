/*
 * Checked exception carrying the HTTP status code next to the server's message, so callers can
 * branch on the code.
 */
package com.nd.teamfile.exception;

/**
 * 团体文件接口错误：HTTP 状态码 + 服务器信息
 */
public class TeamFileException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Final and set only in the constructor, so it cannot change once thrown.
     */
    private final int code;

    public TeamFileException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
