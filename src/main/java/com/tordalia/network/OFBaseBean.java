package com.tordalia.network;

import java.io.Serializable;

/** Base of every response bean: the server's result code (0 = success) and its note. */
public class OFBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int result;
    public String resultNote;
}
