package com.jalvenia.work.util.network.jsondata;

/**
 * A page command: kkmomandroidappjson_{"cmd":…,"data":…}. data is URL-encoded JSON whose shape
 * depends on cmd.
 */
public class JsonCommand {
    private String cmd;
    private String data;

    public String getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }
}
