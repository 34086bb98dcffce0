/*
 * JSON model for a list of titled messages; fastjson maps the data and title keys onto the fields.
 */
package com.torbedor.plugin.im.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MsgData {

    @JSONField(name = "data")
    public List<Msg> mDataList;

    public static class Msg {
        @JSONField(name = "title")
        public String mTitle;
    }
}
