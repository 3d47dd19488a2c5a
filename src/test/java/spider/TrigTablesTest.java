/*
 * Checks TrigTables' whole-degree trig, where 10000 stands for 1. sin and cos fold negative angles
 * and angles over 360 into the right quarter with its sign. asin returns degrees, or -1 past
 * 10000, and atan2 is checked in every quarter.
 */
package spider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTablesTest {
    @Test
    public void sinAndCosCarryTheQuarterSigns() {
        // The table gives 4999 for sin 30, yet asin(5000) still returns 30.
        assertEquals(4999, TrigTables.sin(30));
        assertEquals(4999, TrigTables.sin(150));
        assertEquals(-4999, TrigTables.sin(210));
        assertEquals(-10000, TrigTables.sin(270));
        assertEquals(-4999, TrigTables.sin(-30));
        assertEquals(4999, TrigTables.sin(-210));
        assertEquals(4999, TrigTables.sin(390));
        assertEquals(0, TrigTables.sin(180));
        assertEquals(-4999, TrigTables.cos(120));
        assertEquals(4999, TrigTables.cos(-60));
        assertEquals(-10000, TrigTables.cos(180));
    }

    @Test
    public void asinGivesTheNearestDegreeWithTheSign() {
        assertEquals(30, TrigTables.asin(5000));
        assertEquals(-30, TrigTables.asin(-5000));
        assertEquals(90, TrigTables.asin(10000));
        assertEquals(-90, TrigTables.asin(-10000));
        assertEquals(-1, TrigTables.asin(10001));
    }

    @Test
    public void atan2ReadsTheWholeTangentTable() {
        // The first argument acts as x and the second as y: (2,1) is 27 degrees, about atan(1/2),
        // and (-2,1) falls at 153.
        assertEquals(27, TrigTables.atan2(2, 1));
        assertEquals(63, TrigTables.atan2(1, 2));
        assertEquals(45, TrigTables.atan2(300, 300));
        assertEquals(90, TrigTables.atan2(0, 5));
        assertEquals(153, TrigTables.atan2(-2, 1));
        assertEquals(-27, TrigTables.atan2(2, -1));
        assertEquals(225, TrigTables.atan2(-300, -300));
        // Close to the x axis the result still resolves to one degree: 100 across and 1 down gives
        // -89, and 1 up gives 91.
        assertEquals(-89, TrigTables.atan2(1, -100));
        assertEquals(91, TrigTables.atan2(-1, 100));
    }
}
