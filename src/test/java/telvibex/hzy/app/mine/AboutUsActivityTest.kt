/*
 * Opens the about screen with the shared AppTest helpers and compares the version label's exact
 * text.
 */
package telvibex.hzy.app.mine

import org.junit.Assert.*
import org.junit.Test
import telvibex.hzy.app.*

/** About: the installed version. */
class AboutUsActivityTest : AppTest() {
    @Test
    fun showsTheVersion() = assertEquals("V1.0", open(AboutUsActivity::class).text(R.id.banbenhao))
}
