/*
 * Serializable holder of a single dataFormat string, reached through one getter and one setter.
 */
package com.renlelia.liantao.business.model.gaodeng;

import java.io.Serializable;

public class GaoDengResponse implements Serializable {

    private String dataFormat;

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public String getDataFormat() {
        return dataFormat;
    }
}
