package unnamed

/** An immutable list. */
open class FrozenList<E>(items: Collection<E>) : AbstractList<E>() {
    private val items: List<E> = ArrayList(items)

    override val size get() = items.size

    override fun get(index: Int) = items[index]

    fun elements(): Iterator<E> = iterator()

    class Builder<E> {
        private val items = ArrayList<E>()

        fun add(element: E) = apply { items.add(element) }

        fun build() = FrozenList<E>(items)
    }

    companion object {
        @JvmStatic fun <E> copyOf(collection: Collection<E>) = FrozenList(collection)
    }
}

/** An immutable list of the track timings of a PLAY response. */
class FrozenArrayList(items: Collection<RtpInfoParser.TrackTiming>) : FrozenList<RtpInfoParser.TrackTiming>(items) {
    companion object {
        @JvmField val EMPTY = FrozenArrayList(emptyList())
    }
}

/** An immutable map that keeps its entries' order. */
class FrozenArrayMap<K, V>(entries: Map<K, V>) : Map<K, V> by LinkedHashMap(entries) {
    var cachedKeys: FrozenList<K>? = null

    fun createKeys() = FrozenList.copyOf(keys)

    companion object {
        @JvmField val EMPTY = FrozenArrayMap<String, String>(emptyMap())
    }
}

/** An immutable map from a key to its list of values. */
class FrozenListMultimap(@JvmField val map: FrozenArrayMap<String, FrozenList<String>>) {
    fun get(key: String): FrozenList<String> = map[key] ?: FrozenList.copyOf(emptyList())
}
