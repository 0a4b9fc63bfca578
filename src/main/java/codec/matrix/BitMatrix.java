package codec.matrix;

/**
 * <p>Represents a 2D matrix of byte values. In function arguments below, x is the column
 * position, and y is the row position.</p>
 *
 */
public final class BitMatrix {

  public final byte[][] bits;
  public final int width;
  public final int height;


  /**
   * Create a matrix of specified size.
   * <p>
   * Values are stored as array[y][x].
   */
  public BitMatrix(int width, int height) {
    // Rows come first, so every access is bits[y][x]. Swapping x and y reads another cell, or goes
    // out of bounds on a non-square matrix.
    bits = new byte[height][width];
    this.width = width;
    this.height = height;
  }


  public byte get(int x, int y) {
    return bits[y][x];
  }

  public void set(int x, int y, int value) {
    bits[y][x] = (byte)value;
  }

  public void setBoolean(int x, int y, boolean value) {
    bits[y][x] = (byte)(value ? 1 : 0);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; y++) {
      byte[] bitsY = bits[y];
      for (int x = 0; x < width; x++) {
        // Values other than 0 or 1 print as two spaces, so every cell stays two characters wide.
        switch (bitsY[x]) {
          case  0:
            result.append(" 0");
            break;
          case  1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
