package hzy.app.networklibrary.util

import hzy.app.networklibrary.base.App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The banned-word check chat messages, posts and comments go through. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MinganciUtilTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun refusesTextWithABannedWord() {
        assertTrue(MinganciUtil.isContainMinganci(context, "这里有赌博网站"))
        assertTrue(MinganciUtil.isContainMinganci(context, "毒品"))
    }

    @Test
    fun spacesBetweenTheCharactersDoNotHideTheWord() {
        assertTrue(MinganciUtil.isContainMinganci(context, "有人 赌 博 吗"))
    }

    @Test
    fun acceptsOrdinaryText() {
        assertFalse(MinganciUtil.isContainMinganci(context, "今天天气不错，一起吃饭吧"))
        assertFalse(MinganciUtil.isContainMinganci(context, ""))
        assertFalse(MinganciUtil.isContainMinganci(context, null))
    }
}
