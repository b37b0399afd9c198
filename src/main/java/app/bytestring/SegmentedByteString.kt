/*
 * Presents bytes spread over several arrays as one ByteString, using directory to map each logical
 * position to an array and an index in it. Whole-string walks (digest, hashCode, substring) visit
 * every segment in order and take each segment's length as the difference between consecutive
 * cumulative offsets. Ranged operations (getByte, rangeEquals, write) start from the segment index
 * returned by SegmentIndex.segmentOf and then step forward one segment at a time. Text forms such
 * as utf8, base64, toString and toAsciiLowercase first copy everything into one contiguous array
 * with substring, then delegate to a plain ByteString. hashCode caches its result in the inherited
 * hash field.
 */
package app.bytestring

import app.arrays.ByteArrays
import app.segments.SegmentIndex
import java.security.MessageDigest
import kotlin.math.min

// directory holds the cumulative end offset of each segment, followed by each segment's start position in its array.
@Suppress("NAME_SHADOWING")
class SegmentedByteString(
    @JvmField @Transient val segments: Array<ByteArray>,
    @JvmField @Transient val directory: IntArray
) : ByteString(ByteString.EMPTY.data) {

    override fun utf8(): String = ByteString(substring()).utf8()

    override fun digest(algorithm: String): ByteString {
        val messageDigest = MessageDigest.getInstance(algorithm)
        var pos = 0
        segments.forEachIndexed { s, segment ->
            val segmentPos = directory[s + segments.size]
            val nextSegmentOffset: Int = directory[s]
            // The length is the gap between this segment's cumulative end and the previous one;
            // with directory [3, 7, 0, 2], segment 1 feeds 7 - 3 = 4 bytes starting at index 2 of
            // its array.
            messageDigest.update(segment, segmentPos, nextSegmentOffset - pos)
            pos = nextSegmentOffset
        }
        return ByteString(messageDigest.digest())
    }

    /**
     * The last cumulative end offset equals the total byte count, e.g. 7 for directory [3, 7, 0,
     * 2].
     */
    override fun size() = directory[segments.size - 1]

    override fun base64() = ByteString(substring()).base64()

    override fun toByteArray(): ByteArray = substring()

    /**
     * Sizes are compared first, so rangeEquals only scans strings of equal length.
     */
    override fun equals(other: Any?) =
        other === this || (other is ByteString && other.size() == size() && rangeEquals(other, size()))

    override fun getByte(pos: Int): Byte {
        checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
        val segment = SegmentIndex.segmentOf(this, pos)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segment + segments.size]
        // With directory [3, 7, 0, 2] and pos 5, segment is 1, its logical start is 3 and its
        // array start is 2, so the byte is read at index 5 - 3 + 2 = 4.
        return segments[segment][pos - segmentOffset + segmentPos]
    }

    override fun rangeEquals(other: ByteString, byteCount: Int): Boolean {
        // Returns false when this string is shorter than byteCount, rather than reading past the
        // end.
        if (size() - byteCount < 0) return false
        var offset = 0
        var otherOffset = 0
        var segment = SegmentIndex.segmentOf(this, 0)
        while (offset < byteCount) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]

            // subLimit stops at whichever comes first, byteCount or the end of the current
            // segment, so each comparison stays inside one array.
            val subLimit = min(byteCount, segmentOffset + segmentSize)
            if (!other.rangeEquals(
                    otherOffset, segments[segment],
                    segmentPos + (offset - segmentOffset), subLimit - offset
                )
            ) return false

            // otherOffset advances by the same amount as offset, which keeps both sides aligned
            // across segment boundaries.
            otherOffset += subLimit - offset
            offset = subLimit
            segment++
        }

        return true
    }

    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        var offset = offset
        // Out-of-range offsets or counts on either side yield false instead of an exception.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) {
            return false
        }
        var otherOffset = otherOffset
        val limit = offset + byteCount
        var segment = SegmentIndex.segmentOf(this, offset)
        while (offset < limit) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]

            // The range ends at limit or at the current segment's end, whichever is smaller; the
            // next pass continues in the following segment.
            val subLimit = min(limit, segmentOffset + segmentSize)
            if (!arrayRangeEquals(
                    segments[segment], (segmentPos + (offset - segmentOffset)), other, otherOffset,
                    (subLimit - offset)
                )
            ) return false

            otherOffset += subLimit - offset
            offset = subLimit
            segment++
        }

        return true
    }

    override fun hashCode(): Int {
        // A stored value of 0 means not yet computed, so a string whose hash really is 0 is
        // recomputed on every call.
        var h = hash
        if (h != 0) return h

        var pos = 0
        h = 1
        segments.forEachIndexed { s, segment ->
            val segmentPos = directory[segments.size + s]
            val segmentOffset = directory[s]
            var i = segmentPos
            val limit = segmentPos + (segmentOffset - pos)
            while (i < limit) {
                // Starts from 1 and folds in each byte as 31 * h + b, in logical order across all
                // segments.
                h = 31 * h + segment[i]
                i++
            }
            pos = segmentOffset
        }
        hash = h
        return h
    }

    override fun toAsciiLowercase(): ByteString = ByteString(substring()).toAsciiLowercase()

    override fun write(buffer: Buffer, byteCount: Int) {
        var pos = 0
        var segment = SegmentIndex.segmentOf(this, 0)
        while (pos < byteCount) {
            val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
            val segmentSize = directory[segment] - segmentOffset
            val segmentPos = directory[segments.size + segment]
            val subOffset = (segmentPos + (pos - segmentOffset))
            // subByteCount is capped by byteCount, so the last segment written can be a partial
            // one.
            val subByteCount = min(byteCount, segmentOffset + segmentSize) - pos
            Segment(segments[segment], subOffset, subOffset + subByteCount, true).let {
                when (buffer.head) {
                    // An empty buffer gets the new segment as its head, linked to itself as a
                    // one-element circular list.
                    null -> {
                        it.prev = it
                        it.next = it.prev
                        buffer.head = it
                    }
                    else -> {
                        // Otherwise the segment is pushed after head.prev, the current tail, so
                        // segments are appended in order.
                        buffer.head!!.prev!!.push(it)
                    }
                }
            }
            pos += subByteCount
            segment++
        }
        // The buffer's size is raised once, by the full count, after all segments are linked.
        buffer.size += byteCount
    }

    fun substring(): ByteArray {
        val result = ByteArray(size())
        var resultPos = 0
        var offset = 0
        segments.forEachIndexed { s, segment ->
            val pos = directory[s + segments.size]
            val limit = directory[s]
            val segmentSize: Int = limit - offset
            ByteArrays.copyRange(segment, resultPos, result, pos, pos + segmentSize)
            // resultPos moves forward by each segment's length, so the next segment's bytes follow
            // the previous ones in result.
            resultPos += segmentSize
            offset = limit
        }
        return result
    }

    override fun toString(): String {
        return ByteString(substring()).toString()
    }
}
