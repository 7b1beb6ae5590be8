/*
 * Data holder pairing a nullable UserBean with an integer status.
 */
package com.renlelia.liantao.module

import com.renlelia.liantao.business.model.user.UserBean

data class UserEvent(val user: UserBean?,val status: Int)
