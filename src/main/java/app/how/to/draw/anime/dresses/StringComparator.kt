package app.how.to.draw.anime.dresses

/**
 * Natural order for asset names: runs of digits compare by their value, so "2" comes before "10";
 * other runs compare as text.
 */
object StringComparator : Comparator<String> {

    private val chunk = Regex("\\d+|\\D+")

    override fun compare(first: String, second: String): Int {
        val firstChunks = chunk.findAll(first).map { it.value }.toList()
        val secondChunks = chunk.findAll(second).map { it.value }.toList()
        for ((a, b) in firstChunks.zip(secondChunks)) {
            val result = if (a[0].isDigit() && b[0].isDigit())
                a.toBigInteger().compareTo(b.toBigInteger())
            else
                a.compareTo(b)
            if (result != 0) return result
        }
        return firstChunks.size - secondChunks.size
    }
}
