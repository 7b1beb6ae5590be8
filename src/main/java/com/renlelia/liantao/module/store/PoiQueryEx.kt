package com.renlelia.liantao.module.store

import com.amap.api.services.poisearch.PoiSearch

var PoiSearch.Query.isCityLimit: Boolean
    get() = cityLimit
    set(v) { cityLimit = v }
