/*
 * Empty event class with no fields, so only its type tells it apart.
 */
package com.renlelia.liantao.business.model.event

class UpdateSeckillOrderEvent {
}
