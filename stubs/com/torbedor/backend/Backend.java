// Backend replacement: the app's backend (every ImUrls endpoint) as a small HTTP server on this machine,
// at PluginRely.URL_BASE_PHP (port: the setting im.backend.port). It reads stubs/backend/sample.json (the
// company, departments, users, groups, reading lists and system messages) and keeps its state in memory;
// its groups are the chat service replacement's groups (ChatServer). Replies are
// {"code":0,"msg":"","body":...}; a refusal has a non-zero code.
package com.torbedor.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Backend {
    static final int PAGE_SIZE = 10;

    private static HttpServer server;
    private static JSONObject data;
    private static String companyId;
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** group id -> isShow, books, commonRead (reading list id), createTime */
    private static final Map<String, JSONObject> groupExtras = new HashMap<>();
    /** reading list id -> the users who joined it */
    private static final Map<Integer, Set<String>> readers = new HashMap<>();

    private Backend() {
    }

    /** Starts the server once and (re)loads the sample data into it and into the chat service. */
    public static synchronized void start() throws Exception {
        listen();
        reset();
    }

    /** The server answers again, its state as it was. */
    public static synchronized void listen() throws Exception {
        if (server == null) {
            URI base = URI.create(PluginRely.URL_BASE_PHP);
            server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            server.createContext("/", Backend::handle);
            server.start();
        }
    }

    /** The server can't be reached until listen. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets everything done since the sample data was read, in the chat service too. */
    public static synchronized void reset() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/sample.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        companyId = data.getJSONObject("company").getString("id");
        users.clear();
        groupExtras.clear();
        readers.clear();
        ChatServer.reset();
        for (Object o : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            users.put(user.getString("userName"), user);
            ChatServer.addUser(imId(user.getString("userName")), user.getString("password"));
        }
        for (Object o : data.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            List<String> members = new ArrayList<>();
            for (Object member : g.getJSONArray("members")) {
                members.add(imId((String) member));
            }
            String id = ChatServer.createGroup(imId(g.getString("owner")), g.getString("name"), g.getString("desc"),
                    g.getBooleanValue("isPublic"), maxUsers(), members.toArray(new String[0]));
            JSONObject extra = extra(id);
            extra.put("isShow", g.getBooleanValue("isShow") ? 1 : 0);
            extra.put("books", g.getJSONArray("books"));
            extra.put("commonRead", g.getInteger("commonRead"));
        }
    }

    /** Server side: shows a group on the square or takes it off. */
    public static synchronized void setShown(String groupId, boolean shown) {
        extra(groupId).put("isShow", shown ? 1 : 0);
    }

    /** The chat service's id of a user of the sample company. */
    public static String imId(String userName) {
        return "p-" + companyId + "-" + userName.toLowerCase();
    }

    /** A sample user: userName, nickName, avatar, imStatus, department, admin, setName, password. */
    public static JSONObject user(String userName) {
        return users.get(userName.toUpperCase());
    }

    public static String companyId() {
        return companyId;
    }

    public static String appKey() {
        return data.getString("appKey");
    }

    private static int groupLimit() {
        return data.getJSONObject("company").getIntValue("groupLimit");
    }

    /** A group holds its owner beside groupLimit members. */
    private static int maxUsers() {
        return groupLimit() + 1;
    }

    private static JSONObject extra(String groupId) {
        return groupExtras.computeIfAbsent(groupId, id -> {
            JSONObject extra = new JSONObject();
            extra.put("isShow", 0);
            extra.put("books", new JSONArray());
            extra.put("createTime", System.currentTimeMillis() / 1000 + groupExtras.size());
            return extra;
        });
    }

    // ---- HTTP ----

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange exchange) {
        JSONObject reply = new JSONObject(true);
        try {
            Map<String, String> params = params(exchange);
            Object body;
            synchronized (Backend.class) {
                body = route(exchange.getRequestURI().getPath(), params);
            }
            reply.put("code", 0);
            reply.put("msg", "");
            reply.put("body", body);
        } catch (Refusal e) {
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
        } catch (HyphenateException e) {
            reply.put("code", e.getErrorCode());
            reply.put("msg", e.getDescription());
        } catch (Exception e) {
            reply.put("code", 500);
            reply.put("msg", String.valueOf(e));
        }
        try {
            byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(form);
        }
        for (String part : new String[]{query, form.toString(StandardCharsets.UTF_8.name())}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/zyuc/api/im/department/index":
                return departmentIndex(p.get("usr"));
            case "/zyuc/api/im/department/user":
                return departmentUsers(Integer.parseInt(p.get("groupId")), page(p));
            case "/zyuc/api/im/user/lists":
                return userList(p.get("userNames"));
            case "/zyuc/api/im/user/info":
                return userInfo(p.get("usr"));
            case "/zyuc/api/im/group/create":
                return createGroups(p.get("usr"), JSON.parseArray(p.get("groups")));
            case "/zyuc/api/im/group/users":
                return groupUsers(p.get("groupId"));
            case "/zyuc/api/im/group/info":
                return groupInfo(p.get("groupId"));
            case "/zyuc/api/im/group/update":
                return updateGroup(p.get("groupId"), p.get("usr"), "1".equals(p.get("isPublic")), "1".equals(p.get("isShow")));
            case "/zyuc/api/im/group/delete":
                return deleteGroup(p.get("groupId"), p.get("usr"));
            case "/zyuc/api/im/group/book":
                return groupBooks("1".equals(p.get("filter")), p.getOrDefault("groupIds", ""), p.get("cursor"), p.get("usr"));
            case "/zyuc/api/im/group/book/operate":
                return operateGroupBook(p.get("groupId"), p.get("usr"), Integer.parseInt(p.get("contentId")), "1".equals(p.get("action")));
            case "/zybk/api/activity/commonread/lists":
                return readLists(page(p), p.get("usr"));
            case "/zybk/api/activity/commonread/join":
                return joinRead(Integer.parseInt(p.get("id")), p.get("usr"));
            case "/zyuc/api/audit/data":
                return audit(p.get("content"));
            case "/zyuc/api/message/list":
                return messages();
            default:
                throw new Refusal(404, "no such endpoint: " + path);
        }
    }

    private static int page(Map<String, String> p) {
        String page = p.get("page");
        return page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private static JSONObject me(String usr) throws Refusal {
        JSONObject user = usr == null ? null : user(usr);
        if (user == null) {
            throw new Refusal(100122, "unknown user " + usr);
        }
        return user;
    }

    // ---- company ----

    private static JSONObject contact(JSONObject user) {
        JSONObject c = new JSONObject(true);
        c.put("userName", user.getString("userName"));
        c.put("nickName", user.getString("nickName"));
        c.put("avatar", user.getString("avatar"));
        c.put("imStatus", user.getIntValue("imStatus"));
        return c;
    }

    private static List<Integer> subDepartments(int id) {
        List<Integer> ids = new ArrayList<>();
        ids.add(id);
        for (Object o : data.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("parent_id") == id) {
                ids.addAll(subDepartments(d.getIntValue("id")));
            }
        }
        return ids;
    }

    private static JSONArray branches(int parent) {
        JSONArray items = new JSONArray();
        for (Object o : data.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("parent_id") != parent) {
                continue;
            }
            List<Integer> ids = subDepartments(d.getIntValue("id"));
            int count = 0;
            for (JSONObject user : users.values()) {
                if (ids.contains(user.getIntValue("department"))) {
                    count++;
                }
            }
            JSONObject branch = new JSONObject(true);
            branch.put("id", d.getIntValue("id"));
            branch.put("name", d.getString("name"));
            branch.put("parent_id", parent);
            branch.put("count", count);
            branch.put("active", d.getBooleanValue("active"));
            branch.put("children", branches(d.getIntValue("id")));
            items.add(branch);
        }
        return items;
    }

    private static JSONObject departmentIndex(String usr) throws Refusal {
        JSONObject company = data.getJSONObject("company");
        JSONObject info = new JSONObject(true);
        info.put("name", company.getString("name"));
        info.put("count", users.size());
        info.put("groupLimit", groupLimit());
        info.put("isSetName", me(usr).getBooleanValue("setName") ? 1 : 0);
        JSONObject body = new JSONObject(true);
        body.put("companyInfo", info);
        body.put("items", branches(0));
        return body;
    }

    /** The users of one department (-1: the whole company), a page at a time. */
    private static JSONObject departmentUsers(int department, int page) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : users.values()) {
            if (department == -1 || user.getIntValue("department") == department) {
                list.add(contact(user));
            }
        }
        return paged(list, page);
    }

    private static JSONObject paged(List<?> list, int page) {
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        JSONObject pageInfo = new JSONObject(true);
        pageInfo.put("currentPage", page);
        pageInfo.put("pageSize", PAGE_SIZE);
        pageInfo.put("totalPage", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        pageInfo.put("totalRecord", list.size());
        JSONObject body = new JSONObject(true);
        body.put("data", new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
        body.put("page", pageInfo);
        return body;
    }

    private static JSONObject userList(String userNames) {
        JSONArray list = new JSONArray();
        for (String name : userNames == null ? new String[0] : userNames.split(",")) {
            JSONObject user = user(name.trim());
            if (user != null) {
                list.add(contact(user));
            }
        }
        JSONObject body = new JSONObject();
        body.put("data", list);
        return body;
    }

    private static JSONObject userInfo(String usr) throws Refusal {
        JSONObject body = new JSONObject(true);
        body.put("appKey", appKey());
        body.put("isAdmin", me(usr).getIntValue("admin"));
        return body;
    }

    // ---- groups ----

    private static JSONObject createGroups(String usr, JSONArray groups) throws Refusal {
        me(usr);
        JSONArray ids = new JSONArray();
        for (Object o : groups) {
            JSONObject g = (JSONObject) o;
            String id = ChatServer.createGroup(imId(usr), g.getString("groupName"), g.getString("desc"),
                    g.getBooleanValue("isPublic"), maxUsers());
            extra(id);
            ids.add(id);
        }
        JSONObject body = new JSONObject();
        body.put("groupIds", ids);
        return body;
    }

    private static JSONObject groupUsers(String groupId) throws HyphenateException {
        EMGroup group = ChatServer.group(groupId);
        List<String> members = group.getMembers();
        members.add(0, group.getOwner());
        JSONArray list = new JSONArray();
        for (String member : members) {
            JSONObject user = user(member.substring(member.lastIndexOf('-') + 1));
            if (user != null) {
                list.add(contact(user));
            }
        }
        JSONObject body = new JSONObject();
        body.put("data", list);
        return body;
    }

    private static JSONObject groupInfo(String groupId) throws HyphenateException {
        ChatServer.group(groupId);
        JSONObject body = new JSONObject();
        body.put("isShow", extra(groupId).getIntValue("isShow"));
        body.put("isPublic", ChatServer.group(groupId).isPublic() ? 1 : 0);
        return body;
    }

    private static EMGroup owned(String groupId, String usr) throws Exception {
        EMGroup group = ChatServer.group(groupId);
        if (!group.getOwner().equalsIgnoreCase(imId(me(usr).getString("userName")))) {
            throw new Refusal(403, "only the owner may do this");
        }
        return group;
    }

    private static JSONObject updateGroup(String groupId, String usr, boolean isPublic, boolean isShow) throws Exception {
        owned(groupId, usr);
        ChatServer.setPublic(groupId, isPublic);
        extra(groupId).put("isShow", isPublic && isShow ? 1 : 0);
        return new JSONObject();
    }

    private static JSONObject deleteGroup(String groupId, String usr) throws Exception {
        owned(groupId, usr);
        ChatServer.destroyGroup(groupId);
        groupExtras.remove(groupId);
        return new JSONObject();
    }

    private static JSONObject readInfo(int id, String usr) {
        for (Object o : data.getJSONArray("readLists")) {
            JSONObject read = (JSONObject) o;
            if (read.getIntValue("id") == id) {
                JSONObject copy = (JSONObject) read.clone();
                long now = System.currentTimeMillis() / 1000;
                copy.put("time", now);
                copy.put("startTime", now + ((Number) copy.remove("startIn")).longValue());
                copy.put("endTime", now + ((Number) copy.remove("endIn")).longValue());
                copy.put("isJoin", usr != null && readers.getOrDefault(id, new HashSet<>()).contains(usr.toUpperCase()));
                return copy;
            }
        }
        return null;
    }

    private static JSONObject relateInfo(EMGroup group, String usr) {
        JSONObject extra = extra(group.getGroupId());
        JSONObject info = new JSONObject(true);
        info.put("groupId", group.getGroupId());
        info.put("createTime", String.valueOf(extra.getLongValue("createTime")));
        info.put("groupName", group.getGroupName());
        info.put("groupDesc", group.getDescription());
        info.put("groupMemberCount", group.getMemberCount());
        String me = usr == null ? "" : imId(usr);
        info.put("isJoined", group.getOwner().equalsIgnoreCase(me) || group.getMembers().contains(me));
        JSONObject relate = new JSONObject(true);
        relate.put("info", info);
        relate.put("bookInfo", extra.getJSONArray("books"));
        Integer read = extra.getInteger("commonRead");
        relate.put("commonRead", read == null ? null : readInfo(read, usr));
        return relate;
    }

    /**
     * The square (filter 1, no ids): public groups shown on it, newest first, PAGE_SIZE a page, the
     * cursor being the index of the next page ("-1" at the end). With ids: those groups.
     */
    private static JSONObject groupBooks(boolean square, String groupIds, String cursor, String usr) throws HyphenateException {
        List<EMGroup> groups = new ArrayList<>();
        String next = "-1";
        if (groupIds.isEmpty() && square) {
            List<EMGroup> shown = new ArrayList<>();
            for (String id : new ArrayList<>(groupExtras.keySet())) {
                EMGroup group = ChatServer.findGroup(id);
                if (group != null && group.isPublic() && extra(id).getIntValue("isShow") == 1) {
                    shown.add(group);
                }
            }
            shown.sort((a, b) -> Long.compare(extra(b.getGroupId()).getLongValue("createTime"),
                    extra(a.getGroupId()).getLongValue("createTime")));
            int from = cursor == null || cursor.isEmpty() || "-1".equals(cursor) ? 0 : Integer.parseInt(cursor);
            int to = Math.min(shown.size(), from + PAGE_SIZE);
            groups.addAll(shown.subList(Math.min(from, to), to));
            next = to < shown.size() ? String.valueOf(to) : "-1";
        } else {
            for (String id : groupIds.split(",")) {
                if (!id.isEmpty()) {
                    EMGroup group = ChatServer.findGroup(id.trim());
                    if (group != null) {
                        groups.add(group);
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (EMGroup group : groups) {
            list.add(relateInfo(group, usr));
        }
        JSONObject body = new JSONObject(true);
        body.put("data", list);
        body.put("cursor", next);
        return body;
    }

    private static JSONObject operateGroupBook(String groupId, String usr, int readId, boolean link) throws Exception {
        owned(groupId, usr);
        if (readInfo(readId, usr) == null) {
            throw new Refusal(404, "no reading list " + readId);
        }
        JSONObject extra = extra(groupId);
        if (link) {
            extra.put("commonRead", readId);
        } else if (Integer.valueOf(readId).equals(extra.getInteger("commonRead"))) {
            extra.remove("commonRead");
        }
        JSONObject body = new JSONObject();
        body.put("status", 1);
        return body;
    }

    // ---- reading lists, audit, messages ----

    private static JSONObject readLists(int page, String usr) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("readLists")) {
            list.add(readInfo(((JSONObject) o).getIntValue("id"), usr));
        }
        return paged(list, page);
    }

    private static JSONObject joinRead(int id, String usr) throws Refusal {
        me(usr);
        if (readInfo(id, usr) == null) {
            throw new Refusal(404, "no reading list " + id);
        }
        readers.computeIfAbsent(id, k -> new HashSet<>()).add(usr.toUpperCase());
        return new JSONObject();
    }

    private static JSONObject audit(String content) throws Refusal {
        for (Object word : data.getJSONArray("refusedWords")) {
            if (content != null && content.contains((String) word)) {
                throw new Refusal(30001, "content refused");
            }
        }
        return new JSONObject();
    }

    private static JSONObject messages() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("messages")) {
            list.add((JSONObject) o);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONObject body = new JSONObject();
        body.put("data", list);
        return body;
    }
}
