package com.ak.torch.base.bean;

/**
 * 一次请求/查找的结果
 */
public final class AdResult<T> {

    public enum Status {
        SUCCESS, ERROR, FOUND, MISSING
    }

    /**
     * Starts as SUCCESS with code 0 and message null, so a result that is never set reads as
     * success.
     */
    public Status status = Status.SUCCESS;
    public T data;
    public int code;
    public String message;
}
