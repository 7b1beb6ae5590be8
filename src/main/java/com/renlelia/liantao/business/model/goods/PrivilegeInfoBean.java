/*
 * Serializable bundle for one item's privilege data: an int code, an item id and type, a title, an
 * item kouling info object, and two optional group objects, one LtStoreProductInfo and one
 * SelfGroupPrivilegeBean. Java serialization of an instance needs each non-null object field to be
 * serializable as well.
 */
package com.renlelia.liantao.business.model.goods;

import com.renlelia.liantao.business.model.store.LtStoreProductInfo;

import java.io.Serializable;

public class PrivilegeInfoBean implements Serializable {

    /**
     * code and itemType are ints that read 0 when unset, and the class gives them no meaning.
     */
    private int code;
    private String itemId;
    private int itemType;
    private TaobaoItemKouLingInfoBean taobaoItemKouLingInfo;
    private String title;

    /**
     * Nothing here makes the street and mall group objects exclusive: both, either or neither may
     * be set, so readers check each for null.
     */
    private LtStoreProductInfo streetItemGroupDto;

    private SelfGroupPrivilegeBean mallItemGroupDto;


    public LtStoreProductInfo getStreetItemGroupDto() {
        return streetItemGroupDto;
    }

    public SelfGroupPrivilegeBean getMallItemGroupDto() {
        return mallItemGroupDto;
    }

    public void setMallItemGroupDto(SelfGroupPrivilegeBean mallItemGroupDto) {
        this.mallItemGroupDto = mallItemGroupDto;
    }

    public void setStreetItemGroupDto(LtStoreProductInfo streetItemGroupDto) {
        this.streetItemGroupDto = streetItemGroupDto;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public TaobaoItemKouLingInfoBean getTaobaoItemKouLingInfo() {
        return taobaoItemKouLingInfo;
    }

    public void setTaobaoItemKouLingInfo(TaobaoItemKouLingInfoBean taobaoItemKouLingInfo) {
        this.taobaoItemKouLingInfo = taobaoItemKouLingInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
