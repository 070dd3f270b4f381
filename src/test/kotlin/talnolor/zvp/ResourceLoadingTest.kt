package talnolor.zvp

import org.junit.Assert.assertSame
import org.junit.Test
import java.net.URLClassLoader

class ResourceLoadingTest {
    /** zvp-8: the service management starts from Resource.loading, which is Loading whichever of the two classes a process loads first. */
    @Test
    fun loadingIsThereWhenLoadingIsLoadedFirst() {
        val classes = talnolor.Resource::class.java.protectionDomain.codeSource.location
        val kotlin = Unit::class.java.protectionDomain.codeSource.location
        URLClassLoader(arrayOf(classes, kotlin), ClassLoader.getPlatformClassLoader()).use { fresh ->
            val loading = Class.forName("talnolor.Resource\$Loading", true, fresh).getField("INSTANCE").get(null)
            val companion = fresh.loadClass("talnolor.Resource").getField("Companion").get(null)
            assertSame(loading, companion.javaClass.getMethod("getLoading").invoke(companion))
        }
    }
}
