/*
 * Empty class with no state; instances carry nothing beyond their type.
 */
package com.renlelia.liantao.business.model.user

class EditAddressEvent
