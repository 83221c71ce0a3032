package com.hz.ack.util;

/**
 * HTTP status codes used as plain int constants, matching the numbers defined by the HTTP
 * standard.
 */
public class HttpStatus {
    // 200 Ok 服务器已成功处理了请求
    public static final int OK = 200;

    // 201 Created 请求成功并且服务器创建了新的资源
    public static final int CREATED = 201;

    // 202 Accepted 请求正在被处理
    public static final int ACCEPTED = 202;

    // 204 No Content 无内容。服务器成功处理，但未返回内容
    public static final int NO_CONTENT = 204;

    // 301 Moved Permanently 永久移动，请求的资源已被永久的移动到新的URI
    public static final int MOVED_PERMANENTLY = 301;

    // 303 See Other 查看其它地方
    public static final int SEE_OTHER = 303;

    // 304 Not Modified 未修改,通常和判断缓存相关
    public static final int NOT_MODIFIED = 304;

    // 400 Bad Request 客户端请求的语法错误，服务器无法理解
    public static final int BAD_REQUEST = 400;

    // 401 Unauthorized 请求要求用户的身份认证
    public static final int UNAUTHORIZED = 401;

    // 403 Forbidden 服务器理解请求客户端的请求，但是拒绝执行此请求
    public static final int FORBIDDEN = 403;

    // 404 Not Found 服务器无法根据客户端的请求找到资源
    public static final int NOT_FOUND = 404;

    // 405 Method Not Allowed 客户端请求中的方法被禁止
    public static final int METHOD_NOT_ALLOWED = 405;

    // 409 Conflict 服务器发生冲突，例如：上传文件冲突
    public static final int CONFLICT = 409;

    // 415 Unsupported Media Type 服务器无法处理请求附带的媒体格式
    public static final int UNSUPPORTED_MEDIA_TYPE = 415;

    // 500 Internal Server Error，服务器内部错误，无法完成请求
    public static final int INTERNAL_SERVER_ERROR = 500;

    // 501 Not Implemented，服务器不支持实现请求所需要的功能
    public static final int NOT_IMPLEMENTED = 501;
}
