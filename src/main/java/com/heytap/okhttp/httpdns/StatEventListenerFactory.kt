/*
 * Wraps an EventListener.Factory so that each call gets a StatEventListener around the delegate's
 * own listener, together with the center's dispatcher and stat helper.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.EventListener
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

class StatEventListenerFactory private constructor(val delegate: EventListener.Factory,
                                                   private val center: HeyCenter?
) : EventListener.Factory {

    companion object {
        @JvmStatic
        fun wrap(factory: EventListener.Factory, center: HeyCenter?): EventListener.Factory = if (factory is StatEventListenerFactory) {
            StatEventListenerFactory(factory.delegate, center)
        } else {
            StatEventListenerFactory(factory, center)
        }
    }

    override fun create(call: Call): EventListener {
        // The helper is null when there is no center or when no HttpStatHelper component was
        // registered.
        val statHelper = center?.getComponent(
                HttpStatHelper::class.java)
        return StatEventListener(delegate.create(call), center?.dispatcher(), statHelper)
    }
}
