/*
 * Filters a city list by keyword, keeping, in input order, each city whose name or pinyin contains
 * the keyword or is contained in it, ignoring case.
 */
package com.zaaach.citypicker

import com.zaaach.citypicker.model.City

object CitySearch {

    fun searchList(
        allCityList: List<City>,
        keyWord: String
    ): List<City> {
        val searchList = mutableListOf<City>()
        // An empty keyword matches every city, and keyword "beijingshi" matches pinyin "beijing".
        for (city in allCityList) {
            //名字、中文名字、拼音符合，都显示出来。
            if (city.name.toLowerCase().contains(keyWord.toLowerCase()) ||
                  keyWord.toLowerCase().contains(city.name.toLowerCase()) ||
                  city.pinyin.toLowerCase().contains(keyWord.toLowerCase()) ||
                  keyWord.toLowerCase().contains(city.pinyin.toLowerCase())
              ) {
                  searchList.add(city)
              }

        }
        return searchList
    }
}
