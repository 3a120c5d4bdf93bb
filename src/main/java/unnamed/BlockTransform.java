package unnamed;

/**
 * One step over a shared CipherState. Implementations update the state in place; the byte
 * arrays are part of the call's form only.
 */
interface BlockTransform {
    void transform(byte[] in, byte[] out);
}
