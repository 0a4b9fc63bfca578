package codec.correction;

/**
 * Error correction levels, each carrying its two-bit encoding.
 */
public enum ErrorCorrectionLevel {


  L(1),
  M(0),
  Q(3),
  H(2),
  ;

    private final int bits;

    ErrorCorrectionLevel(int bits) {
      this.bits = bits;
    }

    /**
     * @param bits encoded value of an error correction level
     * @return ErrorCorrectionLevel representing the encoded error correction level
     */
    public static ErrorCorrectionLevel forBits(int bits) {
      // Only 0 to 3 are accepted, and byBits[n].getBits() must equal n; for example, byBits[2] is
      // H, whose bits are 2.
      if (bits < 0 || bits >= byBits.length) {
        throw new IllegalArgumentException();
      }
      return byBits[bits];
    }

    /** Levels indexed by their encoded bits. */
    public static final ErrorCorrectionLevel[] byBits = {M, L, H, Q};

    public int getBits() {
      return bits;
    }

}
