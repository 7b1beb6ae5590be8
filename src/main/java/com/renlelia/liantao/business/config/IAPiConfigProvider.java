/*
 * Implementers supply two hosts and a path; getApiBaseUrl picks the debug or release host by
 * isDebug and appends the path, adding no separator.
 */
package com.renlelia.liantao.business.config;

public interface IAPiConfigProvider {
    boolean isDebug();
    String getDebugHost();
    String getReleaseHost();
    String getApiRelativePath();

    /**
     * 获取baseurl
     */
    default public String getApiBaseUrl() {
        return (isDebug() ? getDebugHost() : getReleaseHost()) + getApiRelativePath();
    }

}
