// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves. Written from
// this app's callers: the type of what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
