package hzy.app.baidumaplibrary

import com.baidu.mapapi.search.core.PoiInfo

/** Orders places nearest first, by the distance SearchAddressActivity set on each. */
class PoiSortComparator : Comparator<PoiInfo> {
    override fun compare(o1: PoiInfo, o2: PoiInfo): Int = o1.distance.compareTo(o2.distance)
}
