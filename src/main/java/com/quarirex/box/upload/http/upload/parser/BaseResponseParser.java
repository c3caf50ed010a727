package com.quarirex.box.upload.http.upload.parser;

public abstract class BaseResponseParser {

    /**
     * 解析服务器返回结果
     * @param response 服务器返回内容
     * @throws Exception 解析异常
     */
    public abstract ParserResult process(String response) throws Exception;

}
