package unnamed;

import java.lang.reflect.Field;

/**
 * Fills one CipherState, runs each of the five transforms on it in turn and prints a few of its
 * words before and after.
 */
public final class TransformExample {

    public static void main(String[] args) throws IllegalAccessException {
        CipherState state = new CipherState();
        long word = 0x9E3779B97F4A7C15L;
        for (Field field : CipherState.class.getDeclaredFields()) {
            word = word * 6364136223846793005L + 1442695040888963407L;
            field.setLong(state, word);
        }
        print("before", state);
        BlockTransform[] transforms = {
                new BitslicedBlockTransform(state), new BitslicedCipherRound(state),
                new BitslicedRound(state), new BitslicedRound2(state), new StatePermuter(state)};
        for (BlockTransform transform : transforms) {
            transform.transform(null, null);
            print("after " + transform.getClass().getSimpleName(), state);
        }
    }

    private static void print(String label, CipherState state) {
        System.out.printf("%-29s A=%016x ap=%016x w148=%016x x14=%016x w44=%016x w54=%016x%n",
                label, state.A, state.ap, state.w148, state.x14, state.w44, state.w54);
    }
}
