/*
 * Class with no fields or methods, so instances carry no data beyond their type.
 */
package com.renlelia.liantao.business.model.store

class UpdateStoreListEvent
