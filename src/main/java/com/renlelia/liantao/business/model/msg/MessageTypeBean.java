package com.renlelia.liantao.business.model.msg;

import java.io.Serializable;

/**
 * 消息分类
 */
public class MessageTypeBean implements Serializable {
    private String id;
    private String typeId;
    private String name;
    private String icon;
    private String lastText;
    private boolean hasNewMessage;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getLastText() { return lastText; }
    public boolean isHasNewMessage() { return hasNewMessage; }
}
