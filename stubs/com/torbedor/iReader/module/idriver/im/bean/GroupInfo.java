// Host app stand-in: a group as the host shows it.
package com.torbedor.iReader.module.idriver.im.bean;

import java.util.List;

public class GroupInfo {
    public String groupId;
    public String groupName;
    public String groupDesc;
    public List<String> avatar;
    public int memberCount;
}
