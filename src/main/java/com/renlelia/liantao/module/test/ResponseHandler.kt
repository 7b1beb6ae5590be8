/*
 * A Handler subclass with no overrides, so messages sent to it get Handler's default dispatch.
 */
package com.renlelia.liantao.module.test

import android.os.Handler

class ResponseHandler : Handler() {

}
