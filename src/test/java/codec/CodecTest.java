/*
 * Checks two codec building blocks. BitMatrix must keep one value per column and row and print
 * each row with every cell two characters wide. ErrorCorrectionLevel must map each two-bit code to
 * its level and back, and reject codes outside 0 to 3.
 */
package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import codec.correction.ErrorCorrectionLevel;
import codec.matrix.BitMatrix;

import org.junit.Test;

public class CodecTest {
    @Test
    public void bitMatrixKeepsRowsAndPrintsEachCellTwoWide() {
        BitMatrix m = new BitMatrix(3, 2);
        m.set(2, 1, 1);
        m.setBoolean(0, 0, true);
        m.set(1, 0, 7);
        assertEquals(1, m.get(2, 1));
        assertEquals(0, m.get(1, 1));
        // Row 0 prints cell (0,0)=1 as " 1", the 7 at (1,0) as two spaces and the unset (2,0) as "
        // 0"; row 1 prints as " 0 0 1", and each row ends in a newline.
        assertEquals(" 1   0\n 0 0 1\n", m.toString());
        m.setBoolean(0, 0, false);
        assertEquals(0, m.get(0, 0));
        // The height is 2, so row index 2 falls outside the storage.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.get(0, 2));
    }

    @Test
    public void errorCorrectionLevelFromItsTwoBitsAndBack() {
        assertEquals(ErrorCorrectionLevel.M, ErrorCorrectionLevel.forBits(0));
        assertEquals(ErrorCorrectionLevel.L, ErrorCorrectionLevel.forBits(1));
        assertEquals(ErrorCorrectionLevel.H, ErrorCorrectionLevel.forBits(2));
        assertEquals(ErrorCorrectionLevel.Q, ErrorCorrectionLevel.forBits(3));
        // Every level must survive the trip through its own bits, so the mapping has no gaps or
        // clashes.
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            assertEquals(level, ErrorCorrectionLevel.forBits(level.getBits()));
        }
        assertThrows(IllegalArgumentException.class, () -> ErrorCorrectionLevel.forBits(-1));
        assertThrows(IllegalArgumentException.class, () -> ErrorCorrectionLevel.forBits(4));
    }
}
