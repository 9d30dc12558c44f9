/*
 * Holds a length and an offset as Number values, with plain getters and setters and no checks on
 * either.
 */
package quaroren.com.inbest_locator.models.place;

public class Matched_substrings {
    private Number length;

    private Number offset;

    public Number getLength() {
        return length;
    }

    public void setLength(Number length) {
        this.length = length;
    }

    public Number getOffset() {
        return offset;
    }

    public void setOffset(Number offset) {
        this.offset = offset;
    }
}
