/*
 * Checks GameScreen's top-score table and RecordStorage's reads and writes against MicroEmulator's
 * in-memory record stores. Calling saveScore(0, "") adds no row but reloads the table, so the
 * tests use it to prove what the store holds.
 */
package spider;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The top-five table and RecordStorage, on MicroEmulator's record stores. */
public class StoresTest {
    @Test
    public void topFiveRanksKeepsOlderTiesAboveAndDropsTheTenthRow() throws Exception {
        GameScreen s = Phone.cover();
        // A table with free rows takes any score above 0.
        assertFalse(s.isTopScore(0));
        assertTrue(s.isTopScore(1));
        s.saveScore(300, "AAA");
        s.saveScore(500, "BBB");
        // The second 300 ranks below the older 300, in row 2.
        s.saveScore(300, "CCC");
        assertEquals(2, s.topIndex);
        assertEquals(500, s.topScores[0]);
        assertEquals("AAA", new String(s.topNames[1], 0, 3));
        assertEquals("CCC", new String(s.topNames[2], 0, 3));
        assertFalse(s.isTopScore(0));
        assertTrue(s.isTopScore(301));

        // Eight more scores make ten rows, one record each; after the reload the oldest 300 is
        // last, in row 9.
        for (int score = 600; score <= 1300; score += 100) {
            s.saveScore(score, "X");
        }
        assertEquals(10, Phone.records("SpiderTop5"));
        s.saveScore(0, "");
        assertEquals(1300, s.topScores[0]);
        assertEquals(300, s.topScores[9]);
        assertEquals("AAA", new String(s.topNames[9], 0, 3));
    }

    @Test
    public void scoresAndNamesSurviveTheNibbleRecords() throws Exception {
        GameScreen s = Phone.cover();
        s.saveScore(0x7123456789ABCDEFL, "Z\u00e9\u0416\uffff");
        s.topScores[0] = 0;
        s.topNames[0][3] = 0;
        s.saveScore(0, "");
        assertEquals(0x7123456789ABCDEFL, s.topScores[0]);
        assertEquals("Z\u00e9\u0416\uffff", new String(s.topNames[0], 0, 4));
    }

    @Test
    public void recordStorageReadsBackInWriteOrder() throws Exception {
        Phone.boot();
        RecordStorage out = new RecordStorage("order");
        out.deleteStore();
        out.openStore();
        out.writeInt(-5);
        out.writeByte((byte) 7);
        out.writeBytes(new byte[] {1, 2, 3, 4}, 3);
        out.closeStore();

        RecordStorage in = new RecordStorage("order");
        assertEquals(3, in.openStore());
        assertEquals(-5, in.readInt());
        assertEquals(7, in.readByte());
        assertArrayEquals(new byte[] {1, 2, 3}, in.readBytes(3));
        // A read past the three records returns 0.
        assertEquals(0, in.readInt());
        assertEquals(5, in.getReadIndex());
        in.closeStore();
        RecordStore.deleteRecordStore("order");
    }
}
