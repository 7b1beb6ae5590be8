package com.renlelia.liantao.business.model.common;

/**
 * 上传文件结果
 */
public class FileUrlBean {
    private String fileUrl;

    public String getFileUrl() { return fileUrl; }
}
