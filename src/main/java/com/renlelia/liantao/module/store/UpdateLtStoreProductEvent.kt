/*
 * Has no fields, so only its type carries meaning where an instance is passed.
 */
package com.renlelia.liantao.module.store

class UpdateLtStoreProductEvent
