/*
 * Tests BlockControl and Spider directly, without the game screen. stage builds a level's blocks
 * with no images, and at builds a monkey out of the launch whose head and hook sit on the same
 * pixel point. Spider positions are in subpixels, P to a pixel, while block and fruit positions
 * are plain pixels, so tests multiply by P when placing the monkey. Stage indexes start at 0:
 * stage(3) is the stage the comments call stage 4.
 */
package spider;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** BlockControl and Spider, the rules that play rests on. */
public class PlayfieldTest {
    static final int P = Spider.SUBPIXEL;

    @BeforeClass
    public static void phone() throws Exception {
        // the monkey's art loads from the MIDlet's jar
        Phone.boot();
    }

    static BlockControl stage(int level) {
        BlockControl b = new BlockControl();
        b.loadImages(new Image[4]);
        b.setLevel((short) level, true, (short) 5);
        b.tickCounter = 100;
        return b;
    }

    static Spider at(int x, int y) {
        Spider s = new Spider();
        s.headPoint.setPosition(x * P, y * P);
        // Head and hook start together, so the cane has no length until a test moves the hook;
        // launching is false so hasFallen applies.
        s.anchorPoint.setPosition(x * P, y * P);
        s.launching = false;
        return s;
    }

    @Test
    public void caneHooksTheNearestBlockItsLineCrosses() {
        BlockControl b = stage(0);
        // Moving every block down to y 300 leaves only blocks 0 and 1 near the cane.
        for (int i = 0; i < 8; i++) {
            b.blockPositions[i][1] = 300;
        }
        b.blockPositions[0][0] = 40;
        b.blockPositions[0][1] = 113;
        b.blockPositions[1][0] = 60;
        b.blockPositions[1][1] = 133;
        // The cane runs from the head at (100,150) toward (60,110), a 45-degree line up and to the
        // left. The hook lands on that line at (90,140), on block 1, the nearer of the two blocks.
        Spider s = at(100, 150);
        s.anchorPoint.setPosition(60 * P, 110 * P);
        s.facing = Spider.DIR_LEFT;
        s.aiming = true;
        b.landOn(s);
        assertEquals(1, b.targetBlock);
        assertTrue(s.attached);
        assertEquals(90 * P, s.anchorPoint.posX);
        assertEquals(140 * P, s.anchorPoint.posY);

        // too far from the block's ends
        b.targetBlock = -1;
        b.blockPositions[1][0] = 86;
        b.blockPositions[0][0] = 66;
        s = at(100, 150);
        s.anchorPoint.setPosition(60 * P, 110 * P);
        s.facing = Spider.DIR_LEFT;
        s.aiming = true;
        b.landOn(s);
        assertEquals(-1, b.targetBlock);
        assertFalse(s.attached);
    }

    @Test
    public void fruitIsTakenInsideTheHitBoxOnly() {
        BlockControl b = stage(0);
        short[][] fruit = {{108, 112}, {87, 89}, {109, 100}, {100, 113}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
        b.fruitPositions = fruit;
        // From (100,100), fruit at (108,112) and (87,89) are taken, but not (109,100) or
        // (100,113). So the hit box covers x 87 to 108 and y 89 to 112, and stops before x 109 and
        // y 113.
        assertEquals(2, b.collectItems(at(100, 100)));
        // A taken fruit's x becomes -400, so a second call takes nothing.
        assertEquals(-400, fruit[0][0]);
        assertEquals(-400, fruit[1][0]);
        assertEquals(109, fruit[2][0]);
        assertEquals(8, b.fruitsLeft);
        assertEquals(0, b.collectItems(at(100, 100)));
    }

    @Test
    public void movingBlockSnapsOntoEachWaypointAndCarriesTheMonkey() {
        // stage 4, block 1: 30 px right and back at 3 px a tick
        BlockControl b = stage(3);
        Spider s = at(0, 0);
        s.attached = true;
        b.targetBlock = 1;
        // Ten ticks of 3 px put block 1 at x 40, still in state 0. The next tick turns it back
        // (state 1) and moves it to 37.
        for (int i = 0; i < 10; i++) {
            b.tick(s);
        }
        assertEquals(40, b.blockPositions[1][0]);
        assertEquals(0, b.blockStates[1]);
        b.tick(s);
        assertEquals(1, b.blockStates[1]);
        assertEquals(37, b.blockPositions[1][0]);
        for (int i = 0; i < 11; i++) {
            b.tick(s);
        }
        assertEquals(0, b.blockStates[1]);
        assertEquals(13, b.blockPositions[1][0]);
        assertEquals(122, b.blockPositions[1][1]);
        // The attached monkey moves with the block: its head ends 3 px right of where it began, as
        // the block ends at 13.
        assertEquals(3 * P, s.headPoint.posX);
        // still blocks stay
        assertEquals(62, b.blockPositions[0][0]);
        assertEquals(160, b.blockPositions[0][1]);
    }

    @Test
    public void ledgeWaitsUntilLeftThenGoesRoundOnce() {
        // stage 7, block 1 is a ledge at (10, 122)
        BlockControl b = stage(6);
        Spider s = at(0, 0);
        b.tick(s);
        s.attached = true;
        b.targetBlock = 1;
        // The ledge holds at y 122 while the monkey hangs on it; the tick after it lets go moves
        // the ledge to 128.
        b.tick(s);
        assertEquals(122, b.blockPositions[1][1]);
        s.attached = false;
        b.tick(s);
        assertEquals(128, b.blockPositions[1][1]);
        // Over 100 ticks its y goes below 0, then it settles at 128 with its flag cleared and
        // targetBlock reset to -1.
        int lowest = 0;
        for (int i = 0; i < 100; i++) {
            b.tick(s);
            lowest = Math.min(lowest, b.blockPositions[1][1]);
        }
        assertTrue(lowest < 0);
        assertFalse(b.blockFlags[1]);
        assertEquals(-1, b.targetBlock);
        assertEquals(128, b.blockPositions[1][1]);

        // leaving a ledge for another block starts it too
        b = stage(6);
        // Hooking block 0 while targetBlock is ledge 4 sets blockFlags[4], the flag cleared when a
        // ledge's round ends.
        b.targetBlock = 4;
        s = at(100, 155);
        s.aiming = true;
        s.facing = Spider.DIR_RIGHT;
        s.anchorPoint.setPosition(87 * P, 110 * P);
        b.landOn(s);
        assertEquals(0, b.targetBlock);
        assertTrue(b.blockFlags[4]);
    }

    @Test
    public void hookedMonkeySwingsRoundTheHookAtTheCaneLength() {
        BlockControl b = stage(0);
        Spider s = new Spider();
        // A new Spider starts in the launch; landOn runs each frame, up to 30 frames, until a
        // block takes the hook.
        s.moveDirection(1);
        for (int i = 0; i < 30 && !s.attached; i++) {
            b.landOn(s);
            s.update();
        }
        assertTrue(s.attached);
        int angle = s.angle;
        // Twenty more updates swing the monkey: the angle changes, and the head stays 40 px from
        // the hook, within 1.5 px.
        for (int i = 0; i < 20; i++) {
            s.update();
        }
        assertTrue(s.swinging);
        assertTrue(s.angle != angle);
        // Offsets are divided down to pixels before squaring, so the check tolerates the rounding.
        long dx = (s.headPoint.posX - s.anchorPoint.posX) / P;
        long dy = (s.headPoint.posY - s.anchorPoint.posY) / P;
        assertEquals(40.0, Math.sqrt(dx * dx + dy * dy), 1.5);

        // a head hooked from above and to the right sets out on its own side of the hook
        s = at(144, 90);
        s.attached = true;
        s.anchorPoint.setPosition(100 * P, 100 * P);
        s.tryAttach();
        assertTrue(s.targetPoint.posX > s.anchorPoint.posX);
        assertTrue(s.targetPoint.posY < s.anchorPoint.posY);
    }

    @Test
    public void releaseFliesOffAlongTheSwing() {
        Spider s = at(100, 100);
        s.attached = true;
        s.swinging = true;
        s.lastDirection = 1;
        // The flight velocity turns with the angle: 220 straight down at angle 0, and 220 to the
        // left at 90.
        s.angle = 0;
        s.angleStep = 11;
        s.releaseDirection(1);
        assertFalse(s.attached);
        // with no key queued the release runs no extra frame, so no fall is added
        assertEquals(0, s.velocityX);
        assertEquals(220, s.velocityY);

        s.attached = true;
        s.swinging = true;
        s.angle = 90;
        s.releaseDirection(1);
        assertEquals(-220, s.velocityX);
        assertEquals(0, s.velocityY);

        // the red block holds the monkey
        s.attached = true;
        s.blocked = true;
        s.releaseDirection(1);
        assertTrue(s.attached);
    }

    @Test
    public void fallingFiftyBelowEndsALifeButNotInTheLaunch() {
        // A free monkey at y 259 has fallen and one at 258 has not; neither the launch nor hanging
        // from a hook at y 200 counts as a fall.
        Spider s = at(60, 259);
        assertTrue(s.hasFallen());
        s.launching = true;
        assertFalse(s.hasFallen());
        s = at(60, 258);
        assertFalse(s.hasFallen());
        s = at(60, 259);
        s.attached = true;
        s.anchorPoint.setPosition(60 * P, 200 * P);
        assertFalse(s.hasFallen());

        // A new Spider with no input must leave the launch and fall within 100 updates, but only
        // after more than 30.
        s = new Spider();
        int ticks = 0;
        while (!s.hasFallen() && ticks < 100) {
            s.update();
            ticks++;
        }
        assertTrue(s.hasFallen());
        assertFalse(s.launching);
        assertTrue(ticks > 30);
    }
}
