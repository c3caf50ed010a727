/*
 * Parse result holding a public data payload; each subclass decides what counts as success and
 * which message to return.
 */
package com.quarirex.box.upload.http.upload.parser;

public abstract class ParserResult<T> {

    public T data;

    public ParserResult(T data) {
        this.data = data;
    }

    public abstract boolean isSuccessful();
    public abstract String getMsg();
}
