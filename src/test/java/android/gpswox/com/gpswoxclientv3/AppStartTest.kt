package android.gpswox.com.gpswoxclientv3

import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: the server stand-in, then the app from its launcher activity; prints the screen reached and saves its picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun startsFromLauncher() {
        AppRun.server()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val screen = AppRun.next(splash)
        val picture = File("target/screens/start.png")
        AppRun.screenshot(screen, picture)
        println("Screen reached: ${screen.javaClass.simpleName}; picture: ${picture.absolutePath}")
    }
}
