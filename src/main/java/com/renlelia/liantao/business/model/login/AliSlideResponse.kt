/*
 * Holds five nullable string values, all reassignable after construction, with no defaults.
 */
package com.renlelia.liantao.business.model.login

class AliSlideResponse(
    var csessionid: String?,
    var value: String?,
    var code: String?,
    var ncToken: String?,
    var sig: String?
)
