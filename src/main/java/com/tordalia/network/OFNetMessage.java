package com.tordalia.network;

/** One request and its reply as handed to the ui* callbacks. */
public class OFNetMessage {
    /** The request name given to netPost / postResponse. */
    public String threadName;
    /** The request params (JSON). */
    public String params;
    /** Bean class the reply is parsed into (null: only rjson/results). */
    public Class<?> beanType;
    /** The parsed bean (beanType must extend OFBaseBean), filled on success and on a server error. */
    public OFBaseBean responsebean;
    public ResultJson rjson;
    /** The raw reply text. */
    public String results;
    /** Failure text for uiFailure. */
    public String errors;
    /** The caller's tag (4th argument of netPost). */
    public Object object;
}
