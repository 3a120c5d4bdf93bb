/*
 * Checks the bitsliced transforms that work on CipherState. Each one must treat the 64 bit
 * positions of every word as independent lanes and must leave certain words in fixed bitwise
 * relations to others. States are filled from a seeded Random through reflection over every
 * declared field. Each transform is built on its state and run with null arrays, since it works on
 * that state alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.Function;

import org.junit.Test;

/** Each bitsliced transform keeps what its comments promise of the shared state. */
public class TransformsTest {
    /**
     * setLong is used on every declared field, so each of them must be a long; the order is
     * whatever reflection returns.
     */
    private static final Field[] WORDS = CipherState.class.getDeclaredFields();

    private static CipherState filled(long seed) throws IllegalAccessException {
        Random random = new Random(seed);
        CipherState state = new CipherState();
        for (Field word : WORDS) {
            word.setLong(state, random.nextLong());
        }
        return state;
    }

    /**
     * XORs flip into every word; for example, flip 1L << 37 toggles bit 37 of each word and leaves
     * the other bits alone.
     */
    private static CipherState copy(CipherState state, long flip) throws IllegalAccessException {
        CipherState copy = new CipherState();
        for (Field word : WORDS) {
            word.setLong(copy, word.getLong(state) ^ flip);
        }
        return copy;
    }

    /** The OR over all words of where the two states differ. */
    private static long difference(CipherState a, CipherState b) throws IllegalAccessException {
        long difference = 0;
        for (Field word : WORDS) {
            difference |= word.getLong(a) ^ word.getLong(b);
        }
        return difference;
    }

    /**
     * Runs the transform, with null arrays, on a filled state and on a copy with bit lane 37
     * flipped in every word, and checks that only that lane of the results differs. Returns the
     * first result.
     */
    private static CipherState runKeepingLanesApart(Function<CipherState, BlockTransform> transform)
            throws IllegalAccessException {
        // If a transform moved bits across positions, the change in lane 37 would spread and the
        // OR of differences would exceed 1L << 37. An equal value also shows that lane 37 still
        // differs somewhere.
        long lane = 1L << 37;
        CipherState state = filled(7);
        CipherState flipped = copy(state, lane);
        transform.apply(state).transform(null, null);
        transform.apply(flipped).transform(null, null);
        assertEquals(lane, difference(state, flipped));
        return state;
    }

    @Test
    public void blockTransformEndsWithBAFromBVAndAF() throws Exception {
        CipherState state = runKeepingLanesApart(BitslicedBlockTransform::new);
        assertEquals(state.bV | state.af, state.bA);
    }

    @Test
    public void cipherRoundLeavesBXAsCZAndNotA() throws Exception {
        CipherState state = runKeepingLanesApart(BitslicedCipherRound::new);
        assertEquals(state.cz & ~state.A, state.bx);
    }

    @Test
    public void roundEndsWithW89AndW157FromW45AndW53AndTwoCallsDifferFromOne() throws Exception {
        CipherState state = runKeepingLanesApart(BitslicedRound::new);
        assertEquals(state.w53 & ~state.w45, state.w89);
        assertEquals(state.w45 & ~state.w53, state.w157);

        // The same seed gives both states equal starting words. Because one call and two calls end
        // in different states, a second call on the same state changes it further.
        CipherState once = filled(7);
        CipherState twice = filled(7);
        new BitslicedRound(once).transform(new byte[16], new byte[16]);
        BlockTransform round = new BitslicedRound(twice);
        round.transform(null, null);
        round.transform(null, null);
        assertNotEquals(0, difference(once, twice));
    }

    @Test
    public void round2EndsWithX63X129AndX0X61FromX98AndX99() throws Exception {
        CipherState state = runKeepingLanesApart(BitslicedRound2::new);
        assertEquals(state.x98 & ~state.x99, state.x63);
        assertEquals(state.x98 & ~state.x99, state.x129);
        assertEquals(state.x98 & state.x99, state.x0);
        assertEquals(state.x98 & state.x99, state.x61);
        assertEquals(state.x99 ^ state.x98, state.x120);
    }

    @Test
    public void statePermuterLeavesW44AsComplementOfW54() throws Exception {
        CipherState state = runKeepingLanesApart(StatePermuter::new);
        // ~ flips every bit, so w44 must be w54 with all 64 bits inverted, and w46 likewise must
        // be w140 inverted.
        assertEquals(~state.w54, state.w44);
        assertEquals(~state.w140, state.w46);
    }
}
