/*
 * A DHPrivateKeySpec subclass whose only constructor passes null for all three values.
 */
package unnamed;

import javax.crypto.spec.DHPrivateKeySpec;

public final class PrivateKeySpecStub extends DHPrivateKeySpec
{
    protected PrivateKeySpecStub()
    {
        super(null, null, null);
    }
}
