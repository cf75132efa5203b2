/*
 * Checks that digit runs sort by value, so 2.png precedes 10.png and a2 precedes a10.
 */
package app.how.to.draw.anime.dresses

import org.junit.Assert.assertEquals
import org.junit.Test

class StringComparatorTest {
    @Test
    fun numbersCompareByValueAndTextAsText() {
        assertEquals(
            listOf("1.png", "2.png", "10.png", "a2", "a10", "b"),
            listOf("10.png", "b", "a10", "2.png", "a2", "1.png").sortedWith(StringComparator)
        )
    }
}
