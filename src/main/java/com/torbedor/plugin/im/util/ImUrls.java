/*
 * Holds the server endpoints used by the IM plugin. Each one is built by appending a path to
 * `PluginRely.URL_BASE_PHP` once, when the class is initialized. Most paths share one service
 * prefix; the two common-read endpoints use another.
 */
package com.torbedor.plugin.im.util;

import com.torbedor.iReader.plugin.PluginRely;

public class ImUrls {

    // 消息列表
    public static final String MESSAGE_LIST_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/message/list";
    // user接口url
    public static final String USER_LIST_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/user/lists";
    // 部门接口url
    public static final String DEPARTMENT_INDEX_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/department/index";
    /**
     * Lists the users of a department, alongside the department index endpoint above.
     */
    public static final String DEPARTMENT_USER_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/department/user";

    // 创建私人群聊，通用群聊
    public static final String GROUP_CREATE_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/group/create";

    // 搜索书籍
    public static final String GROUP_BOOK_FILTER_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/group/book?filter=";
    // 群组详情
    public static final String GROUP_INFO_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/group/info";
    /**
     * Deletes a group; pairs with the group info endpoint above.
     */
    public static final String GROUP_DELETE_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/group/delete";

    //更新群信息
    public static final String GROUP_UPDATE_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/group/update";

    /**
     * Joins a common-read activity; like the common-read list endpoint, it uses the second service
     * prefix.
     */
    public static final String COMMONREAD_JOIN_URL = PluginRely.URL_BASE_PHP + "/zybk/api/activity/commonread/join";
    //查询群成员
    public static final String GROUP_USERS_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/group/users";

    // 根据课程id从后端查询群ids
    public static final String COMMONREAD_LISTS_URL = PluginRely.URL_BASE_PHP + "/zybk/api/activity/commonread/lists";

    // 操作群书籍接口
    public static final String GROUP_BOOK_OPERATE_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/group/book/operate";
    // 获取群书籍审核组件数据
    public static final String AUDIT_DATA_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/audit/data";

    /**
     * Fetches a single user's info, as opposed to the user list endpoint.
     */
    public static final String USER_INFO_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/im/user/info";

}
