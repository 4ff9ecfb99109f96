// Stand-in for Fabric's Kit: not served here (Fabric's own repository); the base type of the kits given to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {

    public abstract String getIdentifier();
}
