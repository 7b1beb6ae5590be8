/*
 * Serializable pairing of a loadtDataFrom string with a nested GaoDengResponse; both are plain
 * fields with getters and setters, and the response reads null until setResponse is called.
 */
package com.renlelia.liantao.business.model.gaodeng;

import java.io.Serializable;

public class GaoDengRequest implements Serializable {
    private String loadtDataFrom;
    private GaoDengResponse response;

    public void setLoadtDataFrom(String loadtDataFrom) {
        this.loadtDataFrom = loadtDataFrom;
    }

    public String getLoadtDataFrom() {
        return loadtDataFrom;
    }

    public void setResponse(GaoDengResponse response) {
        this.response = response;
    }

    public GaoDengResponse getResponse() {
        return response;
    }
}
