/*
 * Singleton function object that returns a new LinePagerIndicatorDecoration on every call, so each
 * caller gets its own instance.
 */
package com.renlelia.liantao.module.home.fragment

import com.renlelia.liantao.business.view.LinePagerIndicatorDecoration

internal object ItemDecorationFactory : () -> LinePagerIndicatorDecoration {
    override fun invoke(): LinePagerIndicatorDecoration {
        return LinePagerIndicatorDecoration()
    }
}
