package hzy.app.baidumaplibrary

import hzy.app.networklibrary.base.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** areaList2[p] are the cities of province p and areaList3[p][c] the districts of its city c, read once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class OptionDataTest {

    @Test
    fun citiesAndDistrictsAreThoseOfTheirProvinceAndCity() {
        OptionData.getAreaList(RuntimeEnvironment.getApplication())
        OptionData.getAreaList(RuntimeEnvironment.getApplication())
        val provinces = OptionData.getAreaList1().map { it.name }
        assertEquals(provinces.size, provinces.toSet().size)
        assertEquals(provinces.size, OptionData.areaList2.size)
        assertEquals(provinces.size, OptionData.areaList3.size)
        val anhui = provinces.indexOf("安徽省")
        assertEquals(listOf("合肥市", "芜湖市"), OptionData.getAreaList2()[anhui].map { it.name })
        val hefei = OptionData.getAreaList2()[anhui].indexOfFirst { it.name == "合肥市" }
        assertEquals(listOf("瑶海区", "庐阳区", "蜀山区", "包河区"), OptionData.getAreaList3()[anhui][hefei].map { it.name })
        assertEquals("340104", OptionData.getAreaList3()[anhui][hefei][2].id)
        assertEquals("东城区", OptionData.areaList3[provinces.indexOf("北京市")][0][0].name)
    }
}
